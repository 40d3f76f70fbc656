/*
 * Broadcast receiver that schedules the job in SchedulerUtils whenever it receives a broadcast, on
 * Android O or later only; on older releases it does nothing.
 */
package com.galnetec.khorshid.lifeServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class MyStartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SchedulerUtils.scheduleJob(context);
            }
        } catch (Exception e) {
            // Scheduling errors are only printed, so a failed schedule never crashes broadcast
            // delivery.
            e.printStackTrace();
        }
    }
}
