package org.bukkit;

/** Stand-in for Bukkit's ChatColor: hands the colour codes on to bungeecord-chat. */
public final class ChatColor {

    private ChatColor() {}

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, text);
    }
}
