package com.bravano.vvportal.q0;

public class StringUtil {
    /** Series type of audio books. */
    public static final int TYPE_AUDIO = 2;

    /**
     * Audio books have square covers, like album art; every other type is a portrait cover.
     */
    public static boolean isSquareType(int type) {
        return type == TYPE_AUDIO;
    }
}
