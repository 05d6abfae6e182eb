// Stand-in for CraftBukkit's server (not the real one): the host that loads the plug-ins, keeps the
// named players online and runs console lines as commands.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
    private final File folder;
    private final PrintStream out;
    private final MinecraftServer server;
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** The console, whose messages are printed as they are. */
    public final CommandSender console = this::print;

    /** A server in the folder, its world in world/, with these players online and their data loaded. */
    public CraftServer(File folder, PrintStream out, String... online) {
        this.folder = folder;
        this.out = out;
        this.server = new MinecraftServer(this, new WorldServer(new File(folder, "world")));
        Bukkit.setServer(this);
        for (String name : online) {
            CraftPlayer player = new CraftPlayer(this, name);
            player.loadData();
            players.put(name.toLowerCase(), player);
        }
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public Player getPlayer(String name) {
        String prefix = name.toLowerCase();
        return players.entrySet().stream().filter(entry -> entry.getKey().startsWith(prefix))
                .min(Comparator.comparingInt(entry -> entry.getKey().length())).map(Map.Entry::getValue).orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public List<World> getWorlds() {
        return List.of(server.getWorldServer(0));
    }

    /** Prints a line without its colour codes. */
    public void print(String message) {
        out.println(message.replaceAll("\u00A7[0-9a-fk-or]", ""));
    }

    /** Reads plugin.yml through the loader, creates the main class, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, options) -> {
            PluginCommand command = new PluginCommand(options == null ? "" : String.valueOf(options.getOrDefault("usage", "")));
            own.put(label.toLowerCase(), command);
            commands.putIfAbsent(label.toLowerCase(), command);
        });
        plugin.init(this, name, new File(folder, "plugins/" + name), own);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs a command line for the sender, and returns what the command returned. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Disables the plug-ins and saves the online players. */
    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        players.values().forEach(CraftPlayer::saveData);
    }

    /** Started in the server folder with the names of the players who are online. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        CraftServer server = new CraftServer(new File("."), System.out, args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, CraftServer.class.getClassLoader()));
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop");) {
            if (!line.isBlank()) {
                server.dispatch(server.console, line);
            }
        }
        server.stop();
    }
}
