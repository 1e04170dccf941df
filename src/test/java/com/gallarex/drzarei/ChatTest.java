/*
 * Drives the chat from both ends. The app logs in through AppTest's helpers and its
 * ChattingService joins ClinicServer's TLS chat socket. A second socket opened by chatAs plays the
 * other party. Both sides introduce themselves with a token, and ClinicServer answers each JSON
 * object with one line. The tests therefore read replies with readLine, in the order the server
 * writes them: the introduce reply first, then acknowledgements and forwarded messages. Cases
 * covered: messages both ways and their storage, two writes at once, notification taps, a blocked
 * account, and reconnection after a network drop or a boot.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.service.notification.StatusBarNotification;
import android.util.Base64;

import com.gallarex.drzarei.activities.ChatActivity;
import com.gallarex.drzarei.chat.ChattingService;
import com.gallarex.drzarei.chat.NetStatJobServiceForAndroidN;
import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.models.chat.Message;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.security.SecurityMethods;
import com.gallarex.drzarei.tools.Tools;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import clinicserver.ClinicServer;

/**
 * The chat over the TLS socket: the app on one side, the other party as a socket client of the
 * server stand-in.
 */
public class ChatTest extends AppTest {

    /**
     * Must equal what ClinicServer derives from the same mobile: the hex SHA-256 of the hex SHA-1.
     */
    private static final String DOCTOR = SecurityMethods.sha256(SecurityMethods.sha1("09120000001"));

    /** A chat client that has introduced itself with the token, as the app does. */
    private static Socket chatAs(String token) throws Exception {
        // ClinicServer.start starts the server on its first call only, and every call returns the
        // chat port.
        Socket socket = SSLSocketFactory.getDefault().createSocket("www.clinic-app.example", ClinicServer.start());
        // A 15-second read timeout makes a missing reply fail the test instead of hanging it.
        socket.setSoTimeout(15000);
        // ClinicServer keeps only the first 64 characters of the token, so the appended "42" is
        // dropped. Its reader skips anything outside an object, so the trailing space does no
        // harm.
        socket.getOutputStream().write(("{\"introduce\":\"" + token + "42\",\"first\":true,\"date\":\"\"} ").getBytes(StandardCharsets.UTF_8));
        return socket;
    }

