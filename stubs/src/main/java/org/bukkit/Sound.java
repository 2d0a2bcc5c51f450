package org.bukkit;

/** Stand-in for Bukkit's sounds: those the config names. */
public enum Sound { BLOCK_PORTAL_TRAVEL, UI_BUTTON_CLICK, ENTITY_ENDERMAN_TELEPORT }
