package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/** Stand-in for Vault's economy API: the two members the plugin calls. */
public interface Economy {

    boolean has(Player player, double amount);

    void withdrawPlayer(Player player, double amount);
}
