/*
 * Reads and writes single values in the app's default shared preferences, the store that the
 * settings screen's switches and text fields use under the same keys.
 */
package com.veldazo.accessibility.keycustom.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefsUtils {

    /**
     * Returns null when the key has no value.
     */
    public static String getStringPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
