/*
 * Stores each player's heart count, elimination flag and last known name under players.<uuid> in
 * the data configuration held by the config manager, and applies the heart count to an online
 * player's max-health attribute. Reads and writes of hearts both go through clampHearts. Each
 * setter saves the data file before returning; setHearts on an OfflinePlayer writes and saves the
 * hearts, then the name, then resizes health if the player is online. getEliminatedPlayers scans
 * the players section for entries whose eliminated flag is true.
 */
package dev.core.lifesteal.manager;

import dev.core.lifesteal.CoreLifestealPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class PlayerDataManager {

    private final CoreLifestealPlugin plugin;

    public PlayerDataManager(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    public int getHearts(UUID uuid) {
        String path = getBasePath(uuid) + ".hearts";
        // Players with no stored value get the configured starting hearts; the result passes
        // through clampHearts, but the stored number itself is not rewritten here.
        int stored = plugin.getConfigManager().getData().getInt(path, plugin.getConfigManager().getStartingHearts());
        return plugin.getConfigManager().clampHearts(stored);
    }

    public int getHearts(OfflinePlayer player) {
        return getHearts(player.getUniqueId());
    }

    public void setHearts(UUID uuid, int hearts) {
        // The value is clamped before it is stored, so the data file only holds clamped counts
        // written through this method.
        int clamped = plugin.getConfigManager().clampHearts(hearts);
        plugin.getConfigManager().getData().set(getBasePath(uuid) + ".hearts", clamped);
        plugin.getConfigManager().saveData();
    }

    public void setHearts(OfflinePlayer player, int hearts) {
        setHearts(player.getUniqueId(), hearts);
        setLastKnownName(player);
        // Offline players only have the stored number changed; their health attribute is left
        // alone here.
        if (player.isOnline()) {
            Player online = player.getPlayer();
            if (online != null) {
                applyHearts(online);
            }
        }
    }

    public void addHearts(OfflinePlayer player, int amount) {
        // Works from the clamped current value: at 10 hearts, addHearts(3) stores clampHearts(13),
        // and removeHearts works the same way with subtraction.
        setHearts(player, getHearts(player) + amount);
    }

    public void removeHearts(OfflinePlayer player, int amount) {
        setHearts(player, getHearts(player) - amount);
    }

    public boolean isEliminated(UUID uuid) {
        return plugin.getConfigManager().getData().getBoolean(getBasePath(uuid) + ".eliminated", false);
    }

    public boolean isEliminated(OfflinePlayer player) {
        return isEliminated(player.getUniqueId());
    }

    public void setEliminated(OfflinePlayer player, boolean eliminated) {
        plugin.getConfigManager().getData().set(getBasePath(player.getUniqueId()) + ".eliminated", eliminated);
        setLastKnownName(player);
        plugin.getConfigManager().saveData();
    }

    public void setLastKnownName(OfflinePlayer player) {
        if (player.getName() != null) {
            plugin.getConfigManager().getData().set(getBasePath(player.getUniqueId()) + ".last-name", player.getName());
            plugin.getConfigManager().saveData();
        }
    }

    public void ensurePlayerData(OfflinePlayer player) {
        String base = getBasePath(player.getUniqueId());
        // Only missing keys are filled in, so an existing player keeps their hearts and
        // elimination state; the file is saved even when nothing changed.
        if (!plugin.getConfigManager().getData().contains(base + ".hearts")) {
            plugin.getConfigManager().getData().set(base + ".hearts", plugin.getConfigManager().getStartingHearts());
        }
        if (!plugin.getConfigManager().getData().contains(base + ".eliminated")) {
            plugin.getConfigManager().getData().set(base + ".eliminated", false);
        }
        setLastKnownName(player);
        plugin.getConfigManager().saveData();
    }

    public void applyHearts(Player player) {
        AttributeInstance attribute = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (attribute == null) {
            return;
        }

        int hearts = getHearts(player);
        // Each heart is two health points, with a floor of 2.0: 10 hearts give 20.0 and 0 hearts
        // give 2.0, one heart.
        double maxHealth = Math.max(2.0D, hearts * 2.0D);
        attribute.setBaseValue(maxHealth);

        // Dead players only get the new attribute; their health is not touched.
        if (player.isDead()) {
            return;
        }

        // Health above the new maximum is cut down to it, and a non-positive health on a living
        // player is raised to at most one heart.
        if (player.getHealth() > maxHealth) {
            player.setHealth(maxHealth);
        } else if (player.getHealth() <= 0.0D) {
            player.setHealth(Math.min(maxHealth, 2.0D));
        }
    }

    public List<OfflinePlayer> getEliminatedPlayers() {
        ConfigurationSection section = plugin.getConfigManager().getData().getConfigurationSection("players");
        if (section == null) {
            return Collections.emptyList();
        }

        List<OfflinePlayer> eliminated = new ArrayList<>();
        // Keys that are not valid UUIDs are skipped; getOfflinePlayer works whether or not the
        // player is online.
        for (String key : section.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(key);
            } catch (IllegalArgumentException exception) {
                continue;
            }

            if (!plugin.getConfigManager().getData().getBoolean("players." + key + ".eliminated", false)) {
                continue;
            }

            eliminated.add(Bukkit.getOfflinePlayer(uuid));
        }
        return eliminated;
    }

    private String getBasePath(UUID uuid) {
        return "players." + uuid.toString();
    }
}
