/*
 * Exercises ARMainActivity under Robolectric. The tests cover its launch, the home pager built
 * from series rows in the database, the personal page that opens and hides over home, the order of
 * back presses, the user account passed in intents and each route to the scanner. Every test
 * launches through launch(), which keeps the controller so tearDown can destroy the activity and
 * let it unregister from EventBus. Preferences are cleared first so scan mode cannot leak from one
 * test into the next. Helpers find fragments by their class's simple name and read the
 * started-activity queue to check scanner launches.
 */
package com.bravano.vvportal.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.ar.event.ARActionEvent;
import com.bravano.vvportal.ar.event.ARPersonalClickEvent;
import com.bravano.vvportal.ar.event.ARScannerClickEvent;
import com.bravano.vvportal.database.access.connection.DatabaseManager;
import com.bravano.vvportal.entity.UserAccount;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's jobs, through ARMainActivity started as the launcher starts it, and the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ARMainActivityTest {

    /**
     * Set by each launch and read by tearDown; j1 calls tearDown itself before launching a second
     * activity, so the field then points at that second one.
     */
    private ActivityController<ARMainActivity> controller;

    private ARMainActivity launch(Intent intent) {
        // setup runs create, start and resume; idle then lets posted fragment transactions finish
        // before the test looks.
        controller = Robolectric.buildActivity(ARMainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private ARMainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), ARMainActivity.class));
    }

    /** AppPreferences.prefs is static: it outlives the application of the test that loaded it. */
    @Before
    public void clearPreferences() {
        // commit writes synchronously, so the next launch already reads empty preferences.
        AppPreferences.prefs.edit().clear().commit();
    }

    /** EventBus outlives the test: the activity must unregister. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Series rows as the app's data sync writes them: name, cover, type, cover_show_status. */
    private static void putBooks(Object[]... rows) {
        // Each row is {name, series_type, cover_show_status} and the cover path is left empty;
        // going by the assertions below, type 2 gives a square cover and status 1 shows the type
        // flag.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase().getDatabase();
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("series_name", (String) row[0]);
            values.put("series_cover", "");
            values.put("series_type", (Integer) row[1]);
            values.put("cover_show_status", (Integer) row[2]);
            db.insert("series", null, values);
        }
        // Pairs the openDatabase call above.
        DatabaseManager.getInstance().closeDatabase();
    }

    private static void setScanMode() {
        // A stored AR_SCAN_STATUS of 1 puts the activity in scan mode: home is not added and
        // personal shows at launch, as j1 checks.
        AppPreferences.prefs.edit().putInt("AR_SCAN_STATUS", 1).commit();
    }

    private static Fragment byTag(ARMainActivity activity, Class<?> type) {
        // Fragments are looked up by the tag they were added under, here the class's simple name;
        // a fragment that was never added gives null.
        return activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private static boolean shown(Fragment fragment) {
        // Accepts null, so a missing fragment reads as not shown instead of throwing.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    private static PersonalFragment personal(ARMainActivity activity) {
        return (PersonalFragment) byTag(activity, PersonalFragment.class);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void assertScannerStarted(ARMainActivity activity, boolean newScan, boolean returnOnly) {
        // getNextStartedActivity removes the launch it returns, so consecutive calls check
        // consecutive launches and a later null proves none followed.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ARScanActivity.class.getName(), started.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // passing by default.
        assertEquals(newScan, started.getBooleanExtra("1", !newScan));
        assertEquals(returnOnly, started.getBooleanExtra("2", !returnOnly));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    /** The book pages the home pager holds, in page order. */
    private static List<View> pages(ARMainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_home_books);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Selecting each page without animation makes the pager create its fragment;
            // instantiateItem then hands back that fragment, whose view is read.
            pager.setCurrentItem(i, false);
            idle();
            pages.add(((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView());
        }
        return pages;
    }

    private static View slot(View page, int index) {
        // index runs from 0 to 2, matching the three slots of a phone page; tablet pages have
        // further slots, reached by their own ids.
        int[] ids = {R.id.book_detail_pager_book1, R.id.book_detail_pager_book2, R.id.book_detail_pager_book3};
        return page.findViewById(ids[index]);
    }

    @Test
    public void j1_appStartShowsHomeWithPersonalHidden_scanModeOnlyPersonal() {
        ARMainActivity activity = launch();
        assertTrue(shown(byTag(activity, com.bravano.vvportal.fragment.HomeFragment.class)));
        assertTrue(personal(activity).isAdded());
        assertTrue(personal(activity).isHidden());
        // Destroys the first activity so its EventBus registration and fragments are gone before
        // scan mode is set and the second launch runs.
        tearDown();

        setScanMode();
        activity = launch();
        assertNull(byTag(activity, com.bravano.vvportal.fragment.HomeFragment.class));
        assertTrue(shown(personal(activity)));
    }

    @Test
    public void j2_homeShowsBooksFromDatabaseAndTapOpensScannerOnce() {
        // Four rows at three per phone page give two pages: Alpha, Beta and Gamma, then Delta
        // alone.
        putBooks(new Object[]{"Alpha", 1, 0}, new Object[]{"Beta", 1, 1}, new Object[]{"Gamma", 1, 0},
                new Object[]{"Delta", 1, 0});
        ARMainActivity activity = launch();

        List<View> pages = pages(activity);
        assertEquals(2, pages.size());
        String[] titles = {"Alpha", "Beta", "Gamma"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) slot(pages.get(0), i).findViewById(R.id.tv_book_detail_pager)).getText().toString());
        }
        // Only Beta has cover_show_status 1, so only its slot shows the type flag.
        assertEquals(View.GONE, slot(pages.get(0), 0).findViewById(R.id.iv_book_type_flag).getVisibility());
        assertEquals(View.VISIBLE, slot(pages.get(0), 1).findViewById(R.id.iv_book_type_flag).getVisibility());

        // A second tap within 500 ms is dropped.
        slot(pages.get(0), 1).performClick();
        // Both clicks land before idle, so only one scanner launch may be queued.
        slot(pages.get(0), 1).performClick();
        idle();
        assertScannerStarted(activity, true, false);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageSlots_hiddenBeyondBookCount_squareCoversUseTheWidth() {
        // Page one mixes portrait (type 1) and square (type 2) covers; page two holds only
        // SquareOnly, so its card height drops to the shadow size and its empty slots stay
        // INVISIBLE.
        putBooks(new Object[]{"Portrait", 1, 0}, new Object[]{"Square", 2, 1}, new Object[]{"Portrait2", 1, 0},
                new Object[]{"SquareOnly", 2, 0});
        List<View> pages = pages(launch());
        Context context = RuntimeEnvironment.getApplication();
        int width = context.getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_height);
        int shadow = context.getResources().getDimensionPixelSize(R.dimen.book_detail_pager_book_width_shadow);

        ViewGroup.LayoutParams portrait = slot(pages.get(0), 0).findViewById(R.id.iv_book_detail_pager).getLayoutParams();
        ViewGroup.LayoutParams square = slot(pages.get(0), 1).findViewById(R.id.iv_book_detail_pager).getLayoutParams();
        // A square cover is book_detail_pager_book_width on both sides, while a portrait cover
        // keeps the book height.
        assertEquals(height, portrait.height);
        assertEquals(width, square.width);
        assertEquals(width, square.height);
        // A page of mixed covers keeps its cards; a page of square covers only gets square cards.
        assertTrue(slot(pages.get(0), 0).findViewById(R.id.rl_book_detail_pager_card).getLayoutParams().height != shadow);
        assertEquals(shadow, slot(pages.get(1), 0).findViewById(R.id.rl_book_detail_pager_card).getLayoutParams().height);

        assertEquals(View.VISIBLE, slot(pages.get(1), 0).getVisibility());
        // INVISIBLE rather than GONE keeps the space of an empty slot, so a short last page keeps
        // the same layout.
        assertEquals(View.INVISIBLE, slot(pages.get(1), 1).getVisibility());
        assertEquals(View.INVISIBLE, slot(pages.get(1), 2).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPagesHoldFiveBooks() {
        // The sw600dp qualifier selects tablet resources, where a page holds five books: six rows
        // give one page of A to E and one of F alone.
        putBooks(new Object[]{"A", 1, 0}, new Object[]{"B", 1, 0}, new Object[]{"C", 1, 0},
                new Object[]{"D", 1, 0}, new Object[]{"E", 1, 0}, new Object[]{"F", 1, 0});
        List<View> pages = pages(launch());
        assertEquals(2, pages.size());
        TextView fifth = pages.get(0).findViewById(R.id.book_detail_pager_book5).findViewById(R.id.tv_book_detail_pager);
        assertEquals("E", fifth.getText().toString());
        assertEquals(View.INVISIBLE, pages.get(1).findViewById(R.id.book_detail_pager_book5).getVisibility());
    }

    @Test
    public void recreate_reusesRestoredFragmentsAndTheirBookTaps() {
        putBooks(new Object[]{"Alpha", 1, 0});
        launch();
        // recreate destroys the activity and rebuilds it from saved state; the restored home and
        // personal fragments must be reused, so the manager still holds two rather than four.
        controller.recreate();
        idle();
        ARMainActivity activity = controller.get();

        FragmentManager fm = activity.getSupportFragmentManager();
        assertEquals(2, fm.getFragments().size());
        assertTrue(shown(byTag(activity, com.bravano.vvportal.fragment.HomeFragment.class)));
        assertTrue(personal(activity).isHidden());
        // Book taps on the restored pages still reach the scanner, so click handling is wired up
        // on restored fragments too.
        slot(pages(activity).get(0), 0).performClick();
        assertScannerStarted(activity, true, false);
    }

    @Test
    public void j3_personalOpensAndCloses_clickEventToggles() {
        ARMainActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.btn_home_personal);
        assertTrue(shown(personal(activity)));
        click(personal(activity).getView(), R.id.btn_personal_close);
        assertTrue(personal(activity).isHidden());

        // Each click event does the opposite of the one before.
        EventBus.getDefault().post(new ARPersonalClickEvent());
        // idle after each post lets the show or hide transaction run before the check.
        idle();
        assertTrue(shown(personal(activity)));
        EventBus.getDefault().post(new ARPersonalClickEvent());
        idle();
        assertTrue(personal(activity).isHidden());
    }

    @Test
    public void back_childPageThenRootThenHomeAsksToExit() {
        ARMainActivity activity = launch();
        activity.openPersonal();
        idle();
        // The manual entry opens a child page inside personal, taking it off its root page.
        click(personal(activity).getView(), R.id.tv_personal_manual);
        assertFalse(personal(activity).isRootPage());

        // The first back leaves the child page while personal stays shown.
        activity.onBackPressed();
        idle();
        assertTrue(personal(activity).isRootPage());
        assertTrue(shown(personal(activity)));

        // The second back hides personal without any dialog.
        activity.onBackPressed();
        idle();
        assertTrue(personal(activity).isHidden());
        assertNull(ShadowDialog.getLatestDialog());

        // The third back, from home, shows the exit dialog; the activity finishes only once its
        // positive button is clicked.
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void back_atRootInScanModeReturnsToScanner() {
        setScanMode();
        ARMainActivity activity = launch();
        activity.onBackPressed();
        idle();
        // Scan mode has no home to fall back to, so back at personal's root reopens the scanner as
        // a return (new scan false, return only true) instead of finishing.
        assertScannerStarted(activity, false, true);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void j4_differentUserReplacesAndShows_equalOrMissingIgnored() {
        UserAccount anna = new UserAccount("1", "Anna");
        // Extra "3" carries the signed-in UserAccount; the activity stores it on BaseApplication
        // and shows its name on the personal page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARMainActivity.class).putExtra("3", anna);
        ARMainActivity activity = launch(intent);
        UserAccount current = BaseApplication.instance.getUserAccount();
        assertEquals(anna, current);
        TextView userView = personal(activity).getView().findViewById(R.id.tv_personal_user);
        assertEquals("Anna", userView.getText().toString());

        // An equal account in a new object and an intent with no account both leave the stored
        // object untouched, which assertSame checks by identity.
        controller.newIntent(new Intent().putExtra("3", new UserAccount("1", "Anna")));
        controller.newIntent(new Intent());
        assertSame(current, BaseApplication.instance.getUserAccount());

        controller.newIntent(new Intent().putExtra("3", new UserAccount("2", "Ben")));
        assertEquals(new UserAccount("2", "Ben"), BaseApplication.instance.getUserAccount());
        // userView was fetched before the new intents arrived, so this shows the existing view is
        // updated in place.
        assertEquals("Ben", userView.getText().toString());
    }

    @Test
    public void j5_manualImagesOpenScannerOrGoBackToMain() {
        ARMainActivity activity = launch();
        activity.openPersonal();
        idle();
        click(personal(activity).getView(), R.id.tv_personal_manual);

        // The manual page's scan image opens the scanner as a new scan; its main image brings
        // personal back to its root and hides it.
        click(personal(activity).getView(), R.id.iv_manual_ar_scan_act);
        assertScannerStarted(activity, true, false);

        click(personal(activity).getView(), R.id.iv_manual_ar_main_act);
        assertTrue(personal(activity).isRootPage());
        assertTrue(personal(activity).isHidden());
    }

    @Test
    public void j6_scanButtonAndEventsOpenScanner() {
        ARMainActivity activity = launch();
        // Each route queues exactly one launch with the same extras, checked before the next route
        // runs.
        click(activity.getWindow().getDecorView(), R.id.btn_home_scan);
        assertScannerStarted(activity, true, false);
        EventBus.getDefault().post(new ARScannerClickEvent());
        assertScannerStarted(activity, true, false);
        EventBus.getDefault().post(new ARActionEvent());
        assertScannerStarted(activity, true, false);
    }
}
