package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/** Stand-in for a plugin's plugin.yml: its name, main class, version and commands. */
public class PluginDescriptionFile {

    private final FileConfiguration yml;

    /**
     * Missing name, main or version pass here; Bukkit throws InvalidDescriptionException.
     */
    public PluginDescriptionFile(InputStream in) { yml = new FileConfiguration(in); }

    public String getName() { return yml.getString("name"); }
    public String getMain() { return yml.getString("main"); }
    public String getVersion() { return yml.getString("version"); }
    public Set<?> getCommands() { return yml.get("commands") instanceof Map<?, ?> commands ? commands.keySet() : Set.of(); }
}
