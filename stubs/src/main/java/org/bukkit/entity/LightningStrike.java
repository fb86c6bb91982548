/* Stand-in for Bukkit's LightningStrike: a lightning effect at a location. */
package org.bukkit.entity;

import org.bukkit.Location;

public class LightningStrike {

    private final Location location;

    public LightningStrike(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
