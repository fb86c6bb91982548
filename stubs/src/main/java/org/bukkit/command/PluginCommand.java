/* Stand-in for Bukkit's PluginCommand: a plugin.yml command handed to its executor and tab completer. */
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String usage) {
        super(name, usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // No executor returns true here, where Bukkit falls back to the owning plugin; permissions
        // go unchecked.
        if (executor == null || executor.onCommand(sender, this, label, args)) {
            return true;
        }
        for (String line : getUsage().replace("<command>", label).split("\n")) {
            sender.sendMessage(line);
        }
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return tabCompleter == null ? Collections.emptyList() : tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
