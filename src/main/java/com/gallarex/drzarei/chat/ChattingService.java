/*
 * Keeps one TLS socket open to a chat server, with host and port from shared preferences, on the
 * IntentService worker thread. onHandleIntent connects, sends an introduce JSON (token, first-sync
 * flag, last stored message date), then reads one JSON line at a time, storing messages locally,
 * marking acknowledged sends, posting notifications and broadcasting to activities. The socket,
 * streams, context and flags are static and shared with the threads from sendToServer and
 * startSentCheckThread; writes and disconnects lock the class. When the read loop ends without
 * forceStopService, the service queues itself again to reconnect.
 */
package com.gallarex.drzarei.chat;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.activities.ChatActivity;
import com.gallarex.drzarei.activities.LockActivity;
import com.gallarex.drzarei.activities.LockMode;
import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.models.chat.Contact;
import com.gallarex.drzarei.models.chat.Message;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.security.SecurityMethods;
import com.gallarex.drzarei.tools.Tools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingService extends IntentService {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static Socket socket;
    private static DataOutputStream outToServer;
    private static BufferedReader inFromServer;
    /**
     * Rebuilt by updateIntroduce after each successful connect; onHandleIntent sends it as the
     * very first write on the socket.
     */
    private JSONObject introduce;
    /**
     * True only between a completed stream setup in connectToSocket and the next
     * disconnectFromServer. The read loop and the threaded send path both check it.
     */
    private static boolean connectedToServer;
    /**
     * Set in onStart and cleared in onDestroy or in onTaskRemoved after a force stop; exposed
     * through isRunning.
     */
    private static boolean running;


    public ChattingService() {
        super(ChattingService.class.getName());
    }

    /**
     * The "first" flag mirrors the FirstSocket preference, which stays true until onFirstResponse
     * has stored the full initial sync. The data source is opened only if needed and closed again
     * before returning.
     */
    private void updateIntroduce() {
        introduce = new JSONObject();
        MessagesDataSource messagesDataSource = new MessagesDataSource(context);
        if (!messagesDataSource.isOpen()) {
            messagesDataSource.open();
        }
        try {
            introduce.put("introduce", ChatManager.getInstance().getMyToken(context));
            introduce.put("first", Tools.getBooleanSharedPreferences(context, "FirstSocket"));
            introduce.put("date", messagesDataSource.getLastMessageDate(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        messagesDataSource.close();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this.getBaseContext();
        // The static flags outlive earlier instances, so each new instance clears them; a leftover
        // forceStop would otherwise stop the read loop and every restart.
        connectedToServer = false;
        forceStop = false;
        running = false;
        // Only seeds the flag when it was never written, so once onFirstResponse sets it false it
        // stays false across later service starts.
        if (!Tools.isSharedPreferencesSet(context, "FirstSocket"))
            Tools.setSharedPreferences(context, "FirstSocket", true);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        running = true;
    }

    /**
     * Set by forceStopService. The loop checks it only after the blocking readLine returns, and it
     * also suppresses the self-restarts in onHandleIntent, connectToSocket and onTaskRemoved.
     */
    private static boolean forceStop = false;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Tools.logger("CHAT_SERVICE", "Service Started");
        // Returns with connectedToServer still false when there is no network or the connection
        // failed; in the failure case it has already re-queued the service.
        connectToSocket(intent);
        if (connectedToServer) {
            sendToServerWithOutThread(introduce);
            // Each receiveFromServer call blocks on one line. A read error, end of stream or bad
            // JSON calls disconnectFromServer, which clears connectedToServer and ends the loop.
            while (connectedToServer && !forceStop)
                receiveFromServer();
            if (!forceStop) {
                // Queues the same intent again, so a fresh onHandleIntent run reconnects after
                // this one finishes.
                this.startService(intent);
            }
        }
        Tools.logger("CHAT_SERVICE", "Service Finished");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Unless force-stopped, a removed task schedules a restart through AlarmManager rather
        // than leaving the connection down.
        if (!forceStop)
            resetService();
        else
            running = false;
        Tools.logger("CHAT_SERVICE", "Task Removed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        Tools.logger("CHAT_SERVICE", "Service Destroyed");
    }


    public static void forceStopService() {
        forceStop = true;
    }

    /**
     * One-shot PendingIntent with request code 1, fired about 1000 ms later on the
     * ELAPSED_REALTIME clock, which does not wake a sleeping device.
     */
    private void resetService() {
        Tools.logger("CHAT_SERVICE", "Restarting Service");
        Intent restartServiceTask = new Intent(getApplicationContext(), this.getClass());
        restartServiceTask.setPackage(getPackageName());
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceTask, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        myAlarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartPendingIntent
        );
    }

    /**
     * With no network it does nothing at all, so onHandleIntent finishes without reconnecting or
     * re-queuing.
     */
    private void connectToSocket(Intent intent) {
        if (Tools.isNetworkAvailable(context)) {
            try {
                Tools.logger("CHAT_SERVICE", "Trying to connect");
                String host = Tools.getStringSharedPreferences(context, "ip");
                SSLSocket secureSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, Tools.getIntSharedPreferences(context, "port"));
                // Stored before verification so that disconnectFromServer can close it if
                // verification throws.
                socket = secureSocket;
                // getSession completes the handshake; the peer certificate must then match the
                // host string from preferences. SSLPeerUnverifiedException is an IOException, so a
                // mismatch takes the same retry path below.
                if (!OkHostnameVerifier.INSTANCE.verify(host, secureSocket.getSession()))
                    throw new SSLPeerUnverifiedException("Chat server not verified for " + host);
                Tools.logger("CHAT_SERVICE", "Connected");

                Tools.logger("CHAT_SERVICE", "Trying to open input stream");
                inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                Tools.logger("CHAT_SERVICE", "Opened input stream");
                Tools.logger("CHAT_SERVICE", "Trying to open output stream");
                outToServer = new DataOutputStream(socket.getOutputStream());
                Tools.logger("CHAT_SERVICE", "Opened output stream");

                // Set only after both streams exist, and updateIntroduce runs afterwards, so
                // introduce is ready before onHandleIntent sends it.
                connectedToServer = true;
                updateIntroduce();
            } catch (IOException e) {
                Tools.logger("CHAT_SERVICE", "Connection Error Occurred");
                // Any connect, handshake or stream failure closes what was opened, waits 5 seconds
                // on the worker thread and re-queues the service unless force-stopped.
                disconnectFromServer();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                if (!forceStop)
                    this.startService(intent);
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the same class lock as the socket writes, so a write never runs while the streams are
     * being closed. Afterwards both activity filters receive CONNECTED=false.
     */
    public static synchronized void disconnectFromServer() {
        try {
            connectedToServer = false;
            if (socket != null)
                socket.close();
            socket = null;
            if (inFromServer != null)
                inFromServer.close();
            inFromServer = null;
            if (outToServer != null)
                outToServer.close();
            outToServer = null;
            sendBroadcast("BROADCAST_INTENT_FILTER_CHAT_ACTIVITY", false);
            sendBroadcast("BROADCAST_INTENT_FILTER_MAIN_ACTIVITY", false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the payload as new: if it has "content" it is first stored locally and given its
     * database id.
     */
    public static void sendToServer(final JSONObject jsonObject) {
        sendToServer(jsonObject, true);
    }

    /**
     * Runs on its own thread. A new message is stored first and its row id put into "id"; the
     * write happens only while connected. Either way a sent-check is scheduled from "id"; a
     * payload without "id" throws JSONException there and gets no check. Resends pass isNew=false,
     * so the same row and id are reused.
     */
    public static void sendToServer(final JSONObject jsonObject, final boolean isNew) {
        final Thread thread;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Tools.logger("CHAT_SERVICE_SENDING", "New Send Thread " + sendThreadId++);
                if (jsonObject.has("content") && isNew) {
                    Tools.logger("CHAT_SERVICE_SENDING", sendThreadId + "Writing Message to database");
                    try {
                        jsonObject.put("id", writeMessageToDatabase(jsonObject, false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Tools.logger("CHAT_SERVICE_SENDING", sendThreadId + "Wrote to database");
                }
                try {
                    Tools.logger("CHAT_SERVICE_SENDING", sendThreadId + "Sending " + Tools.getEnglishNumber(jsonObject.toString()));
                    // One write at a time, and none once a disconnect has closed the stream.
                    synchronized (ChattingService.class) {
                        if (connectedToServer)
                            outToServer.writeBytes(Tools.getEnglishNumber(jsonObject.toString()));
                    }
                    Tools.logger("CHAT_SERVICE_SENDING", sendThreadId + "Sent");
                    try {
                        startSentCheckThread(jsonObject.getInt("id"), jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    Tools.logger("CHAT_SERVICE_SENDING", sendThreadId + "Error sending message to server");
                    e.printStackTrace();
                    disconnectFromServer();
                }
                Tools.logger("CHAT_SERVICE_SENDING", sendThreadId + "Send Thread Finished");
            }
        });
        thread.start();
    }

    /**
     * Used only to label log lines of send threads.
     */
    private static int sendThreadId = 0;

    /**
     * After 5 seconds, looks the id up among messages not yet marked received. If it is still
     * pending (id not 0) and the socket is up, it resends with isNew=false, which schedules
     * another check. So an unacknowledged message is resent about every 5 seconds until the
     * server's id reply marks it received or the connection drops.
     */
    private static void startSentCheckThread(final int id, final JSONObject pendingJSON) {
        Thread sendPending = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MessagesDataSource messagesDataSource = new MessagesDataSource(context);
                if (!messagesDataSource.isOpen()) {
                    messagesDataSource.open();
                }
                Message pending = messagesDataSource.getNonReceivedMessages(id);
                messagesDataSource.close();
                if (pending.getId() != 0 && connectedToServer) {
                    sendToServer(pendingJSON, false);
                    if (!messagesDataSource.isOpen()) {
                        messagesDataSource.open();
                    }
                    messagesDataSource.close();
                }
            }
        });
        sendPending.start();
    }

    /**
     * Runs on the worker thread and is only called once connected, so it skips the
     * connectedToServer check. While FirstSocket is true a trailing space is appended to the
     * payload.
     */
    private void sendToServerWithOutThread(final JSONObject jsonObject) {
        try {
            Tools.logger("CHAT_SERVICE_SENDING", "Sending " + jsonObject.toString());
            synchronized (ChattingService.class) {
                outToServer.writeBytes(Tools.getBooleanSharedPreferences(context, "FirstSocket") ? Tools.getEnglishNumber(jsonObject.toString()) + " " : Tools.getEnglishNumber(jsonObject.toString()));
            }
            Tools.logger("CHAT_SERVICE_SENDING", "Sent");
        } catch (IOException e) {
            Tools.logger("CHAT_SERVICE_SENDING", "Error sending message to server");
            e.printStackTrace();
            disconnectFromServer();
        }
    }

    private void receiveFromServer() {
        try {
            Tools.logger("CHAT_SERVICE_RECEIVING", "Start Listening ");
            JSONObject responseJson;
            // At end of stream readLine returns null; building a JSONObject from it lands in the
            // NullPointerException branch below.
            String response = inFromServer.readLine();
            Tools.logger("CHAT_SERVICE_RECEIVING", "Received " + response);
            try {
                responseJson = new JSONObject(response);
                // Replies with "status" true carry either one "message" or the initial sync
                // ("contacts" plus "messages"). Status false with a sync payload marks chat as
                // blocked. A reply with only "id" acknowledges a sent message. Other shapes are
                // ignored.
                if (responseJson.has("status")) {
                    if (responseJson.getBoolean("status")) {
                        if (responseJson.has("message"))
                            onMessage(responseJson.getJSONObject("message"), Tools.getBooleanSharedPreferences(context, "FirstSocket"));
                        else if (responseJson.has("contacts") && responseJson.has("messages"))
                            onFirstResponse(responseJson);
                    } else {
                        if (responseJson.has("contacts") && responseJson.has("messages"))
                            UserManager.getInstance().setChatBlocked(true);
                    }
                } else if (responseJson.has("id")) {
                    MessagesDataSource messagesDataSource = new MessagesDataSource(context);
                    if (!messagesDataSource.isOpen()) {
                        messagesDataSource.open();
                    }
                    // Marking the row received is what stops startSentCheckThread from resending
                    // that message.
                    messagesDataSource.setReceived(responseJson.getInt("id"));
                    messagesDataSource.close();
                    Tools.logger("CHAT_SERVICE", "MESSAGE received by server" + responseJson.getInt("id"));
                }
            } catch (JSONException e) {
                Tools.logger("CHAT_SERVICE_RECEIVING", "Bad JSON Received");
                e.printStackTrace();
                // Malformed input drops the connection, which ends the read loop and leads to a
                // reconnect.
                disconnectFromServer();
            }
        } catch (IOException e) {
            Tools.logger("CHAT_SERVICE_RECEIVING", "Socket closed");
            e.printStackTrace();
            disconnectFromServer();
        } catch (NullPointerException e) {
            Tools.logger("CHAT_SERVICE_RECEIVING", "Received null");
            e.printStackTrace();
            disconnectFromServer();
        }
    }

    /**
     * A message without "sender" is one this user sent; it gets the user's token as sender and is
     * stored only during the first sync. Otherwise a missing receiver defaults to the user, and
     * the message is stored during the first sync or when someone else sent it. So live echoes of
     * the user's own messages, already stored by sendToServer, are skipped.
     */
    private void onMessage(JSONObject jsonObject, boolean first) {
        try {
            if (!jsonObject.has("sender")) {
                jsonObject.put("sender", ChatManager.getInstance().getMyTokenWithoutTimestamp(context));
                if (first) {
                    writeMessageToDatabase(jsonObject, true);
                }
            } else {
                if (!jsonObject.has("receiver")) {
                    jsonObject.put("receiver", ChatManager.getInstance().getMyTokenWithoutTimestamp(context));
                }
                if (first || !jsonObject.getString("sender").equals(ChatManager.getInstance().getMyTokenWithoutTimestamp(context))) {
                    writeMessageToDatabase(jsonObject, first);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Contacts whose "block" is "1" are marked blocked, and the list replaces ChatManager's
     * contacts. The messages are replayed while FirstSocket is still true, so they are stored as
     * not new and raise no notifications. The flag is cleared only after that replay.
     */
    private void onFirstResponse(JSONObject jsonObject) {
        try {
            JSONArray contacts = jsonObject.getJSONArray("contacts");
            List<Contact> contactList = new ArrayList<Contact>();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                contactList.add(new Contact(contact.getString("name"), contact.getString("token"), contact.getString("photo"), contact.getString("block").equals("1")));
            }
            ChatManager.getInstance().setContacts(contactList);
            JSONArray messages = jsonObject.getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                onMessage(messages.getJSONObject(i), Tools.getBooleanSharedPreferences(context, "FirstSocket"));
            }

            // Adds 8 hours 30 minutes to the server date, then stores its difference from the
            // local date-time under "serverOffsrt".
            String serverDate = jsonObject.getString("date");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Tools.getDate(serverDate));
            calendar.add(Calendar.HOUR, 8);
            calendar.add(Calendar.MINUTE, 30);
            serverDate = Tools.getDateTime(calendar.getTime());

            Tools.setSharedPreferences(context, "serverOffsrt", Tools.getDateTimesDiff(serverDate, Tools.getDateTime()));

            Tools.setSharedPreferences(context, "FirstSocket", false);
            // Both activities learn the connection is usable only after the full sync has been
            // stored.
            sendBroadcast("BROADCAST_INTENT_FILTER_MAIN_ACTIVITY", true);
            sendBroadcast("BROADCAST_INTENT_FILTER_CHAT_ACTIVITY", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Either token equal to getMyToken is replaced by getMyTokenWithoutTimestamp. Content is
     * base64-decoded, and the message counts as new only when someone else sent it outside the
     * first sync. Without a "date" it takes the current time passed through getOffsetTime. It
     * returns the row id from addMessage, then notifies and broadcasts.
     */
    private static int writeMessageToDatabase(JSONObject jsonObject, boolean first) {
        MessagesDataSource messagesDataSource = new MessagesDataSource(context);
        if (!messagesDataSource.isOpen()) {
            messagesDataSource.open();
        }
        Message message = new Message();
        try {
            message.setReceiverToken(Tools.getEnglishNumber(jsonObject.getString("receiver").equals(ChatManager.getInstance().getMyToken(context)) ? ChatManager.getInstance().getMyTokenWithoutTimestamp(context) : jsonObject.getString("receiver")));
            message.setContent(SecurityMethods.base64Decode(jsonObject.getString("content")));
            message.setSenderToken(Tools.getEnglishNumber(jsonObject.getString("sender").equals(ChatManager.getInstance().getMyToken(context)) ? ChatManager.getInstance().getMyTokenWithoutTimestamp(context) : jsonObject.getString("sender")));
            message.setNewMessage(!message.getSenderToken().equals(ChatManager.getInstance().getMyTokenWithoutTimestamp(context)) && !first);
            if (jsonObject.has("date")) {
                message.setDate(Tools.getEnglishNumber(jsonObject.getString("date")));
            } else {
                message.setDate(Tools.getEnglishNumber(Tools.getOffsetTime(context, Tools.getDateTime())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int id = messagesDataSource.addMessage(message);
        sendNotification(message, first);
        // Carries a "MESSAGE" extra, which ChatActivityBroadcastReceiver routes to
        // ChatActivity.newMessageGot.
        sendBroadcast("BROADCAST_INTENT_FILTER_CHAT_ACTIVITY", message.getContent(), message.getDate(), message.getSenderToken());
        messagesDataSource.close();
        return id;
    }

    private static void sendBroadcast(String key, String message, String date, String contactToken) {
        Intent intent = new Intent(key);
        intent.putExtra("MESSAGE", message);
        intent.putExtra("KEY_CONTACT_TOKEN", contactToken);
        intent.putExtra("date", date);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Carries a "CONNECTED" extra, which receivers check before "MESSAGE"; true after the first
     * sync, false on disconnect.
     */
    private static void sendBroadcast(String key, Boolean toSend) {
        Intent intent = new Intent(key);
        intent.putExtra("CONNECTED", toSend);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void sendNotification(Message message, boolean first) {
        // Notifies only when that sender's chat is not open, outside the first sync, and when the
        // message is not the user's own.
        if (!ChatManager.getInstance().getOpenChatToken().equals(message.getSenderToken()) && !first && !message.getSenderToken().equals(ChatManager.getInstance().getMyTokenWithoutTimestamp(context))) {

            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
            nBuilder.setContentText(message.getContent());
            // Doctors see the sender's contact name as the title; every other user sees a fixed
            // title string.
            nBuilder.setContentTitle(UserManager.getInstance().getUser().isDoctor() ? ChatManager.getInstance().getContactByToken(message.getSenderToken()).getName(): "پزشک");
            nBuilder.setSmallIcon(R.drawable.ic_message_black_24dp);


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            Intent resultIntent;


            // When the "notification" preference is true, the tap opens LockActivity in
            // NOTIFICATION mode instead of going straight to ChatActivity.
            if (Tools.getBooleanSharedPreferences(context, "notification")) {
                resultIntent = new Intent(context, LockActivity.class);
            } else {
                resultIntent = new Intent(context, ChatActivity.class);
            }
            resultIntent.putExtra("notification", true);
            resultIntent.putExtra("KEY_CONTACT_TOKEN", message.getSenderToken());
            resultIntent.putExtra("LockMode", LockMode.NOTIFICATION);

            stackBuilder.addNextIntent(resultIntent);
            // The sender's notification and the intent that opens it share one id.
            int notificationId = ChatManager.getInstance().getContactPositionByToken(message.getSenderToken());
            // With FLAG_UPDATE_CURRENT and the contact's position as request code, a second
            // message from the contact at position 2 replaces both notification 2 and its intent
            // extras instead of stacking a new one.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            notificationId,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );

            nBuilder.setContentIntent(resultPendingIntent);

            Notification notification = nBuilder.build();
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(notificationId, notification);
        }
        // Logged for every stored message, whether or not a notification was shown.
        Tools.logger("CHAT_SERVICE_MESSAGE", message.getContent());
    }


    /**
     * Read by BootReceiver to skip scheduling its job while a connection is live.
     */
    public static boolean isConnectedToServer() {
        return connectedToServer;
    }

    public static boolean isRunning() {
        return running;
    }

}
