/*
 * Plays configurable feedback for a named config section: a title and subtitle shown to one
 * player, plus up to two sounds and two particle bursts at a location. play reads the title keys,
 * substitutes %key% placeholders, colors them, then hands the player's location to playAt, which
 * can also be called directly when only the location effects are wanted. A sound or particle key
 * that is blank or not a valid enum constant is skipped silently, so a section may set any subset
 * of its keys.
 */
package dev.core.lifesteal.manager;

import dev.core.lifesteal.CoreLifestealPlugin;
import dev.core.lifesteal.util.ColorUtil;

import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class EffectManager {

    private final CoreLifestealPlugin plugin;

    public EffectManager(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    public void play(Player player, String path, Map<String, String> placeholders) {
        if (player == null) {
            return;
        }

        String title = ColorUtil.color(replace(plugin.getConfig().getString(path + ".title", ""), placeholders));
        String subtitle = ColorUtil.color(replace(plugin.getConfig().getString(path + ".subtitle", ""), placeholders));
        // The three numbers are fade-in, stay and fade-out in ticks, so the title is on screen for
        // about 75 ticks in all.
        player.sendTitle(title, subtitle, 10, 50, 15);
        playAt(player.getLocation(), path);
    }

    public void playAt(Location location, String path) {
        if (location == null || location.getWorld() == null) {
            return;
        }

        World world = location.getWorld();
        Sound sound = parseSound(plugin.getConfig().getString(path + ".sound"));
        if (sound != null) {
            world.playSound(location, sound, 1.0F, 1.0F);
        }

        Particle particle = parseParticle(plugin.getConfig().getString(path + ".particle"));
        // The primary amount defaults to 10 and is floored at 1, so a configured 0 or negative
        // value still spawns one particle when a particle is set.
        int amount = Math.max(1, plugin.getConfig().getInt(path + ".amount", 10));
        if (particle != null) {
            // The burst is raised one block above the given location and spread 0.45 horizontally
            // and 0.60 vertically; the clone keeps the caller's location unchanged.
            Location particleLocation = location.clone().add(0.0D, 1.0D, 0.0D);
            world.spawnParticle(particle, particleLocation, amount, 0.45D, 0.60D, 0.45D, 0.05D);
        }

        Sound secondarySound = parseSound(plugin.getConfig().getString(path + ".sound-2"));
        if (secondarySound != null) {
            world.playSound(location, secondarySound, 0.8F, 1.25F);
        }

        Particle secondaryParticle = parseParticle(plugin.getConfig().getString(path + ".particle-2"));
        // Unlike the primary burst, this amount defaults to 0 and has no floor, so particle-2
        // spawns nothing unless amount-2 is set above zero.
        int secondaryAmount = plugin.getConfig().getInt(path + ".amount-2", 0);
        if (secondaryParticle != null && secondaryAmount > 0) {
            Location particleLocation = location.clone().add(0.0D, 1.15D, 0.0D);
            world.spawnParticle(secondaryParticle, particleLocation, secondaryAmount, 0.80D, 0.90D, 0.80D, 0.04D);
        }
    }

    private String replace(String text, Map<String, String> placeholders) {
        // A missing config value becomes empty text, while placeholders must not be null because
        // it is iterated directly. Example: with hearts mapped to 7, "&c%hearts% left" becomes
        // "&c7 left".
        String result = text == null ? "" : text;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return result;
    }

    private Sound parseSound(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }

        try {
            // The name is upper-cased first, so matching ignores case, but surrounding spaces are
            // not trimmed and such a name falls through to the catch and yields null.
            return Sound.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private Particle parseParticle(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }

        try {
            return Particle.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
