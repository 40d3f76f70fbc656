/*
 * Job service run by the job that SchedulerUtils schedules; it only logs its lifecycle, and when
 * its task is removed or it is destroyed it clears the app's notifications and stops itself.
 */
package com.galnetec.khorshid.lifeServices;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * TargetApi(21) only tells lint the JobService calls need API 21; it adds no runtime version
 * check.
 */
@TargetApi(21)
public class TestJobService extends JobService {

    private final static String TAG = "SyncService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("TASK", "START");
        // Returning true tells JobScheduler the job is still running after this method returns.
        return true;

    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("TASK", "STOP");
        // Returning true asks the system to reschedule the job after it has been stopped.
        return true;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("TASK", "REMOVE");
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has posted, not just ones from this
            // service.
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.e("TASK", "DEStroy");
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

}
