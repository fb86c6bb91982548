/*
 * Resolves a trimmed, upper-cased name through Material.matchMaterial, returning the fallback for
 * null, blank or unrecognised names.
 */
package dev.core.lifesteal.util;

import org.bukkit.Material;

public final class MaterialUtil {

    private MaterialUtil() {
    }

    public static Material match(String name, Material fallback) {
        if (name == null || name.trim().isEmpty()) {
            return fallback;
        }
        Material material = Material.matchMaterial(name.trim().toUpperCase());
        return material == null ? fallback : material;
    }
}
