package org.bukkit;

import java.util.Locale;

/** Stand-in for Bukkit's materials: those the plugin and its config name, and STONE for the ground. */
public enum Material {
    AIR, STONE, GRASS_BLOCK, NETHERRACK, END_STONE, RED_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, LIME_CONCRETE, RED_CONCRETE;

    /** The material of that name in any case, or null for an unknown name. */
    public static Material matchMaterial(String name) {
        try { return valueOf(name.toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException e) { return null; }
    }
}