    private static BufferedReader reader(Socket socket) throws Exception {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    @Test
    public void messagesTravelBothWaysAndAreStored() throws Exception {
        String mobile = newPatient("pass12");
        String patient = SecurityMethods.sha256(SecurityMethods.sha1(mobile));
        logIn(mobile, "pass12");
        device.until(() -> screen().contains("گفتگو"));
        assertTrue(ChattingService.isConnectedToServer());
        assertEquals("دکتر زارعی", ChatManager.getInstance().getContactByToken(DOCTOR).getName());
        // The stored offset must be within a minute of zero. ClinicServer's reply date runs 8:30
        // behind, so this holds only if the app adds that back.
        assertTrue(Math.abs(Tools.getLongSharedPreferences(context, "serverOffsrt")) < 60000);

        Socket doctor = chatAs(DOCTOR);
        OutputStream out = doctor.getOutputStream();
        BufferedReader in = reader(doctor);
        // The first line is the introduce reply. Its contacts include the patient because
        // ClinicServer lists users whose doctor flag differs from the caller's.
        assertTrue(new JSONObject(in.readLine()).getJSONArray("contacts").toString().contains(patient));

        device.tap("گفتگو");
        assertTrue(activity() instanceof ChatActivity);
        device.type("activity_chat_et_message", "سلام دکتر");
        device.tap("activity_chat_btn_send");
        // ClinicServer forwards the app's message to the doctor's open connection, wrapped under
        // "message", with the content still base64.
        JSONObject got = new JSONObject(in.readLine()).getJSONObject("message");
        assertEquals(patient, got.getString("sender"));
        assertEquals("سلام دکتر", new String(Base64.decode(got.getString("content"), Base64.DEFAULT), StandardCharsets.UTF_8));

        // ClinicServer ignores this sender field and takes the sender from the connection's
        // introduction instead.
        out.write(("{\"content\":\"" + Base64.encodeToString("Hello".getBytes(), Base64.NO_WRAP) + "\",\"sender\":\""
                + DOCTOR + "42\",\"receiver\":\"" + patient + "\",\"id\":7}").getBytes(StandardCharsets.UTF_8));
        // ClinicServer writes the acknowledgement with the same id to the sender.
        assertEquals(7, new JSONObject(in.readLine()).getInt("id"));
        device.until(() -> screen().contains("Hello"));
        doctor.close();

        MessagesDataSource messagesDataSource = new MessagesDataSource(context);
        messagesDataSource.open();
        List<Message> conversation = messagesDataSource.getMessages(context, DOCTOR);
        messagesDataSource.close();
        // The app's own message comes first, dated before the doctor's reply. It is marked
        // received after the server's acknowledgement and is not counted as new.
        assertEquals(2, conversation.size());
        assertEquals("سلام دکتر", conversation.get(0).getContent());
        assertTrue(conversation.get(0).isReceived());
        assertFalse(conversation.get(0).isNewMessage());
        assertEquals("Hello", conversation.get(1).getContent());
    }

    /** Two messages written at once, as a send and a resend may be, each reach the doctor whole. */
    @Test
    public void messagesSentAtOnceArriveWhole() throws Exception {
        logIn(newPatient("pass12"), "pass12");
        device.until(() -> screen().contains("گفتگو"));
        Socket doctor = chatAs(DOCTOR);
        BufferedReader in = reader(doctor);
        // Discards the introduce reply so the next reads are the forwarded messages.
        in.readLine();
        // 2000 characters make each object large, so both may reach the server in one read.
        // ClinicServer splits the stream by brace depth, and this checks that neither message is
        // cut or merged.
        String text = new String(new char[2000]).replace('\0', 'x');
        for (int id = 1; id <= 2; id++)
            ChattingService.sendToServer(new JSONObject().put("id", id).put("content", SecurityMethods.base64EncodeWithOutEndLine(id + text))
                    .put("sender", ChatManager.getInstance().getMyToken(context)).put("receiver", DOCTOR), false);
        // A set, because the order of arrival is not asserted.
        HashSet<String> got = new HashSet<>();
        for (int i = 0; i < 2; i++)
            got.add(SecurityMethods.base64Decode(new JSONObject(in.readLine()).getJSONObject("message").getString("content")));
        doctor.close();
        assertEquals(new HashSet<>(Arrays.asList(1 + text, 2 + text)), got);
    }

    /** The doctor taps the older of two patients' notifications and gets that patient's chat. */
    @Test
    public void eachNotificationOpensItsSendersChat() throws Exception {
        String sara = SecurityMethods.sha256(SecurityMethods.sha1(newPatient("pass12")));
        logIn("09120000001", "doctor123");
        device.until(() -> screen().contains("گفتگو"));
        // The existing account sends first and the new patient second, so the notification for the
        // first sender is the older one.
        for (String patient : new String[]{SecurityMethods.sha256(SecurityMethods.sha1("09120000002")), sara}) {
            Socket socket = chatAs(patient);
            BufferedReader in = reader(socket);
            in.readLine();
            // There is no sender field; ClinicServer fills it in from the introduction.
            socket.getOutputStream().write(("{\"content\":\"" + SecurityMethods.base64EncodeWithOutEndLine("سلام")
                    + "\",\"receiver\":\"" + DOCTOR + "\",\"id\":1}").getBytes(StandardCharsets.UTF_8));
            // Waits for the acknowledgement before closing, so the server has stored and forwarded
            // the message.
            in.readLine();
            socket.close();
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each sender must get a notification of its own; one must not replace the other.
        device.until(() -> notifications.getActiveNotifications().length == 2);
        for (StatusBarNotification posted : notifications.getActiveNotifications())
            if ("مریم احمدی".equals(posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString()))
                posted.getNotification().contentIntent.send();
        device.settle();
        // Passing screen() as the message shows what was displayed if the assertion fails.
        assertTrue(screen(), activity() instanceof ChatActivity && screen().contains("مریم احمدی"));
    }

    @Test
    public void blockedUserGetsNoContactsAndIsTold() throws Exception {
        // For an account with block 1, ClinicServer's introduce reply has status false and empty
        // contacts.
        logIn("09120000003", "blocked123");
        device.until(() -> UserManager.getInstance().isChatBlocked());
        assertEquals(0, ChatManager.getInstance().getContacts().size());
        device.tap("پروفایل کاربری");
        device.back();
        device.tap("گفتگو");
        assertTrue(screen(), screen().contains("قابلیت گفتگو برای شما مسدود شده است"));
    }

    /** Dropped with the network, the chat comes back with it, and after a boot through the network job. */
    @Test
    public void chatComesBackWithTheNetworkAndOnBoot() throws Exception {
        logIn(newPatient("pass12"), "pass12");
        device.until(() -> screen().contains("گفتگو"));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Each pass drops the network the same way. The first pass restores it with a connectivity
        // broadcast, the second with a boot broadcast.
        for (String comeBack : new String[]{ConnectivityManager.CONNECTIVITY_ACTION, "android.intent.action.BOOT_COMPLETED"}) {
            // With no active network, the broadcast makes the app drop its connection, and the
            // screen shows the connecting label until the network is back.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            device.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
            device.until(() -> screen().contains("درحال اتصال"));
            assertFalse(ChattingService.isConnectedToServer());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            device.broadcast(comeBack);
            device.until(() -> screen().contains("گفتگو"));
            assertTrue(ChattingService.isConnectedToServer());
        }
        // The job has done its work by the time it returns, so it tells the scheduler it is done.
        assertFalse(Robolectric.buildService(NetStatJobServiceForAndroidN.class).create().get().onStartJob(null));
    }
}
