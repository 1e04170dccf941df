/*
 * Central table of string constants shared across the app: Persian user-facing texts for dialogs,
 * menus, warnings, the lock screen and errors; keys for stored preferences, intent extras and
 * broadcasts; and server endpoint URLs built from a host plus a path. Every member is static and
 * the constructor is private, so callers read the fields directly. Most fields are compile-time
 * constants, which the Java compiler copies into each class that reads them, so a caller sees an
 * edited value only after it is recompiled too.
 */
package com.gallarex.drzarei.tools;

import com.gallarex.drzarei.security.SecurityMethods;

/**
 * The preferences tag declared first is the one field that is not a compile-time constant: it
 * calls SecurityMethods.md5 when this class is first initialized. It has package access, so only
 * classes in this package can read it. If its input or the hashing changes, the tag changes, and
 * values already saved under the earlier tag are no longer found under the new one.
 */
public class Constants {

    //Tag used by SharedPreferences
    static final String SHARED_PREFERENCES_TAG = SecurityMethods.md5("sp");
    //Titles
    public static final String DIALOG_TITLE_WARNING = "اخطار";
    public static final String DIALOG_TITLE_INFO = "اطلاعات";
    public static final String DIALOG_TITLE_NO_PAYMENT = "پرداختی نداشته‌اید!";
    //Fonts
    public static final String TYPEFACE_IRAN_SANS = "fonts/iran_sans.ttf";
    /**
     * The path string decides which file loads: TYPEFACE_YEKAN points to title_font.ttf, so
     * renaming the field changes nothing but editing the path does.
     */
    public static final String TYPEFACE_YEKAN = "fonts/title_font.ttf";
    //Navigation
    public static final String GRID_MENU_PROFILE = "پروفایل کاربری";
    /**
     * GRID_MENU_LOGIN_REGISTER and DIALOG_BUTTON_LOGIN_OR_REGISTER hold the same text as separate
     * literals, so editing one does not update the other.
     */
    public static final String GRID_MENU_MEDICAL_DOC = "پرونده پزشکی";
    public static final String GRID_MENU_HEALTH_DOC = "پرونده سلامت";
    public static final String GRID_MENU_DONE_SURGERIES = "عمل‌های انجام شده";
    public static final String GRID_MENU_CHAT = "گفتگو";
    public static final String GRID_MENU_CONNECTING = "درحال اتصال";
    public static final String GRID_MENU_LOGIN_REGISTER = "ورود/ثبت‌نام";
    public static final String GRID_MENU_LOGOUT = "خروج از حساب";
    public static final String GRID_MENU_GUIDE = "راهنما";
    public static final String GRID_MENU_ABOUT_DOCTOR = "درباره پزشک";
    public static final String GRID_MENU_HOONAM_ABOUT = "توسعه دهنده";
    public static final String GRID_MENU_question = "سوالات متداول";
    public static final String GRID_MENU_khowing = "دانستنی ها";
    public static final String GRID_MENU_care = "مراقبت های من";


