package net.melsafen.jhub;

import android.content.Context;

import java.security.interfaces.RSAPrivateKey;

import net.melsafen.jhub.api.JsonApiBase;

/**
 * Process-wide settings of the purchase SDK. The host app calls init before using the SDK; the
 * other settings (client id and version, request-signing key, full-screen mode, icon, next-step
 * listener) stay unset in this app, and the SDK treats unset as its defaults.
 */
public class CharkhoneSdkApp {

    public static final String TAG = "CharkhoneSDK";

    /** Signs requests; when unset the requests go out with an empty signature. */
    public static RSAPrivateKey privateKey;

    private static Context context;
    private static Integer clientId;
    private static Integer clientVersion;
    private static Boolean fullScreen;
    private static Integer iconResId;
    private static NextStepListener nextStepListener;

    /**
     * Asked with the entered phone number before the SMS code is requested; false cancels the
     * purchase screen.
     */
    public interface NextStepListener {
        boolean nextStep(String msisdn);
    }

    /**
     * Keeps the application context and installs the app's licence key, the public key the
     * server's answers are checked against.
     */
    public static void init(Context appContext, String licenseKey) {
        context = appContext.getApplicationContext();
        JsonApiBase.setPublicKey(licenseKey);
    }

    public static Context getContext() {
        return context;
    }

    public static Integer getClientId() {
        return clientId;
    }

    public static Integer getClientVersion() {
        return clientVersion;
    }

    public static Boolean getFullScreen() {
        return fullScreen;
    }

    public static Integer getIconResId() {
        return iconResId;
    }

    public static NextStepListener getNextStepListener() {
        return nextStepListener;
    }
}
