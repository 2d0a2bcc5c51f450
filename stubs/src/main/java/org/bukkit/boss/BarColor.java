package org.bukkit.boss;

/** Stand-in for the boss bar colours: the one the config names. */
public enum BarColor { PURPLE }
