/*
 * Settles heart transfers when a player dies: the victim may lose hearts, a player killer may gain
 * them, and the victim is eliminated once their count reaches zero. Both players' data records are
 * ensured first, the loss rule comes from the configured DeathLossMode, and each change is
 * followed by a message and an effect. The elimination check reads the stored hearts after all
 * changes, so it sees the result of this death.
 */
package dev.core.lifesteal.listener;

import dev.core.lifesteal.CoreLifestealPlugin;
import dev.core.lifesteal.model.DeathLossMode;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathListener implements Listener {

    private final CoreLifestealPlugin plugin;

    public DeathListener(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Records are created for both players before any read or write, so a first death or first
        // kill does not act on missing data.
        plugin.getPlayerDataManager().ensurePlayerData(victim);
        if (killer != null) {
            plugin.getPlayerDataManager().ensurePlayerData(killer);
        }

        // With a player killer this is always true; a death without one loses hearts only in
        // ALL_DEATHS mode.
        boolean shouldLoseHeart = shouldLoseHeart(killer != null);
        int heartsLost = 0;

        if (shouldLoseHeart) {
            heartsLost = plugin.getConfigManager().getHeartLossPerDeath();
            plugin.getPlayerDataManager().removeHearts(victim, heartsLost);

            Map<String, String> victimPlaceholders = new HashMap<String, String>();
            victimPlaceholders.put("hearts_lost", String.valueOf(heartsLost));
            // The killer placeholder is filled in both branches; "the void" is what the
            // natural-death message receives.
            victimPlaceholders.put("killer", killer == null ? "the void" : killer.getName());

            if (killer == null) {
                plugin.getConfigManager().send(victim, "hearts.heart-loss-natural", victimPlaceholders);
            } else {
                plugin.getConfigManager().send(victim, "hearts.heart-loss-kill", victimPlaceholders);
            }

            plugin.getEffectManager().play(victim, "effects.death", victimPlaceholders);
        }

        // The gain is independent of the victim's loss and is not checked against the maximum in
        // this method; a configured gain of 0 skips the award, the message and the steal effect.
        if (killer != null && plugin.getConfigManager().isGainHeartOnPlayerKill()) {
            int heartsGained = plugin.getConfigManager().getHeartGainPerKill();
            if (heartsGained > 0) {
                plugin.getPlayerDataManager().addHearts(killer, heartsGained);

                Map<String, String> killerPlaceholders = new HashMap<String, String>();
                killerPlaceholders.put("victim", victim.getName());
                killerPlaceholders.put("hearts_gained", String.valueOf(heartsGained));

                plugin.getConfigManager().send(killer, "hearts.heart-gain-kill", killerPlaceholders);
                plugin.getEffectManager().play(killer, "effects.steal", killerPlaceholders);
            }
        }

        // This runs even when no heart was lost, so a victim already at 0 who dies without a
        // player killer in a player-kill-only mode is still eliminated. The isEliminated guard
        // keeps the broadcast and effect to one per elimination. Example: a victim at 1 heart with
        // a loss of 1 ends at 0 and is eliminated.
        int finalHearts = plugin.getPlayerDataManager().getHearts(victim);
        if (plugin.getConfigManager().isEliminateAtZeroHearts()
                && finalHearts <= 0
                && !plugin.getPlayerDataManager().isEliminated(victim)) {

            plugin.getPlayerDataManager().setEliminated(victim, true);

            Map<String, String> eliminationPlaceholders = new HashMap<String, String>();
            eliminationPlaceholders.put("player", victim.getName());

            if (plugin.getConfigManager().isBroadcastHeartEvents()) {
                Bukkit.broadcastMessage(plugin.getConfigManager().getMessage("elimination.broadcast", eliminationPlaceholders));
            }

            plugin.getEffectManager().play(victim, "effects.eliminated", eliminationPlaceholders);
        }
    }

    /**
     * Any mode other than ALL_DEATHS counts only deaths that have a player killer.
     */
    private boolean shouldLoseHeart(boolean killedByPlayer) {
        DeathLossMode mode = plugin.getConfigManager().getDeathLossMode();
        return mode == DeathLossMode.ALL_DEATHS || killedByPlayer;
    }
}
