package com.bravano.vvportal.logs;

import android.util.Log;

/**
 * Writes caught errors to the Android log.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
