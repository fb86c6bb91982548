/*
 * Stand-in for a Minecraft server and Bukkit's Server: loads one plug-in from its plugin.yml, holds the
 * players, the world, the scheduler, events, commands, permissions and recipes, and prints what players
 * would see. The public methods below getScheduler are the console's verbs, which the tests call too.
 */
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final World world = new World(this);
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler;
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        this.pluginManager = new PluginManager(out);
        this.scheduler = new BukkitScheduler(out);
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through the loader, registers its commands and permissions, then enables the plug-in. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = String.valueOf(yml.get("name"));
        PluginDescriptionFile description = new PluginDescriptionFile(name, String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((command, keys) ->
                commands.put(command.toLowerCase(), new PluginCommand(command, String.valueOf(keys.getOrDefault("usage", "/" + command)))));
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((node, keys) ->
                permissionDefaults.put(node, String.valueOf(keys.getOrDefault("default", "op"))));

        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + name), logger(name));
        // Only onEnable runs here; Bukkit also calls the plug-in's onLoad before enabling it.
        plugin.onEnable();
        return plugin;
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + name + "] " + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    public void print(String line) {
        out.println(line);
    }

    public World getWorld() {
        return world;
    }

    public boolean hasPermission(Player player, String node) {
        String value = permissionDefaults.getOrDefault(node, "op");
        // Only "true" and "op" grant a permission here, so a "not op" default denies everyone,
        // while Bukkit grants it to players who are not op.
        return "true".equals(value) || ("op".equals(value) && player.isOp());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** The known player of that name, remembered from here on. */
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name, offlineId(name)));
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    public Player getPlayerExact(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null ? player : new Player(this, name, offlineId(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new Player(this, null, id);
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is dropped in this stub; in Bukkit the inventory keeps it as its holder.
        return new Inventory(size, title);
    }

    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return getOnlinePlayers().size();
    }

    public boolean addRecipe(Recipe recipe) {
        // Only shaped recipes are accepted here, since any other kind fails this cast, while
        // Bukkit takes every recipe type.
        ShapedRecipe shaped = (ShapedRecipe) recipe;
        recipes.put(shaped.getKey(), shaped);
        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void join(String name) {
        Player player = player(name);
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(player.getUniqueId());
        // The event runs on the calling thread here, whereas Bukkit fires it off the main thread.
        pluginManager.callEvent(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            print("[kick " + player.getName() + "] " + login.getKickMessage());
            return;
        }
        player.online = true;
        print("[join] " + player.getName());
        pluginManager.callEvent(new PlayerJoinEvent(player));
        player.playedBefore = true;
    }

    public void quit(String name) {
        Player player = player(name);
        player.closeInventory();
        player.online = false;
        print("[quit] " + player.getName());
    }

    public void op(String name) {
        player(name).setOp(true);
        print("[op] " + name);
    }

    public void kill(String name, String killerName) {
        Player player = player(name);
        player.killer = killerName == null ? null : player(killerName);
        player.dead = true;
        player.setHealth(0);
        print("[death] " + player.getName() + (killerName == null ? " died" : " was slain by " + killerName));
        pluginManager.callEvent(new PlayerDeathEvent(player));
    }

    public void respawn(String name) {
        Player player = player(name);
        player.dead = false;
        player.setHealth(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        player.teleport(world.getSpawnLocation());
        print("[respawn] " + player.getName());
        pluginManager.callEvent(new PlayerRespawnEvent(player));
    }

    public void hold(String name, int slot) {
        player(name).getInventory().setHeldItemSlot(slot);
    }

    public void use(String name) {
        interact(player(name), Action.RIGHT_CLICK_AIR, null);
    }

    public void click(String name, int x, int y, int z) {
        interact(player(name), Action.RIGHT_CLICK_BLOCK, world.getBlockAt(x, y, z));
    }

    private void interact(Player player, Action action, Block block) {
        PlayerInventory inventory = player.getInventory();
        pluginManager.callEvent(new PlayerInteractEvent(player, action, inventory.getItem(inventory.getHeldItemSlot()), block, EquipmentSlot.HAND));
        pluginManager.callEvent(new PlayerInteractEvent(player, action, null, block, EquipmentSlot.OFF_HAND));
    }

    public void setBlock(int x, int y, int z, Material type) {
        world.setType(x, y, z, type);
    }

    public void teleport(String name, double x, double y, double z) {
        player(name).teleport(new Location(world, x, y, z));
    }

    public void clickSlot(String name, int slot) {
        Player player = player(name);
        if (player.getOpenInventory() == null) {
            print("[" + player.getName() + "] has no inventory open");
            return;
        }
        pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), slot));
    }

    /** Crafts a 3x3 grid, given row by row, into the player's inventory. */
    public void craft(String name, Material[] grid) {
        for (ShapedRecipe recipe : recipes.values()) {
            if (recipe.matches(grid)) {
                ItemStack result = recipe.getResult();
                player(name).getInventory().addItem(result);
                print("[craft " + name + "] " + result);
                return;
            }
        }
        print("[craft " + name + "] no recipe");
    }

    public void printInventory(String name) {
        Player player = player(name);
        print("[inv " + player.getName() + "] health " + player.getHealth() + " of " + player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
            if (player.getInventory().getItem(slot) != null) {
                print("  " + slot + ": " + player.getInventory().getItem(slot));
            }
        }
    }

    public void tick(int ticks) {
        scheduler.tick(ticks);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // Exceptions from the command are printed and turned into false here; Bukkit's dispatch
        // instead throws them wrapped in a CommandException.
        try {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException exception) {
            exception.printStackTrace(out);
            return false;
        }
    }

    /** The completions for the last argument of a command line; a line ending in a space asks for an empty one. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(parts[0]);
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void stop() {
        plugin.onDisable();
        print("[server] stopped");
    }
}
