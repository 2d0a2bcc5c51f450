package org.bukkit.boss;

/** Stand-in for the boss bar styles: the one the config names. */
public enum BarStyle { SOLID }
