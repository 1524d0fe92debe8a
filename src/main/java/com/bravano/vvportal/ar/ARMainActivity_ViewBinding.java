/*
 * Links ARMainActivity's two bound view fields to their views in the given root, failing at once
 * if either id is missing or has the wrong type. unbind nulls both fields. It may run only once,
 * because the target is dropped first and a second call throws IllegalStateException.
 */
package com.bravano.vvportal.ar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.multimedia.video.ContainerMediaCTL;
import com.bravano.vvportal.multimedia.video.TouchHelperView;

public class ARMainActivity_ViewBinding implements Unbinder {
    private ARMainActivity target;

    public ARMainActivity_ViewBinding(ARMainActivity target, View source) {
        this.target = target;

        target.touchHelperView = Utils.findRequiredViewAsType(source, R.id.touch_layer_ar, "field 'touchHelperView'", TouchHelperView.class);
        target.containerMediaCTL = Utils.findRequiredViewAsType(source, R.id.frag_container_media_ctl_book_store, "field 'containerMediaCTL'", ContainerMediaCTL.class);
    }

    @Override
    public void unbind() {
        ARMainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.touchHelperView = null;
        target.containerMediaCTL = null;
    }
}
