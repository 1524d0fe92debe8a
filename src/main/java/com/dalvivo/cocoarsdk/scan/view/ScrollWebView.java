/*
 * Forwards every content scroll of the WebView to at most one listener, passing only the new
 * horizontal and vertical offsets and dropping the old ones that the platform callback also
 * supplies.
 */
package com.dalvivo.cocoarsdk.scan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll position to one IOnScrollListner.
 */
public class ScrollWebView extends WebView {
    private IOnScrollListner onScrollListner;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListner(IOnScrollListner onScrollListner) {
        this.onScrollListner = onScrollListner;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own scroll handling runs first; with no listener set, scrolling still
        // works but is reported nowhere, and setting a new listener replaces the previous one.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListner != null) {
            onScrollListner.onScrollChanged(l, t);
        }
    }
}
