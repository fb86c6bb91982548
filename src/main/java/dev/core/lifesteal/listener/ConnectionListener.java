/*
 * Enforces elimination at the connection boundary and reapplies each player's stored heart count
 * once they are in the world. Pre-login refuses eliminated accounts when login blocking is on,
 * join makes sure a data record exists before hearts are applied, and respawn either kicks an
 * eliminated player or reapplies hearts. Heart application is always scheduled one or two ticks
 * later rather than done inside the event.
 */
package dev.core.lifesteal.listener;

import dev.core.lifesteal.CoreLifestealPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class ConnectionListener implements Listener {

    private final CoreLifestealPlugin plugin;

    public ConnectionListener(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        // Elimination is only consulted when login-block-for-eliminated is true; otherwise
        // eliminated players may connect.
        if (!plugin.getConfigManager().isLoginBlockForEliminated()) {
            return;
        }

        // Only the UUID is available at this stage, so the UUID overload of isEliminated is used;
        // KICK_BANNED carries the login-denied message as the rejection reason.
        if (plugin.getPlayerDataManager().isEliminated(event.getUniqueId())) {
            event.disallow(
                    AsyncPlayerPreLoginEvent.Result.KICK_BANNED,
                    plugin.getConfigManager().getMessage("elimination.login-denied")
            );
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();

        // Runs before the delayed task so applyHearts finds a record even for a first-time player.
        plugin.getPlayerDataManager().ensurePlayerData(player);

        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                plugin.getPlayerDataManager().applyHearts(player);
            }
        }, 1L);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        final Player player = event.getPlayer();

        Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
            @Override
            public void run() {
                // The player can disconnect during the two-tick delay, so the task stops rather
                // than acting on an offline player.
                if (!player.isOnline()) {
                    return;
                }

                // A player eliminated by the death that led to this respawn leaves the server
                // here; with login blocking off they stay and get their hearts reapplied.
                if (plugin.getPlayerDataManager().isEliminated(player)
                        && plugin.getConfigManager().isLoginBlockForEliminated()) {
                    player.kickPlayer(plugin.getConfigManager().getMessage("elimination.login-denied"));
                    return;
                }

                plugin.getPlayerDataManager().applyHearts(player);
            }
        }, 2L);
    }
}
