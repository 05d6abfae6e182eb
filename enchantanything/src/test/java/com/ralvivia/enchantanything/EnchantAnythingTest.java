/*
 * Each test builds a CraftServer in a fresh JUnit temporary folder, loads the plug-in through the
 * test class loader, and then checks the plug-in's maps, player inventories, files or printed
 * output. The helpers share state through the server field and one output buffer, so start must
 * run before console, inventory or output mean anything. Files written before start, such as
 * config.yml or a player's .dat file, are read while the server and plug-in start. Files written
 * after start only count once "ea reload" runs. describe turns effect lists into comparable
 * strings in the same shape as SAMPLE_POTION.
 */
package com.ralvivia.enchantanything;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.bukkit.enchantments.Enchantment.DAMAGE_ALL;
import static org.bukkit.enchantments.Enchantment.DURABILITY;
import static org.bukkit.enchantments.Enchantment.LOOT_BONUS_MOBS;
import static org.bukkit.enchantments.Enchantment.SILK_TOUCH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in as the stand-in server loads it, from plugin.yml on the test classpath. */
class EnchantAnythingTest {
    /**
     * Matches the plugins/NAME folder that loadPlugin hands a plug-in whose plugin.yml name is
     * EnchantAnything.
     */
    static final String CONFIG = "plugins/EnchantAnything/config.yml";
    /**
     * What describe yields for the sample pack: type, duration, amplifier and ambient flag per
     * effect, in pack order.
     */
    static final String SAMPLE_POTION = "REGENERATION 500 4 true, NIGHT_VISION 500 2 false";

    /**
     * Each test gets an empty folder, so no config or player file exists unless the test writes
     * one.
     */
    @TempDir
    File folder;
    /**
     * Gathers console and player messages in print order, with colour codes already stripped by
     * CraftServer.print.
     */
    final ByteArrayOutputStream output = new ByteArrayOutputStream();
    CraftServer server;

    EnchantAnything start(String... online) throws Exception {
        // Online players load their world/players files here, so any player file must be written
        // before start.
        server = new CraftServer(folder, new PrintStream(output, true, UTF_8), online);
        // loadPlugin calls onEnable, so the config has been read or written by the time this
        // returns.
        return (EnchantAnything) server.loadPlugin(getClass().getClassLoader());
    }

    boolean console(String line) {
        // A false result also makes PluginCommand print the usage lines, which is where the usage
        // text in the expected output comes from.
        return server.dispatch(server.console, line);
    }

    String output() {
        return output.toString(UTF_8);
    }

    void write(String path, String text) throws Exception {
        File file = new File(folder, path);
        // Makes folders such as world/players that the fresh temporary folder lacks.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    String read(String path) throws Exception {
        return Files.readString(new File(folder, path).toPath());
    }

    ItemStack[] inventory(String name) {
        return server.getPlayer(name).getInventory().getContents();
    }

    static String describe(List<PotionEffect> effects) {
        // For example, the first sample effect becomes "REGENERATION 500 4 true".
        return effects.stream().map(e -> e.getType().getName() + " " + e.getDuration() + " " + e.getAmplifier() + " " + e.isAmbient())
                .collect(Collectors.joining(", "));
    }

    @Test
    void firstStartWritesAndReadsTheSamples() throws Exception {
        EnchantAnything plugin = start();
        String config = read(CONFIG);
        for (String name : List.of("samplepackage:", "samplepackage2:", "samplepotion:", "samplelore:", "varsamplelore:")) {
            assertTrue(config.contains(name), name);
        }
        assertEquals(Map.of(SILK_TOUCH, 1, DURABILITY, 8), plugin.enchantmentPacks.get("samplepackage"));
        assertEquals(Map.of(LOOT_BONUS_MOBS, 2, DURABILITY, 8), plugin.enchantmentPacks.get("samplepackage2"));
        assertEquals(SAMPLE_POTION, describe(plugin.potionPacks.get("samplepotion")));
        assertEquals(4, plugin.lorelines.get("samplelore").size());
        assertEquals(8, plugin.lorelines.get("varsamplelore").size());
    }

