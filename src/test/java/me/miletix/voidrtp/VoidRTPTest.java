/*
 * Exercises the plugin through the Server, World and Player classes of the stubs build: load()
 * gives each test a new server, worlds, player and a loaded plugin, and enable() writes config
 * keys before onEnable reads them. Tests then type /rtp, click menu slots and advance time with
 * tick(), and check what was recorded: console and chat lines, titles, action-bar texts, boss
 * bars, potion effects, positions and balances. Config changes made after enabling show which
 * settings the plugin reads again on each command or click.
 */
package me.miletix.voidrtp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.MemoryEconomy;

/** Drives the plugin as the server does: loaded by its plugin.yml, /rtp typed, menu clicks, ticks. */
class VoidRTPTest {

    /**
     * JUnit makes a new empty folder for each test; config.yml is written there on enable, and a
     * second load() in the same test reuses it.
     */
    @TempDir File dataFolder;
    Server server;
    World world;
    Player player;
    JavaPlugin plugin;

    /** A server with the Overworld and Nether (no End), one player, and the plugin loaded but not yet enabled. */
    @BeforeEach
    void load() throws Exception {
        // Constructing a Server also makes it the one Bukkit's static methods answer from, so
        // world lookups by name reach only this test's worlds.
        server = new Server();
        world = server.addWorld("world", World.Environment.NORMAL, 64);
        server.addWorld("world_nether", World.Environment.NETHER, 40);
        player = new Player("Steve", new Location(world, 0.5, 65, 0.5));
        // The test class loader finds plugin.yml and the main class on the test classpath, so no
        // jar is needed here.
        plugin = server.loadPlugin(getClass().getClassLoader(), dataFolder);
    }

