package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for a task a plugin hands to the server's scheduler. */
public abstract class BukkitRunnable implements Runnable {

    private boolean cancelled;

    /** Runs on the server's tick(), first after delay ticks (at least one), then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { plugin.getServer().scheduleTimer(this, delay, period); }

    /** There is no other thread here: the task runs at once on the caller's. */
    public void runTaskAsynchronously(JavaPlugin plugin) { run(); }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
