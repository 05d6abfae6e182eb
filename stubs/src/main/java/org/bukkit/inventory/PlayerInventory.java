// Stand-in for the Bukkit API (not the real one): only the members this plug-in calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Each item added takes a slot of its own; there is no limit, so nothing is left over. */
public class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        Collections.addAll(this.items, items);
        return new HashMap<>();
    }

    public ItemStack[] getContents() {
        return items.toArray(new ItemStack[0]);
    }
}
