package org.bukkit.command;

/** Stand-in for a command declared in plugin.yml, run by its executor. */
public class PluginCommand extends Command {

    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** False when no executor is set, as for a command the plugin did not handle. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
