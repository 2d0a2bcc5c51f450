package org.bukkit.potion;

/** Stand-in for the potion effect types: the one the plugin uses. */
public enum PotionEffectType { BLINDNESS }
