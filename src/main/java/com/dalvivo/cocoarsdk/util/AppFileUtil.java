package com.dalvivo.cocoarsdk.util;

import com.dalvivo.cocoarsdk.COCOARSDK;

/**
 * Where the SDK keeps its files.
 */
public class AppFileUtil {

    /**
     * The folder one ARO's files are downloaded into, ending with "/".
     */
    public static String getAroFoldPath(String aroId) {
        return COCOARSDK.getAroPath() + aroId + "/";
    }
}
