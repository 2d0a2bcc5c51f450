package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;

/**
 * Stand-in for a loaded world: flat, solid from Y 0 up to groundHeight and air above it. In the End
 * only every other chunk, as on a chessboard, has ground (the islands); the rest is void.
 */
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
    public int getMinHeight() { return 0; }
    /** Below getMinHeight where the column holds no block, as on a server. */
    public int getHighestBlockYAt(int x, int z) { return hasGround(x, z) ? groundHeight : getMinHeight() - 1; }
    public Block getBlockAt(int x, int y, int z) { return new Block(y <= groundHeight && hasGround(x, z) ? Material.STONE : Material.AIR); }

    private boolean hasGround(int x, int z) { return environment != Environment.THE_END || ((x >> 4) + (z >> 4)) % 2 == 0; }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        particles.add(particle);
    }
}
