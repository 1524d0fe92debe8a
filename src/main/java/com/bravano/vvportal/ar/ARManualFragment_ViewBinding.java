/*
 * Attaches debounced click listeners to ARManualFragment's two buttons, forwarding clicks to
 * onMainActClick and onScanActClick. DebouncingOnClickListener ignores repeated clicks in quick
 * succession, so rapid taps fire once. Both ids must exist in the given view, or construction
 * fails. The views are kept so unbind can detach them, and a second unbind throws
 * IllegalStateException.
 */
package com.bravano.vvportal.ar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.touchv.amrxa34.R;

public class ARManualFragment_ViewBinding implements Unbinder {
    private ARManualFragment target;

    private View mainActView;
    private View scanActView;

    public ARManualFragment_ViewBinding(final ARManualFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_manual_ar_main_act, "method 'onMainActClick'");
        mainActView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMainActClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_manual_ar_scan_act, "method 'onScanActClick'");
        scanActView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanActClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Removing the listeners means the views no longer reference the fragment.
        mainActView.setOnClickListener(null);
        mainActView = null;
        scanActView.setOnClickListener(null);
        scanActView = null;
    }
}
