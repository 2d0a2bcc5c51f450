package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;

/** Stand-in for a loaded world: flat, solid up to groundHeight and air above it. */
public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    /** Every particle spawned here, in order. */
    public final List<Particle> particles = new ArrayList<>();
    private final String name;
    private final Environment environment;
    private final int groundHeight;

    World(String name, Environment environment, int groundHeight) { this.name = name; this.environment = environment; this.groundHeight = groundHeight; }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public int getHighestBlockYAt(int x, int z) { return groundHeight; }
    public Block getBlockAt(int x, int y, int z) { return new Block(y <= groundHeight ? Material.STONE : Material.AIR); }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        particles.add(particle);
    }
}
