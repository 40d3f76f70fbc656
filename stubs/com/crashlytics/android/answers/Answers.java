// Stand-in for Crashlytics Answers: events are written to the log only, nothing is sent anywhere.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final String TAG = "Answers";
    private static Answers instance;

    public static synchronized Answers getInstance() {
        if (instance == null) instance = new Answers();
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.d(TAG, "content view " + event.getAttributes());
    }

    public void logCustom(CustomEvent event) {
        Log.d(TAG, "custom " + event.getName() + " " + event.getAttributes());
    }
}
