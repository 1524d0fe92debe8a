package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container of activity_ar_main that holds media playback controls.
 */
public class ContainerMediaCTL extends FrameLayout {

    public ContainerMediaCTL(Context context) {
        super(context);
    }

    public ContainerMediaCTL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
