// Stand-in for FirebaseInstanceId: the token is a locally generated random id kept in shared preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    // Action of the intent that starts the app's FirebaseInstanceIdService when a new token exists.
    private static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The token, made on first use; null while FirebaseApp is not initialized. */
    public synchronized String getToken() {
        Context context = FirebaseApp.getContext();
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
            context.startService(new Intent(TOKEN_EVENT).setPackage(context.getPackageName()));
        }
        return token;
    }
}
