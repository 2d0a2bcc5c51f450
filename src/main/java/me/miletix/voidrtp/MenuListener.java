/*
 * Runs the two chest menus of the random teleport, telling them apart only by their title text as
 * set in the config. A click in the world selector maps the clicked block type to a config section
 * such as "worlds.nether", checks that it is enabled and that its world is loaded, remembers the
 * section for that player and opens the confirmation menu. A confirm click then checks the
 * cooldown, looks up the world again and charges the price through the plugin's static economy. It
 * then starts a task that runs every tick, counts down and teleports the player to a random spot.
 * The two per-player maps carry state between clicks, so a selector click must come before a
 * confirm click, or the confirm click only closes the menu.
 */
package me.miletix.voidrtp;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class MenuListener implements Listener {

    private final VoidRTP plugin;
    /**
     * Epoch milliseconds of each player's last started jump, compared in whole seconds against
     * teleport-settings.cooldown. Entries are overwritten on the next jump and are not removed
     * anywhere in this class.
     */
    private final HashMap<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Config section path picked in the selector, for example "worlds.end". It is set by a valid
     * selector click and removed on cancel or once a jump starts.
     */
    private final HashMap<UUID, String> selectedWorlds = new HashMap<>();
    private final Random random = new Random();

    public MenuListener(VoidRTP plugin) { this.plugin = plugin; }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The view title is compared with the configured titles as plain strings, so the menus
        // must be built with exactly these titles; openConfirmationMenu is passed confirmTitle for
        // this reason.
        String title = event.getView().getTitle();
        Player player = (Player) event.getWhoClicked();
        String selectorTitle = plugin.getConfig().getString("gui.world-selector-title", "§8Select RTP Destination");
        String confirmTitle = plugin.getConfig().getString("gui.menu-title", "§8Confirm Void Jump");

        if (title.equals(selectorTitle)) {
            // Cancelled before any early return, so nothing can be taken out of either menu. A click
            // in the player's own inventory below the menu is not a menu click.
            event.setCancelled(true);
            if (!event.getView().getTopInventory().equals(event.getClickedInventory()) || event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;
            Material clickedType = event.getCurrentItem().getType();

            // RTPCommand draws a disabled world as a red pane, so that item is refused here
            // without looking up any section.
            if (clickedType == Material.RED_STAINED_GLASS_PANE) {
                String disabledMsg = plugin.getConfig().getString("messages.world-disabled", "§cDisabled!").replace("&", "§");
                player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + disabledMsg);
                player.closeInventory();
                return;
            }

            // Only these three block types lead to a section; any other item in the selector, such
            // as a background, is ignored.
            String configPath = "";
            if (clickedType == Material.GRASS_BLOCK) configPath = "worlds.overworld";
            else if (clickedType == Material.NETHERRACK) configPath = "worlds.nether";
            else if (clickedType == Material.END_STONE) configPath = "worlds.end";
            else return;

            // Enabled is read again at click time, with a default of false. The config at the
            // moment of the click decides, not the icon drawn when the menu opened, which used a
            // default of true.
            boolean isEnabled = plugin.getConfig().getBoolean(configPath + ".enabled", false);
            String targetWorldName = plugin.getConfig().getString(configPath + ".world-name", "world");

            if (!isEnabled) {
                String disabledMsg = plugin.getConfig().getString("messages.world-disabled", "§cDisabled!").replace("&", "§");
                player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + disabledMsg);
                player.closeInventory();
                return;
            }

            // A world that is not loaded ends the flow here, before anything is stored for the
            // player.
            World targetWorld = Bukkit.getWorld(targetWorldName);
            if (targetWorld == null) {
                player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + "§cError: World '" + targetWorldName + "' is not loaded!");
                player.closeInventory();
                return;
            }

            // Stored before the confirmation menu opens, because the confirm click reads this
            // entry to know where to go.
            selectedWorlds.put(player.getUniqueId(), configPath);
            openConfirmationMenu(player, confirmTitle);

        } else if (title.equals(confirmTitle)) {
            event.setCancelled(true);
            if (!event.getView().getTopInventory().equals(event.getClickedInventory()) || event.getCurrentItem() == null || event.getCurrentItem().getType() == Material.AIR) return;

            // The slot is the index within the clicked top inventory and is matched against the
            // same keys and defaults (3 and 5) that openConfirmationMenu uses to place the
            // buttons.
            int slot = event.getSlot();
            int confirmSlot = plugin.getConfig().getInt("gui.buttons.confirm.slot", 3);
            int cancelSlot = plugin.getConfig().getInt("gui.buttons.cancel.slot", 5);

            // Cancel is tested first, so if both buttons are configured to the same slot, a click
            // there cancels.
            if (slot == cancelSlot) {
                String cancelMsg = plugin.getConfig().getString("messages.teleport-cancelled", "§cCancelled.").replace("&", "§");
                player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + cancelMsg);
                selectedWorlds.remove(player.getUniqueId());
                player.closeInventory();
                return;
            }

            if (slot == confirmSlot) {
                String configPath = selectedWorlds.get(player.getUniqueId());
                // There is no selection when, for example, the confirmation menu was reached after
                // a cancel or an earlier jump had already cleared the entry.
                if (configPath == null) { player.closeInventory(); return; }

                double price = plugin.getConfig().getDouble(configPath + ".price", 0.0);

                // Players with voidrtp.admin skip the cooldown entirely, and further down they
                // also skip payment.
                if (!player.hasPermission("voidrtp.admin")) {
                    int cooldownTime = plugin.getConfig().getInt("teleport-settings.cooldown", 60);
                    if (cooldowns.containsKey(player.getUniqueId())) {
                        // Both times are cut to whole seconds first. Example: last jump at
                        // 1,000,500 ms gives 1000 s, plus a cooldown of 60 gives 1060. Now is
                        // 1,030,900 ms, which gives 1030 s, so 30 seconds are left. The truncation
                        // can shift the result by one second.
                        long secondsLeft = ((cooldowns.get(player.getUniqueId()) / 1000) + cooldownTime) - (System.currentTimeMillis() / 1000);
                        if (secondsLeft > 0) {
                            String msg = plugin.getConfig().getString("messages.cooldown-active", "§cWait %time%s!").replace("%time%", String.valueOf(secondsLeft)).replace("&", "§");
                            player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + msg);
                            player.closeInventory();
                            return;
                        }
                    }
                }

                // Looked up again, as the world may have been unloaded or renamed in the config since
                // the selector click; before the payment, so nothing is charged for it.
                String targetWorldName = plugin.getConfig().getString(configPath + ".world-name", "world");
                World targetWorld = Bukkit.getWorld(targetWorldName);
                if (targetWorld == null) {
                    player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + "§cError: World '" + targetWorldName + "' is not loaded!");
                    player.closeInventory();
                    return;
                }

                boolean economyEnabled = plugin.getConfig().getBoolean("economy.enabled", false);
                // The player is charged only when economy is enabled in the config, a Vault
                // economy was hooked at startup, the price is positive and the player is not an
                // admin. The balance check comes before the withdrawal.
                if (economyEnabled && VoidRTP.getEconomy() != null && price > 0 && !player.hasPermission("voidrtp.admin")) {
                    if (!VoidRTP.getEconomy().has(player, price)) {
                        // The price is inserted with String.valueOf, so a price of 50 reads as
                        // "50.0".
                        String noMoney = plugin.getConfig().getString("messages.not-enough-money", "&cNeed {price}!").replace("{price}", String.valueOf(price)).replace("&", "§");
                        player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + noMoney);
                        player.closeInventory();
                        return;
                    }
                    VoidRTP.getEconomy().withdrawPlayer(player, price);
                    String paid = plugin.getConfig().getString("messages.payment-success", "&aCharged {price}").replace("{price}", String.valueOf(price)).replace("&", "§");
                    player.sendMessage(plugin.getConfig().getString("messages.prefix", "") + paid);
                }

                // The menu is closed before the ritual starts. The cooldown is stamped at the
                // start, so it counts even if the countdown is later broken off by movement.
                player.closeInventory();
                startRitual(player, targetWorld);
                cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
                selectedWorlds.remove(player.getUniqueId());
            }
        }
    }

    /**
     * Applies blindness, a sound and a start message, and can create a boss bar. It then schedules
     * a task that runs with no delay and once per tick. That task cancels on horizontal movement,
     * shows the countdown once per second, and teleports the player when the count reaches zero.
     */
    private void startRitual(Player player, World targetWorld) {
        Location startLocation = player.getLocation();
        // The duration is in ticks, at 20 per second, so the default of 60 gives a countdown of 3
        // seconds.
        int totalTicks = plugin.getConfig().getInt("teleport-settings.void-duration", 60);
        // The mode is upper-cased. CHAT, TITLE, ACTIONBAR and BOSSBAR each enable one display,
        // BOTH enables chat and title, and ALL enables all four; any other value shows no
        // countdown.
        String displayMode = plugin.getConfig().getString("teleport-settings.display-mode", "TITLE").toUpperCase();
        String prefix = plugin.getConfig().getString("messages.prefix", "");

        if (plugin.getConfig().getBoolean("effects.enable-blindness", true)) {
            // The blindness lasts 20 ticks longer than the countdown, so it is still active when
            // the teleport happens; amplifier 1 means level II.
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, totalTicks + 20, 1));
        }
        // Sound.valueOf throws for a name that is not a constant; the throw is caught, so a wrong
        // name only means no sound.
        try {
            String startSound = plugin.getConfig().getString("effects.sounds.start", "BLOCK_PORTAL_TRAVEL");
            player.playSound(player.getLocation(), Sound.valueOf(startSound), 1.0f, 1.0f);
        } catch (Exception ignored) {}

        player.sendMessage(prefix + plugin.getConfig().getString("messages.teleport-start").replace("&", "§"));

        BossBar bossBar = null;
        if (displayMode.equals("BOSSBAR") || displayMode.equals("ALL")) {
            String colorStr = plugin.getConfig().getString("bossbar-settings.color", "PURPLE");
            String styleStr = plugin.getConfig().getString("bossbar-settings.style", "SOLID");
            // The first title shows whole seconds; for example, 60 ticks divided by 20 gives 3.
            String initialTitle = plugin.getConfig().getString("messages.bossbar-title", "Teleporting...").replace("%seconds%", String.valueOf(totalTicks / 20)).replace("&", "§");
            // The color and style names must match BarColor and BarStyle constants exactly,
            // because these valueOf calls are not wrapped in a try.
            bossBar = Bukkit.createBossBar(initialTitle, BarColor.valueOf(colorStr), BarStyle.valueOf(styleStr));
            bossBar.addPlayer(player);
            bossBar.setProgress(1.0);
        }

        // A final copy, so the anonymous runnable below can capture it.
        final BossBar finalBossBar = bossBar;

        new BukkitRunnable() {
            // The remaining ticks belong to this runnable, so each ritual counts on its own.
            int ticksLeft = totalTicks;

            @Override
            public void run() {
                if (plugin.getConfig().getBoolean("teleport-settings.cancel-on-move", true)) {
                    // Only X and Z are compared, and exactly. Jumping or falling does not cancel
                    // the ritual, but any sideways shift, however small, does.
                    if (player.getLocation().getX() != startLocation.getX() || player.getLocation().getZ() != startLocation.getZ()) {
                        player.sendMessage(prefix + plugin.getConfig().getString("messages.moved-error").replace("&", "§"));
                        player.removePotionEffect(PotionEffectType.BLINDNESS);
                        if (finalBossBar != null) finalBossBar.removeAll();
                        cancel(); return;
                    }
                }

                if (plugin.getConfig().getBoolean("effects.particles.enabled", true)) {
                    try {
                        String pType = plugin.getConfig().getString("effects.particles.type", "DRAGON_BREATH");
                        int amount = plugin.getConfig().getInt("effects.particles.amount", 100);
                        // Particles spawn every tick one block above the player's feet, 100 per
                        // tick by default, spread 0.5 on each axis. An unknown particle name is
                        // caught like the sounds.
                        player.getWorld().spawnParticle(Particle.valueOf(pType), player.getLocation().add(0, 1, 0), amount, 0.5, 0.5, 0.5, 0.01);
                    } catch (Exception ignored) {}
                }

                // The countdown shows on ticks that are multiples of 20. With 60 ticks it shows 3,
                // 2 and 1 at 60, 40 and 20; with 50 ticks the first display is at 40 and shows 2.
                if (ticksLeft % 20 == 0) {
                    int secondsLeft = ticksLeft / 20;
                    String rawMsg = plugin.getConfig().getString("messages.countdown", "Teleport in %seconds%s");
                    String formattedMsg = rawMsg.replace("%seconds%", String.valueOf(secondsLeft)).replace("&", "§");

                    if (displayMode.equals("CHAT") || displayMode.equals("BOTH") || displayMode.equals("ALL")) player.sendMessage(prefix + formattedMsg);
                    // Each title stays for 25 ticks with no fades, a little longer than the 20
                    // ticks until the next one replaces it.
                    if (displayMode.equals("TITLE") || displayMode.equals("BOTH") || displayMode.equals("ALL")) player.sendTitle(formattedMsg, "", 0, 25, 0);

                    if (displayMode.equals("ACTIONBAR") || displayMode.equals("ALL")) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(formattedMsg));
                    }

                    if (finalBossBar != null) {
                        String bTitle = plugin.getConfig().getString("messages.bossbar-title", "Teleporting...").replace("%seconds%", String.valueOf(secondsLeft)).replace("&", "§");
                        finalBossBar.setTitle(bTitle);
                        // Example: 40 of 60 ticks gives about 0.667. The value is clamped to the 0
                        // to 1 range that the boss bar accepts.
                        double progress = (double) ticksLeft / totalTicks;
                        finalBossBar.setProgress(Math.max(0, Math.min(1, progress)));
                    }

                    try {
                        String tickSound = plugin.getConfig().getString("effects.sounds.tick", "UI_BUTTON_CLICK");
                        player.playSound(player.getLocation(), Sound.valueOf(tickSound), 1.0f, 1.0f);
                    } catch (Exception ignored) {}
                }

                // The decrement comes after the display, so with 60 ticks the run executes 60
                // times and the teleport comes 20 ticks after the "1" display.
                ticksLeft--;

                if (ticksLeft <= 0) {
                    if (finalBossBar != null) finalBossBar.removeAll();

                    int minRange = plugin.getConfig().getInt("teleport-settings.range.min", 250);
                    int maxRange = plugin.getConfig().getInt("teleport-settings.range.max", 3000);
                    // X and Z are drawn on their own, so the spot lies in a square ring around 0,0
                    // and is at least min away on each axis.
                    int randomX = generateRandomCoordinate(minRange, maxRange);
                    int randomZ = generateRandomCoordinate(minRange, maxRange);

                    int randomY = targetWorld.getHighestBlockYAt(randomX, randomZ);
                    // A column with no block at all, as most of the End is, lies below the world's
                    // lowest Y; the spot is drawn again, at most 50 times so that a range with no
                    // ground cannot hang the server.
                    for (int tries = 0; tries < 50 && randomY < targetWorld.getMinHeight(); tries++) {
                        randomX = generateRandomCoordinate(minRange, maxRange); randomZ = generateRandomCoordinate(minRange, maxRange);
                        randomY = targetWorld.getHighestBlockYAt(randomX, randomZ);
                    }
                    // In the Nether the highest-block Y found above is replaced. The search starts
                    // at Y 60 and climbs until the block is air, stopping at 120 if none is found.
                    if (targetWorld.getEnvironment() == World.Environment.NETHER) {
                        randomY = 60;
                        Block targetBlock = targetWorld.getBlockAt(randomX, randomY, randomZ);
                        while (targetBlock.getType() != Material.AIR && randomY < 120) {
                            randomY++; targetBlock = targetWorld.getBlockAt(randomX, randomY, randomZ);
                        }
                    } else { randomY++; }

                    // Adding 0.5 puts the player in the centre of the block column.
                    Location finalRandomLocation = new Location(targetWorld, randomX + 0.5, randomY, randomZ + 0.5);
                    player.teleport(finalRandomLocation);

                    player.sendMessage(prefix + plugin.getConfig().getString("messages.landed.chat").replace("&", "§"));
                    player.sendTitle(plugin.getConfig().getString("messages.landed.title-main").replace("&", "§"), plugin.getConfig().getString("messages.landed.title-sub").replace("&", "§"), 10, 40, 10);

                    try {
                        String endSound = plugin.getConfig().getString("effects.sounds.end", "ENTITY_ENDERMAN_TELEPORT");
                        player.playSound(player.getLocation(), Sound.valueOf(endSound), 1.0f, 1.0f);
                    } catch (Exception ignored) {}
                    // This stops the repeating task after the teleport; movement cancellation
                    // above is the other exit.
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    /**
     * Draws a distance from min to max, inclusive, and picks its sign at random. Example: min 250
     * and max 3000 give nextInt(2751), so 0 to 2750, then 250 to 3000, then plus or minus. max
     * must be at least min, or nextInt gets a bound below 1 and throws.
     */
    private int generateRandomCoordinate(int min, int max) {
        int distance = min + random.nextInt((max - min) + 1);
        return random.nextBoolean() ? distance : -distance;
    }

    /**
     * Builds the confirmation chest from gui.menu-size, which Bukkit requires to be a multiple of
     * 9. Every slot is filled with the background item, then the confirm and cancel buttons
     * replace their configured slots. The title passed in must be the one onInventoryClick
     * compares against.
     */
    private void openConfirmationMenu(Player player, String title) {
        int size = plugin.getConfig().getInt("gui.menu-size", 9);
        Inventory confirmMenu = Bukkit.createInventory(null, size, title);

        String bgMatName = plugin.getConfig().getString("gui.background.material", "BLACK_STAINED_GLASS_PANE");
        // matchMaterial returns null for an unknown name, in which case the built-in material is
        // used; the same fallback is used for both buttons.
        Material bgMaterial = Material.matchMaterial(bgMatName);
        if (bgMaterial == null) bgMaterial = Material.BLACK_STAINED_GLASS_PANE;

        ItemStack backgroundItem = new ItemStack(bgMaterial);
        ItemMeta bgMeta = backgroundItem.getItemMeta();
        if (bgMeta != null) {
            bgMeta.setDisplayName(plugin.getConfig().getString("gui.background.name", " "));
            backgroundItem.setItemMeta(bgMeta);
        }

        // The background goes in first, so the button placements below overwrite it.
        for (int i = 0; i < size; i++) confirmMenu.setItem(i, backgroundItem);

        int confirmSlot = plugin.getConfig().getInt("gui.buttons.confirm.slot", 3);
        String confMatName = plugin.getConfig().getString("gui.buttons.confirm.material", "LIME_CONCRETE");
        Material confMaterial = Material.matchMaterial(confMatName);
        if (confMaterial == null) confMaterial = Material.LIME_CONCRETE;

        ItemStack confirmItem = new ItemStack(confMaterial);
        ItemMeta confMeta = confirmItem.getItemMeta();
        if (confMeta != null) {
            confMeta.setDisplayName(plugin.getConfig().getString("gui.buttons.confirm.display-name", "§a§lCONFIRM"));
            // getStringList returns an empty list when the key is missing, so the button then has
            // no lore.
            List<String> lore = plugin.getConfig().getStringList("gui.buttons.confirm.lore");
            confMeta.setLore(lore);
            confirmItem.setItemMeta(confMeta);
        }
        confirmMenu.setItem(confirmSlot, confirmItem);

        int cancelSlot = plugin.getConfig().getInt("gui.buttons.cancel.slot", 5);
        String cancelMatName = plugin.getConfig().getString("gui.buttons.cancel.material", "RED_CONCRETE");
        Material cancelMaterial = Material.matchMaterial(cancelMatName);
        if (cancelMaterial == null) cancelMaterial = Material.RED_CONCRETE;

        ItemStack cancelItem = new ItemStack(cancelMaterial);
        ItemMeta cancMeta = cancelItem.getItemMeta();
        if (cancMeta != null) {
            cancMeta.setDisplayName(plugin.getConfig().getString("gui.buttons.cancel.display-name", "§c§lCANCEL"));
            List<String> lore = plugin.getConfig().getStringList("gui.buttons.cancel.lore");
            cancMeta.setLore(lore);
            cancelItem.setItemMeta(cancMeta);
        }
        confirmMenu.setItem(cancelSlot, cancelItem);
        player.openInventory(confirmMenu);
    }
}