    @Test
    void laterStartReadsTheConfigAndSkipsUnknownNames() throws Exception {
        // Pack, potion and lore names are mixed case here; the assertions expect them stored lower
        // case, "&a" turned into the colour char, and JUMP given duration 0, amplifier 1 and
        // ambient true from its empty map.
        write(CONFIG, """
                packages:
                  Mine: {damage_all: 5, sharpness: 3}
                potions:
                  Swift:
                    SPEED: {duration: 100, amplifier: 2, ambient: false}
                    JUMP: {}
                    speed: {duration: 1}
                lore:
                  Shiny: ['&aShiny', plain]
                """);
        List<String> warnings = new ArrayList<>();
        // Records every message logged on the EnchantAnything logger while the plug-in starts.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                warnings.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger("EnchantAnything");
        logger.addHandler(handler);
        EnchantAnything plugin;
        try {
            plugin = start();
        } finally {
            // Removed in finally so the handler doesn't stay on the JVM-wide logger and collect
            // messages in later tests.
            logger.removeHandler(handler);
        }
        assertEquals(Map.of(DAMAGE_ALL, 5), plugin.enchantmentPacks.get("mine"));
        assertEquals("SPEED 100 2 false, JUMP 0 1 true", describe(plugin.potionPacks.get("swift")));
        assertEquals(List.of("\u00A7aShiny", "plain"), plugin.lorelines.get("shiny"));
        // Two warnings are expected, one naming "sharpness" and one naming "speed", while the
        // other entries load.
        assertEquals(2, warnings.size());
        assertTrue(warnings.get(0).contains("\"sharpness\""));
        assertTrue(warnings.get(1).contains("\"speed\""));
        // An existing config gets no sample entries written into it.
        assertFalse(read(CONFIG).contains("sample"));
    }

    @Test
    void missingPotionsAndLoreGetTheirSamples() throws Exception {
        // The packages key is present but empty, so the test expects samples only for the missing
        // potions and lore sections.
        write(CONFIG, "packages: {}\n");
        EnchantAnything plugin = start();
        assertTrue(plugin.enchantmentPacks.isEmpty());
        assertEquals(SAMPLE_POTION, describe(plugin.potionPacks.get("samplepotion")));
        assertEquals(8, plugin.lorelines.get("varsamplelore").size());
        String config = read(CONFIG);
        assertTrue(config.contains("samplepotion:") && config.contains("varsamplelore:"));
        assertFalse(config.contains("samplepackage"));
    }

    @Test
    void giveToAnOnlinePlayer() throws Exception {
        start("Steve");
        // 276 is DIAMOND_SWORD's id; "276:5" also sets damage 5. Each give prints one line to the
        // player and one to the console, hence the repeat(2).
        assertTrue(console("ea give Steve 276 samplepackage"));
        assertTrue(console("ea give Steve 276:5 samplepackage2"));
        ItemStack[] items = inventory("Steve");
        assertEquals(Material.DIAMOND_SWORD, items[0].getType());
        assertEquals(Map.of(SILK_TOUCH, 1, DURABILITY, 8), items[0].getEnchantments());
        assertEquals(5, items[1].getDurability());
        assertEquals(Map.of(LOOT_BONUS_MOBS, 2, DURABILITY, 8), items[1].getEnchantments());
        assertEquals("To Steve: You just got given an enchanted diamond sword!\nYou just gave Steve an enchanted diamond sword!\n".repeat(2), output());
    }

    @Test
    void giveParsesTheItemAndNamesPlainItems() throws Exception {
        start("Steve");
        // An empty damage after the colon or a non-numeric id returns false, so the usage is
        // printed twice and nothing is given.
        assertFalse(console("ea give Steve 276: samplepackage"));
        assertFalse(console("ea give Steve abc samplepackage"));
        assertEquals(0, inventory("Steve").length);
        // An unknown package still gives the plain item, named with its article, "an iron ingot"
        // or "a bow".
        assertTrue(console("ea give Steve 265 nosuchpackage"));
        assertTrue(console("ea give Steve 261:3 nosuchpackage"));
        assertEquals("""
                Ooops, something went wrong. Did you specify the item correctly?
                /ea give <player> <id[:damage]> <package>
                /ea reload
                """.repeat(2) + """
                To Steve: You just got given an iron ingot!
                You just gave Steve an iron ingot!
                To Steve: You just got given a bow!
                You just gave Steve a bow!
                """, output());
    }

    @Test
    void giveToAnOfflinePlayerEditsTheirFile() throws Exception {
        // One line per item in the format CraftPlayer reads, "MATERIAL damage amount": three iron
        // ingots.
        write("world/players/Steve.dat", "IRON_INGOT 0 3\n");
        start("Steven");
        // getPlayer("steve") would prefix-match the online Steven, so this checks the sword goes
        // to Steve's file instead.
        assertTrue(console("ea give steve 276 samplepackage"));
        assertEquals(0, inventory("Steven").length);
        // Nobody is neither online nor has a file, so the expected reply is "Player not found".
        assertTrue(console("ea give Nobody 1 samplepackage"));
        // A new CraftPlayer re-reads the file the plug-in saved: the ingots first, then the
        // appended sword.
        CraftPlayer steve = new CraftPlayer(server, "Steve");
        steve.loadData();
        ItemStack[] items = steve.getInventory().getContents();
        assertEquals(3, items[0].getAmount());
        assertEquals(Map.of(SILK_TOUCH, 1, DURABILITY, 8), items[1].getEnchantments());
        assertEquals("You just gave steve an enchanted diamond sword!\n[EnchantAnything] Player not found. Item not given.\n", output());
    }

