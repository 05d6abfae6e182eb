// Stand-in for CraftBukkit's player (not the real one): only the members this plug-in calls.
package org.bukkit.craftbukkit.entity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Its data is world/players/NAME.dat, a line an item: "MATERIAL damage amount", then
 * "ENCHANTMENT=level" for each enchantment. Item meta is not kept.
 */
public class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private PlayerInventory inventory = new PlayerInventory();
    /** The permissions the player has: none, as for a player who is not an operator. */
    public final Set<String> permissions = new HashSet<>();

    public CraftPlayer(CraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        // Prints to the server's output with a "To NAME: " prefix, unlike CraftBukkit, which sends
        // the message to the player's client.
        server.print("To " + name + ": " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Looks only at this set, unlike CraftBukkit, which also weighs operator status and
        // permission defaults.
        return permissions.contains(permission);
    }

    @Override
    public boolean isOnline() {
        return server.getPlayerExact(name) == this;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    private File dataFile() {
        return new File(server.getWorlds().get(0).getWorldFolder(), "players/" + name + ".dat");
    }

    /** A player with no file yet has an empty inventory. */
    @Override
    public void loadData() {
        inventory = new PlayerInventory();
        try {
            if (!dataFile().exists()) {
                return;
            }
            // Reads a plain-text line format, unlike CraftBukkit, which keeps player data as NBT.
            for (String line : Files.readAllLines(dataFile().toPath())) {
                String[] words = line.trim().split(" ");
                if (words[0].isEmpty()) {
                    continue;
                }
                ItemStack item = new ItemStack(Material.valueOf(words[0]), Integer.parseInt(words[2]), Short.parseShort(words[1]));
                for (int i = 3; i < words.length; i++) {
                    String[] enchantment = words[i].split("=");
                    item.addUnsafeEnchantments(Map.of(Enchantment.getByName(enchantment[0]), Integer.parseInt(enchantment[1])));
                }
                inventory.addItem(item);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void saveData() {
        StringBuilder text = new StringBuilder();
        for (ItemStack item : inventory.getContents()) {
            text.append(item.getType()).append(' ').append(item.getDurability()).append(' ').append(item.getAmount());
            item.getEnchantments().forEach((enchantment, level) -> text.append(' ').append(enchantment.getName()).append('=').append(level));
            text.append('\n');
        }
        try {
            dataFile().getParentFile().mkdirs();
            Files.writeString(dataFile().toPath(), text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
