package com.dalvivo.cocoarsdk.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing through the system chooser.
 */
public class ShareUtil {

    /**
     * Started for result with request code 1; the caller's onActivityResult reads that code.
     */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivityForResult(Intent.createChooser(intent, null), 1);
    }
}
