/*
 * Reads the plugin's three YAML stores (the main config, messages.yml and data.yml) and turns raw
 * keys into typed, range-checked settings and colored chat text. load runs once to write the
 * default config and open the two other files, and reload rereads all three from disk. The setting
 * getters read the live config on every call and clamp numbers, so results change right after a
 * reload. The message helpers prepend the configured prefix, substitute placeholders and send to
 * any CommandSender, and the listeners use them to report heart changes.
 */
package dev.core.lifesteal.config;

import dev.core.lifesteal.CoreLifestealPlugin;
import dev.core.lifesteal.model.DeathLossMode;
import dev.core.lifesteal.util.ColorUtil;
import dev.core.lifesteal.util.MaterialUtil;
import dev.core.lifesteal.util.PlaceholderUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final CoreLifestealPlugin plugin;

    /**
     * Both File fields are set by the loaders and reused by saveData, so saving always writes back
     * to the file last loaded.
     */
    private File messagesFile;
    private File dataFile;

    /**
     * Null until load or reload runs; getMessage, getMessageList, getData and saveData need one of
     * those to have been called first.
     */
    private FileConfiguration messages;
    private FileConfiguration data;

    public ConfigManager(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * saveDefaultConfig writes the bundled config.yml only when none exists. loadMessages must run
     * before loadData, because only loadMessages creates the data folder that data.yml is placed
     * in.
     */
    public void load() {
        plugin.saveDefaultConfig();
        loadMessages();
        loadData();
    }

    /**
     * Replaces the in-memory data configuration with what is on disk, so any edits made through
     * getData() and not yet passed to saveData are dropped.
     */
    public void reload() {
        plugin.reloadConfig();
        loadMessages();
        loadData();
    }

    private void loadMessages() {
        if (!plugin.getDataFolder().exists()) {
            if (!plugin.getDataFolder().mkdirs()) {
                plugin.getLogger().warning("Could not create plugin data folder.");
            }
        }

        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");

        // The false argument to saveResource keeps an existing file, and the copy only happens
        // when the file is absent, so edits to messages.yml survive reloads.
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }

        this.messages = YamlConfiguration.loadConfiguration(messagesFile);
    }

    private void loadData() {
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");

        // A fresh data.yml starts empty; a failed create is only logged, and loading still
        // proceeds afterwards.
        if (!dataFile.exists()) {
            try {
                if (!dataFile.createNewFile()) {
                    plugin.getLogger().warning("Could not create data.yml");
                }
            } catch (IOException exception) {
                plugin.getLogger().log(Level.SEVERE, "Could not create data.yml", exception);
            }
        }

        this.data = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Errors are logged rather than thrown, so callers cannot tell whether the write succeeded.
     */
    public void saveData() {
        try {
            data.save(dataFile);
        } catch (IOException exception) {
            plugin.getLogger().log(Level.SEVERE, "Could not save data.yml", exception);
        }
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    public FileConfiguration getMessages() {
        return messages;
    }

    public FileConfiguration getData() {
        return data;
    }

    /**
     * Negative values are raised to 0, which also makes 0 the lowest possible result of every
     * heart bound derived from this one.
     */
    public int getMinimumHearts() {
        return Math.max(0, plugin.getConfig().getInt("settings.minimum-hearts", 0));
    }

    /**
     * Never below the minimum: with minimum-hearts 8 and maximum-hearts 5 this returns 8, so the
     * range collapses to one value instead of inverting.
     */
    public int getMaximumHearts() {
        return Math.max(getMinimumHearts(), plugin.getConfig().getInt("settings.maximum-hearts", 20));
    }

    /**
     * Clamped into the minimum..maximum range; with the defaults 0 and 20, a configured 25 becomes
     * 20 and -4 becomes 0.
     */
    public int getStartingHearts() {
        int configured = plugin.getConfig().getInt("settings.starting-hearts", 10);
        return Math.max(getMinimumHearts(), Math.min(getMaximumHearts(), configured));
    }

    /**
     * At least 1, so a zero or negative entry cannot turn a counted death into no loss.
     */
    public int getHeartLossPerDeath() {
        return Math.max(1, plugin.getConfig().getInt("settings.heart-loss-per-death", 1));
    }

    /**
     * May be 0; DeathListener treats 0 as no gain and skips the kill message and effect.
     */
    public int getHeartGainPerKill() {
        return Math.max(0, plugin.getConfig().getInt("settings.heart-gain-per-kill", 1));
    }

    /**
     * Turning the string into a mode, including an unrecognised name, is left to
     * DeathLossMode.fromString.
     */
    public DeathLossMode getDeathLossMode() {
        return DeathLossMode.fromString(plugin.getConfig().getString("settings.death-loss-mode", "ALL_DEATHS"));
    }

    public boolean isGainHeartOnPlayerKill() {
        return plugin.getConfig().getBoolean("settings.gain-heart-on-player-kill", true);
    }

    public boolean isEliminateAtZeroHearts() {
        return plugin.getConfig().getBoolean("settings.eliminate-at-zero-hearts", true);
    }

    public boolean isBroadcastHeartEvents() {
        return plugin.getConfig().getBoolean("settings.broadcast-heart-events", true);
    }

    public boolean isLoginBlockForEliminated() {
        return plugin.getConfig().getBoolean("settings.login-block-for-eliminated", true);
    }

    public boolean isHeartOrbCraftingEnabled() {
        return plugin.getConfig().getBoolean("crafting.enable-heart-orb", true);
    }

    public boolean isRevivalCrystalCraftingEnabled() {
        return plugin.getConfig().getBoolean("crafting.enable-revival-crystal", true);
    }

    public boolean isConsumeHeartOrbOnUse() {
        return plugin.getConfig().getBoolean("crafting.consume-heart-orb-on-use", true);
    }

    public boolean isConsumeRevivalCrystalOnRevive() {
        return plugin.getConfig().getBoolean("crafting.consume-revival-crystal-on-revive", true);
    }

    public String getBrandingPluginName() {
        return plugin.getConfig().getString("branding.plugin-name", "Core-lifesteal");
    }

    public String getBrandingDeveloper() {
        return plugin.getConfig().getString("branding.developer", "maker.example");
    }

    public boolean isStartupBannerEnabled() {
        return plugin.getConfig().getBoolean("branding.startup-banner-enabled", true);
    }

    /**
     * A missing key gives an empty list, which selects the built-in four-line banner; its
     * %plugin_name%, %version% and %developer% tokens are left for the caller to fill in, since
     * only colors are applied here.
     */
    public List<String> getStartupBannerLines() {
        List<String> configured = plugin.getConfig().getStringList("branding.startup-banner");
        if (configured == null || configured.isEmpty()) {
            configured = Arrays.asList(
                    "&7===============================================================",
                    "&c  %plugin_name% &7v%version% &fby &c%developer%",
                    "&a  Enabled successfully.",
                    "&7==============================================================="
            );
        }
        return ColorUtil.color(configured);
    }

    public String getMenuTitle() {
        return ColorUtil.color(plugin.getConfig().getString("menu.title", "&8&lCore-lifesteal Admin"));
    }

    public String getReviveMenuTitle() {
        return ColorUtil.color(plugin.getConfig().getString("menu.revive-title", "&8&lRevive Selection"));
    }

    /**
     * Each material getter passes the raw name, which is null when the key is absent, to
     * MaterialUtil.match together with its own hard-coded default material.
     */
    public Material getMenuFillerMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("menu.filler-material"), Material.BLACK_STAINED_GLASS_PANE);
    }

    public Material getMenuOpenReviveMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("menu.open-revive-material"), Material.TOTEM_OF_UNDYING);
    }

    public Material getMenuCheckHeartsMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("menu.check-hearts-material"), Material.REDSTONE);
    }

    public Material getMenuCloseMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("menu.close-material"), Material.BARRIER);
    }

    public Material getMenuPlayerEntryMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("menu.player-entry-material"), Material.PLAYER_HEAD);
    }

    public boolean isAltarEnabled() {
        return plugin.getConfig().getBoolean("altar.enabled", true);
    }

    public boolean isAltarRequiredForRevival() {
        return plugin.getConfig().getBoolean("altar.require-altar-for-revival", true);
    }

    /**
     * At least 1 second, so a zero or negative entry still gives a positive charge time; the
     * default is 6.
     */
    public int getAltarChargeSeconds() {
        return Math.max(1, plugin.getConfig().getInt("altar.charge-seconds", 6));
    }

    /**
     * Values below 1.5 are raised to 1.5; the default is 4.5.
     */
    public double getAltarMaxDistance() {
        return Math.max(1.5D, plugin.getConfig().getDouble("altar.max-distance", 4.5D));
    }

    public boolean isAltarStructureRequired() {
        return plugin.getConfig().getBoolean("altar.require-structure", true);
    }

    public Material getAltarCoreMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("altar.core-material"), Material.RESPAWN_ANCHOR);
    }

    public Material getAltarBaseMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("altar.base-material"), Material.CRYING_OBSIDIAN);
    }

    public Material getAltarRingMaterial() {
        return MaterialUtil.match(plugin.getConfig().getString("altar.ring-material"), Material.GILDED_BLACKSTONE);
    }

    /**
     * Same clamp as getStartingHearts, with both bounds read fresh; with bounds 0..20,
     * clampHearts(23) is 20 and clampHearts(-1) is 0.
     */
    public int clampHearts(int hearts) {
        return Math.max(getMinimumHearts(), Math.min(getMaximumHearts(), hearts));
    }

    /**
     * The prefix is prepended to every message, including the fallback text shown for a missing
     * path, and the combined string is colored once.
     */
    public String getMessage(String path) {
        String prefix = messages.getString("prefix", "");
        String text = messages.getString(path, "&cMissing message: " + path);
        return ColorUtil.color(prefix + text);
    }

    /**
     * Placeholders are substituted into the already prefixed and colored text, then ColorUtil runs
     * again so color codes inside placeholder values are converted too.
     */
    public String getMessage(String path, Map<String, String> placeholders) {
        return ColorUtil.color(PlaceholderUtil.apply(getMessage(path), placeholders));
    }

    /**
     * List entries get no prefix; a null list gives an empty list that is not passed through
     * ColorUtil.
     */
    public List<String> getMessageList(String path) {
        List<String> list = messages.getStringList(path);
        return list == null ? Collections.<String>emptyList() : ColorUtil.color(list);
    }

    public void send(CommandSender sender, String path) {
        sender.sendMessage(getMessage(path));
    }

    public void send(CommandSender sender, String path, Map<String, String> placeholders) {
        sender.sendMessage(getMessage(path, placeholders));
    }
}
