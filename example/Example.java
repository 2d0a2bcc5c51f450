import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plays the host once: the stand-in server, with three worlds, loads target/VoidRTP.jar through
 * its plugin.yml; one player types /rtp, picks the Overworld, confirms and waits out the
 * countdown. Run from stubs/ (mvn -q -f stubs/pom.xml exec:exec) after the build.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        World world = server.addWorld("world", World.Environment.NORMAL, 64);
        server.addWorld("world_nether", World.Environment.NETHER, 40);
        server.addWorld("world_the_end", World.Environment.THE_END, 50);

        URL jar = new File("../target/VoidRTP.jar").toURI().toURL();
        JavaPlugin plugin = server.loadPlugin(new URLClassLoader(new URL[] {jar}, Example.class.getClassLoader()), new File("../target/example/VoidRTP"));
        server.getPluginManager().enablePlugin(plugin);

        Player player = new Player("Steve", new Location(world, 0.5, 65, 0.5));
        server.dispatchCommand(player, "/rtp");
        // The Overworld icon, then the Confirm button; the countdown is 60 ticks.
        server.click(player, 2);
        server.click(player, 3);
        server.tick(60);
        server.getPluginManager().disablePlugins();

        server.console.forEach(line -> System.out.println("[console] " + ChatColor.stripColor(line)));
        player.messages.forEach(line -> System.out.println("[chat] " + ChatColor.stripColor(line)));
        player.titles.forEach(line -> System.out.println("[title] " + ChatColor.stripColor(line)));
        Location at = player.getLocation();
        System.out.println("Landed in " + at.getWorld().getName() + " at x=" + (int) Math.floor(at.getX()) + " y=" + (int) at.getY() + " z=" + (int) Math.floor(at.getZ()));
    }
}