    @Test
    void playersWithoutPermissionAreRefusedSilently() throws Exception {
        start("Alex");
        CraftPlayer alex = (CraftPlayer) server.getPlayer("Alex");
        // Without the permission both commands return true, print nothing and give nothing.
        assertTrue(server.dispatch(alex, "ea give Alex 276 samplepackage"));
        assertTrue(server.dispatch(alex, "ea reload"));
        assertEquals("", output());
        assertEquals(0, inventory("Alex").length);
        alex.permissions.add("enchantanything.give");
        assertTrue(server.dispatch(alex, "ea give Alex 276 samplepackage"));
        assertEquals(1, inventory("Alex").length);
    }

    @Test
    void reloadUsesTheEditedPackages() throws Exception {
        start("Steve");
        // Edited after start, so only the following reload makes the new package visible to give.
        write(CONFIG, "packages:\n  samplepackage: {DAMAGE_ALL: 3}\n");
        assertTrue(console("ea reload"));
        assertTrue(console("ea give Steve 276 samplepackage"));
        assertEquals(Map.of(DAMAGE_ALL, 3), inventory("Steve")[0].getEnchantments());
        assertTrue(output().startsWith("[EnchantAnything] Configuration reloaded!\n"));
        // Extra arguments make reload return false, which prints the usage ending in "/ea reload".
        assertFalse(console("ea reload a b c"));
        assertTrue(output().endsWith("/ea reload\n"));
    }

    @Test
    @SuppressWarnings("deprecation")
    void enchantItemByIdOrMaterial() throws Exception {
        EnchantAnything plugin = start();
        // The package name is matched regardless of case, and 7 becomes the damage.
        ItemStack sword = plugin.enchantItem(276, 7, "SamplePackage");
        assertEquals(Material.DIAMOND_SWORD, sword.getType());
        assertEquals(7, sword.getDurability());
        assertEquals(Map.of(SILK_TOUCH, 1, DURABILITY, 8), sword.getEnchantments());
        assertEquals(Map.of(LOOT_BONUS_MOBS, 2, DURABILITY, 8), plugin.enchantItem(Material.BOW, "samplepackage2").getEnchantments());
        // An unknown package still returns the item, just without enchantments.
        assertTrue(plugin.enchantItem(Material.BOW, "nosuchpackage").getEnchantments().isEmpty());
    }

    @Test
    @SuppressWarnings("deprecation")
    void addPotionEffectsToPotionsOnly() throws Exception {
        EnchantAnything plugin = start();
        ItemStack potion = plugin.addPotionEffects(Material.POTION, "samplepotion");
        assertEquals(SAMPLE_POTION, describe(((PotionMeta) potion.getItemMeta()).getCustomEffects()));
        // A non-potion item gets no PotionMeta, so no effects can be set on it.
        assertFalse(plugin.addPotionEffects(Material.DIAMOND_SWORD, "samplepotion").getItemMeta() instanceof PotionMeta);
        // Two effects of one type in a pack; the expected result keeps only the later one.
        plugin.potionPacks.put("twice", new LinkedList<>(List.of(new PotionEffect(PotionEffectType.SPEED, 1, 1, true),
                new PotionEffect(PotionEffectType.SPEED, 2, 2, false))));
        // 373 is POTION's id.
        assertEquals("SPEED 2 2 false", describe(((PotionMeta) plugin.addPotionEffects(373, 3, "twice").getItemMeta()).getCustomEffects()));
    }

    @Test
    void addLoreFillsTheVariables() throws Exception {
        EnchantAnything plugin = start("Steve");
        // The extra strings fill %1% and %2% in the lore; the player supplies the name in the
        // first line.
        List<String> lore = plugin.addLore(new ItemStack(Material.BOOK, 1), "VarSampleLore", server.getPlayer("Steve"), "one", "two")
                .getItemMeta().getLore();
        assertEquals("Hi Steve, this is a sample showing variables.", lore.get(0));
        Date now = new Date();
        assertEquals("formats: " + new SimpleDateFormat("yyyy-MM-dd").format(now) + " and " + new SimpleDateFormat("MM-dd-yyyy").format(now), lore.get(2));
        // Variables with no value given, %3% to %5% here, stay as written.
        assertEquals("one two %3% %4% %5%", lore.get(7));
        // An unknown lore name leaves the item without lore.
        assertNull(plugin.addLore(new ItemStack(Material.BOOK, 1), "nosuchlore", server.getPlayer("Steve")).getItemMeta().getLore());
    }

    @Test
    void addNameNamesTheItem() throws Exception {
        assertEquals("Excalibur", start().addName(new ItemStack(Material.DIAMOND_SWORD, 1), "Excalibur").getItemMeta().getDisplayName());
    }
}
