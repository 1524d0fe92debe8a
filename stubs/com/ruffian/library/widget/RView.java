// Stand-in for ruffian's RView (not served by any registry): a view drawing background_normal as a rectangle rounded by corner_radius.
package com.ruffian.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.touchv.amrxa34.R;

public class RView extends View {

    public RView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RView);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(a.getColor(R.styleable.RView_background_normal, Color.TRANSPARENT));
        shape.setCornerRadius(a.getDimension(R.styleable.RView_corner_radius, 0));
        a.recycle();
        setBackground(shape);
    }
}
