/* Stand-in for Bukkit's Particle (1.16-1.20 names): the particles that the plug-in and its config name. */
package org.bukkit;

public enum Particle {
    ENCHANTMENT_TABLE, END_ROD, TOTEM, FIREWORKS_SPARK, HEART, DAMAGE_INDICATOR, SMOKE_LARGE, SOUL_FIRE_FLAME
}
