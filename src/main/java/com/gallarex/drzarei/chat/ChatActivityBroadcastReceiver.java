/*
 * Forwards ChattingService's local broadcasts to ChatActivity. "CONNECTED" extras are checked
 * first and go to onSocketConnected, "MESSAGE" extras go to newMessageGot, and anything else is
 * ignored.
 */
package com.gallarex.drzarei.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallarex.drzarei.activities.ChatActivity;

public class ChatActivityBroadcastReceiver extends BroadcastReceiver {
    public ChatActivityBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("CONNECTED"))
            ChatActivity.onSocketConnected(context, intent);
        else if (intent.hasExtra("MESSAGE"))
            ChatActivity.newMessageGot(context, intent);
    }
}
