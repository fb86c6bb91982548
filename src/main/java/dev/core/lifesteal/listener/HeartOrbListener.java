/*
 * Lets a player right-click a heart orb to gain one heart, up to the configured maximum. The
 * interaction is filtered to main-hand right-clicks on a recognised orb, then the stored count is
 * raised and applied to the player at once, and the orb stack is reduced when consumption is
 * enabled.
 */
package dev.core.lifesteal.listener;

import dev.core.lifesteal.CoreLifestealPlugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class HeartOrbListener implements Listener {

    private final CoreLifestealPlugin plugin;

    public HeartOrbListener(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onUse(PlayerInteractEvent event) {
        // Interact events fire once per hand; keeping only the main hand stops one click from
        // using two orbs.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        ItemStack item = event.getItem();
        if (!plugin.getItemManager().isHeartOrb(item)) {
            return;
        }

        Player player = event.getPlayer();
        int hearts = plugin.getPlayerDataManager().getHearts(player);
        int maxHearts = plugin.getConfigManager().getMaximumHearts();

        // Example: with a maximum of 20, a player at 19 goes to 20 and the next use is refused
        // here; the refusal cancels the event but leaves the orb untouched.
        if (hearts >= maxHearts) {
            plugin.getConfigManager().send(player, "hearts.heart-limit-reached");
            event.setCancelled(true);
            return;
        }

        // applyHearts follows right away so the change shows without waiting for a respawn or
        // rejoin.
        plugin.getPlayerDataManager().addHearts(player, 1);
        plugin.getPlayerDataManager().applyHearts(player);
        plugin.getConfigManager().send(player, "hearts.heart-orb-used");

        Map<String, String> placeholders = new HashMap<String, String>();
        placeholders.put("hearts_gained", "1");
        plugin.getEffectManager().play(player, "effects.steal", placeholders);

        if (plugin.getConfigManager().isConsumeHeartOrbOnUse()) {
            consumeOne(item);
        }

        // Cancelled in every handled case so the click does not also perform the item's normal
        // use.
        event.setCancelled(true);
    }

    /**
     * Lowers the stack by one, never below 0; a null item is ignored.
     */
    private void consumeOne(ItemStack item) {
        if (item == null) {
            return;
        }

        item.setAmount(Math.max(0, item.getAmount() - 1));
    }
}
