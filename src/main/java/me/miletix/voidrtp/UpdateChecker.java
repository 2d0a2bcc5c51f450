package me.miletix.voidrtp;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Compares the running version with the newest one, read as the first word at update-checker.url.
 * An empty address turns the check off. Only logs: the plugin works the same either way.
 */
public class UpdateChecker {

    private final VoidRTP plugin;

    public UpdateChecker(VoidRTP plugin) { this.plugin = plugin; }

    public void checkForUpdates() {
        String url = plugin.getConfig().getString("update-checker.url", "");
        if (url.isEmpty()) return;
        String current = plugin.getDescription().getVersion();

        // Off the main thread, so a slow address does not hold up the server.
        new BukkitRunnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8)) {
                    String latest = scanner.next();
                    if (latest.equals(current)) plugin.getLogger().info("You are running the latest version (" + current + ").");
                    else plugin.getLogger().warning("A new version is available: " + latest + " (you are running " + current + ").");
                } catch (Exception e) {
                    plugin.getLogger().warning("Could not check for updates: " + e);
                }
            }
        }.runTaskAsynchronously(plugin);
    }
}
