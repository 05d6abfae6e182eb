/*
 * Handles the plugin's command with two subcommands: "give", which builds an item through the
 * plugin's enchantItem and puts it in a named player's inventory, and "reload", which reloads
 * config.yml and then rereads the enchantments. If the target is online, the item goes straight
 * into their live inventory. Otherwise the first world's players folder is searched for a matching
 * data file, which is loaded into a temporary server-side player, given the item and saved back.
 * Sender messages name the item after its material type, with the article from aOrAn.
 */
package com.ralvivia.enchantanything;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.minecraft.server.EntityPlayer;
import net.minecraft.server.ItemInWorldManager;
import net.minecraft.server.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EnchantCommands implements CommandExecutor {
    
    /**
     * Shared plugin instance; it supplies the server, the loaded config, enchantItem and
     * readEnchantments.
     */
    EnchantAnything plugin;
    
    public EnchantCommands(EnchantAnything plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Returns true when the command was handled or a player lacked permission, and false for
     * unrecognised or short arguments or a failed item build, which Bukkit answers by showing the
     * command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Stays null for the console and other non-player senders, so the permission checks below
        // apply only to players.
        Player player = null;
        if (sender instanceof Player) {
            player = (Player) sender;
        }
        // Give needs at least four arguments: give, a player name, an item and a fourth value
        // passed to enchantItem; anything after that is ignored. With four or more arguments,
        // "reload" is not handled and ends in false.
        if (args.length >= 4) {
            if (args[0].equalsIgnoreCase("give")) {
                // A player without the permission gets true and no message.
                if (player != null && !player.hasPermission("enchantanything.give")) return true;
                // Needs the exact full name; no match or an offline player leads to the saved-file
                // branch.
                Player giveplayer = plugin.getServer().getPlayerExact(args[1]);
                if (giveplayer != null && giveplayer.isOnline()) {
                    try {
                        // An "id:damage" item such as "12:3" gives itemid 12 and damage 3; "12:"
                        // splits to a single part, so split[1] throws and the catch below reports
                        // it.
                        if (args[2].contains(":")) {
                            String[] split = args[2].split(":");
                            int itemid = Integer.parseInt(split[0]);
                            int damage = Integer.parseInt(split[1]);
                            ItemStack is = plugin.enchantItem(itemid, damage, args[3]);
                            giveplayer.getInventory().addItem(is);
                            // No enchantments on the result means the plain name with an article
                            // is used; otherwise every message says "an enchanted".
                            if (is.getEnchantments().isEmpty()) {
                                // For example IRON_INGOT becomes "iron_ingot", aOrAn gives "an",
                                // and the message reads "an iron ingot".
                                String itemname = is.getType().toString().toLowerCase();
                                String an = aOrAn(itemname);
                                giveplayer.sendMessage(ChatColor.DARK_AQUA + "You just got given " + an + " " + itemname.replace("_", " ") + "!");
                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " " + an + " " + itemname.replace("_", " ") + "!");
                                return true;
                            } else {
                                giveplayer.sendMessage(ChatColor.DARK_AQUA + "You just got given an enchanted " + is.getType().toString().toLowerCase().replace("_", " ") + "!");
                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " an enchanted " + is.getType().toString().toLowerCase().replace("_", " ") + "!");
                                return true;
                            }
                        } else {
                            // Without a colon the whole argument is the id and the damage-free
                            // enchantItem overload is used.
                            int itemid = Integer.parseInt(args[2]);
                            ItemStack is = plugin.enchantItem(itemid, args[3]);
                            giveplayer.getInventory().addItem(is);
                            if (is.getEnchantments().isEmpty()) {
                                String itemname = is.getType().toString().toLowerCase();
                                String an = aOrAn(itemname);
                                giveplayer.sendMessage(ChatColor.DARK_AQUA + "You just got given " + an + " " + itemname.replace("_", " ") + "!");
                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " " + an + " " + itemname.replace("_", " ") + "!");
                            } else {
                                giveplayer.sendMessage(ChatColor.DARK_AQUA + "You just got given an enchanted " + is.getType().toString().toLowerCase().replace("_", " ") + "!");
                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " an enchanted " + is.getType().toString().toLowerCase().replace("_", " ") + "!");
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        sender.sendMessage(ChatColor.DARK_RED + "Ooops, something went wrong. Did you specify the item correctly?");
                        return false;
                    }
                } else {
                    try {
                        // Player is offline: look for their saved data file and edit it directly
                        File playerfolder = new File(Bukkit.getWorlds().get(0).getWorldFolder(), "players");
                        for (File playerfile : playerfolder.listFiles()) {
                            String filename = playerfile.getName();
                            // Drops a four-character extension, so "someone.dat" gives "someone".
                            String playername = filename.substring(0, filename.length() - 4);
                            // Matching is trimmed and case-insensitive; each matching path
                            // returns, so the first match in listing order is the one used.
                            if (playername.trim().equalsIgnoreCase(args[1])) {
                                MinecraftServer server = ((CraftServer) plugin.getServer()).getServer();
                                // Builds a server player entity for the stored name so its Bukkit
                                // wrapper can read and write that player's data file.
                                EntityPlayer entity = new EntityPlayer(server, server.getWorldServer(0), playername, new ItemInWorldManager(server.getWorldServer(0)));
                                CraftPlayer offlineplayer = entity.getBukkitEntity();
                                if (offlineplayer != null) {
                                    // Loading must come before addItem, or saveData would write
                                    // back an inventory holding only the new item.
                                    offlineplayer.loadData();
                                    try {
                                        if (args[2].contains(":")) {
                                            String[] split = args[2].split(":");
                                            int itemid = Integer.parseInt(split[0]);
                                            int damage = Integer.parseInt(split[1]);
                                            ItemStack is = plugin.enchantItem(itemid, damage, args[3]);
                                            offlineplayer.getInventory().addItem(is);
                                            // The file is written before any message, so the
                                            // sender is told only after the item is stored.
                                            offlineplayer.saveData();
                                            if (is.getEnchantments().isEmpty()) {
                                                String itemname = is.getType().toString().toLowerCase();
                                                String an = aOrAn(itemname);
                                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " " + an + " " + itemname.replace("_", " ") + "!");
                                                return true;
                                            } else {
                                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " an enchanted " + is.getType().toString().toLowerCase().replace("_", " ") + "!");
                                                return true;
                                            }
                                        } else {
                                            // Same plain-id path as the online branch, but the
                                            // change reaches the player only through the saved
                                            // file.
                                            int itemid = Integer.parseInt(args[2]);
                                            ItemStack is = plugin.enchantItem(itemid, args[3]);
                                            offlineplayer.getInventory().addItem(is);
                                            offlineplayer.saveData();
                                            if (is.getEnchantments().isEmpty()) {
                                                String itemname = is.getType().toString().toLowerCase();
                                                String an = aOrAn(itemname);
                                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " " + an + " " + itemname.replace("_", " ") + "!");
                                                return true;
                                            } else {
                                                sender.sendMessage(ChatColor.DARK_AQUA + "You just gave " + args[1] + " an enchanted " + is.getType().toString().toLowerCase().replace("_", " ") + "!");
                                                return true;
                                            }
                                        }
                                    } catch (Exception e) {
                                        sender.sendMessage(ChatColor.DARK_RED + "Ooops, something went wrong. Did you specify the item correctly?");
                                        System.out.println(e);
                                        e.printStackTrace();
                                        return false;
                                    }
                                } else {
                                    sender.sendMessage(ChatColor.RED + "Player not found!");
                                    return true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        sender.sendMessage("Error while retrieving offline player data!");
                        e.printStackTrace();
                        return true;
                    }
                    // Reached only when no file name in the folder matches the requested player.
                    sender.sendMessage(ChatColor.DARK_RED + "[EnchantAnything] Player not found. Item not given.");
                    return true;
                }
            }
        } else if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (player != null && !player.hasPermission("enchantanything.reload")) return true;
            try {
                // On a load error the packages are kept as they were and the sender is told.
                plugin.config.load(plugin.getDataFolder().toString() + "/config.yml");
            } catch (FileNotFoundException e) {
                // All three load failures are handled alike and return before readEnchantments, so
                // the reload stops there.
                e.printStackTrace();
                sender.sendMessage(ChatColor.DARK_RED + "[EnchantAnything] Could not reload the configuration!");
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                sender.sendMessage(ChatColor.DARK_RED + "[EnchantAnything] Could not reload the configuration!");
                return true;
            } catch (InvalidConfigurationException e) {
                e.printStackTrace();
                sender.sendMessage(ChatColor.DARK_RED + "[EnchantAnything] Could not reload the configuration!");
                return true;
            }
            // Runs only after a successful load, so the enchantments are rebuilt from the freshly
            // read file.
            plugin.readEnchantments();
            sender.sendMessage(ChatColor.DARK_GREEN + "[EnchantAnything] Configuration reloaded!");
            return true;
        }
        // Any other first argument, or a bare give with fewer than four arguments, ends here.
        return false;
    }
    
    /**
     * Picks the article from the first letter only: "iron_ingot" gives "an", "stone" gives "a",
     * and an empty string gives "a".
     */
    private String aOrAn(String item) {
        String an = "a";
        String itemname = item.toLowerCase();
        if (itemname.startsWith("a") || itemname.startsWith("e") || itemname.startsWith("i") || itemname.startsWith("o") || itemname.startsWith("u")) {
            an = "an";
        }
        return an;
    }
}
