// Stand-in for the game server (not the real one): only the members this plug-in calls.
package net.minecraft.server;

import org.bukkit.craftbukkit.CraftServer;

public class MinecraftServer {
    final CraftServer server;
    private final WorldServer world;

    public MinecraftServer(CraftServer server, WorldServer world) {
        this.server = server;
        this.world = world;
    }

    /** The stand-in has one world, whatever the index. */
    public WorldServer getWorldServer(int index) {
        return world;
    }
}