    //Dialog Buttons
    public static final String DIALOG_BUTTON_OK = "تایید";
    public static final String DIALOG_BUTTON_YES = "بله";
    public static final String DIALOG_BUTTON_NO = "خیر";
    public static final String DIALOG_BUTTON_PUT_OFF = "انصراف";
    public static final String DIALOG_BUTTON_SELECT_PIC = "انتخاب کن";
    public static final String DIALOG_BUTTON_LOGIN_OR_REGISTER = "ورود/ثبت‌نام";
    //Danger
    public static final String WARNING_ARE_YOU_SURE_TO_EXIT = "آیا برای خروج اطمینان دارید؟";
    //Constants for SharedPreferencesTitles
    public static final String SP_KEY_LOGGED_IN = "LoggedIn";
    /**
     * The string, not the field name, is the stored key. Renaming a field is harmless, but editing
     * a value hides anything saved under the old key. For example SP_KEY_SERVER_OFFSET reads and
     * writes the literal key serverOffsrt, and SP_KEY_CHAT_PASSWORD the key notification.
     */
    public static final String SP_KEY_NAME = "Name";
    public static final String SP_KEY_EMAIL = "Email";
    public static final String SP_KEY_PHONE = "Phone";
    public static final String SP_KEY_JOB = "Job";
    public static final String SP_KEY_ADDRESS = "Address";
    public static final String SP_KEY_IS_DOCTOR = "IsDoctor";
    public static final String SP_KEY_BIRTH_DATE = "BirthDate";
    public static final String SP_KEY_TOKEN = "Token";
    public static final String SP_KEY_CHAT_PASSWORD = "notification";
    public static final String SP_KEY_SERVER_OFFSET = "serverOffsrt";
    public static final String SP_KEY_PHONE_HASHED = "PhoneHashed";
    public static final String SP_KEY_PHOTO_URL = "PhotoURL";
    public static final String SP_KEY_LAST_MESSAGE_DATE = "LastMessageDate";
    public static final String SP_KEY_PIN = "Pin";
    public static final String SP_KEY_CHAT_IS_VISIBLE = "ChatIsVisible";
    public static final String SP_KEY_MAIN_IS_VISIBLE = "MainIsVisible";
    public static final String SP_KEY_IS_FIRST_SOCKET = "FirstSocket";
    public static final String SP_KEY_IP = "ip";
    public static final String SP_KEY_PORT = "port";
    public static final String SP_KEY_APP_OPEN_TIMESTAMP = "timestamp";
    //SP_READ Constants for ChatService
    public static final String KEY_CHAT_SERVICE_LOG = "CHAT_SERVICE";
    /**
     * The sending and receiving tags start with the base CHAT_SERVICE tag, so a log filter
     * matching that prefix catches all three.
     */
    public static final String KEY_CHAT_SERVICE_LOG_SENDING = "CHAT_SERVICE_SENDING";
    public static final String KEY_CHAT_SERVICE_LOG_RECEIVING = "CHAT_SERVICE_RECEIVING";
    public static final String KEY_CHAT_LAST_MESSAGE_ENTERED = "LastMessageEntered";
    public static final String KEY_CATEGORY_ID = "CategoryId";
    //Key for the Intents
    public static final String KEY_CONTACT_TOKEN = "KEY_CONTACT_TOKEN";
    /**
     * KEY_CONNECTED and BROADCAST_ACTION_KEY_CONNECTED both equal CONNECTED, and
     * KEY_CHAT_NOTIFICATION shares its string with SP_KEY_CHAT_PASSWORD. These keys are kept apart
     * only by the store or intent they are used in, so putting one where the other is read reaches
     * the same entry.
     */
    public static final String KEY_INTRO = "INTRO";
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final String KEY_CONNECTED = "CONNECTED";
    public static final String KEY_CHAT_CONTENT = "content";
    public static final String KEY_CHAT_SENDER = "sender";
    public static final String KEY_CHAT_RECEIVER = "receiver";
    public static final String KEY_CHAT_DATE = "date";
    public static final String KEY_CHAT_NOTIFICATION = "notification";
    public static final String KEY_HEALTH_DOCUMENT_MODE = "HealthDocumentMode";
    public static final String KEY_LOCK_MODE = "LockMode";
    //Warning
    public static final String WARNING_WRONG_USERNAME_OR_PASSWORD = "نام کاربری یا رمزعبور اشتباه است";
    /**
     * These texts state limits such as six digits, four digits, an eleven-digit phone and a 500 KB
     * photo, but nothing here enforces them. Any code that checks those limits has to stay in step
     * with these messages.
     */
    public static final String WARNING_PASSWORDS_NOT_MATCH = "رمز عبور و تکرار آن یکی نیستند";
    public static final String WARNING_PASSWORD_LIMIT = "رمز عبور باید حداقل ۶ رقم باشد";
    public static final String WARNING_PASSWORD_LIMIT_4 = "رمز عبور باید ۴ رقم باشد";
    public static final String WARNING_NO_BIRTHDAY = "تاریخ تولد خود را وارد کنید";
    public static final String WARNING_ENTER_PASSWORD = "رمز عبور را وارد کنید";
    public static final String WARNING_ENTER_EMAIL = "ایمیل را وارد کنید";
    public static final String WARNING_ENTER_NAME = "نام را وارد کنید";
    public static final String WARNING_ENTER_JOB = "شغل را وارد کنید";
    public static final String WARNING_ENTER_ADDRESS = "آدرس را وارد کنید";
    public static final String WARNING_NO_PIC_SELECT = "شما عکسی انتخاب نکرده‌اید آیا مایلید بدون عکس ثبت نام انجام شود؟";
    public static final String WARNING_PHONE_SHOULD_BE_11_DIGITS = "شماره تلفن باید ۱۱ رقم باشد";
    public static final String WARNING_YOU_SHOULD_LOGIN_FIRST = "برای ورود به این قسمت‌ها باید وارد شوید";
    public static final String WARNING_PASSWORD_CHANGED_SUCCESSFULLY = "رمز عبور با موفقیت تغییر یافت";
    public static final String WARNING_DATA_SAVED_SUCCESSFULLY = "اطلاعات به درستی ذخیره شد";
    public static final String WARNING_CHAT_BLOCKED = "قابلیت گفتگو برای شما مسدود شده است";
    public static final String WARNING_PHOTO_SIZE_LARGER_THAN_500 = "عکس انتخاب شده بزرگ‌تر از ۵۰۰ کیلوبایت است";
    //Set Lock
    public static final String LOCK_SET = "تعیین رمز عبور";
    public static final String LOCK_RETRY = "رمز عبور و تکرار آن یکی نیستند، دوباره سعی کنید";
    public static final String LOCK_WRONG = "رمز عبور اشتباه است، دوباره سعی کنید";
    public static final String LOCK_REPEAT = "تکرار رمز عبور";
    public static final String LOCK_ENTER = "برای ورود رمز عبور خود را وارد کنید";
    //Errors
    public static final String ERROR_FAILED_TO_GET_MEDICAL_DOCS = "خطا در دریافت اطلاعات پرونده پزشکی";
    public static final String ERROR_FAILED_TO_GET_WORKS = "خطا در دریافت اطلاعات عمل‌های انجام شده";
    public static final String ERROR_FAILED_TO_GET_CATEGORIES = "خطا در دریافت دسته‌بندی‌ها";
    public static final String ERROR_NO_CONNECTION = "ارتباط اینترنت دچار اشکال است";
    /**
     * The embedded newline makes this message show as two lines wherever the view honours line
     * breaks.
     */
    public static final String ERROR_WAIT_FOR_CONNECTION = "در حال برقراری ارتباط...\nچند لحظه دیگر دوباره سعی کنید";

