package com.bravano.vvportal.k0;

import com.bravano.vvportal.BaseApplication;
import com.dalvivo.cocoarsdk.util.DeviceUtil;

public class DeviceUtil2 {

    /**
     * A tablet is DeviceUtil's device type 2 (smallest side at least 600 dp, the sw600dp resources).
     */
    public static boolean isTablet() {
        return DeviceUtil.getDeviceType(BaseApplication.instance) == 2;
    }
}
