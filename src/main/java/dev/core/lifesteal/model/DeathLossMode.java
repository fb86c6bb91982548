/*
 * Parses a mode name ignoring case; null or unknown text falls back to ALL_DEATHS.
 */
package dev.core.lifesteal.model;

public enum DeathLossMode {
    ALL_DEATHS,
    PLAYER_KILLS_ONLY;

    public static DeathLossMode fromString(String value) {
        for (DeathLossMode mode : values()) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        return ALL_DEATHS;
    }
}