    //Server API
    public static final String HOST = "https://www.clinic.example";
    public static final String API = "/android/api";
    public static final String API_POST_LOGIN = HOST + API + "/user/login";
    public static final String API_POST_REGISTER = HOST + API + "/user/register";
    public static final String API_POST_RESET_PASSWORD = HOST + API + "/reset/password";
    public static final String API_POST_MEDICAL_DOC = HOST + API + "/user/medical";
    public static final String API_POST_EMAIL_RESET_PASSWORD = HOST + API + "/email/reset/password";
    public static final String API_POST_LOGIN_TOKEN = HOST + API + "/user/check";
    public static final String API_POST_HEALTH_DOC_SHOW = HOST + API + "/health/show";
    public static final String API_POST_HEALTH_DOC_CREATE = HOST + API + "/health/create";
    public static final String API_POST_HEALTH_DOC_EDIT = HOST + API + "/health/edit";
    public static final String API_GET_WORKS = HOST + API + "/works";
    public static final String API_GET_WORKS_SEARCH = HOST + API + "/works/search";
    public static final String API_GET_WORKS_FILTER = HOST + API + "/works/filter";
    public static final String API_GET_CATEGORIES = HOST + API + "/categories";
    public static final String API_GET_RESUMES = HOST + API + "/resumes";
    public static final String API_POST_MEDICAL_PAYMENTS = HOST + API + "/medical/payments";
    /**
     * Unlike the other endpoints, this one joins HOST directly to /api/chat/address without the
     * API segment, so changing API leaves it where it is.
     */
    public static final String API_GET_SOCKET_IP_PORT = HOST + "/api/chat/address";
    //BROADCASTS
    public static final String BROADCAST_INTENT_FILTER_MAIN_ACTIVITY = "BROADCAST_INTENT_FILTER_MAIN_ACTIVITY";
    /**
     * Each filter string equals its own field name. Sender and receiver must use the same string
     * for a broadcast to match, so both sides should refer to these fields rather than to copies
     * of the text.
     */
    public static final String BROADCAST_INTENT_FILTER_CHAT_ACTIVITY = "BROADCAST_INTENT_FILTER_CHAT_ACTIVITY";
    public static final String BROADCAST_ACTION_KEY_CONNECTED = "CONNECTED";
    public static final String BROADCAST_ACTION_KEY_NEW_MESSAGE = "BROADCAST_KEY_NEW_MESSAGE";

    /**
     * The private constructor stops instances from being created; the class only carries static
     * fields.
     */
    private Constants(){
    }
}
