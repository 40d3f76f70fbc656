/*
 * Wraps one private SharedPreferences file, charkhone_inapp_sdk, for string and long values; the
 * file is fetched from the SDK application context on every call.
 */
package net.melsafen.jhub.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.melsafen.jhub.CharkhoneSdkApp;

public class PreferenceStore {

    public static String getString2(String key) {
        return getPrefs().getString(key, null);
    }

    public static void putString2(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the value immediately.
        getPrefs().edit().putString(key, value).apply();
    }

    public static void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void remove2(String key) {
        getPrefs().edit().remove(key).apply();
    }

    public static String getStringWithDefault(final String key, final String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    private static SharedPreferences getPrefs() {
        return CharkhoneSdkApp.getContext().getSharedPreferences("charkhone_inapp_sdk", Context.MODE_PRIVATE);
    }
}
