/*
 * Handles /rtp by opening a nine-slot world selector for the player who runs it. Overworld, Nether
 * and End items sit at slots 2, 4 and 6. Each item's block type tells MenuListener which config
 * section was picked, and a red pane marks a section that was disabled when the menu opened. The
 * title comes from the same config key that MenuListener compares against.
 */
package me.miletix.voidrtp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RTPCommand implements CommandExecutor {

    private final VoidRTP plugin;

    public RTPCommand(VoidRTP plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console and command blocks get a message. Returning true keeps Bukkit from printing
        // the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be executed by players!");
            return true;
        }

        String title = plugin.getConfig().getString("gui.world-selector-title", "§8Select RTP Destination");
        Inventory worldMenu = Bukkit.createInventory(null, 9, title);

        // --- 1. Overworld ---
        boolean ovEnabled = plugin.getConfig().getBoolean("worlds.overworld.enabled", true);
        // The item type carries the choice to MenuListener, so the enabled and disabled materials
        // here must match what it checks.
        ItemStack overworldItem = new ItemStack(ovEnabled ? Material.GRASS_BLOCK : Material.RED_STAINED_GLASS_PANE);
        ItemMeta ovMeta = overworldItem.getItemMeta();
        if (ovMeta != null) {
            ovMeta.setDisplayName("§a§lOverworld RTP");
            List<String> lore = new ArrayList<>();
            lore.add("§7Teleport to a random location in the overworld.");
            lore.add("");
            lore.add(ovEnabled ? "§aStatus: Active" : "§cStatus: Disabled");
            // The price line appears only for an enabled world while economy is enabled. getDouble
            // without a default gives 0.0 for a missing price, shown as "0.0$".
            if (ovEnabled && plugin.getConfig().getBoolean("economy.enabled", false)) {
                lore.add("§7Price: §6" + plugin.getConfig().getDouble("worlds.overworld.price") + "$");
            }
            ovMeta.setLore(lore);
            overworldItem.setItemMeta(ovMeta);
        }

        // --- 2. Nether ---
        boolean netherEnabled = plugin.getConfig().getBoolean("worlds.nether.enabled", true);
        ItemStack netherItem = new ItemStack(netherEnabled ? Material.NETHERRACK : Material.RED_STAINED_GLASS_PANE);
        ItemMeta netherMeta = netherItem.getItemMeta();
        if (netherMeta != null) {
            netherMeta.setDisplayName("§c§lNether RTP");
            List<String> lore = new ArrayList<>();
            lore.add("§7Teleport to a random location in the nether.");
            lore.add("");
            lore.add(netherEnabled ? "§aStatus: Active" : "§cStatus: Disabled");
            if (netherEnabled && plugin.getConfig().getBoolean("economy.enabled", false)) {
                lore.add("§7Price: §6" + plugin.getConfig().getDouble("worlds.nether.price") + "$");
            }
            netherMeta.setLore(lore);
            netherItem.setItemMeta(netherMeta);
        }

        // --- 3. The End ---
        boolean endEnabled = plugin.getConfig().getBoolean("worlds.end.enabled", true);
        ItemStack endItem = new ItemStack(endEnabled ? Material.END_STONE : Material.RED_STAINED_GLASS_PANE);
        ItemMeta endMeta = endItem.getItemMeta();
        if (endMeta != null) {
            endMeta.setDisplayName("§d§lThe End RTP");
            List<String> lore = new ArrayList<>();
            lore.add("§7Teleport to a random location in the end.");
            lore.add("");
            lore.add(endEnabled ? "§aStatus: Active" : "§cStatus: Disabled");
            if (endEnabled && plugin.getConfig().getBoolean("economy.enabled", false)) {
                lore.add("§7Price: §6" + plugin.getConfig().getDouble("worlds.end.price") + "$");
            }
            endMeta.setLore(lore);
            endItem.setItemMeta(endMeta);
        }

        // The slots 2, 4 and 6 matter only for layout; the listener reads the item type, not the
        // slot.
        worldMenu.setItem(2, overworldItem);
        worldMenu.setItem(4, netherItem);
        worldMenu.setItem(6, endItem);
        player.openInventory(worldMenu);
        return true;
    }
}
