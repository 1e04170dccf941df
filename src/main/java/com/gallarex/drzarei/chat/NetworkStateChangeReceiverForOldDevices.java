/*
 * On each broadcast, checks network availability and then either restarts ChattingService or shuts
 * it down. A restart needs both a network and a stored "ip" preference. In any other case, any
 * server connection is dropped and the service is stopped, so losing the network and lacking the
 * setting have the same result.
 */
package com.gallarex.drzarei.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallarex.drzarei.tools.Tools;

public class NetworkStateChangeReceiverForOldDevices extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        boolean isNetworkAvailable = Tools.isNetworkAvailable(context);
        Tools.logger("NETWORK_STATE_CHANGED", isNetworkAvailable ? "CONNECTED" : "DISCONNECTED");

        Intent chatService = new Intent(context, ChattingService.class);

        if (isNetworkAvailable && Tools.isSharedPreferencesSet(context, "ip")) {

            Tools.logger("CHAT_SERVICE", "Starting service from network state receiver");

            context.stopService(chatService);
            context.startService(chatService);
        } else {
            if (ChattingService.isConnectedToServer()) {
                ChattingService.disconnectFromServer();
            }
            context.stopService(chatService);
        }

    }
}
