package org.bukkit.inventory;

/** Stand-in for a menu: its title and slots. */
public class Inventory {

    private final ItemStack[] items;
    private final String title;

    /**
     * No multiple-of-nine size check, unlike Bukkit.
     */
    public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }

    public String getTitle() { return title; }
    public int getSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
