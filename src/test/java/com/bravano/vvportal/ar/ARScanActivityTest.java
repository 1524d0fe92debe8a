/*
 * Exercises ARScanActivity under Robolectric by calling its Unity and cloud-recognition callbacks
 * directly, as the engine would, and reading the messages sent to Unity back from the log under
 * the UnityPlayer tag. open builds a scanner for a new scan and can mark both inits done; shown
 * fakes content that was found and downloaded. The tests cover start-up from the main screen, init
 * and lookup errors, camera switching and reset, scan mode and new intents. tearDown removes scan
 * mode and destroys any main activity so neither leaks across tests.
 */
package com.bravano.vvportal.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.ar.event.ARScannerClickEvent;
import com.bravano.vvportal.prefs.AppPreferences;
import com.dalvivo.cocoarsdk.entity.AroInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ARScanActivityTest {
    /**
     * The message whose appearance in the UnityPlayer log marks a scan restart.
     */
    private static final String RESTART = "ARSceneManager.restartScan()";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that build the main activity; otherwise it stays null, which tearDown
     * checks for.
     */
    private ActivityController<ARMainActivity> main;

    @Before
    public void setUp() {
        // Zeroes the stored last click time so an earlier test's click cannot fall within the
        // click debounce window.
        AppPreferences.setLastClickTime(0);
    }

    @After
    public void tearDown() {
        AppPreferences.prefs.edit().remove("AR_SCAN_STATUS").commit();
        if (main != null) main.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static List<String> unity() {
        List<String> sent = new ArrayList<>();
        // Collects the messages logged under UnityPlayer, in order; calling ShadowLog.clear before
        // an action limits them to that action's messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) sent.add(item.msg);
        return sent;
    }

    private String toast(int id) {
        return app.getString(id);
    }

    private ActivityController<ARScanActivity> open(boolean arReady) {
        // Extra "1" true and "2" false ask for a new scan, not a return, matching what the main
        // screen sends.
        Intent intent = new Intent(app, ARScanActivity.class).putExtra("1", true).putExtra("2", false);
        ActivityController<ARScanActivity> controller = Robolectric.buildActivity(ARScanActivity.class, intent).setup();
        if (arReady) {
            // Both the Vuforia and the cloud-recognition inits must report done before the scanner
            // counts as ready; idle lets the UI switch that follows run.
            controller.get().onUnityInitVuforiaDone();
            controller.get().onUnityInitCloudRecoDone();
            idle();
        }
        return controller;
    }

    private static AroInfo shown(ARScanActivity scan) {
        AroInfo info = new AroInfo();
        // Content of type "6" with a link address; the playback assertions show such content
        // brings up the link and the photo button.
        info.aroType = "6";
        info.linkAddress = "http://localhost:8765/page";
        // Set directly first, as the lookup step would, before get success and download success
        // report the same object.
        scan.aroInfo = info;
        scan.onCOCOARGetAroSuccess(info);
        scan.onCOCOARDownloadAroSuccess(info);
        return info;
    }

    @Test
    public void scannerOpenedFromTheAppRunsItsLifeCycle() {
        main = Robolectric.buildActivity(ARMainActivity.class).setup();
        idle();
        EventBus.getDefault().post(new ARScannerClickEvent());
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ARScanActivity.class.getName(), started.getComponent().getClassName());
        // The launch the main screen queued is built as a real activity, so its extras drive this
        // scanner.
        ARScanActivity scan = Robolectric.buildActivity(ARScanActivity.class, started).setup().get();
        // Until both inits report, the progress view shows and the scan box stays gone.
        assertEquals(View.VISIBLE, scan.progressView.getVisibility());
        assertEquals(View.GONE, scan.cgScanBox.getVisibility());

        ShadowLog.clear();
        scan.onUnityInitVuforiaDone();
        scan.onUnityInitCloudRecoDone();
        idle();
        assertTrue(scan.isArInited && scan.isCOCOARInitDone());
        assertEquals(View.GONE, scan.progressView.getVisibility());
        assertEquals(View.VISIBLE, scan.cgScanBox.getVisibility());
        assertTrue(unity().contains(RESTART));
        // Unity reporting an active scan request brings up the scan line.
        scan.onUnityScanRequestStateChange(true);
        idle();
        assertEquals(View.VISIBLE, scan.scanLine.getVisibility());

        click(scan.findViewById(R.id.btn_ar_scan_intro));
        assertEquals(View.VISIBLE, scan.cgIntro.getVisibility());
        click(scan.findViewById(R.id.btn_ar_scan_intro));
        assertEquals(View.GONE, scan.cgIntro.getVisibility());

        // Personal brings the existing main activity to the front rather than starting a new one,
        // with its personal fragment shown.
        click(scan.ivPersonal);
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(ARMainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        Fragment personal = main.get().getSupportFragmentManager().findFragmentByTag(ARMainActivity.FragmentTags.personalTag);
        assertFalse(personal.isHidden());

        // Outside scan mode, return finishes only the scanner and main stays.
        click(scan.btnReturn);
        assertTrue(scan.isFinishing());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void initAndLookupErrorsShowTheirMessages() {
        ARScanActivity scan = open(false).get();
        // Without the camera permission, an INIT_ERROR is reported as a permission problem; once
        // the permission is granted, the same code reads as a general AR init failure.
        scan.onUnityInitVuforiaError("INIT_ERROR");
        idle();
        assertEquals(toast(R.string.ar_scan_err_camera_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, scan.progressView.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        scan.onUnityInitVuforiaError("INIT_ERROR");
        idle();
        assertEquals(toast(R.string.ar_scan_err_ar_init), ShadowToast.getTextOfLatestToast());

        // A cloud init error leaves isCOCOARInitDone false; the later Done call sets it back
        // before the lookup checks.
        scan.onUnityInitCloudRecoError("timeout");
        idle();
        assertEquals(toast(R.string.ar_scan_err_cloud_init), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isCOCOARInitDone());

        // 3001 carries the server's own words, else the place message; the scan goes on afterwards
        scan.onUnityInitCloudRecoDone();
        idle();
        // A found target hides the scan box while its content is looked up.
        scan.onCOCOARScanAroSuccess();
        assertEquals(View.GONE, scan.cgScanBox.getVisibility());
        scan.onCOCOARScanAroFail(3001, "Closed on Sundays");
        assertEquals("Closed on Sundays", ShadowToast.getTextOfLatestToast());
        scan.onCOCOARScanAroFail(3001, null);
        assertEquals(toast(R.string.ar_scan_err_location), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, scan.cgLoading.getVisibility());
        assertEquals(View.VISIBLE, scan.cgScanBox.getVisibility());
    }

    @Test
    public void cameraSwitchFlipsAndResetDropsTheAroAndScansAgain() {
        ARScanActivity scan = open(true).get();
        assertEquals(View.GONE, scan.btnCameraPhoto.getVisibility());
        ShadowLog.clear();
        // Each tap flips between back and front camera; switching to front sends
        // setConvertCameraFront to Unity.
        click(scan.btnCameraSwitch);
        assertFalse(scan.isBackCamera());
        assertTrue(unity().contains("ARSceneManager.setConvertCameraFront()"));
        click(scan.btnCameraSwitch);
        assertTrue(scan.isBackCamera());

        scan.onCOCOARScanAroSuccess();
        // Download progress shows the loading group, which shown() hides again once the download
        // succeeds.
        scan.onCOCOARDownloadProgress(40);
        assertEquals(View.VISIBLE, scan.cgLoading.getVisibility());
        shown(scan);
        assertEquals(View.GONE, scan.cgLoading.getVisibility());
        assertEquals(View.VISIBLE, scan.cgPlayback.getVisibility());
        assertEquals(View.VISIBLE, scan.btnCameraPhoto.getVisibility());
        assertEquals(View.VISIBLE, scan.btnArLinkText.getVisibility());
        assertEquals("http://localhost:8765/page", scan.btnArLinkText.getText().toString());

        // The camera is switched to front before reset, so the reset below must also restore the
        // back camera.
        click(scan.btnCameraSwitch);
        ShadowLog.clear();
        // Reset drops the playback, photo and link controls, shows the scan box and asks Unity to
        // restart.
        click(scan.btnReset);
        assertEquals(View.GONE, scan.cgPlayback.getVisibility());
        assertEquals(View.GONE, scan.btnCameraPhoto.getVisibility());
        assertEquals(View.GONE, scan.btnArLink.getVisibility());
        assertEquals(View.VISIBLE, scan.cgScanBox.getVisibility());
        assertTrue(scan.isBackCamera());
        assertTrue(unity().contains(RESTART));
    }

    @Test
    public void inScanModePersonalAndStoreBringMainBackAndReturnQuitsTheApp() {
        // Scan mode is set before main is built so that main launches in that mode.
        AppPreferences.prefs.edit().putInt("AR_SCAN_STATUS", 1).commit();
        main = Robolectric.buildActivity(ARMainActivity.class).setup();
        ARScanActivity scan = open(true).get();
        // Clears the launches queued during setup so the next read is the one the store tap makes.
        shadowOf(app).clearNextStartedActivities();
        click(scan.ivPersonalStore);
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(ARMainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        click(scan.ivPersonal);
        assertEquals(ARMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Fragment personal = main.get().getSupportFragmentManager().findFragmentByTag(ARMainActivity.FragmentTags.personalTag);
        assertFalse(personal.isHidden());

        // In scan mode, return ends the app: both the scanner and main finish.
        click(scan.btnReturn);
        assertTrue(scan.isFinishing());
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void newIntentStartsANewScanUnlessItIsAReturn() {
        ActivityController<ARScanActivity> controller = open(true);
        ARScanActivity scan = controller.get();
        shown(scan);
        ShadowLog.clear();
        // A return-only intent keeps the current content playing and sends no restart.
        controller.newIntent(new Intent(app, ARScanActivity.class).putExtra("1", false).putExtra("2", true));
        idle();
        assertEquals(View.VISIBLE, scan.cgPlayback.getVisibility());
        assertFalse(unity().contains(RESTART));

        // A new-scan intent drops the playback and restarts scanning.
        controller.newIntent(new Intent(app, ARScanActivity.class).putExtra("1", true).putExtra("2", false));
        idle();
        assertEquals(View.GONE, scan.cgPlayback.getVisibility());
        assertTrue(unity().contains(RESTART));
    }
}
