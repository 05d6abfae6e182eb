// Stand-in for the Bukkit API (not the real one): only the members this plug-in calls.
package org.bukkit;

import java.util.List;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /** Called by the server as it starts. */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }
}
