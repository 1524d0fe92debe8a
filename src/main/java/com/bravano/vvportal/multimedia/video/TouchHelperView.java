package com.bravano.vvportal.multimedia.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The touch layer of activity_ar_main above the pages; it consumes no touch itself.
 */
public class TouchHelperView extends View {

    public TouchHelperView(Context context) {
        super(context);
    }

    public TouchHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
