/*
 * Thin wrappers over the default SharedPreferences of Init's context; reads give "" or 0 for a
 * missing key, and writes use apply, so they reach disk later but reads see them at once.
 */
package com.github.ralmelia.spider.merge.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.github.ralmelia.spider.Init;

/**
 * The app's shared preferences.
 */
public final class RedirectUtil {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(Init.context());
    }

    public static String getStringPref(String key) {
        return prefs().getString(key, "");
    }

    public static void putPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
