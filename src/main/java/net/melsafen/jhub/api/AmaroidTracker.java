/*
 * Calls an optional tracking library through reflection, so this code builds and runs whether or
 * not that library is on the classpath. Each method loads the TrackHelper class by name and
 * invokes one of its methods. Any failure is logged and turned into a neutral result: nothing,
 * false or null. Callers such as ApiClient.payByMtn can take the null session id from getSessionId
 * as is.
 */
package net.melsafen.jhub.api;

import android.content.Context;
import android.util.Log;

import net.melsafen.jhub.CharkhoneSdkApp;

public class AmaroidTracker {

    public static void trackViewSubject(Context context, Object object) {
        try {
            Class<?> c = Class.forName("net.melsafen.amaroidsdk.TrackHelper");
            // The first context is the invoke target; the next two are the arguments that match
            // the looked-up (Context, Object) signature.
            c.getMethod("trackViewSubject", new Class[]{Context.class, Object.class}).invoke(context, context, object);
        } catch (Exception e) {
            Log.e(CharkhoneSdkApp.TAG, "Unable to trackViewSubject: ", e);
        }
    }

    public static boolean isAutoTrackViewActivityEnable(Context context) {
        boolean b = false;
        try {
            Class<?> c = Class.forName("net.melsafen.amaroidsdk.TrackHelper");
            // The unboxing cast throws on a null or non-Boolean result, and the catch below then
            // returns false.
            b = (Boolean) c.getMethod("isAutoTrackViewActivityEnable", new Class[]{}).invoke(context);
        } catch (Exception e) {
            Log.e(CharkhoneSdkApp.TAG, "Unable to isAutoTrackViewActivityEnable: ", e);
            return false;
        }

        return b;
    }

    public static void trackEvent(Context context, final String category, final Long value, final String action, final String label) {
        try {
            Class<?> c = Class.forName("net.melsafen.amaroidsdk.TrackHelper");
            c.getMethod("trackEvent", new Class[]{Context.class, String.class, Long.class, String.class, String.class}).invoke(context, context, category, value, action, label);
        } catch (Exception e) {
            Log.e(CharkhoneSdkApp.TAG, "Unable to submitEvent: ", e);
        }
    }

    public static Long getSessionId(Context context) {
        Long sessionId = null;
        // Checks availability first, so a missing library only logs the setup message and yields
        // null.
        if (isAmaroidSdkAvailable()) {
            try {
                Class<?> c = Class.forName("net.melsafen.amaroidsdk.TrackHelper");
                sessionId = (Long) c.getMethod("getSessionId", new Class[]{}).invoke(context);
            } catch (Exception e) {
                Log.e(CharkhoneSdkApp.TAG, "Unable to getSessionId: ", e);
            }
        }
        return sessionId;
    }

    /**
     * Only proves the class can be loaded; it does not check that the methods invoked elsewhere
     * exist.
     */
    public static boolean isAmaroidSdkAvailable() {
        try {
            Class.forName("net.melsafen.amaroidsdk.TrackHelper");
            return true;
        } catch (Exception e) {
            Log.e(CharkhoneSdkApp.TAG, "AmaroidSDK is not setup!");
            return false;
        }
    }
}
