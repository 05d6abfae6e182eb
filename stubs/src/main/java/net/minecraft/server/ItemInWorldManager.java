// Stand-in for the game server (not the real one): a player's block breaking and placing, of
// which the stand-in, having no blocks, keeps nothing.
package net.minecraft.server;

public class ItemInWorldManager {
    public ItemInWorldManager(WorldServer world) {
    }
}
