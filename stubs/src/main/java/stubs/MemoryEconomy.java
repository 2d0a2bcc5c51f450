package stubs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;

/** Stand-in for an economy plugin that registers with Vault: balances held in memory, set by the host. */
public class MemoryEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public void setBalance(Player player, double amount) { balances.put(player.getUniqueId(), amount); }
    public double getBalance(Player player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override public boolean has(Player player, double amount) { return getBalance(player) >= amount; }
    @Override public void withdrawPlayer(Player player, double amount) { setBalance(player, getBalance(player) - amount); }
}
