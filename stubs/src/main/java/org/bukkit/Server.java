// Stand-in for the Bukkit API (not the real one): only the members this plug-in calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

public interface Server {
    /** The online player with this name, or else the one with the shortest name that starts with it, in any case, or null. */
    Player getPlayer(String name);

    /** The online player with this name, in any case, or null. */
    Player getPlayerExact(String name);

    List<World> getWorlds();
}
