package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Stand-in for the Minecraft server that hosts the plugin. No game runs here: worlds are flat,
 * players are what the host makes, and time moves only when the host calls tick(). Besides what
 * the plugin calls, it has the host's part: worlds, plugin loading, typed commands, menu clicks.
 */
public class Server {

    /** What the console was sent, the plugins' log lines among it. */
    public final List<String> console = new ArrayList<>();
    /** Every boss bar created, in order. */
    public final List<BossBar> bossBars = new ArrayList<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** Each timer with its ticks still to wait and its period. */
    private final Map<BukkitRunnable, long[]> timers = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CommandSender consoleSender = console::add;

    public Server() { Bukkit.server = this; }

    public CommandSender getConsoleSender() { return consoleSender; }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public World getWorld(String name) { return worlds.get(name); }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    public World addWorld(String name, World.Environment environment, int groundHeight) {
        World world = new World(name, environment, groundHeight);
        worlds.put(name, world);
        return world;
    }

    /** Reads plugin.yml through the loader, creates its main class and declares its commands; enabling is the PluginManager's. */
    public JavaPlugin loadPlugin(ClassLoader loader, File dataFolder) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) { description = new PluginDescriptionFile(in); }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, dataFolder);
        for (Object name : description.getCommands()) commands.put(name.toString(), new PluginCommand());
        pluginManager.addPlugin(description.getName(), plugin);
        return plugin;
    }

    /** Runs a command line as typed, with or without its slash. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand command = commands.get(words[0]);
        if (command == null) { sender.sendMessage("Unknown command."); return false; }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Clicks a slot of the player's open menu. */
    public InventoryClickEvent click(Player player, int slot) throws ReflectiveOperationException {
        return click(player, player.getOpenInventory().getTopInventory(), slot);
    }

    /** Clicks a slot of the given inventory, the open menu or the player's own below it. */
    public InventoryClickEvent click(Player player, Inventory clicked, int slot) throws ReflectiveOperationException {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, clicked, slot);
        pluginManager.callEvent(event);
        return event;
    }

    public void scheduleTimer(BukkitRunnable task, long delay, long period) { timers.put(task, new long[] {delay, period}); }

    /** Moves time on by n ticks, running each timer that is due. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            for (Map.Entry<BukkitRunnable, long[]> timer : new ArrayList<>(timers.entrySet())) {
                long[] wait = timer.getValue();
                if (timer.getKey().isCancelled() || --wait[0] > 0) continue;
                wait[0] = wait[1];
                timer.getKey().run();
            }
            timers.keySet().removeIf(BukkitRunnable::isCancelled);
        }
    }
}
