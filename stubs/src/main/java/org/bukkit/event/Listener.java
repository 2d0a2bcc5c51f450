package org.bukkit.event;

/** Stand-in for the type of a class whose @EventHandler methods get events. */
public interface Listener {}
