/* Stand-in for Bukkit's Sound: the sounds that the plug-in and its config name. */
package org.bukkit;

public enum Sound {
    BLOCK_BEACON_AMBIENT, BLOCK_BEACON_ACTIVATE, ENTITY_PLAYER_LEVELUP, ENTITY_WITHER_DEATH, ENTITY_PLAYER_HURT,
    ITEM_TOTEM_USE, ENTITY_LIGHTNING_BOLT_THUNDER
}
