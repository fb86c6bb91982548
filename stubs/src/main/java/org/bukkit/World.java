/* Stand-in for Bukkit's World: blocks by position, and effects printed as the players would see them. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Server server;
    private final Map<String, Material> blocks = new HashMap<>();

    public World(Server server) {
        this.server = server;
    }

    public String getName() {
        return "world";
    }

    public UUID getUID() {
        return UUID.nameUUIDFromBytes(getName().getBytes());
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /**
     * Unset positions read as AIR, unlike Bukkit, which gives the generated terrain.
     */
    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(x + " " + y + " " + z, Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(x + " " + y + " " + z, type);
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        server.print("[world] drop " + item.getType() + " x" + item.getAmount() + " at " + location);
        return new Item();
    }

    /**
     * Volume and pitch are ignored; the sound is only printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[world] sound " + sound + " at " + location);
    }

    /**
     * Offsets and extra are ignored.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        server.print("[world] particle " + particle + " x" + count + " at " + location);
    }

    public LightningStrike strikeLightningEffect(Location location) {
        server.print("[world] lightning at " + location);
        return new LightningStrike();
    }
}
