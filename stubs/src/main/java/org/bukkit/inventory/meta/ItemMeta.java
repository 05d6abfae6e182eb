// Stand-in for the Bukkit API (not the real one): only the members this plug-in calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain class here; in Bukkit, ItemMeta is an interface.
 */
public class ItemMeta implements Cloneable {
    private List<String> lore;
    private String displayName;

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public ItemMeta clone() {
        try {
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
