package org.bukkit.inventory;

/** Stand-in for the owner of a menu: the plugin passes none. */
public interface InventoryHolder {}
