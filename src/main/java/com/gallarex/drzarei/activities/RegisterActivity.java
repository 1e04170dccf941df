/*
 * Runs the sign-up screen. It also restores an existing session so that sign-up is skipped. When
 * saved preferences say the user is logged in, onCreate copies the stored profile into the
 * UserManager user and hands off to LockActivity. Otherwise it binds the form, the avatar picker
 * and a Persian birthday picker whose onDateSet writes selectedDate. The register button runs
 * verification(), offers the picker again when no photo is set, then calls register(), which
 * passes the chosen file or null to sendToServer. sendToServer posts through Retrofit and, on an
 * accepted reply, moves to LoginActivity. The fields images, selectedDate and verifyMessage carry
 * state between these callbacks.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.gallarex.drzarei.R;
import com.gallarex.drzarei.api.RegisterResponse;
import com.gallarex.drzarei.api.RetroInterface;
import com.gallarex.drzarei.components.LoadingView;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnDateSetListener so that both date dialogs opened here report the chosen date back
 * through onDateSet.
 */
public class RegisterActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Kept as a field so the anonymous listeners and Retrofit callbacks can use this activity as
     * their Context.
     */
    private Activity activity;
    private EditText name,email,password,verify,phone,job,address;
    private Button btn_birthday,btn_login,btn_register;
    private TextView warning;
    /**
     * Written by verification() on each check that runs past the birth-date test: empty on
     * success, otherwise the reason shown in the warning view.
     */
    private String verifyMessage;
    /**
     * Stays empty until onDateSet runs; verification() treats an empty value as a missing birth
     * date, and the text is sent to the server as it stands.
     */
    String selectedDate = "";
    /**
     * Request code handed to the image picker when SetImagePicker starts it.
     */
    private int REQUEST_CODE_PICKER = 2000;
    private ImageView img;
    /**
     * Null until a picture within the size limit is picked, and reset to null when a pick is too
     * large; register() uses only element 0.
     */
    private List<Image> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        activity = this;

        // Written only when the key is absent, so the first launch's time in milliseconds is kept
        // on every later launch.
        if(!Tools.isSharedPreferencesSet(activity,"timestamp")){
            Tools.setSharedPreferences(activity,"timestamp",Calendar.getInstance().getTimeInMillis());
        }

        // Logged-in path: every profile field saved in preferences is loaded into the shared user,
        // so later screens can read it without a new login.
        if(Tools.getBooleanSharedPreferences(this,"LoggedIn")){
            UserManager.getInstance().getUser().setName(Tools.getStringSharedPreferences(this,"Name"));
            UserManager.getInstance().getUser().setJob(Tools.getStringSharedPreferences(this,"Job"));
            UserManager.getInstance().getUser().setBirthDate(Tools.getStringSharedPreferences(this,"BirthDate"));
            UserManager.getInstance().getUser().setPhone(Tools.getStringSharedPreferences(this,"Phone"));
            UserManager.getInstance().getUser().setAddress(Tools.getStringSharedPreferences(this,"Address"));
            UserManager.getInstance().getUser().setPhotoURL(Tools.getStringSharedPreferences(this,"PhotoURL"));
            UserManager.getInstance().getUser().setEmail(Tools.getStringSharedPreferences(this,"Email"));
            UserManager.getInstance().getUser().setToken(Tools.getStringSharedPreferences(this,"Token"));
            UserManager.getInstance().getUser().setDoctor(Tools.getBooleanSharedPreferences(this,"IsDoctor"));
            // Finishing before the hand-off removes this screen, so Back from the lock screen does
            // not return here.
            finish();
            Intent intent = new Intent(this, LockActivity.class);
            // A stored pin selects LOCK mode (enter the pin); without one LockActivity opens in
            // SET mode to create it.
            if(Tools.isSharedPreferencesSet(this, "Pin")) {
                //Lock Mode
                intent.putExtra("LockMode", LockMode.LOCK);
            }
            else {
                //Set mode
                intent.putExtra("LockMode", LockMode.SET);
            }
            startActivity(intent);
        }else {


            // The form views are bound only on this branch, so every method below that touches
            // them relies on the user not being logged in.
            img = (ImageView) findViewById(R.id.activity_new_register_avatar_add);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetImagePicker();
                }
            });

            name = (EditText) findViewById(R.id.fragment_register_et_name);
            email = (EditText) findViewById(R.id.fragment_register_et_email);
            phone = (EditText) findViewById(R.id.fragment_register_et_phonenum);
            password = (EditText) findViewById(R.id.fragment_register_et_password);
            verify = (EditText) findViewById(R.id.fragment_register_et_passwordverify);
            btn_birthday = (Button) findViewById(R.id.fragment_register_btn_birthday);
            job = (EditText) findViewById(R.id.fragment_register_et_job);
            address = (EditText) findViewById(R.id.fragment_register_et_address);
            warning = (TextView) findViewById(R.id.fragment_register_tv_warning_messages);
            btn_register = (Button) findViewById(R.id.activity_new_register_btn_register);
            btn_login = (Button) findViewById(R.id.activity_new_register_btn_login);

            // Has to run after the findViewById calls above, because it dereferences each of these
            // fields.
            setFontOfEdittexts(this);

            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes this screen and opens login with the custom transition pair, so the
                    // two screens replace each other instead of stacking.
                    finish();
                    startActivity(new Intent(activity, LoginActivity.class));
                    overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                }
            });

            btn_birthday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens twenty years before today's Persian date and allows years from 1300 up
                    // to two years ago; with a current year of 1400 it opens at 1380 and allows
                    // 1300 to 1398.
                    PersianCalendar persianCalendar = new PersianCalendar();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            RegisterActivity.this, persianCalendar.getPersianYear() - 20,
                            persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                    datePickerDialog.setYearRange(1300, persianCalendar.getPersianYear() - 2);
                    datePickerDialog.show(getFragmentManager(), "datePickerDialog");
                }
            });

            btn_register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (verification()) {
                        // Treats the view as "no photo" when its drawable shares its constant
                        // state with the default avatar resource. onActivityResult puts that
                        // drawable back after an oversized pick, so that case also counts as no
                        // photo. The first button registers anyway; the second reopens the picker.
                        if (img.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.avatar).getConstantState())) {
                            UIHelper.myAlertDialog(activity, "اخطار", "شما عکسی انتخاب نکرده‌اید آیا مایلید بدون عکس ثبت نام انجام شود؟", "بله", "انتخاب کن", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    register();
                                }
                            }, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    SetImagePicker();
                                }
                            });
                        } else {
                            register();
                        }
                    } else {
                        // Shows the reason stored by verification(); for a missing birth date a
                        // dialog appears instead.
                        warning.setText(verifyMessage);
                    }
                }
            });
        }
    }

    /**
     * Sends only the first picked image; with no usable pick, sendToServer takes its plain-field
     * branch.
     */
    private void register() {
        if(images != null) {
            File attachment = new File(images.get(0).getPath());
            sendToServer(attachment);
        }else{
            sendToServer(null);
        }
    }

    public String getMimeType(Uri uri) {
        String mimeType = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Each call builds its own Retrofit instance. With a file, it sends the form as RequestBody
     * parts plus the image and its name. Without one, it passes the same fields as plain strings.
     * Both branches show a LoadingView from enqueue until either callback runs.
     */
    private void sendToServer(File attachment){
        if(attachment != null) {
            Uri selectedUri = Uri.fromFile(attachment);
            // The image part is typed with the MIME type guessed from the file's extension.
            RequestBody requestFile =
                    RequestBody.create(
                            MediaType.parse(
                                    getMimeType(selectedUri)), attachment);
            // The file name goes as its own text part, passed last to the call.
            RequestBody fileName =
                    RequestBody.create(MediaType.parse("text/plain"),
                            attachment.getName());

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl("https://www.clinic-app.example/")
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder.build();

            RetroInterface retroInterface = retrofit.create(RetroInterface.class);
            // Arguments are positional, so this order (file, name, phone, email, password, date,
            // job, address, file name) must stay in step with the parameters of
            // RetroInterface.register.
            Call<RegisterResponse> call = retroInterface.register(requestFile,
                    RequestBody.create(MediaType.parse("text/plain"), this.name.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), this.phone.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), this.email.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), this.password.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), selectedDate),
                    RequestBody.create(MediaType.parse("text/plain"), this.job.getText().toString()),
                    RequestBody.create(MediaType.parse("text/plain"), this.address.getText().toString()),
                    fileName);
            // Started before the request is queued and stopped in both callbacks, so every
            // finished call clears the indicator.
            final LoadingView loadingView = new LoadingView(activity);
            loadingView.start();
            // enqueue sends the request off the main thread; on Android, Retrofit delivers these
            // callbacks on the main thread, so they may show dialogs directly.
            call.enqueue(new retrofit2.Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    // Retrofit leaves the body null for non-2xx replies or an empty body; that
                    // case shows nothing, and only the loader is stopped.
                    if(response.body() != null) {
                        // A true status shows the server's message; confirming it closes this
                        // screen and opens login. A false status only dismisses, so the user can
                        // correct the form.
                        if (response.body().isStatus()) {
                            UIHelper.myAlertDialog(activity, "اطلاعات", response.body().getMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }, true);
                        } else {
                            UIHelper.myAlertDialog(activity, "اطلاعات", response.body().getMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }, false);
                        }
                    }
                    loadingView.stop();
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    // Reached on network errors or when the reply cannot be converted; it shows a
                    // generic connection warning.
                    UIHelper.myAlertDialog(activity, "اخطار", "ارتباط اینترنت دچار اشکال است", "تایید", null);
                    loadingView.stop();
                }
            });
        }else{
            // Same flow as the branch with a photo; only the register overload differs, taking
            // plain strings and no file parts.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.clinic-app.example/")
                    .addConverterFactory(GsonConverterFactory.create()).build();
            RetroInterface retroInterface = retrofit.create(RetroInterface.class);
            // The same positional order applies to this overload of RetroInterface.register.
            Call<RegisterResponse> call = retroInterface.register(
                    name.getText().toString(),
                    phone.getText().toString(),
                    email.getText().toString(),
                    password.getText().toString(),
                    selectedDate,
                    job.getText().toString(),
                    address.getText().toString());
            final LoadingView loadingView = new LoadingView(activity);
            loadingView.start();
            call.enqueue(new retrofit2.Callback<RegisterResponse>() {
                @Override
                public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                    // Handles the reply exactly as the branch with a photo does: a null body shows
                    // nothing, and a true status leads to login.
                    if(response.body() != null) {
                        if (response.body().isStatus()) {
                            UIHelper.myAlertDialog(activity, "اطلاعات", response.body().getMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    finish();
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }, true);
                        } else {
                            UIHelper.myAlertDialog(activity, "اطلاعات", response.body().getMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            }, false);
                        }
                    }
                    loadingView.stop();
                }

                @Override
                public void onFailure(Call<RegisterResponse> call, Throwable t) {
                    UIHelper.myAlertDialog(activity, "اخطار", "ارتباط اینترنت دچار اشکال است", "تایید", null);
                    loadingView.stop();
                }
            });
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The month is shifted by one before formatting, so with year 1375, monthOfYear 2 and day
        // 5 the parts joined are 1375, the padded form of 3 and the padded form of 5, separated by
        // slashes.
        selectedDate = year + "/" + Tools.oneDigitToTwoDigitString(monthOfYear + 1) + "/" + Tools.oneDigitToTwoDigitString(dayOfMonth);
        // The button label shows the chosen date, replacing its prompt.
        btn_birthday.setText(selectedDate);
    }

    /**
     * Gzips a byte array in memory; the output buffer starts at the input's length and grows if
     * needed.
     */
    public static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream(bytes.length);
        GZIPOutputStream gos = new GZIPOutputStream(os);
        gos.write(bytes);
        // Closing the gzip stream writes the remaining deflate data and the trailer; reading os
        // before this would give an incomplete archive.
        gos.close();
        byte[] compressed = os.toByteArray();
        os.close();
        return compressed;
    }

    /**
     * Checks run in a fixed order: birth date, name, email, job, address, password match, password
     * present, phone length. The first failure sets verifyMessage, focuses its field and leaves
     * status false. Name, email, job and address are trimmed first; password and phone are not.
     */
    private boolean verification() {
        boolean status = false;
        if (this.selectedDate.trim().length() != 0) {
            if (this.name.getText().toString().trim().length() != 0) {
                if (this.email.getText().toString().trim().length() != 0) {
                    if (this.job.getText().toString().trim().length() != 0) {
                        if (this.address.getText().toString().trim().length() != 0) {
                            // The match is tested before emptiness, so two empty password fields
                            // pass here and fail on the next check.
                            if (this.password.getText().toString().equals(this.verify.getText().toString())) {
                                if (this.password.getText().toString().length() != 0) {
                                    // Needs exactly 11 characters: "09123456789" passes and
                                    // "9123456789" fails.
                                    if (this.phone.getText().toString().length() == 11) {
                                        status = true;
                                        verifyMessage = "";
                                    } else {
                                        verifyMessage = "شماره تلفن باید ۱۱ رقم باشد";
                                        phone.requestFocus();
                                    }
                                } else {
                                    verifyMessage = "رمز عبور را وارد کنید";
                                    password.requestFocus();
                                }
                            } else {
                                verifyMessage = "رمز عبور و تکرار آن یکی نیستند";
                                password.requestFocus();
                            }
                        } else {
                            verifyMessage = "آدرس را وارد کنید";
                            address.requestFocus();
                        }
                    } else {
                        verifyMessage = "شغل را وارد کنید";
                        job.requestFocus();
                    }
                } else {
                    verifyMessage = "ایمیل را وارد کنید";
                    email.requestFocus();
                }
            } else {
                verifyMessage = "نام را وارد کنید";
                name.requestFocus();
            }
        } else {
            // A missing birth date shows a dialog instead of the inline warning; its button opens
            // the picker at two years before today and leaves verifyMessage unchanged.
            UIHelper.myAlertDialog(this.activity, "اخطار", "تاریخ تولد خود را وارد کنید", "تایید", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    PersianCalendar persianCalendar = new PersianCalendar();
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            RegisterActivity.this, persianCalendar.getPersianYear() - 2,
                            persianCalendar.getPersianMonth(), persianCalendar.getPersianDay());
                    datePickerDialog.setYearRange(1300, persianCalendar.getPersianYear() - 2);
                    datePickerDialog.show(getFragmentManager(), "datePickerDialog");
                    sweetAlertDialog.dismiss();
                }
            });

        }
        return status;
    }

    /**
     * Multi mode with a limit of one allows at most one image, from the gallery or the camera; the
     * result arrives in onActivityResult.
     */
    private void SetImagePicker() {
        ImagePicker.create(this)
                .folderMode(true) // folder mode
                .folderTitle("Folder") // folder selection title
                .imageTitle("Tap to select") // image selection title
                .multi() // multi mode
                .theme(R.style.ImagePickerTheme)
                .limit(1) // max images can be selected
                .showCamera(true) // show camera or not
                .imageDirectory("Camera") // directory name for captured image
                .start(REQUEST_CODE_PICKER); // start image picker activity with request code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled pick hands back nothing and keeps the picture chosen before.
            List<Image> picked = ImagePicker.getImages(data);
            // Integer division by 1024 rounds down, so the 500 KB limit admits up to 513,023
            // bytes: 512,000 bytes give 500 and are accepted, and 513,024 give 501 and are
            // rejected.
            if (picked != null && !picked.isEmpty()) {
                images = picked;
                File file = new File(images.get(0).getPath());
                if (file.length() / 1024 <= 500) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageBitmap(BitmapFactory.decodeFile(images.get(0).getPath()));
                } else if (file.length() / 1024 > 500) {
                    // Restoring the default avatar makes the register button's drawable check see
                    // no photo, and clearing images makes register() send none.
                    img.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
                    images = null;
                    UIHelper.myAlertDialog(activity,"اخطار","عکس انتخاب شده بزرگ‌تر از ۵۰۰ کیلوبایت است","تایید",null);
                }
            }

        // Passes the result on so the base class can still handle results addressed to fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives every input and both buttons the typeface UIHelper.getYekanTypeface returns, loaded
     * once per view from the application context.
     */
    private void setFontOfEdittexts(Activity activity) {
        this.name.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.email.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.password.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.verify.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.phone.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.btn_birthday.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.job.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.address.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.btn_login.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
        this.btn_register.setTypeface(UIHelper.getYekanTypeface(getApplicationContext()));
    }
}
