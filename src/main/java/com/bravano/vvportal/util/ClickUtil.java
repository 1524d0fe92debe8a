package com.bravano.vvportal.util;

import com.bravano.vvportal.prefs.AppPreferences;

public class ClickUtil {
    private static final long MIN_CLICK_INTERVAL_MS = 500;

    /**
     * True when the last accepted click was under 500 ms ago; otherwise this click is accepted and
     * its time stored.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - AppPreferences.getLastClickTime() < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        AppPreferences.setLastClickTime(now);
        return false;
    }
}
