/* Stand-in for Bukkit's HumanEntity: who clicks in an inventory. */
package org.bukkit.entity;

public interface HumanEntity {

    void closeInventory();
}
