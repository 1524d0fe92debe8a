/*
 * Holds integer view IDs as constants in a final class whose private constructor prevents
 * instances.
 */
package com.gyf.immersionbar;

public final class R$id {
    public static final int action_bar_container = 2131361880;
    public static final int immersion_fits_layout_overlap = 2131362974;
    public static final int immersion_navigation_bar_view = 2131362975;
    public static final int immersion_status_bar_view = 2131362976;

    private R$id() {
    }
}
