package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.gallarex.drzarei.activities.ChatActivity;
import com.gallarex.drzarei.chat.ChattingService;
import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.models.chat.Message;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.security.SecurityMethods;
import com.gallarex.drzarei.tools.Tools;

import org.json.JSONObject;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import clinicserver.ClinicServer;

/**
 * The chat over the socket: the patient's app on one side, the doctor as a plain socket client on
 * the other.
 */
public class ChatTest extends AppTest {

    private static final String DOCTOR = SecurityMethods.sha256(SecurityMethods.sha1("09120000001"));

    @Test
    public void messagesTravelBothWaysAndAreStored() throws Exception {
        String mobile = newPatient("pass12");
        String patient = SecurityMethods.sha256(SecurityMethods.sha1(mobile));
        logIn(mobile, "pass12");
        device.until(() -> screen().contains("گفتگو"));
        assertTrue(ChattingService.isConnectedToServer());
        assertEquals("دکتر زارعی", ChatManager.getInstance().getContactByToken(DOCTOR).getName());
        assertTrue(Math.abs(Tools.getLongSharedPreferences(context, "serverOffsrt")) < 60000);

        Socket doctor = new Socket("127.0.0.1", ClinicServer.start());
        doctor.setSoTimeout(15000);
        OutputStream out = doctor.getOutputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(doctor.getInputStream(), StandardCharsets.UTF_8));
        out.write(("{\"introduce\":\"" + DOCTOR + "42\",\"first\":true,\"date\":\"\"} ").getBytes(StandardCharsets.UTF_8));
        assertTrue(new JSONObject(in.readLine()).getJSONArray("contacts").toString().contains(patient));

        device.tap("گفتگو");
        assertTrue(activity() instanceof ChatActivity);
        device.type("activity_chat_et_message", "سلام دکتر");
        device.tap("activity_chat_btn_send");
        JSONObject got = new JSONObject(in.readLine()).getJSONObject("message");
        assertEquals(patient, got.getString("sender"));
        assertEquals("سلام دکتر", new String(Base64.decode(got.getString("content"), Base64.DEFAULT), StandardCharsets.UTF_8));

        out.write(("{\"content\":\"" + Base64.encodeToString("Hello".getBytes(), Base64.NO_WRAP) + "\",\"sender\":\""
                + DOCTOR + "42\",\"receiver\":\"" + patient + "\",\"id\":7}").getBytes(StandardCharsets.UTF_8));
        assertEquals(7, new JSONObject(in.readLine()).getInt("id"));
        device.until(() -> screen().contains("Hello"));
        doctor.close();

        MessagesDataSource messagesDataSource = new MessagesDataSource(context);
        messagesDataSource.open();
        List<Message> conversation = messagesDataSource.getMessages(context, DOCTOR);
        messagesDataSource.close();
        assertEquals(2, conversation.size());
        assertEquals("سلام دکتر", conversation.get(0).getContent());
        assertTrue(conversation.get(0).isReceived());
        assertEquals("Hello", conversation.get(1).getContent());
    }

    @Test
    public void blockedUserGetsNoContactsAndIsTold() throws Exception {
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
        for (String comeBack : new String[]{ConnectivityManager.CONNECTIVITY_ACTION, "android.intent.action.BOOT_COMPLETED"}) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            device.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
            device.until(() -> screen().contains("درحال اتصال"));
            assertFalse(ChattingService.isConnectedToServer());

            shadowOf(connectivity).setActiveNetworkInfo(network);
            device.broadcast(comeBack);
            device.until(() -> screen().contains("گفتگو"));
            assertTrue(ChattingService.isConnectedToServer());
        }
    }
}
