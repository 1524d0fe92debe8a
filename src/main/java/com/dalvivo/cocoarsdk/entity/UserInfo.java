package com.dalvivo.cocoarsdk.entity;

/**
 * What the SDK knows about this device's user session.
 */
public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    /**
     * Device time minus server time, in milliseconds (0 until GetServerTimeTask has run).
     */
    private volatile long timeDifference;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }
}
