/*
 * Builds log tags from simple class names; a 30-character name keeps only its first 23 characters.
 */
package org.alvezo.asana.util;

public class LogUtils {
    private LogUtils() {
    }

    /**
     * A log tag from the class name, cut to the 23 characters that android.util.Log allows.
     */
    public static String makeLogTag(Class<?> cls) {
        String name = cls.getSimpleName();
        return name.length() > 23 ? name.substring(0, 23) : name;
    }
}
