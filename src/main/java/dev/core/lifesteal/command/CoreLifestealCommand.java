/*
 * Handles the plugin's single command by switching on its first argument, case-insensitively.
 * `withdraw` is checked before everything else under its own permission, and every other
 * subcommand needs the admin permission. Each handler validates its arguments, works through the
 * plugin's managers, and replies through config message keys, often filling `player`, `amount` or
 * `hearts` placeholders. The handlers return true so Bukkit never prints the usage text, except
 * `revive`, which passes on the revive manager's result. Tab completion offers only the
 * subcommands the sender is allowed to use, plus online player names as the second argument of
 * admin subcommands.
 */
package dev.core.lifesteal.command;

import dev.core.lifesteal.CoreLifestealPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CoreLifestealCommand implements CommandExecutor, TabCompleter {

    private final CoreLifestealPlugin plugin;

    public CoreLifestealCommand(CoreLifestealPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Withdraw is tested before the admin gate, so a sender with only the withdraw permission
        // can use it, and an admin who lacks that permission is refused.
        if (args.length > 0 && "withdraw".equalsIgnoreCase(args[0])) {
            if (!sender.hasPermission("corelifesteal.withdraw")) {
                plugin.getConfigManager().send(sender, "general.no-permission");
                return true;
            }

            return handleWithdraw(sender, args);
        }

        if (!sender.hasPermission("corelifesteal.admin")) {
            plugin.getConfigManager().send(sender, "general.no-permission");
            return true;
        }

        // With no arguments, the config's help lines are sent as they are, without going through
        // `send`.
        if (args.length == 0) {
            for (String line : plugin.getConfigManager().getMessageList("help.lines")) {
                sender.sendMessage(line);
            }
            return true;
        }

        // Lowercasing makes the matches below case-insensitive, so "Reload" and "RELOAD" both
        // reach the reload branch; any other word ends at unknown-subcommand.
        String sub = args[0].toLowerCase();
        if ("reload".equals(sub)) {
            plugin.reloadPlugin();
            plugin.getConfigManager().send(sender, "general.config-reloaded");
            return true;
        }

        if ("revive".equals(sub)) {
            return handleRevive(sender, args);
        }

        if ("menu".equals(sub)) {
            return handleMenu(sender);
        }

        if ("giveheart".equals(sub)) {
            return handleGiveItem(sender, args, true);
        }

        if ("givecrystal".equals(sub)) {
            return handleGiveItem(sender, args, false);
        }

        if ("sethearts".equals(sub)) {
            return handleSetHearts(sender, args);
        }

        if ("check".equals(sub)) {
            return handleCheck(sender, args);
        }

        plugin.getConfigManager().send(sender, "general.unknown-subcommand");
        return true;
    }

    private boolean handleWithdraw(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            plugin.getConfigManager().send(sender, "general.only-players");
            return true;
        }

        Player player = (Player) sender;
        // The amount defaults to 1 when it is omitted. Zero or negative values throw into the same
        // catch as text that is not a number, so both give invalid-number.
        int amount = 1;
        if (args.length >= 2) {
            try {
                amount = Integer.parseInt(args[1]);
                if (amount <= 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException exception) {
                plugin.getConfigManager().send(sender, "general.invalid-number");
                return true;
            }
        }

        int currentHearts = plugin.getPlayerDataManager().getHearts(player);
        // The player must keep at least one heart: with 5 hearts, withdrawing 4 leaves 1 and is
        // allowed, while withdrawing 5 leaves 0 and is refused.
        if (currentHearts - amount < 1) {
            player.sendMessage("§cYou do not have enough hearts to withdraw that many!");
            return true;
        }

        // The new count is stored first and then applied, so the online player's state matches the
        // stored value before the orb is handed out.
        plugin.getPlayerDataManager().setHearts(player, currentHearts - amount);
        plugin.getPlayerDataManager().applyHearts(player);
        ItemStack heartItem = plugin.getItemManager().createHeartOrb(amount);
        // `addItem` returns the stacks that did not fit, and each of them is dropped at the
        // player's feet, so a full inventory loses nothing.
        player.getInventory().addItem(heartItem).values().forEach(item ->
                player.getWorld().dropItemNaturally(player.getLocation(), item)
        );

        player.sendMessage("§aSuccessfully withdrew " + amount + " heart(s)!");
        return true;
    }

    private boolean handleRevive(CommandSender sender, String[] args) {
        if (args.length < 2) {
            plugin.getConfigManager().send(sender, "revive.usage");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        // An offline player with no stored name who has never joined is treated as unknown.
        if (target == null || (target.getName() == null && !target.hasPlayedBefore())) {
            plugin.getConfigManager().send(sender, "general.player-not-found");
            return true;
        }

        if (!plugin.getPlayerDataManager().isEliminated(target)) {
            plugin.getConfigManager().send(sender, "elimination.not-eliminated");
            return true;
        }

        // A player sender goes through the interactive revive flow. The console revives directly,
        // passing nulls and false flags, and the result becomes this command's return value.
        if (sender instanceof Player) {
            return plugin.getReviveManager().startReviveFlow((Player) sender, target);
        }

        return plugin.getReviveManager().performRevive(sender, target, null, null, false, false);
    }

    private boolean handleMenu(CommandSender sender) {
        if (!(sender instanceof Player)) {
            plugin.getConfigManager().send(sender, "general.only-players");
            return true;
        }

        plugin.getMenuManager().openMainMenu((Player) sender);
        return true;
    }

    private boolean handleGiveItem(CommandSender sender, String[] args, boolean heartOrb) {
        // A missing player name reuses the player-not-found message, because this subcommand has
        // no usage message of its own.
        if (args.length < 2) {
            plugin.getConfigManager().send(sender, "general.player-not-found");
            return true;
        }

        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            plugin.getConfigManager().send(sender, "general.player-not-found");
            return true;
        }

        int amount = 1;
        if (args.length >= 3) {
            try {
                // Unlike withdraw, this clamps instead of rejecting: "0" or "-3" both give 1 item,
                // and only text that is not a number is refused.
                amount = Math.max(1, Integer.parseInt(args[2]));
            } catch (NumberFormatException exception) {
                plugin.getConfigManager().send(sender, "general.invalid-number");
                return true;
            }
        }

        // The flag picks the heart orb for giveheart and the revival crystal for givecrystal;
        // overflow is dropped at the target's feet.
        ItemStack item = heartOrb ? plugin.getItemManager().createHeartOrb(amount) : plugin.getItemManager().createRevivalCrystal(amount);
        target.getInventory().addItem(item).values().forEach(leftover ->
                target.getWorld().dropItemNaturally(target.getLocation(), leftover)
        );

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", target.getName());
        placeholders.put("amount", String.valueOf(amount));
        plugin.getConfigManager().send(sender, heartOrb ? "items.give-heart" : "items.give-crystal", placeholders);
        return true;
    }

    private boolean handleSetHearts(CommandSender sender, String[] args) {
        if (args.length < 3) {
            plugin.getConfigManager().send(sender, "general.invalid-number");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        if (target == null || (target.getName() == null && !target.hasPlayedBefore())) {
            plugin.getConfigManager().send(sender, "general.player-not-found");
            return true;
        }

        int hearts;
        try {
            hearts = Integer.parseInt(args[2]);
        } catch (NumberFormatException exception) {
            plugin.getConfigManager().send(sender, "general.invalid-number");
            return true;
        }

        // The reported count is read back from the data manager after setting, so the message
        // shows the value that was stored, not the raw argument.
        plugin.getPlayerDataManager().setHearts(target, hearts);
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", getName(target));
        placeholders.put("hearts", String.valueOf(plugin.getPlayerDataManager().getHearts(target)));
        plugin.getConfigManager().send(sender, "hearts.hearts-set", placeholders);

        // Only an online target has the hearts applied and is notified; for an offline target the
        // value is only stored.
        if (target.isOnline() && target.getPlayer() != null) {
            plugin.getPlayerDataManager().applyHearts(target.getPlayer());
            plugin.getConfigManager().send(target.getPlayer(), "hearts.hearts-adjusted", placeholders);
        }

        return true;
    }

    private boolean handleCheck(CommandSender sender, String[] args) {
        // Without a name, a player checks themselves, while the console has no self to check and
        // gets player-not-found.
        if (args.length < 2) {
            if (!(sender instanceof Player)) {
                plugin.getConfigManager().send(sender, "general.player-not-found");
                return true;
            }

            sendStatus(sender, (Player) sender);
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
        if (target == null || (target.getName() == null && !target.hasPlayedBefore())) {
            plugin.getConfigManager().send(sender, "general.player-not-found");
            return true;
        }

        sendStatus(sender, target);
        return true;
    }

    /**
     * Shows the target's stored hearts against the configured maximum, which is the same for every
     * player.
     */
    private void sendStatus(CommandSender sender, OfflinePlayer target) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("player", getName(target));
        placeholders.put("hearts", String.valueOf(plugin.getPlayerDataManager().getHearts(target)));
        placeholders.put("max_hearts", String.valueOf(plugin.getConfigManager().getMaximumHearts()));
        sender.sendMessage(plugin.getConfigManager().getMessage("hearts.status", placeholders));
    }

    /**
     * Falls back to the UUID string when the server has no name for the player, so the placeholder
     * is never null.
     */
    private String getName(OfflinePlayer player) {
        return player.getName() == null ? player.getUniqueId().toString() : player.getName();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> availableSubs = new ArrayList<>();
        if (sender.hasPermission("corelifesteal.withdraw")) {
            availableSubs.add("withdraw");
        }
        if (sender.hasPermission("corelifesteal.admin")) {
            availableSubs.addAll(Arrays.asList("reload", "revive", "menu", "giveheart", "givecrystal", "sethearts", "check"));
        }

        if (args.length == 1) {
            return filter(availableSubs, args[0]);
        }

        // Only online players' names are suggested here, although revive, sethearts and check also
        // accept names of offline players.
        if (args.length == 2 && sender.hasPermission("corelifesteal.admin") && Arrays.asList("revive", "giveheart", "givecrystal", "sethearts", "check").contains(args[0].toLowerCase())) {
            List<String> names = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers()) {
                names.add(player.getName());
            }
            return filter(names, args[1]);
        }

        return Collections.emptyList();
    }

    /**
     * Case-insensitive prefix match; an empty input matches every value, so the full list is shown
     * before the user has typed anything.
     */
    private List<String> filter(List<String> values, String input) {
        List<String> filtered = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase().startsWith(input.toLowerCase())) {
                filtered.add(value);
            }
        }
        return filtered;
    }
}
