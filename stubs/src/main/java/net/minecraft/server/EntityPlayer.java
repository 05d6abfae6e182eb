// Stand-in for the game server (not the real one): only the members this plug-in calls.
package net.minecraft.server;

import org.bukkit.craftbukkit.entity.CraftPlayer;

/** A player in the server's world; not online until the server adds it. */
public class EntityPlayer {
    private final CraftPlayer bukkitEntity;

    public EntityPlayer(MinecraftServer server, WorldServer world, String name, ItemInWorldManager manager) {
        this.bukkitEntity = new CraftPlayer(server.server, name);
    }

    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }
}
