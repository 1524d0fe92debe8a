/*
 * Shows one web page in a web view, with a bottom bar of close, back, forward and share buttons;
 * the address arrives as the "unique_go_url" intent extra. onCreate sets the layout, reads the
 * address, configures the web view and starts the load, then wires the buttons, in that order
 * because each step uses fields set by the one before. The page client broadcasts each navigated
 * address within the app, shows a loading view while a page loads and swaps the back and forward
 * icons to match the web view history. A dialog field keeps at most one no-network notice on
 * screen at a time.
 */
package com.dalvivo.cocoarsdk.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dalvivo.cocoarsdk.R;
import com.dalvivo.cocoarsdk.scan.view.IOnScrollListner;
import com.dalvivo.cocoarsdk.scan.view.ScrollWebView;
import com.dalvivo.cocoarsdk.util.DialogUtil;
import com.dalvivo.cocoarsdk.util.NetworkUtil;
import com.dalvivo.cocoarsdk.util.ShareUtil;

public class UniqueWebActivity extends Activity implements IOnScrollListner{

    private ImageButton closeIB, backIB, forwardIB, shareIB;
    private RelativeLayout bottomBar;
    private RelativeLayout loading;
    private ScrollWebView webView;
    /**
     * Set on the first share tap and cleared only when onActivityResult sees request code 1; while
     * it is set, further share taps do nothing.
     */
    private boolean isShare;

    private String goUrl;
    /**
     * The no-network dialog while it is showing, otherwise null, which lets showNoNetworkDialog
     * create a new one.
     */
    private Dialog dialog;

    /**
     * Hides and destroys the web view before finishing; onDestroy repeats the same steps under the
     * same null check.
     */
    private void closeWebView(View view) {
        if (webView != null){
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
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
     * Trims suffixes from the current address before sharing it. Each cut keeps the text before
     * the last match, the markerID suffix first and the key suffix second: for example
     * "p?key=1&joinproduct=cocoar&markerID=9" becomes "p?key=1" and then "p".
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
            // An empty address leaves the share text empty, and it is still passed to ShareUtil.
            String shareText = "";
            if (!TextUtils.isEmpty(url)) {
                shareText = shareText + url;
            }
            ShareUtil.shareText(this, shareText);
        }
    }

    /**
     * Dismisses through the field rather than the callback argument and then nulls it, so a later
     * connectivity check can show a fresh dialog.
     */
    private void dismissDialog(DialogInterface dialog, int which) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Must run after initViews, which assigns the four buttons that receive these listeners.
     */
    private void initListeners() {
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

    private void initParams() {
        goUrl = getIntent().getStringExtra("unique_go_url");
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webView = findViewById(R.id.webview);
        bottomBar = findViewById(R.id.webview_bottom_bar);
        closeIB = findViewById(R.id.btn_close_webview);
        loading = findViewById(R.id.loading);
        // The bar colour is read from a static field on COCOARActivity at the moment this screen
        // is built.
        bottomBar.setBackgroundColor(COCOARActivity.bottom_bar_color);
        backIB = findViewById(R.id.btn_back_webview);
        forwardIB = findViewById(R.id.btn_forward_webview);
        shareIB = findViewById(R.id.btn_share_webview);
        // Both history buttons start with disabled icons; updateButton replaces them once a page
        // starts loading.
        backIB.setBackgroundResource(R.drawable.far_btn_return_disabled2x);
        forwardIB.setBackgroundResource(R.drawable.far_btn_forward_disabled2x);

        WebSettings webSettings = webView.getSettings();

        // 啟用JavaScript
        webSettings.setJavaScriptEnabled(true);
        webView.requestFocusFromTouch();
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

        webView.setWebViewClient(new WebViewClient() {
            // called when the page is started to load, can be used to start animations, e.g. show a progress bar.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loading.setVisibility(View.VISIBLE);
                updateButton();
            }

            // called when the page is finished loading, should be handled to stop animations, hide a progress bar, etc.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);

                updateButton();
            }
            // called before a new URL is loaded; broadcasts the URL, then lets the web view load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Intent intent = new Intent("cocoar.sdk.url.broadcast");
                intent.putExtra("WEB_URL", url);
                // setPackage limits the broadcast to this app's own package, so only receivers
                // inside the app get the WEB_URL extra.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setOnScrollListner(this);
        // Loading starts before the connectivity check, so the request is made even when the
        // no-network dialog then appears.
        webView.loadUrl(goUrl);

        if (!NetworkUtil.isConnected(this)) {
            showNoNetworkDialog();
        }
    }

    /**
     * The back key closes the dialog and returns true, so the key is consumed here; any other key
     * returns false and gets the dialog's default handling.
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
     * Returns early while a dialog is still referenced, so repeated calls never stack dialogs.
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


    @Override
    public void onScrollChanged(int scrollX, int scrollY) {

    }


    /**
     * Called on page start and page finish, so the icons track the web view's back and forward
     * history; enabled states use style drawables and disabled states use fixed images.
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
        if (requestCode == 1) {
            isShare = false;
        }
    }

    /**
     * Back leaves the screen rather than stepping back in history: loading stops, a blank page
     * replaces the content and the activity finishes, and onDestroy then releases the web view.
     */
    @Override
    public void onBackPressed() {
        webView.stopLoading();
        webView.loadUrl("about:blank");

        finish();
    }


    /**
     * The layout must exist before views are looked up, and the address must be read before
     * initViews starts loading it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unique_webview);
        AndroidBug5497Workaround.assistActivity(this);

        initParams();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

}
