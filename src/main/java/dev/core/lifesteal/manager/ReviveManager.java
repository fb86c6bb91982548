/*
 * Revives eliminated players, either at once or through a timed altar ritual. startReviveFlow
 * checks that the target is eliminated; when the altar is both enabled and required, it stores the
 * choice in selectedTargets, and otherwise it calls performRevive immediately. startAltarRitual
 * later reads that selection, checks the clicked core block, the surrounding structure and the
 * crystal in hand, then schedules a once-per-second task tracked in activeRituals. Each tick
 * rechecks the player, the distance, the crystal and the elimination; when the countdown ends,
 * performRevive runs in ritual context. Both maps are keyed by the reviving player's UUID.
 */
package dev.core.lifesteal.manager;

import dev.core.lifesteal.CoreLifestealPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ReviveManager {

    private final CoreLifestealPlugin plugin;
    /**
     * Maps each reviver's UUID to the UUID of the eliminated player they chose; a new selection
     * replaces the previous one.
     */
    private final Map<UUID, UUID> selectedTargets;
    /**
     * Maps each reviver's UUID to their running ritual task; an existing key is what blocks a
     * second ritual from starting.
     */
    private final Map<UUID, BukkitTask> activeRituals;

    public ReviveManager(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
        this.selectedTargets = new HashMap<>();
        this.activeRituals = new HashMap<>();
    }

    public void selectTarget(Player player, OfflinePlayer target) {
        selectedTargets.put(player.getUniqueId(), target.getUniqueId());
    }

    public void clearTarget(Player player) {
        selectedTargets.remove(player.getUniqueId());
    }

    /**
     * Returns null when this player has no stored selection.
     */
    public OfflinePlayer getSelectedTarget(Player player) {
        UUID uuid = selectedTargets.get(player.getUniqueId());
        return uuid == null ? null : Bukkit.getOfflinePlayer(uuid);
    }

    /**
     * Queuing for the altar returns true without reviving anyone; false comes only from a target
     * that is not eliminated or a failed performRevive. On the direct path the player is sender,
     * catalyst and effect location, with crystal consumption allowed.
     */
    public boolean startReviveFlow(Player player, OfflinePlayer target) {
        if (!plugin.getPlayerDataManager().isEliminated(target)) {
            plugin.getConfigManager().send(player, "elimination.not-eliminated");
            return false;
        }

        // Both altar flags must be on for the revive to wait for startAltarRitual.
        if (plugin.getConfigManager().isAltarEnabled() && plugin.getConfigManager().isAltarRequiredForRevival()) {
            selectTarget(player, target);
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("player", getName(target));
            plugin.getConfigManager().send(player, "revive.queued", placeholders);
            return true;
        }

        return performRevive(player, target, player, player.getLocation(), true, false);
    }

    /**
     * Returns false only when the altar feature is disabled; every later rejection still returns
     * true after messaging the player.
     */
    public boolean startAltarRitual(Player player, Block clickedBlock) {
        if (!plugin.getConfigManager().isAltarEnabled()) {
            return false;
        }

        if (activeRituals.containsKey(player.getUniqueId())) {
            plugin.getConfigManager().send(player, "altar.already-channeling");
            return true;
        }

        OfflinePlayer target = getSelectedTarget(player);
        if (target == null) {
            plugin.getConfigManager().send(player, "altar.no-target-selected");
            return true;
        }

        // A target revived some other way since being selected is dropped, so the stale selection
        // is not kept.
        if (!plugin.getPlayerDataManager().isEliminated(target)) {
            clearTarget(player);
            plugin.getConfigManager().send(player, "elimination.not-eliminated");
            return true;
        }

        if (!isCorrectCore(clickedBlock)) {
            plugin.getConfigManager().send(player, "altar.invalid-core");
            return true;
        }

        if (plugin.getConfigManager().isAltarStructureRequired() && !hasValidStructure(clickedBlock)) {
            plugin.getConfigManager().send(player, "altar.structure-failed");
            return true;
        }

        // The crystal is only checked here; performRevive takes it at completion, and only if the
        // consume setting is on.
        if (!player.hasPermission("corelifesteal.bypass.consume") &&
                !plugin.getItemManager().isRevivalCrystal(player.getInventory().getItemInMainHand())) {
            plugin.getConfigManager().send(player, "revive.crystal-required");
            return true;
        }

        // Centre of the block space above the core block, used both for distance checks and as the
        // effect location.
        final Location altarCenter = clickedBlock.getLocation().clone().add(0.5, 1.0, 0.5);
        Map<String, String> startPlaceholders = new HashMap<>();
        startPlaceholders.put("player", getName(target));
        startPlaceholders.put("seconds", String.valueOf(plugin.getConfigManager().getAltarChargeSeconds()));
        plugin.getConfigManager().send(player, "altar.started", startPlaceholders);
        plugin.getEffectManager().play(player, "effects.altar-charge", startPlaceholders);

        // Ticks once per second until the charge completes or a condition breaks the ritual
        BukkitTask task = new BukkitRunnable() {
            // Example: with a charge of 5, runs 1 to 5 show 5 to 1, and the fifth run brings the
            // counter to 0 and revives. A charge of 0 or less shows that value once and revives on
            // the first run.
            private int secondsLeft = plugin.getConfigManager().getAltarChargeSeconds();

            @Override
            public void run() {
                // cancelRitual removes and cancels the stored task, and cancel() also stops this
                // runnable directly.
                if (!player.isOnline() || player.isDead()) {
                    cancelRitual(player, "altar.interrupted");
                    cancel();
                    return;
                }
                if (!sameWorldAndClose(player.getLocation(), altarCenter, plugin.getConfigManager().getAltarMaxDistance())) {
                    cancelRitual(player, "altar.too-far");
                    cancel();
                    return;
                }
                if (!player.hasPermission("corelifesteal.bypass.consume") &&
                        !plugin.getItemManager().isRevivalCrystal(player.getInventory().getItemInMainHand())) {
                    cancelRitual(player, "revive.crystal-required");
                    cancel();
                    return;
                }
                // The target may be revived by someone else mid-charge, so elimination is
                // rechecked every second and the selection is cleared.
                if (!plugin.getPlayerDataManager().isEliminated(target)) {
                    cancelRitual(player, "elimination.not-eliminated");
                    clearTarget(player);
                    cancel();
                    return;
                }

                playRitualPulse(player, altarCenter, secondsLeft);
                Map<String, String> progress = new HashMap<>();
                progress.put("seconds", String.valueOf(secondsLeft));
                player.sendMessage(plugin.getConfigManager().getMessage("altar.progress", progress));
                secondsLeft--;

                if (secondsLeft <= 0) {
                    // The entry is removed first so the player can start another ritual.
                    // performRevive repeats its own elimination and crystal checks and may return
                    // false, yet the selection is cleared either way.
                    activeRituals.remove(player.getUniqueId());
                    performRevive(player, target, player, altarCenter, true, true);
                    clearTarget(player);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);

        // runTaskTimer with a zero delay first fires on a later tick, so this entry exists before
        // the first run can remove it.
        activeRituals.put(player.getUniqueId(), task);
        return true;
    }

    /**
     * sender receives the result messages; catalyst, which may be null, pays the crystal and gets
     * the revive effect; effectLocation, which may be null, is where ritual effects play. A
     * crystal is taken only when consumeCrystal and the config setting are both true and the
     * catalyst lacks the bypass permission. On false, no player data has changed.
     */
    public boolean performRevive(CommandSender sender, OfflinePlayer target, Player catalyst, Location effectLocation, boolean consumeCrystal, boolean ritualContext) {
        if (!plugin.getPlayerDataManager().isEliminated(target)) {
            plugin.getConfigManager().send(sender, "elimination.not-eliminated");
            return false;
        }

        if (catalyst != null && consumeCrystal && plugin.getConfigManager().isConsumeRevivalCrystalOnRevive() &&
                !catalyst.hasPermission("corelifesteal.bypass.consume")) {
            ItemStack inHand = catalyst.getInventory().getItemInMainHand();
            if (!plugin.getItemManager().isRevivalCrystal(inHand)) {
                plugin.getConfigManager().send(sender, "revive.crystal-required");
                return false;
            }
            // Takes one item from the main-hand stack and never goes below zero, so a stack of 3
            // becomes 2.
            inHand.setAmount(Math.max(0, inHand.getAmount() - 1));
            plugin.getConfigManager().send(sender, "revive.crystal-consumed");
        }

        plugin.getPlayerDataManager().setEliminated(target, false);
        // Hearts reset to the starting value but never below 1, so a configured 0 or a negative
        // value still gives 1 heart.
        plugin.getPlayerDataManager().setHearts(target, Math.max(1, plugin.getConfigManager().getStartingHearts()));

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", getName(target));
        plugin.getConfigManager().send(sender, "revive.success", placeholders);
        // The broadcast reaches every online player, not only the sender.
        Bukkit.broadcastMessage(plugin.getConfigManager().getMessage("revive.broadcast", placeholders));

        if (ritualContext && catalyst != null && effectLocation != null) {
            plugin.getConfigManager().send(catalyst, "altar.complete", placeholders);
        }
        // Ritual effects need a world; strikeLightningEffect shows lightning without damage or
        // fire.
        if (ritualContext && effectLocation != null && effectLocation.getWorld() != null) {
            plugin.getEffectManager().playAt(effectLocation, "effects.altar-complete");
            effectLocation.getWorld().strikeLightningEffect(effectLocation);
            spawnBurst(effectLocation);
        }
        if (catalyst != null) {
            plugin.getEffectManager().play(catalyst, "effects.revive", placeholders);
        }

        // For an online target, the new heart count is also applied to the live player and the
        // revive effect plays for them.
        if (target.isOnline() && target.getPlayer() != null) {
            Player onlineTarget = target.getPlayer();
            plugin.getPlayerDataManager().applyHearts(onlineTarget);
            plugin.getEffectManager().play(onlineTarget, "effects.revive", placeholders);
        }

        return true;
    }

    /**
     * Works when no ritual is tracked, and the message is sent either way.
     */
    private void cancelRitual(Player player, String path) {
        BukkitTask task = activeRituals.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
        }
        plugin.getConfigManager().send(player, path);
    }

    /**
     * A null block counts as the wrong core.
     */
    private boolean isCorrectCore(Block block) {
        return block != null && block.getType() == plugin.getConfigManager().getAltarCoreMaterial();
    }

    // Base block below the core, ring blocks on its four horizontal sides
    private boolean hasValidStructure(Block core) {
        Material base = plugin.getConfigManager().getAltarBaseMaterial();
        Material ring = plugin.getConfigManager().getAltarRingMaterial();
        return core.getRelative(0, -1, 0).getType() == base &&
                core.getRelative(1, 0, 0).getType() == ring &&
                core.getRelative(-1, 0, 0).getType() == ring &&
                core.getRelative(0, 0, 1).getType() == ring &&
                core.getRelative(0, 0, -1).getType() == ring;
    }

    /**
     * World UIDs are compared before the distance because Location.distance throws when the two
     * locations are in different worlds.
     */
    private boolean sameWorldAndClose(Location first, Location second, double distance) {
        return first.getWorld() != null
                && second.getWorld() != null
                && first.getWorld().getUID().equals(second.getWorld().getUID())
                && first.distance(second) <= distance;
    }

    private void playRitualPulse(Player player, Location altarCenter, int secondsLeft) {
        World world = altarCenter.getWorld();
        if (world == null) return;

        // The particle ring shrinks as the charge nears completion
        double radius = 1.2 + (secondsLeft * 0.06);
        // Twenty points 18 degrees apart; with 10 seconds left the radius is 1.2 + 0.6 = 1.8
        // blocks, and with 1 second left it is 1.26.
        for (int i = 0; i < 20; i++) {
            double angle = (Math.PI * 2.0 * i) / 20.0;
            double x = altarCenter.getX() + (Math.cos(angle) * radius);
            double z = altarCenter.getZ() + (Math.sin(angle) * radius);
            Location point = new Location(world, x, altarCenter.getY() + 0.15, z);
            world.spawnParticle(Particle.ENCHANTMENT_TABLE, point, 2, 0.02, 0.2, 0.02, 0.0);
            world.spawnParticle(Particle.END_ROD, point.clone().add(0, 0.6, 0), 1, 0.0, 0.08, 0.0, 0.0);
        }

        world.spawnParticle(Particle.TOTEM, altarCenter.clone().add(0, 0.8, 0), 6, 0.25, 0.45, 0.25, 0.02);
        world.playSound(altarCenter, Sound.BLOCK_BEACON_AMBIENT, 0.75f, 1.2f);
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("seconds", String.valueOf(secondsLeft));
        // The empty title leaves only the progress subtitle, with 0 ticks fade-in, 15 ticks shown
        // and 5 ticks fade-out, which fits inside the 20-tick period.
        player.sendTitle("", plugin.getConfigManager().getMessage("altar.progress", placeholders), 0, 15, 5);
    }

    /**
     * Three particle bursts centred 1.1 blocks above the location; nothing happens without a
     * world.
     */
    private void spawnBurst(Location location) {
        World world = location.getWorld();
        if (world == null) return;
        world.spawnParticle(Particle.TOTEM, location.clone().add(0, 1.1, 0), 100, 1.0, 1.1, 1.0, 0.1);
        world.spawnParticle(Particle.FIREWORKS_SPARK, location.clone().add(0, 1.1, 0), 140, 1.4, 1.4, 1.4, 0.18);
        world.spawnParticle(Particle.END_ROD, location.clone().add(0, 1.1, 0), 60, 1.0, 1.0, 1.0, 0.05);
    }

    private String getName(OfflinePlayer player) {
        // Falls back to the UUID string when the server has no name for this player.
        return player.getName() == null ? player.getUniqueId().toString() : player.getName();
    }
}
