/*
 * Keeps one auth token string in the SDK's shared preferences under a single fixed key, which all
 * three methods read, write or delete.
 */
package net.melsafen.jhub.util;

import android.support.annotation.Keep;

public class AccountUtil {

    public static void setAuthToken(String token) {
        PreferenceStore.putString2("PREFS_AUTH_TOKEN", token);
    }

    @Keep
    public static void removeAccount() {
        PreferenceStore.remove2("PREFS_AUTH_TOKEN");
    }

    public static String getAuthToken() {

        // Returns null when no token is stored, including after removeAccount.
        return PreferenceStore.getString2("PREFS_AUTH_TOKEN");
    }

}
