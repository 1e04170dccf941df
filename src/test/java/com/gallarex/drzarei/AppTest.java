package com.gallarex.drzarei;

import android.app.Activity;
import android.content.Context;

import com.gallarex.drzarei.chat.ChattingService;
import com.gallarex.drzarei.tools.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.Device;

/**
 * Runs the app on the launcher's Device with the server stand-in, each test from a fresh start:
 * no stored preferences, no cached managers, no chat connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    /**
     * Seeded from the clock so separate runs differ, and incremented per call so numbers within a
     * run never repeat.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    protected Device device;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startDevice() throws Exception {
        // Clears each manager's static instance so no state carries over from an earlier test.
        for (String manager : new String[]{"models.managers.UserManager", "models.managers.HealthManager",
                "models.managers.MedicalsManager", "models.managers.WorksManager", "models.managers.ResumesManager",
                "models.chat.ChatManager"}) {
            // Every listed class must have a static field named instance, or every test here fails
            // in setup.
            Field instance = Class.forName("com.gallarex.drzarei." + manager).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        device = new Device();
    }

    @After
    public void stopChat() {
        // Stops the chat service and drops any server connection so neither outlives the test.
        ChattingService.forceStopService();
        if (ChattingService.isConnectedToServer())
            ChattingService.disconnectFromServer();
    }

    /** A mobile number no other test has used. */
    protected static String newMobile() {
        // Eight zero-padded digits after 091 make 11 digits, so 42 becomes 09100000042.
        return "091" + String.format("%08d", MOBILES.incrementAndGet());
    }

    /** Registers a patient with the server stand-in, as the register screen does; returns the mobile. */
    protected static String newPatient(String password) throws Exception {
        String mobile = newMobile();
        HttpURLConnection connection = (HttpURLConnection) new URL("https://www.clinic-app.example/android/api/user/register").openConnection();
        connection.setDoOutput(true);
        // The body is form-encoded: %40 is @ and %2F is /.
        connection.getOutputStream().write(("name=Sara&mobile=" + mobile + "&email=" + mobile + "%40example.com&password=" + password
                + "&birth_date=1370%2F01%2F01&job=Nurse&address=Tehran").getBytes(StandardCharsets.UTF_8));
        // Fails unless the reply contains a true status.
        assertTrue(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"status\":true"));
        return mobile;
    }

    /** Starts the app with the intro already seen, at the guest grid. */
    protected void startAsGuest() {
        // Marking the intro as seen makes the launch open the guest grid.
        Tools.setSharedPreferences(context, "INTRO", true);
        device.launch();
    }

    /** Logs in from the guest grid through the register and login screens, then sets the PIN 1234. */
    protected void logIn(String mobile, String password) throws Exception {
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_btn_login");
        device.type("fragment_login_et_phonenum", mobile);
        device.type("fragment_login_et_password", password);
        device.tap("fragment_login_btn_login");
        // The PIN is typed twice, once to set it and once to repeat it.
        for (String digit : "12341234".split(""))
            device.tap(digit);
    }

    protected Activity activity() {
        return device.activity();
    }

    protected String screen() {
        return device.screen();
    }
}
