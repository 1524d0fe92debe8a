/*
 * Sends SDK messages to the Android log, at debug or error level, under one tag; a null message
 * prints as null.
 */
package com.dalvivo.cocoarsdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "COCOARSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
