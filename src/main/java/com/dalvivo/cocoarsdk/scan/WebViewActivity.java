package com.dalvivo.cocoarsdk.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.R;
import com.dalvivo.cocoarsdk.scan.view.IOnScrollListner;
import com.dalvivo.cocoarsdk.scan.view.ScrollWebView;
import com.dalvivo.cocoarsdk.util.DialogUtil;
import com.dalvivo.cocoarsdk.util.LogUtil;
import com.dalvivo.cocoarsdk.util.NetworkUtil;
import com.dalvivo.cocoarsdk.util.ShareUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class WebViewActivity extends Activity implements IOnScrollListner {

    private ImageButton closeIB, backIB, forwardIB, shareIB;
    private RelativeLayout bottomBar;
    private RelativeLayout loading;
    private ScrollWebView webView;
    /**
     * The start address from the intent; onResume also checks it and hides the bottom bar when it
     * contains getStanllyDomain().
     */
    private String link;
    /**
     * The decoded url_redirect_to target, which is passed to UniqueWebActivity as its
     * "unique_go_url" extra.
     */
    private String goUrl;
    /**
     * The decoded url_comeback address, kept until onResume loads it and resets it to null.
     */
    private String backUrl;
    private Dialog dialog;
    private boolean isShare;

    /**
     * True from onPageStarted to onPageFinished; while it is true, shouldOverrideUrlLoading
     * returns false without broadcasting, so navigation during a load passes to the web view
     * unhandled.
     */
    private boolean loadFlag;

    /**
     * Unlike UniqueWebActivity, this does not destroy the web view here; the blank load stops the
     * page and onDestroy releases it.
     */
    private void closeWebView(View view) {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        finish();
    }

    private void onBackClicked(View view) {
        if (webView.canGoBack()){
            webView.goBack();
        }
    }

    private void onForwardClicked(View view) {
        if (webView.canGoForward()){
            webView.goForward();
        }
    }

    /**
     * Uses the same trimming as UniqueWebActivity: the markerID suffix is cut first and the key
     * suffix second, each at its last match, so "p?key=1&joinproduct=cocoar&markerID=9" is shared
     * as "p".
     */
    private void shareUrl(View view) {
        if (!isShare) {
            isShare = true;
            String url = webView.getUrl();
            if(url.contains("&joinproduct=cocoar&markerID=")){
                url = url.substring(0,url.lastIndexOf("&joinproduct=cocoar&markerID="));
            }
            if(url.contains("?joinproduct=cocoar&markerID=")){
                url = url.substring(0,url.lastIndexOf("?joinproduct=cocoar&markerID="));
            }
            if(url.contains("&key=")){
                url = url.substring(0,url.lastIndexOf("&key="));
            }
            if(url.contains("?key=")){
                url = url.substring(0,url.lastIndexOf("?key="));
            }
            String shareText = "";
            if (!TextUtils.isEmpty(url)) {
                shareText = shareText + url;
            }
            ShareUtil.shareText(this, shareText);
        }
    }



    /**
     * Dismisses the stored dialog and nulls the field so showNoNetworkDialog can create another
     * later.
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
    private void initOnClickListener() {
        closeIB.setOnClickListener(view -> {
            closeWebView(view);
        });
        backIB.setOnClickListener(view -> {
            onBackClicked(view);
        });
        forwardIB.setOnClickListener(view -> {
            onForwardClicked(view);
        });
        shareIB.setOnClickListener(view -> {
                    shareUrl(view);
                });
    }

    /**
     * Nothing is loaded here; onCreate loads this address after configuring the web view settings.
     */
    private void initParams() {
        link = getIntent().getStringExtra("link_address");
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        bottomBar = findViewById(R.id.webview_bottom_bar);
        closeIB = findViewById(R.id.btn_close_webview);
        backIB = findViewById(R.id.btn_back_webview);
        forwardIB = findViewById(R.id.btn_forward_webview);
        shareIB = findViewById(R.id.btn_share_webview);
        loading = findViewById(R.id.loading);
        bottomBar.setBackgroundColor(COCOARActivity.bottom_bar_color);
        backIB.setBackgroundResource(R.drawable.far_btn_return_disabled2x);
        forwardIB.setBackgroundResource(R.drawable.far_btn_forward_disabled2x);
    }

    /**
     * The back key dismisses the no-network dialog and is consumed; other keys return false for
     * default handling.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }
            return true;
        }

        return false;
    }


    /**
     * Does nothing while a dialog is already stored, so only one notice shows at a time.
     */
    private void showNoNetworkDialog() {
        if (dialog != null) {
            return;
        }
        dialog = DialogUtil.createMessageDialog(this, null,
                getString(R.string.WEBVIEW_ERROR_NO_NETWORK_CONNECTION_DESC), getString(R.string.ok),
                (dialog, which) -> {
                    dismissDialog(dialog, which);
                }
                , -1);
        dialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        dialog.show();
    }

    private void splitUrl(WebView view, String url) {
        String subUrl = null;
        // The https test comes first because every https address also starts with "http".
        if (url.startsWith("https")) {
            subUrl = url.replace("https://" + COCOARSDK.getStanllyUrl(), "");
        } else if (url.startsWith("http")) {
            subUrl = url.replace("http://" + COCOARSDK.getStanllyUrl(), "");
        } else {
            return;
        }

        // With no "://" left, only a path followed the prefix, so the full original address loads
        // unchanged.
        if (!subUrl.contains("://")) {
            view.loadUrl(url);
            return;
        } else {
            // A nested web address loads directly. An address without the prefix is left unchanged
            // by replace and so also loads here.
            if (subUrl.startsWith("https") || subUrl.startsWith("http")) {
                view.loadUrl(subUrl);
                return;
            }
        }
        if (!subUrl.contains("url_redirect_to=")) {
            // open the custom-scheme URL in an app that can handle it

            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setData(Uri.parse(subUrl));
            // resolveActivity returns null when no installed app handles the scheme, and the
            // address is then ignored.
            if (it.resolveActivity(getPackageManager()) != null) {
                startActivity(it);
            }
        } else {
            try {
                // Parameters are split on "?", not "&"; each piece that starts with a known name
                // supplies that value, and a later piece with the same name overwrites an earlier
                // one.
                String[] split = subUrl.split("\\?");
                for (String s : split) {
                    if (s.startsWith("url_redirect_to=")){
                        goUrl = s.replace("url_redirect_to=", "");
                    }
                    if (s.startsWith("url_comeback=")) {
                        backUrl = s.replace("url_comeback=", "");
                    }
                }
                if (!TextUtils.isEmpty(backUrl)) {
                    // Values are URL-safe Base64 of UTF-8 text; a decoded return address that is
                    // not http or https is set to null, so onResume loads nothing.
                    backUrl = new String(Base64.getUrlDecoder().decode(backUrl), StandardCharsets.UTF_8);
                    if (!isWebUrl(backUrl)) {
                        backUrl = null;
                    }
                }
                if (!TextUtils.isEmpty(goUrl)) {
                    // Only a decoded http or https target opens UniqueWebActivity; this screen
                    // stays underneath, and its onResume loads any stored backUrl when the user
                    // returns.
                    goUrl = new String(Base64.getUrlDecoder().decode(goUrl), StandardCharsets.UTF_8);
                    if (isWebUrl(goUrl)) {
                        Intent intent = new Intent(this, UniqueWebActivity.class);
                        intent.putExtra("unique_go_url", goUrl);
                        startActivity(intent);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The scheme test ignores case, so "HTTPS" passes; an address without a scheme yields null,
     * and the test fails.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Runs on page start and page finish, choosing the enabled or disabled icon for each button
     * from the web view's history.
     */
    private void updateButton() {
        if (webView.canGoBack()){
            backIB.setBackgroundResource(R.drawable.far_btn_webview_return_style);
        }
        else {
            backIB.setBackgroundResource(R.drawable.far_btn_return_disabled2x);
        }

        if (webView.canGoForward()){
            forwardIB.setBackgroundResource(R.drawable.far_btn_webview_forward_style);
        }
        else {
            forwardIB.setBackgroundResource(R.drawable.far_btn_forward_disabled2x);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 re-enables sharing; other results leave isShare unchanged.
        if (requestCode == 1) {
            isShare = false;
        }
    }

    /**
     * Back closes the screen instead of navigating history: loading stops and a blank page
     * replaces the content before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        webView.stopLoading();
        webView.loadUrl("about:blank");

        finish();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_webview);
        AndroidBug5497Workaround.assistActivity(this);
        // These three steps must run before the settings and the load below, which use link,
        // webView and the buttons.
        initParams();
        initViews();
        initOnClickListener();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);

        // The endsWith test adds the " COCOARSDK" marker to the user agent only once.
        String userAgent = webSettings.getUserAgentString();
        if (!userAgent.endsWith("COCOARSDK")) {
            userAgent += (" " + "COCOARSDK");
            webSettings.setUserAgentString(userAgent);
        }

        LogUtil.d(webSettings.getUserAgentString());
        webView.setWebViewClient(new WebViewClient() {
            // called when the page is started to load, can be used to start animations, e.g. show a progress bar.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadFlag = true;
                loading.setVisibility(View.VISIBLE);
                updateButton();
            }

            // called when the page is finished loading, should be handled to stop animations, hide a progress bar, etc.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadFlag = false;
                loading.setVisibility(View.GONE);
                updateButton();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the loading view when a load fails; the back and forward icons are not
                // refreshed here.
                loading.setVisibility(View.GONE);
            }

            // called before a new URL is loaded; while a page is loading the web view handles it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (loadFlag)
                    return false;
                String url = request.getUrl().toString();
                Intent intent = new Intent("cocoar.sdk.url.broadcast");
                intent.putExtra("WEB_URL", url);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

                if (url.contains("stamp_to_scan://")) {
                    finish();
                } else {
                    splitUrl(view, url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Both buttons call handler.cancel(), so the page with the certificate error never
                // loads; the negative button and the back key also finish the activity.
                final AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                builder.setMessage(R.string.error_ssl);
                builder.setPositiveButton(R.string.error_ssl_yes, (dialog, which) -> handler.cancel());
                builder.setNegativeButton(R.string.error_ssl_no, (dialog, which) -> cancelSslAndFinish(handler, dialog, which));

                final AlertDialog dialog = builder.create();
                dialog.setOnKeyListener((dialog1, keyCode, event) -> onSslDialogKey(dialog, handler, dialog1, keyCode, event));
                // Outside taps cannot close the dialog, so the user must choose a button or press
                // back.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            private void cancelSslAndFinish(SslErrorHandler handler, DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.cancel();
                finish();
            }

            // The back key does the same as the negative button and is consumed; other keys return
            // false.
            private boolean onSslDialogKey(AlertDialog dialog, SslErrorHandler handler, DialogInterface dialog1, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    dialog.dismiss();
                    handler.cancel();
                    finish();

                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        webView.setOnScrollListner(this);
        // Loading starts before the connectivity check, so with no network the dialog appears over
        // the attempted load.
        webView.loadUrl(link);

        if (!NetworkUtil.isConnected(this)) {
            showNoNetworkDialog();
        }
    }


    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initViews assigned the web view.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY) {

    }

    /**
     * Runs after onCreate and on each return to this screen, such as after UniqueWebActivity
     * closes. A pending backUrl is loaded once and then cleared, so later resumes do not reload
     * it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(link.contains(COCOARSDK.getStanllyDomain())){
            bottomBar.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(backUrl)) {
            webView.loadUrl(backUrl);
            backUrl = null;
        }

    }
}
