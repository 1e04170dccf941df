/*
 * UI tests that drive the app through AppTest's device across register, login, the PIN lock,
 * profile, forgot password and logout. They check both what the screen shows and what the app
 * stored: shared preferences, the UserManager user and the chat message database. Every account
 * uses a fresh mobile number from newMobile or newPatient, so tests never share a user, and most
 * tests begin at the guest grid through startAsGuest.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.gallarex.drzarei.activities.LockActivity;
import com.gallarex.drzarei.activities.LoginActivity;
import com.gallarex.drzarei.activities.MainActivity;
import com.gallarex.drzarei.activities.ProfileActivity;
import com.gallarex.drzarei.activities.RegisterActivity;
import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.models.chat.Message;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.security.SecurityMethods;
import com.gallarex.drzarei.tools.Tools;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Register, log in, the PIN lock, the main grid, profile, forgot password and logout.
 */
public class AccountJobsTest extends AppTest {

    /**
     * Fills every register field with a valid value, builds the email from the mobile so that it
     * is unique too, and sets the birthday by confirming the date picker.
     */
    private void fillRegisterForm(String mobile) {
        device.type("fragment_register_et_name", "Reza");
        device.type("fragment_register_et_phonenum", mobile);
        device.type("fragment_register_et_email", mobile + "@example.com");
        device.type("fragment_register_et_password", "secret1");
        device.type("fragment_register_et_passwordverify", "secret1");
        device.type("fragment_register_et_job", "Teacher");
        device.type("fragment_register_et_address", "Shiraz");
        device.tap("fragment_register_btn_birthday");
        // Taps the picker's OK, which keeps the date it opened with.
        device.tap("OK");
    }

