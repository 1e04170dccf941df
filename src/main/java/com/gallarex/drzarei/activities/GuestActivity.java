/*
 * Home screen for users who are not logged in. It sends users whose LoggedIn flag is set to
 * RegisterActivity and sends users without the INTRO flag to IntroActivity. It then builds a grid
 * menu of sections and routes taps by the entry's title. setupGridMenu supplies the entries to the
 * GridMenuFragment, some titles are then restyled as disabled, and the click listener switches on
 * the tapped title, so the titles used in setupGridMenu, setView and the switch must match
 * character for character. Sections that need an account open a login prompt instead, and back
 * asks for confirmation before exiting.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.gridmenu.GridMenu;
import com.gallarex.drzarei.gridmenu.GridMenuFragment;
import com.gallarex.drzarei.tirdad.CareActivity;
import com.gallarex.drzarei.tirdad.FaqActivity;
import com.gallarex.drzarei.tirdad.KnowingActivity;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class GuestActivity extends AppCompatActivity {

    /**
     * Alias of this, used inside the anonymous listeners and dialog callbacks.
     */
    private Activity activity;
    /**
     * Created in onCreate before setupGridMenu runs, because setupGridMenu and the styling calls
     * use this field directly.
     */
    private GridMenuFragment mGridMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest);

        activity = this;

        // finish() only schedules the activity to close; onCreate keeps running after either
        // redirect, so the menu below is still set up.
        if (Tools.getBooleanSharedPreferences(activity, "LoggedIn")) {
            finish();
            Intent i = new Intent(activity, RegisterActivity.class);
            startActivity(i);
        }

        // Until the INTRO preference reads true, the intro screen is opened in place of this one.
        if (!Tools.getBooleanSharedPreferences(activity, "INTRO")) {
            finish();
            Intent i = new Intent(activity, IntroActivity.class);
            startActivity(i);
        }

        mGridMenuFragment = GridMenuFragment.newInstance(R.drawable.back_main);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.activity_guest_frame, mGridMenuFragment);
        ft.commit();

        setupGridMenu();

        // Each call passes a menu title together with a disabled drawable, the disabled color and
        // false, giving the named entry its disabled look.
        mGridMenuFragment.setView("گفتگو", "گفتگو", R.drawable.chat_disabled, R.color.activity_main_grid_view_color_disable, false);
        mGridMenuFragment.setView("پرونده پزشکی", "پرونده پزشکی", R.drawable.document1_disabled, R.color.activity_main_grid_view_color_disable, false);
        mGridMenuFragment.setView("پرونده سلامت", "پرونده سلامت", R.drawable.document2_disabled, R.color.activity_main_grid_view_color_disable, false);
        mGridMenuFragment.setView("پروفایل کاربری", "پروفایل کاربری", R.drawable.profile_disabled, R.color.activity_main_grid_view_color_disable, false);

        mGridMenuFragment.setOnClickMenuListener(new GridMenuFragment.OnClickMenuListener() {
            @Override
            public void onClickMenu(GridMenu gridMenu, int pos) {
                switch (gridMenu.getTitle()) {
                    case "گفتگو":
                    case "پروفایل کاربری":
                    case "پرونده سلامت":
                        // The three titles grouped here need an account. The prompt's confirm
                        // button closes this screen and opens RegisterActivity, while its cancel
                        // button only dismisses the prompt.
                        UIHelper.myAlertDialog(activity, "اطلاعات", "برای ورود به این قسمت\u200cها باید وارد شوید", "ورود/ثبت\u200cنام", "انصراف", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                finish();
                                Intent i = new Intent(activity, RegisterActivity.class);
                                startActivity(i);
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        break;
                    case "عمل\u200cهای انجام شده":
                        // Content sections open on top of this activity, so pressing back in them
                        // returns here; each one uses the same slide transition.
                        startActivity(new Intent(activity, DoneSurgeriesActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "سوالات متداول":
                        startActivity(new Intent(activity, FaqActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "دانستنی ها":
                        startActivity(new Intent(activity, KnowingActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "توسعه دهنده":
                        startActivity(new Intent(activity, HoonamAboutActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "درباره پزشک":
                        startActivity(new Intent(activity, DoctorAboutActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "مراقبت های من":
                        startActivity(new Intent(activity, CareActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "راهنما":
                        // The help entry and the login entry finish this activity before starting
                        // the next screen, so pressing back there does not return to the guest
                        // menu.
                        finish();
                        startActivity(new Intent(activity, IntroActivity.class));
                        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
                        break;
                    case "ورود/ثبت\u200cنام":
                        finish();
                        Intent i = new Intent(activity, RegisterActivity.class);
                        startActivity(i);
                        break;
                }
            }
        });
    }

    /**
     * List order is the grid order, and the titles given here are the keys the click switch
     * matches on.
     */
    private void setupGridMenu() {
        List<GridMenu> menus = new ArrayList<>();
        menus.add(new GridMenu("دانستنی ها", R.drawable.knownig));
        menus.add(new GridMenu("مراقبت های من", R.drawable.plus));
        menus.add(new GridMenu("سوالات متداول", R.drawable.question_answer));
        menus.add(new GridMenu("پروفایل کاربری", R.drawable.profile));
        menus.add(new GridMenu("عمل\u200cهای انجام شده", R.drawable.serg_done));
        menus.add(new GridMenu("پرونده سلامت", R.drawable.document2));
        menus.add(new GridMenu("درباره پزشک", R.drawable.doctor));
        menus.add(new GridMenu("گفتگو", R.drawable.chat));
        menus.add(new GridMenu("توسعه دهنده", R.drawable.about_us));
        menus.add(new GridMenu("راهنما", R.drawable.info));
        menus.add(new GridMenu("ورود/ثبت\u200cنام", R.drawable.logout));

        mGridMenuFragment.setupMenu(menus);
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog, and only its confirm button calls the framework's back
        // handling. That call goes through GuestActivity.super because a plain super inside the
        // anonymous listener would refer to the listener's own superclass. The cancel listener is
        // null.
        UIHelper.myAlertDialog(activity, "اخطار", "آیا برای خروج اطمینان دارید؟", "بله", "خیر", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                GuestActivity.super.onBackPressed();
            }
        }, null);
    }
}
