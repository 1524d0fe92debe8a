package com.bravano.vvportal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bravano.vvportal.BaseApplication;

import java.io.File;

/**
 * Shares a local file through the system chooser, handing out a FileProvider uri.
 */
public class FileShareHelper {
    private static final String AUTHORITY = "cn.touchv.amrxa34.fileprovider";

    public static void shareFile(String path, String mime) {
        Context context = BaseApplication.instance;
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Started from the application context, so it needs a task of its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooser);
    }
}
