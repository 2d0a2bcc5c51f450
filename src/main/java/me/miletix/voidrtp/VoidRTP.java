/*
 * Plugin entry point that writes the default config if it is missing and prints a startup banner
 * to the console. It hooks a Vault economy when the config enables it, registers the /rtp executor
 * and the menu listener, and then runs the update check. The hooked economy is kept in a static
 * field, which MenuListener reads through getEconomy; that field is null whenever no economy was
 * hooked.
 */
package me.miletix.voidrtp;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class VoidRTP extends JavaPlugin {

    /**
     * Stays null unless setupEconomy succeeds, and MenuListener skips charging while it is null.
     */
    private static Economy econ = null;

    @Override
    public void onEnable() {
        // saveDefaultConfig writes the bundled config only when no config file exists yet.
        saveDefaultConfig();

        sendColoredMessage("&b========================================");
        sendColoredMessage("&b   _   _       _     _  ____ _____ ____  ");
        sendColoredMessage("&b  | | | | ___ (_) __| ||  _ \\_   _|  _ \\ ");
        sendColoredMessage("&b  | | | |/ _ \\| |/ _` || |_) || | | |_) |");
        sendColoredMessage("&b  | \\_/ | (_) | | (_| ||  _ < | | |  __/ ");
        sendColoredMessage("&b   \\___/ \\___/|_|\\__,_||_| \\_\\|_| |_|    ");
        sendColoredMessage("&b");
        sendColoredMessage("&b       Version: &f" + getDescription().getVersion());
        sendColoredMessage("&b       Author:  &fExampleDev");

        boolean useEconomy = getConfig().getBoolean("economy.enabled", false);
        if (useEconomy) {
            // The hook is tried only when the config enables economy; a failure is reported in the
            // banner and does not stop the plugin.
            if (!setupEconomy()) {
                sendColoredMessage("&e       Economy: &cDISABLED (Vault not found!)");
            } else {
                sendColoredMessage("&e       Economy: &aENABLED (Vault Hooked)");
            }
        } else {
            sendColoredMessage("&e       Economy: &7OFF (Disabled in config)");
        }

        sendColoredMessage("&b========================================");

        // getCommand returns null when plugin.yml does not declare rtp, in which case no executor
        // is set.
        if (getCommand("rtp") != null) getCommand("rtp").setExecutor(new RTPCommand(this));
        getServer().getPluginManager().registerEvents(new MenuListener(this), this);

        // Update check runs after the command and menu listener are registered
        new UpdateChecker(this).checkForUpdates();

        getLogger().info("VoidRTP has been successfully initialized!");
    }

    @Override
    public void onDisable() {
        getLogger().info("VoidRTP is shutting down...");
    }

    private void sendColoredMessage(String message) {
        // Converts & color codes to section-sign codes before the text reaches the console.
        getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    private boolean setupEconomy() {
        // Both conditions must hold: the Vault plugin must be present, and some plugin must have
        // registered an Economy service.
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        econ = rsp.getProvider();
        return econ != null;
    }

    public static Economy getEconomy() { return econ; }
}
