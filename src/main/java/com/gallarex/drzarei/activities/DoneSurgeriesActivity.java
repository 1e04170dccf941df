/*
 * Shows completed surgeries as tabs, one tab per work category, once both the category list and
 * the works list are held by the shared WorksManager singleton. onCreate reads the singleton's
 * flags and requests only what is missing. When both lists are missing, the works request is
 * nested inside the categories callback, so tabs are never built before both lists are present.
 * Each failed or empty response ends in an alert whose confirm button leaves the screen.
 * setMenusTabLayout then fills a ViewPager with one SurgeriesItemFragment per category, and the
 * resume and pause hooks flip a shared-preference flag named notification.
 */
package com.gallarex.drzarei.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gallarex.drzarei.R;
import com.gallarex.drzarei.adapters.ViewPagerAdapter;
import com.gallarex.drzarei.api.APITools;
import com.gallarex.drzarei.fragments.SurgeriesItemFragment;
import com.gallarex.drzarei.models.WorkCategory;
import com.gallarex.drzarei.models.managers.WorksManager;
import com.gallarex.drzarei.tools.Tools;
import com.gallarex.drzarei.tools.UIHelper;

import org.garleria.api.AsyncWorks;

public class DoneSurgeriesActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous API and dialog callbacks can reach it; it is assigned
     * in onCreate before any request starts.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_surgeries);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_donesurgeries);
        setSupportActionBar(mToolbar);

        activity = this;

        // Three paths lead to the tabs: nothing cached, which runs two requests in sequence; only
        // categories cached, which runs one works request; or both cached, which builds the tabs
        // at once.
        if (!WorksManager.getInstance().isWorkCategoriesGot()) {
            APITools.getInstance().GET(activity, null, "http://www.clinic.example/android/api/categories", new AsyncWorks() {
                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(String result) {
                    // The manager parses the response and updates its own flags, so isApiSuccess,
                    // isWorkCategoriesGot and getApiMessage read just after describe this
                    // response.
                    WorksManager.getInstance().getWorkCategoriesFromServer(result);
                    // Two failure kinds are told apart. A failed API call gives a warning-titled
                    // alert, while a call that succeeded but still left categories unloaded gives
                    // an information-titled alert. Both show the manager's message and go back
                    // when confirmed.
                    if (WorksManager.getInstance().isApiSuccess()) {
                        if (WorksManager.getInstance().isWorkCategoriesGot()) {
                            // Works may already be cached from an earlier visit, in which case the
                            // second request is skipped and the tabs are built straight away.
                            if (!WorksManager.getInstance().isWorksGot()) {
                                APITools.getInstance().GET(activity, null, "http://www.clinic.example/android/api/works", new AsyncWorks() {
                                    @Override
                                    public void preExecute() {

                                    }

                                    @Override
                                    public void postExecute(String result) {
                                        // Same pattern as the categories callback: parse into the
                                        // manager, then check the API result first and the loaded
                                        // flag second.
                                        WorksManager.getInstance().getWorksFromServer(result);
                                        if (WorksManager.getInstance().isApiSuccess()) {
                                            if (WorksManager.getInstance().isWorksGot()) {
                                                // The tabs are built here, inside the callback,
                                                // because they need the freshly loaded works;
                                                // building them earlier in onCreate would find the
                                                // lists empty.
                                                setMenusTabLayout();
                                            } else {
                                                UIHelper.myAlertDialog(activity, "اطلاعات", WorksManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        activity.onBackPressed();
                                                    }
                                                });
                                            }
                                        } else {
                                            UIHelper.myAlertDialog(activity, "اخطار", WorksManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    activity.onBackPressed();
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                setMenusTabLayout();
                            }

                        } else {
                            UIHelper.myAlertDialog(activity, "اطلاعات", WorksManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    onBackPressed();
                                }
                            });
                        }
                    } else {
                        UIHelper.myAlertDialog(activity, "اخطار", WorksManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                activity.onBackPressed();
                            }
                        });
                    }
                }
            });
        } else {

            // Categories are already cached here, so only the works list may still need a request.
            if (!WorksManager.getInstance().isWorksGot()) {
                APITools.getInstance().GET(activity, null, "http://www.clinic.example/android/api/works", new AsyncWorks() {
                    @Override
                    public void preExecute() {

                    }

                    @Override
                    public void postExecute(String result) {
                        WorksManager.getInstance().getWorksFromServer(result);
                        if (WorksManager.getInstance().isApiSuccess()) {
                            if (WorksManager.getInstance().isWorksGot()) {
                                setMenusTabLayout();
                            } else {
                                UIHelper.myAlertDialog(activity, "اطلاعات", WorksManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        activity.onBackPressed();
                                    }
                                });
                            }
                        } else {
                            UIHelper.myAlertDialog(activity, "اخطار", WorksManager.getInstance().getApiMessage(), "تایید", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    activity.onBackPressed();
                                }
                            });
                        }
                    }
                });
            } else {
                setMenusTabLayout();
            }

        }

        // The back image is wired whichever loading path runs, so the user can leave while
        // requests are still pending.
        UIHelper.setOnClick(this, R.id.activity_surgeries_img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run only after categories are loaded, since it iterates the manager's category list
     * directly. For example, with three categories the adapter gets three fragments in list order.
     * Each fragment has a Bundle holding that category's id under CategoryId and is titled with
     * the category's title.
     */
    private void setMenusTabLayout() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (WorkCategory workCategory : WorksManager.getInstance().getWorkCategories()) {
            Bundle bundle = new Bundle();
            bundle.putInt("CategoryId", workCategory.getId());
            Fragment fragment = new SurgeriesItemFragment();
            fragment.setArguments(bundle);
            viewPagerAdapter.addFragment(fragment, workCategory.getTitle());
        }
        ViewPager viewPager = activity.findViewById(R.id.activity_done_surgeries_view_pager);
        viewPager.setAdapter(viewPagerAdapter);
        TabLayout tabLayout = activity.findViewById(R.id.activity_done_surgeries_tab);
        // setupWithViewPager creates the tab views from the adapter's titles, so the font change
        // has to follow it to reach those views.
        tabLayout.setupWithViewPager(viewPager);
        UIHelper.changeTabsFont(activity, tabLayout, "fonts/iran_sans.ttf");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the custom animation replaces the default one for the closing
        // transition.
        overridePendingTransition(R.anim.transitionoff, R.anim.transitionon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notification preference is false while this screen is in the foreground and is set
        // back to true as soon as it pauses.
        Tools.setSharedPreferences(this, "notification", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.setSharedPreferences(this, "notification", true);
    }
}
