// Stand-in for the game server (not the real one): a world is only its folder here.
package net.minecraft.server;

import java.io.File;

import org.bukkit.World;

public class WorldServer implements World {
    private final File folder;

    public WorldServer(File folder) {
        this.folder = folder;
    }

    @Override
    public File getWorldFolder() {
        return folder;
    }
}
