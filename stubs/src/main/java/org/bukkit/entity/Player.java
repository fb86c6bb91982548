/* Stand-in for Bukkit's Player: one account of the stand-in server, online or not; what it sees is printed. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements OfflinePlayer, HumanEntity, CommandSender {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private double health = 20;
    private boolean op;
    private InventoryView openInventory;

    /** Stand-in state that the server sets as players join, leave and die. */
    public boolean online;
    public boolean playedBefore;
    public boolean dead;
    public Player killer;

    public Player(Server server, String name, UUID uniqueId) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = server.getWorld().getSpawnLocation();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[title to " + name + "] " + title + " | " + subtitle);
    }

    public void kickPlayer(String message) {
        server.print("[kick " + name + "] " + message);
        closeInventory();
        online = false;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    /**
     * Every attribute gives this one max-health instance, where Bukkit gives the named one.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return maxHealth;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Stored without checks; Bukkit throws outside 0 to max health, and 0 kills the player.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public boolean isDead() {
        return dead;
    }

    public Player getKiller() {
        return killer;
    }

    /**
     * Null when nothing is open, where Bukkit gives the player's own crafting view.
     */
    public InventoryView getOpenInventory() {
        return openInventory;
    }

    /**
     * Any open view is replaced without being closed first, unlike Bukkit.
     */
    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
        server.print("[" + name + " opens] " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                server.print("  " + slot + ": " + item);
            }
        }
        return openInventory;
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) {
            server.print("[" + name + " closes] " + openInventory.getTitle());
            openInventory = null;
        }
    }
}
