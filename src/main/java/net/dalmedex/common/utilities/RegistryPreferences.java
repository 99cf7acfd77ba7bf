/*
 * Static helpers that read and write int, String and boolean values in the java.util.prefs user
 * tree. Overloads without a third argument use the node for this class's own package, and the
 * Class overloads use the node for that class's package. The String-path int overloads use the
 * node at that path under the user root. A value is found only through the same node choice that
 * stored it.
 */
package net.dalmedex.common.utilities;

import java.util.prefs.Preferences;

public final class RegistryPreferences {
    public static int getInt(final String key, final int defaultValue) {
        return getInt(key, defaultValue, RegistryPreferences.class);
    }

    public static void putInt(final String key, final int value) {
        putInt(key, value, RegistryPreferences.class);
    }

    public static int getInt(final String key, final int defaultValue, final Class<?> clazz) {
        // Returns defaultValue when the key is absent or its stored text does not parse as an int.
        return Preferences.userNodeForPackage(clazz).getInt(key, defaultValue);
    }

    public static int getInt(final String key, final int defaultValue, final String packagePath) {
        // A relative path is resolved from the user root, and node creates any missing nodes along
        // it.
        return Preferences.userRoot().node(packagePath).getInt(key, defaultValue);
    }

    public static void putInt(final String key, final int value, final Class<?> clazz) {
        Preferences.userNodeForPackage(clazz).putInt(key, value); 
    }

    public static void putInt(final String key, final int value, final String packagePath) {
        Preferences.userRoot().node(packagePath).putInt(key, value); 
    }

    public static String get(final String key, final String defaultValue) {
        return get(key, defaultValue, RegistryPreferences.class);
    }

    public static void put(final String key, final String value) {
        put(key, value, RegistryPreferences.class);
    }

    public static String get(final String key, final String defaultValue, final Class<?> clazz) {
        return Preferences.userNodeForPackage(clazz).get(key, defaultValue);
    }

    public static void put(final String key, final String value, final Class<?> clazz) {
        Preferences.userNodeForPackage(clazz).put(key, value);
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return getBoolean(key, defaultValue, RegistryPreferences.class);
    }

    public static void putBoolean(final String key, final boolean value) {
        putBoolean(key, value, RegistryPreferences.class);
    }

    public static boolean getBoolean(final String key, final boolean defaultValue,
            final Class<?> clazz) {
        return Preferences.userNodeForPackage(clazz).getBoolean(key, defaultValue);
    }

    public static void putBoolean(final String key, final boolean value, final Class<?> clazz) {
        Preferences.userNodeForPackage(clazz).putBoolean(key, value);
    }

}
