/*
 * Builds and submits a one-off JobScheduler job that runs TestJobService, and does this on Android
 * O or later only.
 */
package com.galnetec.khorshid.lifeServices;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public class SchedulerUtils {
    public static void scheduleJob(Context context) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e("OREO", "2");
                ComponentName componentName = new ComponentName(context, TestJobService.class);
                // The job id is fixed at 0, so JobScheduler replaces any pending job with that id
                // rather than queuing a second one.
                JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
                // Minimum latency and override deadline are both 100 ms, so the job runs about a
                // tenth of a second after scheduling even if no other condition is met.
                builder.setMinimumLatency(100);
                builder.setOverrideDeadline(100);
                JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller gets no signal that scheduling
            // failed.
            e.printStackTrace();
        }
    }
}
