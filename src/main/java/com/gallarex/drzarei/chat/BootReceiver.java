/*
 * On any broadcast it receives, schedules a network-gated background job. It does so only when the
 * "LoggedIn" preference is true, the device runs API 24 or later, and ChattingService reports no
 * live connection. The job runs NetStatJobServiceForAndroidN once any network is available.
 */
package com.gallarex.drzarei.chat;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.gallarex.drzarei.tools.Tools;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Fixed job id. JobScheduler replaces a pending job that has the same id, so repeated
     * broadcasts leave at most one such job queued.
     */
    public static final int MY_BACKGROUND_JOB = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Tools.getBooleanSharedPreferences(context, "LoggedIn")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!ChattingService.isConnectedToServer())
                    scheduleJob(context);
            }
        }
    }

    /**
     * Marked for API 21, but onReceive only calls it on API 24 and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(MY_BACKGROUND_JOB,
                new ComponentName(context, NetStatJobServiceForAndroidN.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();

        js.schedule(job);
    }
}
