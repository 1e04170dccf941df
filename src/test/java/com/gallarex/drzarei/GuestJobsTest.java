/*
 * Uses the app without an account, through AppTest's device helpers: the intro pages, the guest
 * grid, and screens whose contents ClinicServer serves from data.json. Tests tap by visible label
 * or view id name, then assert on the activity shown or on screen() text. One test builds the
 * knowing activities directly, with their static lists cleared.
 */
package com.gallarex.drzarei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.gallarex.drzarei.activities.DoctorAboutActivity;
import com.gallarex.drzarei.activities.DoneSurgeriesActivity;
import com.gallarex.drzarei.activities.GuestActivity;
import com.gallarex.drzarei.activities.HoonamAboutActivity;
import com.gallarex.drzarei.activities.IntroActivity;
import com.gallarex.drzarei.activities.RegisterActivity;
import com.gallarex.drzarei.tirdad.Care_activity_item_show;
import com.gallarex.drzarei.tirdad.Khowing_level2;
import com.gallarex.drzarei.tirdad.KnowingActivity;
import com.gallarex.drzarei.tirdad.Knowing_Item_Activity;
import com.gallarex.drzarei.tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * What a guest can do: the intro, the grid and the screens that need no account.
 */
public class GuestJobsTest extends AppTest {

    @Test
    public void introDoneIsRememberedAndOpensTheGuestGrid() {
        // With nothing stored yet, launching opens the intro.
        device.launch();
        assertTrue(activity() instanceof IntroActivity);
        // Two taps on next, then the start label on the last page, finish the intro.
        device.tap("vertical_intro_btn_next");
        device.tap("vertical_intro_btn_next");
        device.tap("شروع");
        // The intro stores this flag when it finishes. siteLinkOpensRegister sets the same flag
        // directly so the intro does not open.
        assertTrue(Tools.getBooleanSharedPreferences(context, "INTRO"));
        assertTrue(activity() instanceof GuestActivity);
    }

    @Test
    public void lockedTileAsksToLogIn() {
        startAsGuest();
        // A tile that needs an account opens a dialog with a login/register button instead of its
        // screen.
        device.tap("پرونده سلامت");
        assertTrue(screen(), screen().contains("برای ورود به این قسمت‌ها باید وارد شوید"));
        device.tap("ورود/ثبت‌نام");
        assertTrue(activity() instanceof RegisterActivity);
    }

    @Test
    public void faqQuestionOpensItsAnswer() {
        startAsGuest();
        device.tap("سوالات متداول");
        device.tap("آیا جراحی درد دارد؟");
        assertTrue(screen(), screen().contains("با داروهای مسکن درد کم است."));
    }

    @Test
    public void careItemOpensItsPage() {
        startAsGuest();
        device.tap("مراقبت های من");
        device.tap("مراقبت از پوست");
        assertTrue(activity() instanceof Care_activity_item_show);
        assertTrue(screen(), screen().contains("روزانه از کرم ضد آفتاب استفاده کنید."));
    }

    @Test
    public void knowingsGoFromCategoryToItemPage() {
        startAsGuest();
        device.tap("دانستنی ها");
        device.tap("پوست");
        assertTrue(activity() instanceof Khowing_level2);
        device.tap("لایه‌های پوست");
        assertTrue(activity() instanceof Knowing_Item_Activity);
        assertTrue(screen(), screen().contains("پوست سه لایه دارد."));
    }

    /** Restored straight into a knowing page after the process was killed, the page closes. */
    @Test
    public void knowingPagesRestoredWithoutTheirListsClose() {
        // Clearing the static lists imitates a restore after the process was killed. The lists the
        // parent screens fill are gone, so each page must finish rather than read null.
        KnowingActivity.khowing_list = null;
        Khowing_level2.list = null;
        // setup runs create, start and resume before isFinishing is checked.
        assertTrue(Robolectric.buildActivity(Khowing_level2.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(Knowing_Item_Activity.class).setup().get().isFinishing());
    }

    @Test
    public void doneSurgeriesShowATabPerCategoryWithItsWorks() {
        startAsGuest();
        device.tap("عمل‌های انجام شده");
        assertTrue(activity() instanceof DoneSurgeriesActivity);
        TabLayout tabs = (TabLayout) device.find("activity_done_surgeries_tab");
        // One tab per category from data.json; index 1 is the second category.
        assertEquals(2, tabs.getTabCount());
        assertEquals("جراحی پلک", tabs.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) device.find("activity_done_surgeries_view_pager");
        // The works list of the first page, found inside the pager's first child view.
        RecyclerView works = (RecyclerView) pager.getChildAt(0).findViewById(R.id.fragment_surgeries_item_recycler);
        // The first category has two works in data.json.
        assertEquals(2, works.getAdapter().getItemCount());
        assertTrue(screen(), screen().contains("رینوپلاستی باز"));
    }

    @Test
    public void aboutTheDeveloperShowsTheVersion() {
        startAsGuest();
        device.tap("توسعه دهنده");
        assertTrue(activity() instanceof HoonamAboutActivity);
        assertTrue(screen(), screen().contains("v 1.0"));
    }

    @Test
    public void aboutTheDoctorShowsTheResume() {
        startAsGuest();
        device.tap("درباره پزشک");
        assertTrue(activity() instanceof DoctorAboutActivity);
        assertTrue(screen(), screen().contains("عضو انجمن جراحان پلاستیک ایران"));
    }

    @Test
    public void siteLinkOpensRegister() {
        // The intro is marked done first, so the link is handled instead of the intro opening.
        Tools.setSharedPreferences(context, "INTRO", true);
        // A VIEW intent for the site's address opens the registration screen.
        device.start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.clinic-app.example/")));
        assertTrue(activity() instanceof RegisterActivity);
    }
}
