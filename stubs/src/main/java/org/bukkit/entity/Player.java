/*
 * Records what the plugin sends instead of showing it; moving a player or opening and closing
 * menus fires no event here, unlike Bukkit, which fires teleport and inventory-close events.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Stand-in for an online player: keeps what the plugin sends, so the host can read it back. */
public class Player implements CommandSender {

    public final List<String> messages = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<String> subtitles = new ArrayList<>();
    public final List<String> actionBar = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    /** Granted by the host; there are no operators here. */
    public final Set<String> permissions = new HashSet<>();
    private final UUID uniqueId;
    private final Spigot spigot = new Spigot();
    private Location location;
    private InventoryView openInventory;

    public Player(String name, Location location) {
        uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() { return uniqueId; }
    public boolean hasPermission(String name) { return permissions.contains(name); }
    @Override public void sendMessage(String message) { messages.add(message); }
    public Spigot spigot() { return spigot; }

    /** A copy, as the server gives: moving the player does not change it. */
    public Location getLocation() { return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ()); }
    public World getWorld() { return location.getWorld(); }

    /** Also how the host moves a player. */
    public boolean teleport(Location to) {
        location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ());
        return true;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { titles.add(title); subtitles.add(subtitle); }
    public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }
    public boolean addPotionEffect(PotionEffect effect) { effects.put(effect.getType(), effect); return true; }
    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }

    /**
     * Null when no menu is open, unlike Bukkit, which then gives the player's own crafting view.
     */
    public InventoryView getOpenInventory() { return openInventory; }
    public void openInventory(Inventory inventory) { openInventory = new InventoryView(inventory); }
    public void closeInventory() { openInventory = null; }

    /** Stand-in for the player's Spigot part: action-bar texts are kept apart from chat. */
    public class Spigot {
        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            (type == ChatMessageType.ACTION_BAR ? actionBar : messages).add(BaseComponent.toPlainText(components));
        }
    }
}
