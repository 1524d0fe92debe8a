/*
 * Looks up the record screen's video view and its close and share buttons in the given root,
 * failing if an id is missing or the video view has the wrong type. Debounced clicks go to
 * onCloseClick and onShareClick. unbind may run only once: it clears the target first, so a repeat
 * call throws IllegalStateException, and then nulls videoView and removes both click listeners.
 */
package com.bravano.vvportal.ar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.touchv.amrxa34.R;

/**
 * Binds videoView and the close and share buttons. Button views are kept so unbind can detach their
 * listeners.
 */
public class ARRecordActivity_ViewBinding implements Unbinder {
    private ARRecordActivity target;

    private View closeView;
    private View shareView;

    public ARRecordActivity_ViewBinding(final ARRecordActivity target, View source) {
        this.target = target;

        View view;
        target.videoView = Utils.findRequiredViewAsType(source, R.id.ar_record_video_view, "field 'videoView'", ScreenRecordVideoView.class);
        view = Utils.findRequiredView(source, R.id.btn_ar_record_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_record_share, "method 'onShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is needed because the field is cleared before the target's views are
        // nulled.
        ARRecordActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.videoView = null;

        closeView.setOnClickListener(null);
        closeView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
