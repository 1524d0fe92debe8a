package com.bravano.vvportal.util;

import com.bravano.vvportal.prefs.AppPreferences;

public class AppModeUtil {

    /**
     * Scan mode (AR scan status 1): the app opens on the scanner and keeps only the personal page.
     */
    public static boolean isScanMode() {
        return AppPreferences.getArScanStatus() == 1;
    }
}
