/*
 * Forwards every broadcast it receives, with its context and intent unchanged, to
 * MainActivity.onSocketConnected.
 */
package com.gallarex.drzarei.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallarex.drzarei.activities.MainActivity;

public class MainActivityBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        MainActivity.onSocketConnected(context, intent);

    }
}
