/* Stand-in for Bukkit's Material: the materials that the plug-in, its config and the console name. */
package org.bukkit;

public enum Material {
    AIR, STONE, PAPER, BARRIER, REDSTONE, REDSTONE_BLOCK, DIAMOND_BLOCK, GOLD_BLOCK, NETHERITE_INGOT,
    NETHER_STAR, TOTEM_OF_UNDYING, PLAYER_HEAD, BLACK_STAINED_GLASS_PANE, RESPAWN_ANCHOR, CRYING_OBSIDIAN,
    GILDED_BLACKSTONE;

    public static Material matchMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equalsIgnoreCase(name.trim())) {
                return material;
            }
        }
        return null;
    }
}
