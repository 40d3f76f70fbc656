/*
 * Reads one key from a properties file in the app's assets, opening and parsing the file again on
 * every call.
 */
package net.melsafen.jhub.util;

import android.content.res.AssetManager;
import android.support.annotation.Keep;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

import net.melsafen.jhub.CharkhoneSdkApp;

public class PropertyUtils {

    @Keep
    public static String getProperty(String propertyFileName, String key) {
        try {
            Properties properties = new Properties();
            AssetManager assetManager = CharkhoneSdkApp.getContext().getAssets();
            // try-with-resources closes the asset stream even when load fails.
            try (InputStream inputStream = assetManager.open(propertyFileName)) {
                properties.load(inputStream);
            }
            // A missing key and an unreadable file both return null after a warning, so callers
            // cannot tell them apart.
            if (properties.containsKey(key))
                return properties.getProperty(key);
            Log.w(CharkhoneSdkApp.TAG, "property not found! key: " + key);
            return null;
        } catch (Exception ex) {
            Log.w(CharkhoneSdkApp.TAG, "Unable to read properties from asset. propertyFileName: " + propertyFileName);
            return null;
        }
    }
}
