package org.bukkit.command;

/** Stand-in for a command: the plugin reads nothing of it. */
public class Command {}
