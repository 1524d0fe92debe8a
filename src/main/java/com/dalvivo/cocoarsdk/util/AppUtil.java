/*
 * Reports network connectivity by delegating to NetworkUtil.isConnected.
 */
package com.dalvivo.cocoarsdk.util;

import android.content.Context;

public class AppUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }
}