    /** Sets config keys (path, value, ...) and enables, as a start with that config.yml would. */
    void enable(Object... pathsAndValues) {
        // Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException;
        // ("worlds.nether.enabled", false) builds the nested maps and stores false before onEnable
        // runs.
        for (int i = 0; i < pathsAndValues.length; i += 2) plugin.getConfig().set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * The hook needs both a plugin registered under the name Vault and an Economy service, and
     * they must exist before enable(), when the plugin looks for them.
     */
    MemoryEconomy hookEconomy() {
        MemoryEconomy economy = new MemoryEconomy();
        server.getPluginManager().addPlugin("Vault", new JavaPlugin() {});
        server.getServicesManager().register(Economy.class, economy);
        return economy;
    }

    /** /rtp, the icon at worldSlot, then Confirm. */
    void jump(int worldSlot) throws Exception {
        // Each step needs the menu the previous one opened; slot 3 is Confirm only while
        // gui.buttons.confirm.slot keeps its default.
        server.dispatchCommand(player, "/rtp");
        server.click(player, worldSlot);
        server.click(player, 3);
    }

    Inventory menu() { return player.getOpenInventory().getTopInventory(); }
    /**
     * Colour codes are stripped and lines joined by newlines, so a second message shows as a
     * newline plus its text.
     */
    String console() { return ChatColor.stripColor(String.join("\n", server.console)); }
    String chat() { return ChatColor.stripColor(String.join("\n", player.messages)); }

    @Test
    void startWritesConfigPrintsBannerWiresRtpAndStops() throws Exception {
        enable();
        String version = plugin.getDescription().getVersion();
        // Accepts dotted numbers such as "1.4" or "2.0.1"; a bare "1" or a "-SNAPSHOT" suffix
        // fails.
        assertTrue(version.matches("\\d+(\\.\\d+)+"), version);
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertTrue(console().contains("Version: " + version));
        assertTrue(console().contains("Economy: OFF"));
        assertTrue(console().contains("VoidRTP has been successfully initialized!"));

        // The Server strips a leading slash, so "rtp" and "/rtp" run the same command.
        server.dispatchCommand(player, "rtp");
        assertEquals("§8Select RTP Destination", player.getOpenInventory().getTitle());
        assertTrue(server.click(player, 0).isCancelled(), "the listener handles the selector");

        server.getPluginManager().disablePlugins();
        assertTrue(console().endsWith("VoidRTP is shutting down..."));
    }

    @Test
    void economyHooksOnlyWithVaultAndAProvider() {
        enable("economy.enabled", true);
        assertTrue(console().contains("Economy: DISABLED (Vault not found!)"));

        server.console.clear();
        hookEconomy();
        // No keys passed: economy.enabled is still true from the first enable, since the same
        // plugin and configuration are reused.
        enable();
        assertTrue(console().contains("Economy: ENABLED (Vault Hooked)"));
    }

    @Test
    void selectorShowsIconsDisabledPaneAndPriceOnlyWithEconomy() {
        // Slots 2, 4 and 6 hold the Overworld, Nether and End icons; the integer price 100 is
        // shown as 100.0.
        enable("worlds.nether.enabled", false, "worlds.overworld.price", 100, "economy.enabled", true);
        server.dispatchCommand(player, "rtp");
        assertEquals(9, menu().getSize());
        assertEquals(Material.GRASS_BLOCK, menu().getItem(2).getType());
        assertEquals(Material.RED_STAINED_GLASS_PANE, menu().getItem(4).getType());
        assertEquals(Material.END_STONE, menu().getItem(6).getType());
        assertTrue(menu().getItem(2).getItemMeta().getLore().contains("§7Price: §6100.0$"));

        // Changed after enabling: the next /rtp builds its menu from the current config, so the
        // lore drops the price and keeps exactly these three lines.
        plugin.getConfig().set("economy.enabled", false);
        server.dispatchCommand(player, "rtp");
        assertEquals(List.of("§7Teleport to a random location in the overworld.", "", "§aStatus: Active"), menu().getItem(2).getItemMeta().getLore());

        server.dispatchCommand(server.getConsoleSender(), "rtp");
        assertTrue(console().endsWith("This command can only be executed by players!"));
    }

    @Test
    void selectorClickOpensConfirmOrRefuses() throws Exception {
        // With Confirm and Cancel moved to slots 1 and 7, the other slots, checked at both ends,
        // hold black panes.
        enable("gui.buttons.confirm.slot", 1, "gui.buttons.cancel.slot", 7, "worlds.nether.enabled", false);
        server.dispatchCommand(player, "rtp");
        server.click(player, 2);
        assertEquals("§8Confirm Void Jump", player.getOpenInventory().getTitle());
        assertEquals(Material.LIME_CONCRETE, menu().getItem(1).getType());
        assertEquals(Material.RED_CONCRETE, menu().getItem(7).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu().getItem(0).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, menu().getItem(8).getType());

        server.dispatchCommand(player, "rtp");
        // Slot 4 is the Nether, turned off above, so the click refuses and closes the menu instead
        // of opening Confirm.
        server.click(player, 4);
        assertEquals("Disabled!", chat());
        assertNull(player.getOpenInventory());

        // Turned off after the selector opened: re-read on click.
        server.dispatchCommand(player, "rtp");
        plugin.getConfig().set("worlds.overworld.enabled", false);
        server.click(player, 2);
        assertEquals("Disabled!\nDisabled!", chat());
        assertNull(player.getOpenInventory());

        server.dispatchCommand(player, "rtp");
        // The End is not turned off, but load() added no world_the_end, so the click fails on the
        // world lookup.
        server.click(player, 6);
        assertTrue(chat().endsWith("Error: World 'world_the_end' is not loaded!"));
        assertNull(player.getOpenInventory());
    }

    @Test
    void cancelDropsTheSelection() throws Exception {
        enable();
        server.dispatchCommand(player, "rtp");
        server.click(player, 2);
        Inventory confirmMenu = menu();
        // Slot 5 is the default Cancel button; it closes the menu and forgets the chosen world.
        server.click(player, 5);
        assertEquals("Cancelled.", chat());
        assertNull(player.getOpenInventory());

        player.openInventory(confirmMenu);
        server.click(player, 3);
        assertNull(player.getOpenInventory());
        assertEquals(1, player.messages.size(), "no countdown without a selection");
    }

    @Test
    void confirmStartsCountdownThenCooldownHolds() throws Exception {
        enable();
        // Clicks in the player's own inventory, on a world icon or at the Confirm slot, are not menu clicks.
        Inventory own = new Inventory(36, "Steve");
        // Same item as the Overworld icon and same index as Confirm, so only the clicked inventory
        // tells these clicks apart.
        own.setItem(3, new ItemStack(Material.GRASS_BLOCK));
        server.dispatchCommand(player, "rtp");
        server.click(player, own, 3);
        assertEquals("§8Select RTP Destination", player.getOpenInventory().getTitle());
        server.click(player, 2);
        server.click(player, own, 3);
        assertEquals("§8Confirm Void Jump", player.getOpenInventory().getTitle());
        assertTrue(player.messages.isEmpty());

        server.click(player, 3);
        assertNull(player.getOpenInventory());
        assertTrue(chat().contains("You step into the void..."));
        assertTrue(player.effects.containsKey(PotionEffectType.BLINDNESS));

        player.messages.clear();
        jump(2);
        // No tick has run since Confirm, yet 59 or 60 is accepted, so the test does not pin how
        // the remaining seconds are rounded.
        assertTrue(chat().matches("Wait (59|60)s!"), chat());
    }

    @Test
    void paymentChargesOrRefusesAndAdminSkipsIt() throws Exception {
        MemoryEconomy economy = hookEconomy();
        enable("economy.enabled", true, "worlds.overworld.price", 100);
        // 50 is below the price of 100, so the jump is refused at Confirm and nothing is
        // withdrawn.
        economy.setBalance(player, 50);
        jump(2);
        assertEquals("Need 100.0!", chat());
        assertEquals(50, economy.getBalance(player));

        player.messages.clear();
        economy.setBalance(player, 150);
        // The refused attempt started no cooldown; otherwise this jump would get the wait message
        // instead of a charge, leaving 150 minus 100, so 50.
        jump(2);
        assertTrue(chat().startsWith("Charged 100.0\nYou step into the void"), chat());
        assertEquals(50, economy.getBalance(player));

        // voidrtp.admin: neither the cooldown just started nor the price stops it.
        player.messages.clear();
        player.permissions.add("voidrtp.admin");
        jump(2);
        assertEquals("You step into the void...", chat());
        assertEquals(50, economy.getBalance(player));
    }

    @Test
    void countdownEndsInARandomSpotAboveTheGround() throws Exception {
        enable();
        jump(2);
        // After 59 of the 60 ticks the player has not moved yet and has seen the three countdown
        // titles.
        server.tick(59);
        assertEquals(0.5, player.getLocation().getX());
        assertEquals(3, player.titles.size());
        server.tick(1);

        Location at = player.getLocation();
        assertSame(world, at.getWorld());
        for (double coordinate : new double[] {at.getX(), at.getZ()}) {
            // X and Z, each floored and made positive, must lie between 250 and 3000.
            double distance = Math.abs(Math.floor(coordinate));
            assertTrue(distance >= 250 && distance <= 3000, "distance " + distance);
        }
        // Ground is at 64 in this world, so the landing is one block above it, at 65.
        assertEquals(65, at.getY());
        assertTrue(chat().endsWith("You landed somewhere new."));
        // Titles are kept raw, so only the final one carries a colour code; subtitle index 3
        // belongs to that final title.
        assertEquals(List.of("Teleport in 3s", "Teleport in 2s", "Teleport in 1s", "§5Void Jump"), player.titles);
        assertEquals("§7Welcome to your new spot", player.subtitles.get(3));
        assertFalse(world.particles.isEmpty());
    }

    @Test
    void netherLandsOnFirstAirFromSixtyUpToOneTwentyEndOnGround() throws Exception {
        // Ground at 130 makes every block from 60 to 120 solid in this world.
        World deep = server.addWorld("deep_nether", World.Environment.NETHER, 130);
        enable();
        player.permissions.add("voidrtp.admin");
        jump(4);
        server.tick(60);
        assertEquals("world_nether", player.getWorld().getName());
        // world_nether's ground is at 40, so Y 60 is already air and the search stops at its
        // start.
        assertEquals(60, player.getLocation().getY());

        plugin.getConfig().set("worlds.nether.world-name", "deep_nether");
        jump(4);
        server.tick(60);
        assertSame(deep, player.getWorld());
        // Nothing from 60 to 120 is air there, and the landing ends at 120, the top of the range.
        assertEquals(120, player.getLocation().getY());

        // Half the stand-in End is void: a spot with no ground is drawn again.
        server.addWorld("world_the_end", World.Environment.THE_END, 50);
        // About half the End's columns are void, so in ten jumps the chance that no first draw
        // hits void is about 1 in 1024; every landing must still be at 51, one above ground height
        // 50.
        for (int i = 0; i < 10; i++) {
            jump(6);
            server.tick(60);
            assertEquals(51, player.getLocation().getY());
        }
    }

    @Test
    void movingInXOrZCancelsButNotInY() throws Exception {
        enable();
        player.permissions.add("voidrtp.admin");
        jump(2);
        // Each move is followed by one tick, so the countdown gets a chance to notice it.
        server.tick(10);
        player.teleport(new Location(world, 0.5, 66, 0.5));
        server.tick(1);
        assertFalse(chat().contains("You moved"));

        // 0.5 to 0.6 stays within one block yet cancels, so exact X and Z are compared rather than
        // block coordinates, while the Y-only move above did not cancel.
        player.teleport(new Location(world, 0.6, 66, 0.5));
        server.tick(1);
        assertTrue(chat().endsWith("You moved! The teleport is cancelled."));
        assertFalse(player.effects.containsKey(PotionEffectType.BLINDNESS));

        player.messages.clear();
        jump(2);
        // Moved before any tick ran: the countdown is cancelled and the player stays at Z 0.7.
        player.teleport(new Location(world, 0.6, 66, 0.7));
        server.tick(60);
        assertTrue(chat().endsWith("You moved! The teleport is cancelled."));
        assertEquals(0.7, player.getLocation().getZ());
    }

    @Test
    void displayModesShowTheSeconds() throws Exception {
        // Lower-case "chat" is accepted; the boss bar template set here is used in the BOSSBAR
        // round below.
        enable("teleport-settings.display-mode", "chat", "messages.bossbar-title", "&d%seconds%s left");
        player.permissions.add("voidrtp.admin");
        jump(2);
        server.tick(60);
        assertEquals(List.of("Teleport in 3s", "Teleport in 2s", "Teleport in 1s"), player.messages.stream().filter(m -> m.startsWith("Teleport")).toList());
        assertTrue(player.titles.stream().noneMatch(t -> t.startsWith("Teleport")));

        plugin.getConfig().set("teleport-settings.display-mode", "ACTIONBAR");
        jump(2);
        server.tick(60);
        assertEquals(List.of("Teleport in 3s", "Teleport in 2s", "Teleport in 1s"), player.actionBar);

        plugin.getConfig().set("teleport-settings.display-mode", "BOSSBAR");
        jump(2);
        // 21 ticks in, the bar shows 2 seconds left: %seconds% is filled in and &d becomes §d.
        server.tick(21);
        BossBar bar = server.bossBars.get(0);
        assertEquals("§d2s left", bar.getTitle());
        assertEquals(List.of(player), bar.getPlayers());
        server.tick(39);
        assertTrue(bar.getPlayers().isEmpty());
        // Only one bar was created for the whole countdown, not one per second.
        assertEquals(1, server.bossBars.size());
    }

    @Test
    void updateCheckLogsNewerCurrentOrUnreadable() throws Exception {
        // A one-element array, so the handler lambda serves whatever reply is stored in it below.
        String[] latest = {"9.9.9 released"};
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = latest[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/version";
        String version = plugin.getDescription().getVersion();
        try {
            enable("update-checker.url", url);
            // Scanner.next() reads only "9.9.9", the first word; the line is checked straight
            // after enable, so it must already be logged when enable returns.
            assertTrue(console().contains("[WARNING] [VoidRTP] A new version is available: 9.9.9 (you are running " + version + ")."), console());

            // Scanner.next() skips the trailing newline, so the reply equals the running version
            // exactly.
            latest[0] = version + "\n";
            // A fresh server, console and plugin, so enabling runs the check again against the
            // same data folder.
            load();
            enable("update-checker.url", url);
            assertTrue(console().contains("[INFO] [VoidRTP] You are running the latest version (" + version + ")."), console());
        } finally {
            http.stop(0);
        }

        load();
        enable("update-checker.url", url);
        // Nothing listens at the address any more; the failure is only a warning, and startup
        // still ends with the success line.
        assertTrue(console().contains("[WARNING] [VoidRTP] Could not check for updates: "), console());
        assertTrue(console().endsWith("VoidRTP has been successfully initialized!"));
    }
}
