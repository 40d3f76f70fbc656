// Stand-in for FirebaseApp: remembers the application context; no Google service is contacted.
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Sets up the app once; a first start creates the instance id token (see FirebaseInstanceId). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
            FirebaseInstanceId.getInstance().getToken();
        }
        return instance;
    }

    /** The application context, or null before initializeApp. */
    public static synchronized Context getContext() {
        return instance == null ? null : instance.context;
    }
}
