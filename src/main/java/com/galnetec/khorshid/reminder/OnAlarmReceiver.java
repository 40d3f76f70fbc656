/*
 * Turns a reminder alarm broadcast into a notification. The text comes from the TITLE extra and
 * the notification id from the ID extra, so each reminder replaces only its own notification.
 * Tapping it opens ReminderListActivity and dismisses it.
 */
package com.galnetec.khorshid.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galnetec.khorshid.R;
import com.galnetec.khorshid.activities.ReminderListActivity;

/**
 * Receives a reminder's alarm and shows its notification, which opens the reminder list.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

    /**
     * The importance is fixed when the channel is first created; later creations with this id do
     * not change it.
     */
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating the same channel on every alarm does
        // nothing once it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Every reminder uses request code 0 and the same intent, so all notifications share one
        // PendingIntent, which UPDATE_CURRENT refreshes.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, ReminderListActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.alarm_clock)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("TITLE"))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(open);
        // An intent without ID posts under id 0, replacing any other notification posted under 0.
        manager.notify(intent.getIntExtra("ID", 0), builder.build());
    }
}
