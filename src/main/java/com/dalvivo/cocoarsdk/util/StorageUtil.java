package com.dalvivo.cocoarsdk.util;

import android.os.StatFs;

import com.dalvivo.cocoarsdk.COCOARSDK;

public class StorageUtil {

    /**
     * true when the storage holding the app's files has at least the given kilobytes available.
     */
    public static boolean isSDCardEnough(long kilobytes) {
        StatFs statFs = new StatFs(COCOARSDK.getContext().getFilesDir().getAbsolutePath());
        return statFs.getAvailableBytes() / 1024 >= kilobytes;
    }
}