    @Test
    public void registerStoresTheUserAndLeadsToLogin() throws Exception {
        String mobile = newMobile();
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        fillRegisterForm(mobile);
        // Register asks for confirmation first; the test accepts it and then expects the success
        // message.
        device.tap("activity_new_register_btn_register");
        device.tap("بله");
        assertTrue(screen(), screen().contains("ثبت نام با موفقیت انجام شد"));
        device.tap("تایید");
        // Logging in with the same mobile and password proves the account was stored. The lock
        // screen is expected, and UserManager holds the name typed on the form.
        assertTrue(activity() instanceof LoginActivity);
        device.type("fragment_login_et_phonenum", mobile);
        device.type("fragment_login_et_password", "secret1");
        device.tap("fragment_login_btn_login");
        assertTrue(screen(), activity() instanceof LockActivity);
        assertEquals("Reza", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void registerSendsTheChosenPicture() throws Exception {
        // A temporary copy of a bundled drawable serves as the picture that gets picked.
        File picture = File.createTempFile("photo", ".png");
        // Not the server's placeholder, so that a picture that was never sent shows.
        Files.copy(Paths.get("src/main/res/drawable/image_intro_page1.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String mobile = newMobile();
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_avatar_add");
        // Picks the file, then reopens the chooser and backs out of it, which must leave that
        // first picture selected.
        device.pick(picture.getPath());
        // Opening the chooser again and leaving it keeps the picture chosen before.
        device.tap("activity_new_register_avatar_add");
        device.back();
        fillRegisterForm(mobile);
        device.tap("activity_new_register_btn_register");
        assertTrue(screen(), screen().contains("ثبت نام با موفقیت انجام شد"));
        // The server's copy, fetched by the mobile number, must have the file's byte length, which
        // shows the chosen bytes were uploaded.
        java.net.URLConnection photo = new java.net.URL("http://www.clinic.example/images/users/" + mobile + ".png").openConnection();
        assertEquals(picture.length(), photo.getContentLength());
    }

    @Test
    public void registerNamesTheMissingField() {
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        fillRegisterForm(newMobile());
        // A single space must count as empty: the warning names the job field and focus moves to
        // it.
        device.type("fragment_register_et_job", " ");
        device.tap("activity_new_register_btn_register");
        assertEquals("شغل را وارد کنید", text("fragment_register_tv_warning_messages"));
        assertTrue(device.find("fragment_register_et_job").isFocused());
    }

    @Test
    public void loginStoresTheProfileAndAsksForANewPin() throws Exception {
        // newPatient registers over HTTP, so this test starts with an existing account and skips
        // the register form.
        String mobile = newPatient("pass12");
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_btn_login");
        device.type("fragment_login_et_phonenum", mobile);
        device.type("fragment_login_et_password", "pass12");
        device.tap("fragment_login_btn_login");
        assertTrue(activity() instanceof LockActivity);
        // At the first login no PIN is stored, so the lock screen opens asking for a new PIN.
        assertEquals("تعیین رمز عبور", text("activity_lock_tv_message"));
        assertTrue(Tools.getBooleanSharedPreferences(context, "LoggedIn"));
        assertEquals(mobile, Tools.getStringSharedPreferences(context, "Phone"));
        // PhoneHashed must be sha256 of sha1 of the mobile, in that order.
        assertEquals(SecurityMethods.sha256(SecurityMethods.sha1(mobile)), Tools.getStringSharedPreferences(context, "PhoneHashed"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String mobile = newPatient("pass12");
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_btn_login");
        device.type("fragment_login_et_phonenum", mobile);
        device.type("fragment_login_et_password", "wrong!");
        device.tap("fragment_login_btn_login");
        assertTrue(screen(), screen().contains("نام کاربری یا رمزعبور اشتباه است"));
        // A refused login must leave LoggedIn false.
        assertFalse(Tools.getBooleanSharedPreferences(context, "LoggedIn"));
    }

    @Test
    public void pinIsSetTwiceThenUnlocksTheMainGrid() throws Exception {
        // logIn enters 1234 twice; after that the main grid is open and the Pin preference holds
        // sha1 of 1234.
        logIn(newPatient("pass12"), "pass12");
        assertTrue(activity() instanceof MainActivity);
        assertEquals(SecurityMethods.sha1("1234"), Tools.getStringSharedPreferences(context, "Pin"));
        // On relaunch a stored Pin brings up the lock, and tapping its four digits unlocks the
        // main grid.
        device.launch();
        assertTrue(activity() instanceof LockActivity);
        // split("") gives one string per digit, here 1, 2, 3 and 4, each tapped as a key label.
        for (String digit : "1234".split(""))
            device.tap(digit);
        assertTrue(activity() instanceof MainActivity);
    }

    @Test
    public void pinMismatchAndWrongPinStartOver() throws Exception {
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_btn_login");
        device.type("fragment_login_et_phonenum", newPatient("pass12"));
        device.type("fragment_login_et_password", "pass12");
        device.tap("fragment_login_btn_login");
        // Eight taps set 1234 and repeat it as 5678; the mismatch message shows and no Pin is
        // stored.
        for (String digit : "12345678".split(""))
            device.tap(digit);
        assertEquals("رمز عبور و تکرار آن یکی نیستند، دوباره سعی کنید", text("activity_lock_tv_message"));
        assertFalse(Tools.isSharedPreferencesSet(context, "Pin"));
        // 5678 entered twice becomes the PIN, so after relaunch 1234 is refused and the lock
        // stays.
        for (String digit : "56785678".split(""))
            device.tap(digit);
        device.launch();
        for (String digit : "1234".split(""))
            device.tap(digit);
        assertEquals("رمز عبور اشتباه است، دوباره سعی کنید", text("activity_lock_tv_message"));
        assertTrue(activity() instanceof LockActivity);
    }

    @Test
    public void loginChecksTheFieldsInOrder() {
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_btn_login");
        // Four digits fail the 11-digit check, and nothing after it is checked.
        device.type("fragment_login_et_phonenum", "0912");
        device.tap("fragment_login_btn_login");
        assertEquals("شماره تلفن باید ۱۱ رقم باشد", text("fragment_login_tv_warning_messages"));
        // Eleven digits with spaces on both sides pass the length check, so the field is trimmed,
        // and the missing password is reported next.
        device.type("fragment_login_et_phonenum", " 09120000002 ");
        device.tap("fragment_login_btn_login");
        assertEquals("رمز عبور را وارد کنید", text("fragment_login_tv_warning_messages"));
    }

    @Test
    public void registerChecksTheFieldsInOrder() {
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_btn_register");
        // The birthday is checked first, in a dialog; the test closes it and taps OK, as
        // fillRegisterForm does for the birthday.
        assertTrue(screen(), screen().contains("تاریخ تولد خود را وارد کنید"));
        device.tap("تایید");
        device.tap("OK");
        // Each row holds a field id, a valid value and the warning expected while that field is
        // still empty. The row order must match the order in which the form checks its fields.
        String[][] steps = {
                {"fragment_register_et_name", "Reza", "نام را وارد کنید"},
                {"fragment_register_et_email", "r@example.com", "ایمیل را وارد کنید"},
                {"fragment_register_et_job", "Teacher", "شغل را وارد کنید"},
                {"fragment_register_et_address", "Shiraz", "آدرس را وارد کنید"},
                {"fragment_register_et_password", "secret1", "رمز عبور را وارد کنید"},
                {"fragment_register_et_passwordverify", "secret1", "رمز عبور و تکرار آن یکی نیستند"},
                {"fragment_register_et_phonenum", "0912000000", "شماره تلفن باید ۱۱ رقم باشد"}};
        // Each turn taps register, checks the warning, then fills that field, so the next tap must
        // report the next row's field.
        for (String[] step : steps) {
            device.tap("activity_new_register_btn_register");
            assertEquals(step[2], text("fragment_register_tv_warning_messages"));
            device.type(step[0], step[1]);
        }
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmails() {
        startAsGuest();
        device.tap("ورود/ثبت‌نام");
        device.tap("activity_new_register_btn_login");
        device.tap("fragment_login_btn_forgotpassword");
        // An address with no account must get the not-registered message.
        device.type("layout_forgot_password_edittext_email", "nobody@example.com");
        device.tap("layout_forgot_password_btn_confirm");
        assertTrue(screen(), screen().contains("ایمیلی با این نشانی ثبت نشده است"));
        device.tap("تایید");
        // An address that is on record must bring up the forgot-password dialog.
        device.type("layout_forgot_password_edittext_email", "maryam@clinic.example");
        device.tap("layout_forgot_password_btn_confirm");
        assertTrue(screen(), screen().contains("فراموشی رمز عبور"));
    }

    @Test
    public void profileShowsTheLoggedInUser() throws Exception {
        // newPatient registers the job Nurse, so the profile must show that along with the mobile.
        String mobile = newPatient("pass12");
        logIn(mobile, "pass12");
        device.tap("پروفایل کاربری");
        assertTrue(activity() instanceof ProfileActivity);
        assertTrue(screen(), screen().contains(mobile));
        assertTrue(screen(), screen().contains("Nurse"));
    }

    @Test
    public void logoutClearsPreferencesManagersAndMessages() throws Exception {
        logIn(newPatient("pass12"), "pass12");
        // Puts a chat message straight into the database before logout, so the test can check that
        // logout removes it.
        MessagesDataSource messages = new MessagesDataSource(context);
        messages.open();
        Message message = new Message();
        message.setContent("hi");
        message.setSenderToken("someone");
        message.setReceiverToken("me");
        message.setDate("2020-01-01 10:00:00");
        messages.addMessage(message);
        messages.close();
        // Logout asks for confirmation; after it the register screen shows, LoggedIn is gone and
        // the user's token is null.
        device.tap("خروج از حساب");
        device.tap("بله");
        assertTrue(activity() instanceof RegisterActivity);
        assertFalse(Tools.isSharedPreferencesSet(context, "LoggedIn"));
        // The message from before logout must be gone, so getLastMessage finds nothing for that
        // sender.
        assertNull(UserManager.getInstance().getUser().getToken());
        messages.open();
        assertEquals("", messages.getLastMessage("someone"));
        messages.close();
    }

    private String text(String id) {
        // Reads a view's text by id, casting it to TextView, so the id must belong to a text view.
        return ((android.widget.TextView) device.find(id)).getText().toString();
    }
}
