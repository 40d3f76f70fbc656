package com.galnetec.khorshid.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets a reminder's alarm. The PendingIntent goes to OnAlarmReceiver with the reminder id as
 * request code, so the list and edit screens can cancel it with an intent built the same way.
 */
public class ReminderManager {

    private final Context mContext;
    private final AlarmManager mAlarmManager;

    public ReminderManager(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setReminder(Calendar when, String title, int reminderId) {
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), pendingIntent(title, reminderId));
    }

    /**
     * reapet is daily, weekly, monthly or yearly, with the intervals the reminder list uses;
     * any other value sets a single alarm.
     */
    public void setReminder(Calendar when, String title, String reapet, int reminderId) {
        long interval = "daily".equals(reapet) ? 86400000L : "weekly".equals(reapet) ? 604800000L
                : "monthly".equals(reapet) ? 2592000000L : "yearly".equals(reapet) ? 31536000000L : 0;
        if (interval == 0) {
            setReminder(when, title, reminderId);
        } else {
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), interval,
                    pendingIntent(title, reminderId));
        }
    }

    private PendingIntent pendingIntent(String title, int reminderId) {
        Intent intent = new Intent(mContext, OnAlarmReceiver.class);
        intent.putExtra("ID", reminderId);
        intent.putExtra("TITLE", title);
        return PendingIntent.getBroadcast(mContext, reminderId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
