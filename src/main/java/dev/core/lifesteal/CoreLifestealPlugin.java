/*
 * Starts the plugin and wires its parts together: the config is loaded first, then five managers
 * are built, each holding a reference back to the plugin, and the item recipes are refreshed. Next
 * it registers five event listeners and the command handler, and it logs a startup message last.
 * Listeners and the command get only the plugin and reach the managers through its getters, so the
 * plugin object is the shared hub. `reloadPlugin` repeats only the config and recipe steps and
 * keeps the existing manager instances.
 */
package dev.core.lifesteal;

import dev.core.lifesteal.command.CoreLifestealCommand;
import dev.core.lifesteal.config.ConfigManager;
import dev.core.lifesteal.listener.ConnectionListener;
import dev.core.lifesteal.listener.DeathListener;
import dev.core.lifesteal.listener.HeartOrbListener;
import dev.core.lifesteal.listener.MenuListener;
import dev.core.lifesteal.listener.ReviveAltarListener;
import dev.core.lifesteal.manager.EffectManager;
import dev.core.lifesteal.manager.ItemManager;
import dev.core.lifesteal.manager.MenuManager;
import dev.core.lifesteal.manager.PlayerDataManager;
import dev.core.lifesteal.manager.ReviveManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class CoreLifestealPlugin extends JavaPlugin {

    /**
     * Assigned once in onEnable; each getter returns null if it is called before that.
     */
    private ConfigManager configManager;
    private PlayerDataManager playerDataManager;
    private ItemManager itemManager;
    private EffectManager effectManager;
    private MenuManager menuManager;
    private ReviveManager reviveManager;

    @Override
    public void onEnable() {
        // The config is loaded before any manager is constructed, so a manager that reads settings
        // while it is being built sees loaded values.
        configManager = new ConfigManager(this);
        configManager.load();

        playerDataManager = new PlayerDataManager(this);
        itemManager = new ItemManager(this);
        effectManager = new EffectManager(this);
        menuManager = new MenuManager(this);
        reviveManager = new ReviveManager(this);

        // This needs both the loaded config and a built ItemManager, so it must stay after both.
        itemManager.refreshRecipes();

        // Listeners and the command are registered only after every manager exists, so no event or
        // command can reach a getter that still returns null.
        registerListeners();
        registerCommands();
        printStartupBanner();
    }

    /**
     * Only the config and recipes are refreshed; managers, listeners and the command stay
     * registered as they were.
     */
    public void reloadPlugin() {
        configManager.reload();
        itemManager.refreshRecipes();
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public EffectManager getEffectManager() {
        return effectManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public ReviveManager getReviveManager() {
        return reviveManager;
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new ConnectionListener(this), this);
        getServer().getPluginManager().registerEvents(new DeathListener(this), this);
        getServer().getPluginManager().registerEvents(new HeartOrbListener(this), this);
        getServer().getPluginManager().registerEvents(new MenuListener(this), this);
        getServer().getPluginManager().registerEvents(new ReviveAltarListener(this), this);
    }

    private void registerCommands() {
        // Bukkit returns null when the command is not declared in the plugin's descriptor; in that
        // case no executor is set and the plugin stays enabled.
        PluginCommand command = getCommand("corelifesteal");
        if (command == null) {
            return;
        }

        // One instance serves as both executor and tab completer.
        CoreLifestealCommand handler = new CoreLifestealCommand(this);
        command.setExecutor(handler);
        command.setTabCompleter(handler);
    }


private void printStartupBanner() {
    // With the banner off, a single short line is logged instead.
    if (!configManager.isStartupBannerEnabled()) {
        getLogger().info("Core-lifesteal enabled.");
        return;
    }

    // Each element is logged as its own info line, and the empty element prints a blank line; the
    // name and developer come from config and the version from the plugin description.
    String[] lines = new String[] {
            "==========================================================================",
            "   ______                _      _  __           _               _ ",
            "  / ____/___  ________  | |    (_)/ _|         | |             | |",
            " / /   / __ \\/ ___/ _ \\ | |     _| |_ ___  ___| |_ ___  ____ _| |",
            "/ /___/ /_/ / /  /  __/ | |____| |  _/ _ \\/ __| __/ _ \\/ _  / | |",
            "\\____/\\____/_/   \\___/  |______|_|_| \\___/\\__/\\__\\___/\\__,_|_|_|",
            "",
            "  " + configManager.getBrandingPluginName() + " v" + getDescription().getVersion() + " by " + configManager.getBrandingDeveloper(),
            "  Enabled successfully with GUI, altar, and custom branding.",
            "=========================================================================="
    };

    for (String line : lines) {
        getLogger().info(line);
    }
}

}
