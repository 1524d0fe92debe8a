package com.bravano.vvportal.k0;

import com.bravano.vvportal.BaseApplication;

public class DeviceUtil2 {

    /**
     * A tablet is a screen whose smallest side is at least 600 dp (the sw600dp resources).
     */
    public static boolean isTablet() {
        return BaseApplication.instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
