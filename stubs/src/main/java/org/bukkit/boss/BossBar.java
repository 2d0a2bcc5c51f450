package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for a boss bar: its title and the players who see it. */
public class BossBar {

    private final List<Player> players = new ArrayList<>();
    private String title;

    public BossBar(String title) { this.title = title; }

    public void addPlayer(Player player) { players.add(player); }
    public void removeAll() { players.clear(); }
    public void setTitle(String title) { this.title = title; }

    /** Only checks the range, as the server does: nothing is drawn here. */
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
    }

    public String getTitle() { return title; }
    public List<Player> getPlayers() { return players; }
}
