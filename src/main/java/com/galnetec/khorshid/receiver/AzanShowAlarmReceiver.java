package com.galnetec.khorshid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnetec.khorshid.activities.AzanShowActivity;

/**
 * Fired by the exact alarms set in Utilities.updateAzanAlrams. Opens AzanShowActivity with the
 * alarm's title and its isAlarm flag (true for the warning before a time, false for the azan).
 */
public class AzanShowAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent azanShow = new Intent(context, AzanShowActivity.class);
        azanShow.putExtra("title", intent.getStringExtra("title"));
        azanShow.putExtra("isAlarm", intent.getBooleanExtra("isAlarm", false));
        azanShow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(azanShow);
    }
}
