package com.dalvivo.cocoarsdk.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.bravano.vvportal.ar.ARScanActivity;
import com.dalvivo.cocoarsdk.R;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.view.ScrollWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * SHORT is the local short-link prefix; the tests append a whole target after it, e.g. SHORT +
     * E + "inner", and expect the browser to load E + "inner" itself.
     */
    private static final String SHORT = "http://localhost:8765/s/", E = "https://example.com/", NEWS = E + "news";

    /**
     * setup() runs the activity through create, start and resume; the extra key differs by
     * activity: "link_address" for WebViewActivity, "unique_go_url" for UniqueWebActivity.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> type, String key, String url) {
        Intent intent = new Intent(app, type).putExtra(key, url);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private ActivityController<WebViewActivity> browser() {
        return open(WebViewActivity.class, "link_address", NEWS);
    }

    private static ScrollWebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    /**
     * The client the activity installed on its web view, read back through the shadow; tests call
     * its callbacks directly instead of loading real pages.
     */
    private static WebViewClient client(Activity a) {
        return shadowOf(web(a)).getWebViewClient();
    }

    /**
     * Simulates a user tapping url in the main frame with a gesture and returns the client's
     * answer: true means the activity handled the address itself, false lets the web view follow
     * it.
     */
    private static boolean tap(Activity a, String url) {
        return client(a).shouldOverrideUrlLoading(web(a), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    /**
     * URL-safe Base64 without '=' padding, the form url_redirect_to and url_comeback values take
     * in the addresses below.
     */
    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The resource id the view's background drawable was created from, so button states compare as
     * drawable ids.
     */
    private static int bg(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * The share chooser wraps the real send intent under EXTRA_INTENT; the shared address is that
     * inner intent's EXTRA_TEXT.
     */
    private static String text(Intent chooser) {
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * Takes the next intent the activity started, or null when none is left; each call consumes
     * one.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void linkAroOpensInAppBrowserThatCloses() {
        ARScanActivity scan = Robolectric.buildActivity(ARScanActivity.class).setup().get();
        AroInfo link = new AroInfo();
        link.linkAddress = NEWS;
        // With openLinkMode "0" the scan screen is expected to start WebViewActivity, whose intent
        // then builds the browser below.
        link.openLinkMode = "0";
        scan.openAroLink(link);
        Activity a = Robolectric.buildActivity(WebViewActivity.class, next(scan)).setup().get();
        assertEquals(NEWS, shadowOf(web(a)).getLastLoadedUrl());
        // Close first loads about:blank and then finishes the activity.
        a.findViewById(R.id.btn_close_webview).performClick();
        assertEquals("about:blank", shadowOf(web(a)).getLastLoadedUrl());
        assertTrue(a.isFinishing());
    }

    @Test
    public void redirectLinkOpensRedirectBrowser() {
        Activity a = browser().get();
        assertTrue(tap(a, SHORT + "app://go?url_redirect_to=" + b64(E + "target")));
        Activity unique = Robolectric.buildActivity(UniqueWebActivity.class, next(a)).setup().get();
        assertEquals(E + "target", shadowOf(web(unique)).getLastLoadedUrl());
        unique.findViewById(R.id.btn_close_webview).performClick();
        assertTrue(unique.isFinishing());
    }

    @Test
    public void shareLeavesOutMarkerAndKey() {
        // joinproduct and markerID are left out of the shared address, so only E + "a" is shared.
        Activity a = open(WebViewActivity.class, "link_address", E + "a?joinproduct=cocoar&markerID=7").get();
        View share = a.findViewById(R.id.btn_share_webview);
        share.performClick();
        Intent chooser = next(a);
        assertEquals(E + "a", text(chooser));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        // After a new load, key is dropped while other parameters stay: E + "b?id=1&key=abc" is
        // shared as E + "b?id=1".
        web(a).loadUrl(E + "b?id=1&key=abc");
        share.performClick();
        assertEquals(E + "b?id=1", text(next(a)));
    }

    @Test
    public void linksAreSplitByKindAndBroadcast() {
        ActivityController<WebViewActivity> c = browser();
        Activity a = c.get();
        // A plain web address loads in place, a short link loads its inner address, and a mailto
        // link loads nothing, so the last URL stays E + "inner".
        tap(a, E + "plain");
        assertEquals(E + "plain", shadowOf(web(a)).getLastLoadedUrl());
        tap(a, SHORT + E + "inner");
        assertEquals(E + "inner", shadowOf(web(a)).getLastLoadedUrl());
        tap(a, "mailto:someone@example.com");
        assertEquals(E + "inner", shadowOf(web(a)).getLastLoadedUrl());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, info);
        tap(a, SHORT + "myapp://open");
        assertEquals(view.getData(), next(a).getData());

        // A non-web target opens nothing; the comeback address loads on return.
        tap(a, SHORT + "app://go?url_redirect_to=" + b64("ftp://example.com") + "?url_comeback=" + b64(E + "back"));
        assertNull(next(a));
        // The comeback address loads only once the activity pauses and resumes.
        c.pause().resume();
        assertEquals(E + "back", shadowOf(web(a)).getLastLoadedUrl());

        // While a page is loading the web view follows links itself.
        client(a).onPageStarted(web(a), E + "slow", null);
        assertFalse(tap(a, E + "other"));
        client(a).onPageFinished(web(a), E + "slow");
        // stamp_to_scan is consumed: the activity finishes and broadcasts cocoar.sdk.url.broadcast
        // with the tapped address in WEB_URL, limited to this app's package.
        assertTrue(tap(a, "stamp_to_scan://home"));
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "cocoar.sdk.url.broadcast".equals(sent.getAction())
                && "stamp_to_scan://home".equals(sent.getStringExtra("WEB_URL")) && app.getPackageName().equals(sent.getPackage())));
    }

    @Test
    public void sslDialogCancelsTheLoadAndCloseLeaves() {
        // Runs once per button on a fresh browser: either answer cancels the failing load, and
        // only the negative button finishes the activity.
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Activity a = browser().get();
            StringBuilder answer = new StringBuilder();
            // A recording handler replaces the web view's, so the test sees whether proceed or
            // cancel was called; the SslError passed is null.
            client(a).onReceivedSslError(web(a), new SslErrorHandler() {
                public void proceed() { answer.append("proceed"); }
                public void cancel() { answer.append("cancel"); }
            }, null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
            // Idling the main looper runs work posted by the click before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            boolean yes = which == AlertDialog.BUTTON_POSITIVE;
            assertEquals("cancel", answer.toString());
            assertEquals(!yes, a.isFinishing());
        }
    }

    @Test
    public void noNetworkDialogShows() {
        // The network is gone before the activity opens, so the no-connection dialog shows during
        // start-up.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity a = open(UniqueWebActivity.class, "unique_go_url", E + "t").get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.WEBVIEW_ERROR_NO_NETWORK_CONNECTION_DESC), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void backAndForwardFollowTheHistory() {
        Activity a = browser().get();
        ScrollWebView w = web(a);
        // Two history entries leave the view on E + "2" with only a back step; onPageFinished
        // makes the activity refresh both button backgrounds.
        shadowOf(w).pushEntryToHistory(E + "1");
        shadowOf(w).pushEntryToHistory(E + "2");
        client(a).onPageFinished(w, E + "2");
        assertEquals(R.drawable.far_btn_webview_return_style, bg(a, R.id.btn_back_webview));
        assertEquals(R.drawable.far_btn_forward_disabled2x, bg(a, R.id.btn_forward_webview));

        a.findViewById(R.id.btn_back_webview).performClick();
        // onPageFinished is called by hand after going back so the buttons are refreshed for E +
        // "1", where back is disabled and forward enabled.
        client(a).onPageFinished(w, w.getUrl());
        assertEquals(E + "1", w.getUrl());
        assertEquals(R.drawable.far_btn_return_disabled2x, bg(a, R.id.btn_back_webview));
        assertEquals(R.drawable.far_btn_webview_forward_style, bg(a, R.id.btn_forward_webview));
        a.findViewById(R.id.btn_forward_webview).performClick();
        assertEquals(E + "2", w.getUrl());
    }
}
