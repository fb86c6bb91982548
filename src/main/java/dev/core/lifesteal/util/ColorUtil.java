/*
 * Turns each '&' colour or format code into the Minecraft section-sign form and lower-cases the
 * code letter, so "&C" becomes "§c"; the list form applies this to every line.
 */
package dev.core.lifesteal.util;

import java.util.ArrayList;
import java.util.List;

public final class ColorUtil {

    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

    private ColorUtil() {
    }

    public static String color(String text) {
        char[] chars = text.toCharArray();
        // The loop stops one short of the end, so a trailing '&' stays as it is; "&&a" gives
        // "&§a", because only the second '&' is followed by a code.
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    public static List<String> color(List<String> lines) {
        List<String> colored = new ArrayList<>();
        for (String line : lines) {
            colored.add(color(line));
        }
        return colored;
    }
}
