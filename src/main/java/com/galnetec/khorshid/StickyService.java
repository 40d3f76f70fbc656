/*
 * A started service that cannot be bound. Returning START_STICKY asks the system to recreate it
 * after killing it. When the user removes the app's task, such as by swiping it from recents, it
 * cancels notification 880 and then every notification from the App's manager.
 */
package com.galnetec.khorshid;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class StickyService extends Service {

    private SharedPreferences mPrefs;

    // handle incoming intents
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    // binding is not supported
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // called when swipe detected
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            ((App) getApplicationContext()).getNotificationManager().cancel(880);
            ((App) getApplicationContext()).getNotificationManager().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
