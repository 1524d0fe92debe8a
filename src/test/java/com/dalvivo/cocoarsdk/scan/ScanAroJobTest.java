/*
 * Tests the scan activity's ARO handling while ServerRule serves stubs/data on port 8765, opening
 * the scanner with extras "1" true and "2" false. Marker callbacks are fed as JSON with an aro_id
 * and marker id M1, while record() parses an ARO straight from its stub file and hands it to
 * startLoadAroTask. Outcomes are read from Unity log lines joined into one string, from the text
 * and sound layouts, from started activities, from files in the ARO folder and from the ids the
 * server recorded as saved. ServerRule.await runs the looper until each of these holds.
 */
package com.dalvivo.cocoarsdk.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bravano.vvportal.ar.ARScanActivity;
import com.dalvivo.cocoarsdk.ServerRule;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.json.AroJson;
import com.dalvivo.cocoarsdk.util.AppFileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Collectors;

/**
 * The scanner as Unity drives it: a marker is found, its ARO looked up, downloaded and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAroJobTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    private ARScanActivity activity;

    @Before
    public void openScanner() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARScanActivity.class)
                .putExtra("1", true).putExtra("2", false);
        activity = Robolectric.buildActivity(ARScanActivity.class, intent).setup().get();
    }

    private static String unity() {
        // Joins every Unity message so far, so contains can match any earlier call.
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    private static AroInfo record(String aroId) throws IOException {
        // Reads the stub file from disk rather than through the server.
        return AroJson.getAroInfo(new String(Files.readAllBytes(new File("stubs/data/aro/" + aroId + ".json").toPath())));
    }

    private void load(AroInfo info) {
        activity.aroInfo = info;
        activity.startLoadAroTask(info);
    }

    private void findMarker(String aroId) {
        // "target-1" is expected to become the ARO's targetId.
        activity.onUnityTargetFound("{\"aro_id\":\"" + aroId + "\",\"marker_id\":\"M1\"}", "target-1");
    }

    @Test
    public void markerLeadsToItsAro() {
        findMarker("model1");
        ServerRule.await(() -> activity.aroInfo != null);
        assertEquals("6", activity.aroInfo.aroType);
        // A marker found directly yields an ARO whose parentAroId is its own id.
        assertEquals("model1/target-1/model1/M1", activity.aroInfo.aroId + "/" + activity.aroInfo.targetId
                + "/" + activity.aroInfo.parentAroId + "/" + activity.aroInfo.markerId);
        ServerRule.await(() -> rule.server.savedAroIds.contains("model1"));
    }

    @Test
    public void aroIsDownloadedForUnityOrShownAsText() {
        findMarker("model1");
        String fold = AppFileUtil.getAroFoldPath("model1");
        // Unity gets the type and the folder joined by "&"; the download must leave model.obj
        // unpacked and no model.zip behind.
        ServerRule.await(() -> unity().contains("ARSceneManager.loadAro(6&" + fold + ")"));
        assertTrue(new File(fold, "model.obj").isFile());
        assertFalse(new File(fold, "model.zip").exists());

        // Scanning restarts before the next marker, so text1 is handled and shows the text layout.
        activity.startScan();
        findMarker("text1");
        ServerRule.await(() -> activity.textLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void linksOpenInTheAppBrowser() {
        String page = "http://localhost:8765/files/web/hello.html";
        findMarker("link1");
        assertEquals(page, awaitBrowser());
        findMarker("short1");
        // link1 and short1 both end on the same page in WebViewActivity.
        assertEquals(page, awaitBrowser());
    }

    private String awaitBrowser() {
        Intent[] started = new Intent[1];
        // An array, so the lambda can keep the intent it consumed.
        ServerRule.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0].getStringExtra("link_address");
    }

    @Test
    public void loadingRoutesByType() throws IOException {
        load(record("images1"));
        String images = AppFileUtil.getAroFoldPath("images1");
        // With imageNames set, each image path is the folder path plus a name, and the paths are
        // comma-separated.
        ServerRule.await(() -> unity().contains("loadAro(4&" + images + "page1.png," + images + "page2.png)"));
        AroInfo single = record("images1");
        // A copy with a new id, its URL extended to page2.png and no imageNames, loads that one
        // file.
        single.aroId = "single";
        single.aroURL += "page2.png";
        single.imageNames = "";
        load(single);
        ServerRule.await(() -> unity().contains("loadAro(4&" + AppFileUtil.getAroFoldPath("single") + "page2.png)"));
        load(record("text2"));
        // text2 goes to Unity as type 1 with link.png and also shows the text layout.
        ServerRule.await(() -> unity().contains("loadAro(1&" + AppFileUtil.getAroFoldPath("text2") + "link.png)"));
        ServerRule.await(() -> activity.textLayout.getVisibility() == View.VISIBLE);
        load(record("sound1"));
        // A sound ARO shows the sound layout and saves thumb.png into its folder.
        ServerRule.await(() -> activity.soundLayout.getVisibility() == View.VISIBLE
                && new File(AppFileUtil.getAroFoldPath("sound1"), "thumb.png").isFile());
    }

    @Test
    public void closingTheDownloadCancelsIt() throws IOException {
        // model1 and text2 are started and then stopped, so only images1 reaches Unity, and the
        // cancellation shows no toast.
        load(record("model1"));
        load(record("text2"));
        activity.stopDownload();
        load(record("images1"));
        ServerRule.await(() -> unity().contains("loadAro(4&"));
        assertFalse(unity().contains("loadAro(6&"));
        assertFalse(unity().contains("loadAro(1&"));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
