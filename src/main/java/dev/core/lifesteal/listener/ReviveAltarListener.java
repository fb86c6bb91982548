/*
 * Starts the altar ritual when a player right-clicks a block with the main hand and either the
 * block is the configured altar core or the held item is a revival crystal. ReviveManager runs
 * every check and the charge itself; the click is cancelled only when it handled the ritual.
 */
package dev.core.lifesteal.listener;

import dev.core.lifesteal.CoreLifestealPlugin;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class ReviveAltarListener implements Listener {

    private final CoreLifestealPlugin plugin;

    public ReviveAltarListener(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getHand() != EquipmentSlot.HAND || event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Block block = event.getClickedBlock();
        if (block == null) {
            return;
        }

        if (block.getType() != plugin.getConfigManager().getAltarCoreMaterial()
                && !plugin.getItemManager().isRevivalCrystal(event.getItem())) {
            return;
        }

        if (plugin.getReviveManager().startAltarRitual(event.getPlayer(), block)) {
            event.setCancelled(true);
        }
    }
}
