package org.bukkit.potion;

/** Stand-in for a potion effect: only its type is kept, as no time passes for effects here. */
public class PotionEffect {

    private final PotionEffectType type;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) { this.type = type; }

    public PotionEffectType getType() { return type; }
}
