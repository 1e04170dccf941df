/*
 * Hosts the home screen: a grid of tiles that open the app's sections, plus startup and teardown
 * of the background chat connection. onCreate reads the stored chat server address, fetching and
 * saving it first if it is absent. It then starts the connection either as a network-gated job on
 * Android N and later or by restarting ChattingService directly. A static fragment reference lets
 * the static onSocketConnected flip the chat tile between its enabled and disabled looks from
 * outside the activity. That only happens while the "MainIsVisible" preference, set in onResume
 * and cleared in onPause, is true.
 */
package com.gallarex.drzarei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.api.APITools;
import com.gallarex.drzarei.chat.ChattingService;
import com.gallarex.drzarei.chat.MainActivityBroadcastReceiver;
import com.gallarex.drzarei.chat.NetStatJobServiceForAndroidN;
import com.gallarex.drzarei.chat.NetworkStateChangeReceiverForOldDevices;
import com.gallarex.drzarei.chat.database.MessagesDataSource;
import com.gallarex.drzarei.gridmenu.GridMenu;
import com.gallarex.drzarei.gridmenu.GridMenuFragment;
import com.gallarex.drzarei.models.chat.ChatManager;
import com.gallarex.drzarei.models.managers.HealthManager;
import com.gallarex.drzarei.models.managers.MedicalsManager;
import com.gallarex.drzarei.models.managers.UserManager;
import com.gallarex.drzarei.tirdad.CareActivity;
import com.gallarex.drzarei.tirdad.FaqActivity;
import com.gallarex.drzarei.tirdad.KnowingActivity;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.garleria.api.AsyncWorks;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so that the static onSocketConnected can reach the current grid without an activity
     * instance; it is replaced on every onCreate, so it points at the most recently created
     * activity's fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private static GridMenuFragment mGridMenuFragment;
    /**
     * Holds this activity so the anonymous listener and callback classes below can pass it as a
     * Context without qualified this.
     */
    private Activity activity;


    /**
     * A fresh instance is registered in each onResume and unregistered in onPause, so at most one
     * is registered while the screen is in front.
     */
    private MainActivityBroadcastReceiver mainActivityBroadcastReceiver;//Use For Change The Icon Of Chat
    /**
     * Job id shared by scheduleJob and stopJob; cancelling works only because both use this same
     * id.
     */
    public static final int MY_BACKGROUND_JOB = 0;

    /**
     * Builds a job for NetStatJobServiceForAndroidN that may run once any network is available;
     * scheduling with an id already in use replaces the earlier job with that id rather than
     * adding a second one.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(MY_BACKGROUND_JOB,
                new ComponentName(context, NetStatJobServiceForAndroidN.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        js.schedule(job);
    }

    /**
     * Cancels whatever job is registered under MY_BACKGROUND_JOB; a no-op if none is pending.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void stopJob(Context context) {
        JobScheduler js = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        js.cancel(MY_BACKGROUND_JOB);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;


        //START CHAT SERVICE
        if(!Tools.isSharedPreferencesSet(activity , "ip")){
            // No stored "ip" means first run or a cleared account, so the chat server address and
            // port are fetched before any connection attempt is made.
            APITools.getInstance().GET(activity, null, "https://www.clinic-app.example/api/chat/address", new AsyncWorks() {
                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(String s) {
                    try {
                        // A response that is not JSON or lacks "address" or "port" throws
                        // JSONException, so nothing is stored and the warning dialog below is
                        // shown instead.
                        JSONObject jsonObject = new JSONObject(s);
                        Tools.setSharedPreferences(activity , "ip" , jsonObject.getString("address"));
                        Tools.setSharedPreferences(activity , "port" , jsonObject.getInt("port"));
                        // Explicitly targets NetworkStateChangeReceiverForOldDevices, so it is
                        // delivered without any matching intent filter.
                        sendBroadcast(new Intent(activity , NetworkStateChangeReceiverForOldDevices.class));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            scheduleJob(activity);
                        } else {
                            // Stopping before starting forces ChattingService through a fresh
                            // start, so it begins work with the address and port just saved.
                            getBaseContext().stopService(new Intent(getBaseContext() , ChattingService.class));
                            getBaseContext().startService(new Intent(getBaseContext() , ChattingService.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIHelper.myAlertDialog(activity, "اخطار", "ارتباط اینترنت دچار اشکال است", "تایید", null);
                    }
                }
            });
        }else {
            // Address already stored. On N and later the job is scheduled only when no connection
            // exists; otherwise, on older devices or on N and later when already connected, the
            // service is restarted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !ChattingService.isConnectedToServer()){
                scheduleJob(activity);
            }else {
                getBaseContext().stopService(new Intent(getBaseContext() , ChattingService.class));
                getBaseContext().startService(new Intent(getBaseContext() , ChattingService.class));
            }
        }




        // Shows the intro until the "INTRO" flag is set. finish() only marks the activity to
        // close, so the rest of onCreate still runs and builds the grid.
        if (!Tools.getBooleanSharedPreferences(activity, "INTRO")) {
            finish();
            Intent intent = new Intent(activity, IntroActivity.class);
            startActivity(intent);
        }

        //GRID MENU
        mGridMenuFragment = GridMenuFragment.newInstance(R.drawable.back_main);

        // Puts the grid fragment into the layout's frame, replacing any fragment already in that
        // container.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_main_frame, mGridMenuFragment);
        fragmentTransaction.commit();

        // Must run after mGridMenuFragment is assigned, because setupGridMenu hands the tile list
        // to that field.
        setupGridMenu();

        // Starts the chat tile in its disabled look; onResume and onSocketConnected later switch
        // it according to the live connection.
        mGridMenuFragment.setView("گفتگو", "درحال اتصال", R.drawable.chat_disabled, R.color.activity_main_grid_view_color_disable, true);

        mGridMenuFragment.setOnClickMenuListener(new GridMenuFragment.OnClickMenuListener() {
            @Override
            public void onClickMenu(GridMenu gridMenu, int position) {

                // Dispatch is by tile title rather than position, because the doctor-only tile
                // shifts the positions of every tile after it.
                switch (gridMenu.getTitle()) {
                    case "دانستنی ها":
                        startActivity(new Intent(activity, KnowingActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;

                    case "مراقبت های من":
                        startActivity(new Intent(activity, CareActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;

                    case "سوالات متداول":
                        startActivity(new Intent(activity, FaqActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;

                    case "عمل\u200cهای انجام شده":
                        startActivity(new Intent(activity, DoneSurgeriesActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;

                    case "درباره پزشک":
                        startActivity(new Intent(activity, DoctorAboutActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;

                    case "گفتگو":

                        // Blocked users only get a warning. An empty contact list is treated as
                        // the chat still connecting, so the user is asked to retry.
                        if (!UserManager.getInstance().isChatBlocked()) {
                            if (ChatManager.getInstance().getContacts().size() == 0) {
                                UIHelper.myAlertDialog(activity, "اخطار", "در حال برقراری ارتباط...\nچند لحظه دیگر دوباره سعی کنید", "تایید", null);
                            } else {
                                // Doctors get the contact list; other users go straight to a chat
                                // with the first contact, whose token is passed under
                                // "KEY_CONTACT_TOKEN".
                                if (UserManager.getInstance().getUser().isDoctor()) {
                                    finish();
                                    Intent intent = new Intent(activity, DoctorContactActivity.class);
                                    startActivity(intent);
                                } else {
                                    finish();
                                    Intent intent = new Intent(activity, ChatActivity.class);
                                    intent.putExtra("KEY_CONTACT_TOKEN", ChatManager.getInstance().getContacts().get(0).getToken());
                                    startActivity(intent);
                                }
                                overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                            }
                        } else {
                            UIHelper.myAlertDialog(activity, "اخطار", "قابلیت گفتگو برای شما مسدود شده است", "تایید", null);
                        }
                        break;

                    case "خروج از حساب":

                        UIHelper.myAlertDialog(activity, "اخطار", "آیا برای خروج اطمینان دارید؟", "بله", "خیر", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Logout order: wipe preferences and cached managers, drop the
                                // local messages database, stop the service, and cancel the job on
                                // N and later. Then the register screen replaces this one.
                                Tools.removeAllSharedPreferences(activity);

                                HealthManager.getInstance().clear();
                                UserManager.getInstance().clear();
                                MedicalsManager.getInstance().clear();

                                MessagesDataSource messagesDataSource = new MessagesDataSource(activity);
                                // The data source is opened only if it is not already open, so
                                // dropDatabase has a live handle, and it is closed straight after.
                                if (!messagesDataSource.isOpen()) messagesDataSource.open();
                                messagesDataSource.dropDatabase();
                                messagesDataSource.close();

                                ChattingService.forceStopService();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) stopJob(activity);

                                finish();
                                startActivity(new Intent(activity, RegisterActivity.class));
                                overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                            }
                        }, null);
                        break;

                    // This title string is the one passed first in the connected setView calls,
                    // and a tile showing it does nothing when tapped.
                    case "درحال اتصال":
                        break;
                    case "پرونده سلامت":
                        // The health document is fetched only once. Later taps open the screen
                        // directly from what HealthManager already holds.
                        if (!HealthManager.getInstance().isHealthDocumentGot()) {
                            APITools.getInstance().POST(activity, null, "https://www.clinic-app.example/android/api/health/show", UserManager.getInstance().getTokenJSON(), new AsyncWorks() {
                                @Override
                                public void preExecute() {

                                }

                                @Override
                                public void postExecute(String s) {
                                    // HealthManager parses the response itself and records success
                                    // and message, which the next lines read instead of inspecting
                                    // the raw string.
                                    HealthManager.getInstance().getHealthDocumentFromServer(s);

                                    if (!HealthManager.getInstance().isApiSuccess()) {
                                        UIHelper.myAlertDialog(activity, "اخطار", HealthManager.getInstance().getApiMessage(), "تایید", null);
                                    } else {
                                        startActivity(new Intent(activity, HealthDocumentActivity.class));
                                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                                    }
                                }
                            });
                        } else {
                            startActivity(new Intent(activity, HealthDocumentActivity.class));
                            overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        }
                        break;

                    case "توسعه دهنده":
                        startActivity(new Intent(activity, HoonamAboutActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;

                    case "راهنما":
                        finish();
                        startActivity(new Intent(activity, IntroActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "پرونده پزشکی":

                        startActivity(new Intent(activity, MedicalDocumentsActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "پروفایل کاربری":

                        startActivity(new Intent(activity, ProfileActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;

                    // Reached only by a title none of the cases match; the toast shows the title
                    // and its grid position.
                    default:
                        Toast.makeText(activity, "Title:" + gridMenu.getTitle() + ", Position:" + position, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Tile order here fixes grid positions. Regular users get 11 tiles and doctors 12, because one
     * extra tile is inserted after the sixth.
     */
    private void setupGridMenu() {
        List<GridMenu> menus = new ArrayList<>();

        menus.add(new GridMenu("دانستنی ها", R.drawable.knownig));
        menus.add(new GridMenu("مراقبت های من", R.drawable.plus));
        menus.add(new GridMenu("سوالات متداول", R.drawable.question_answer));
        menus.add(new GridMenu("پروفایل کاربری", R.drawable.profile));
        menus.add(new GridMenu("عمل\u200cهای انجام شده", R.drawable.serg_done));

        // Only doctors get the medical documents tile, so for them every later tile moves one
        // position further along.
        if (UserManager.getInstance().getUser().isDoctor()) {
            menus.add(new GridMenu("پرونده پزشکی", R.drawable.document1));
        }

        menus.add(new GridMenu("پرونده سلامت", R.drawable.document2));
        menus.add(new GridMenu("درباره پزشک", R.drawable.doctor));
        menus.add(new GridMenu("گفتگو", R.drawable.chat));
        menus.add(new GridMenu("توسعه دهنده", R.drawable.about_us));
        menus.add(new GridMenu("راهنما", R.drawable.info));
        menus.add(new GridMenu("خروج از حساب", R.drawable.logout));

        mGridMenuFragment.setupMenu(menus);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed by a confirmation dialog, and the activity closes only when the user
        // confirms; cancelling leaves it open.
        UIHelper.myAlertDialog(activity, "اخطار", "آیا برای خروج اطمینان دارید؟", "بله", "خیر", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                MainActivity.super.onBackPressed();
            }
        }, null);
    }

    /**
     * Static so it can be called with only a Context and the broadcast Intent; it updates the chat
     * tile through the static fragment reference.
     */
    public static void onSocketConnected(Context context , Intent intent){
        // Skips the update while the screen is not in front, using the flag that onResume sets and
        // onPause clears.
        if (Tools.getBooleanSharedPreferences(context, "MainIsVisible")) {
            // A missing "CONNECTED" extra counts as false, so the tile falls back to its disabled
            // look.
            if (intent.getBooleanExtra("CONNECTED" , false)) {
                mGridMenuFragment.setView("درحال اتصال", "گفتگو", R.drawable.chat, R.color.activity_main_grid_view_color, false);
            } else {
                mGridMenuFragment.setView("گفتگو", "درحال اتصال", R.drawable.chat_disabled, R.color.activity_main_grid_view_color_disable, true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turning "notification" off while this screen is showing and back on in onPause lets
        // other code, which reads that preference, tell whether the home screen is visible.
        Tools.setSharedPreferences(this, "notification", false);
        Tools.setSharedPreferences(this, "MainIsVisible", true);
        if (ChattingService.isConnectedToServer()) {
            mGridMenuFragment.setView("درحال اتصال", "گفتگو", R.drawable.chat, R.color.activity_main_grid_view_color, false);
        } else {
            mGridMenuFragment.setView("گفتگو", "درحال اتصال", R.drawable.chat_disabled, R.color.activity_main_grid_view_color_disable, true);
        }

        //Register Broadcast Receiver to Get the state of Chatting Service
        IntentFilter connectIntentFilter = new IntentFilter("BROADCAST_INTENT_FILTER_MAIN_ACTIVITY");
        // The tile was just synced to ChattingService.isConnectedToServer(). From here on, local
        // broadcasts with this action keep it current while the activity stays resumed.
        mainActivityBroadcastReceiver = new MainActivityBroadcastReceiver();
        LocalBroadcastManager.getInstance(getBaseContext())
                .registerReceiver(mainActivityBroadcastReceiver, connectIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.setSharedPreferences(this , "notification" , true);
        Tools.setSharedPreferences(this, "MainIsVisible", false);
        // Unregisters the exact instance created in onResume, so registrations never pile up
        // across pause and resume cycles.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mainActivityBroadcastReceiver);
    }
}
