package com.dalvivo.cocoarsdk.scan.view;

/**
 * Told by ScrollWebView whenever its content scrolls.
 */
public interface IOnScrollListner {
    void onScrollChanged(int scrollX, int scrollY);
}
