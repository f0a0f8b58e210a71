/*
 * Static getters and setters over one private SharedPreferences file, keyed by string. Each call
 * fetches the file again from the app context. Writes go through apply(), so a value can be read
 * back at once while the disk write finishes later.
 */
package framework.common.lib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import core.common.utils.app.AppContext;

/**
 * The app's key-value settings, in the SharedPreferences file "key_value_store".
 */
public class KeyValueStore {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A key that was never written reads as false.
        return prefs().getBoolean(key, false);
    }

    public static int getInt(String key) {
        // A missing key reads as 0, so a caller cannot tell an unset key from a stored 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        // Returns null when the key was never written.
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
