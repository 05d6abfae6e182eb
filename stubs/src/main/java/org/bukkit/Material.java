// Stand-in for the Bukkit API (not the real one): a part of the items, with their numeric ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), GRASS(2), DIRT(3), COBBLESTONE(4), WOOD(5),
    IRON_SPADE(256), IRON_PICKAXE(257), IRON_AXE(258), FLINT_AND_STEEL(259), APPLE(260), BOW(261), ARROW(262),
    COAL(263), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), IRON_SWORD(267), WOOD_SWORD(268),
    STONE_SWORD(272), DIAMOND_SWORD(276), DIAMOND_SPADE(277), DIAMOND_PICKAXE(278), DIAMOND_AXE(279),
    STICK(280), GOLD_SWORD(283), IRON_HELMET(306), IRON_CHESTPLATE(307), IRON_LEGGINGS(308), IRON_BOOTS(309),
    DIAMOND_HELMET(310), DIAMOND_CHESTPLATE(311), DIAMOND_LEGGINGS(312), DIAMOND_BOOTS(313), BOOK(340),
    FISHING_ROD(346), SHEARS(359), POTION(373), ENCHANTED_BOOK(403);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /** The item with this id, or null when the stand-in doesn't know it. */
    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
