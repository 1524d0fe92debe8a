package com.dalvivo.cocoarsdk.util;

import android.content.Context;
import android.os.Build;

/**
 * Screen and device facts.
 */
public class DeviceUtil {
    /** Maker whose recorded clips show no frame on a TextureView until playback has started. */
    private static final String CAMERA_SPECIAL_MAKER = "HUAWEI";

    /**
     * True on devices of CAMERA_SPECIAL_MAKER; their player starts once so the first frame shows.
     */
    public static boolean isCameraSpecial() {
        return CAMERA_SPECIAL_MAKER.equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 1 for a phone, 2 for a tablet: a tablet's shorter side is at least 600dp.
     */
    public static int getDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 2 : 1;
    }
}
