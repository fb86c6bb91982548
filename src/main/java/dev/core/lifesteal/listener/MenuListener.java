/*
 * Handles clicks in the admin menus that MenuManager builds, which are known by their titles. Every
 * click there is cancelled so nothing can be taken out; an action item opens the revive menu, goes
 * back to the main menu or closes it, and a player entry in the revive menu hands that player to
 * ReviveManager.startReviveFlow. Clicks in any other inventory are left alone.
 */
package dev.core.lifesteal.listener;

import dev.core.lifesteal.CoreLifestealPlugin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MenuListener implements Listener {

    private final CoreLifestealPlugin plugin;

    public MenuListener(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        String title = event.getView().getTitle();
        boolean reviveMenu = plugin.getMenuManager().isReviveMenu(title);
        if (!reviveMenu && !plugin.getMenuManager().isMainMenu(title)) {
            return;
        }

        event.setCancelled(true);
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getWhoClicked();
        ItemStack item = event.getCurrentItem();
        String action = plugin.getMenuManager().getAction(item);
        if ("open_revive".equals(action)) {
            plugin.getMenuManager().openReviveMenu(player);
        } else if ("back".equals(action)) {
            plugin.getMenuManager().openMainMenu(player);
        } else if ("close".equals(action)) {
            player.closeInventory();
        } else if (reviveMenu) {
            UUID target = plugin.getMenuManager().getTarget(item);
            if (target != null) {
                player.closeInventory();
                plugin.getReviveManager().startReviveFlow(player, Bukkit.getOfflinePlayer(target));
            }
        }
    }
}
