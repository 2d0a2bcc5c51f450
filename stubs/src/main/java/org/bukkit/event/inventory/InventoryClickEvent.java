package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a click while a menu is open: on the menu or on the player's own inventory below it. */
public class InventoryClickEvent {

    private final InventoryView view;
    private final Player whoClicked;
    private final Inventory clickedInventory;
    private final int slot;
    private final ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, Player whoClicked, Inventory clickedInventory, int slot) {
        this.view = view; this.whoClicked = whoClicked; this.clickedInventory = clickedInventory; this.slot = slot; this.currentItem = clickedInventory.getItem(slot);
    }

    public InventoryView getView() { return view; }
    public Player getWhoClicked() { return whoClicked; }
    public Inventory getClickedInventory() { return clickedInventory; }
    public int getSlot() { return slot; }
    /**
     * The item is read once, when the event is built; Bukkit reads the view's slot on each call,
     * so later changes show.
     */
    public ItemStack getCurrentItem() { return currentItem; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
