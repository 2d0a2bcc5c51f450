package org.bukkit.boss;

/** Stand-in for the boss bar flags: the plugin passes none. */
public enum BarFlag {}
