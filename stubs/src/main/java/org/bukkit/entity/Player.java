// Stand-in for the Bukkit API (not the real one): only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender, OfflinePlayer {
    boolean hasPermission(String name);

    boolean isOnline();

    PlayerInventory getInventory();

    /** Reads the player's saved data, the inventory with it. */
    void loadData();

    /** Writes the player's data to the player's file. */
    void saveData();
}
