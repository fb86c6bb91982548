/* Stand-in for Bukkit's LightningStrike: a lightning effect. */
package org.bukkit.entity;

public class LightningStrike {
}
