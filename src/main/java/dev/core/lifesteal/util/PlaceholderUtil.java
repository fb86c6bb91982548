/*
 * Replaces each %key% in the text with its value, one map entry at a time, in the map's iteration
 * order.
 */
package dev.core.lifesteal.util;

import java.util.Map;

public final class PlaceholderUtil {

    private PlaceholderUtil() {
    }

    public static String apply(String text, Map<String, String> placeholders) {
        String result = text;
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }
        return result;
    }
}
