/* Stand-in for Bukkit's Item: an item dropped in the world. */
package org.bukkit.entity;

public class Item {
}
