/*
 * A job service that starts the chat service when a scheduled job starts and shuts it down when
 * the job is stopped. onStartJob starts ChattingService only when the service's static state
 * reports it as neither connected nor running. onStopJob drops any server connection before
 * stopping the service.
 */
package com.gallarex.drzarei.chat;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.gallarex.drzarei.tools.Tools;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetStatJobServiceForAndroidN extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {

        Tools.logger("NETWORK_STATE_CHANGED", "ANDROID_N CONNECTED");

        if (!ChattingService.isConnectedToServer() && !ChattingService.isRunning()) {
            Tools.logger("CHAT_SERVICE", "Starting service from network state receiver android N");
            // Stopping before starting ensures that any leftover instance is destroyed before the
            // new start.
            getBaseContext().stopService(new Intent(getBaseContext(), ChattingService.class));
            getBaseContext().startService(new Intent(getBaseContext(), ChattingService.class));

        }

        // The work is done by the time this returns, so returning false tells the scheduler the
        // job is finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        Tools.logger("NETWORK_STATE_CHANGED", "ANDROID_N DISCONNECTED");

        // disconnectFromServer is called only when a connection exists, so an idle service is just
        // stopped.
        if (ChattingService.isConnectedToServer()) {
            ChattingService.disconnectFromServer();

        }

        getBaseContext().stopService(new Intent(getBaseContext(), ChattingService.class));

        // Returning true asks the job scheduler to reschedule the job so it can run again later.
        return true;
    }
}
