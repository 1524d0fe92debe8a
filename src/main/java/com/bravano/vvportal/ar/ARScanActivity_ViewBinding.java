/*
 * Connects ARScanActivity's view fields and click handlers to the views of the given root. Groups,
 * progress widgets and plain views are looked up by id, with a type check for typed fields.
 * Buttons get debounced click listeners that call the matching handler on the target, and the link
 * text also gets a long-click listener. A missing id makes construction fail. Views carrying a
 * listener are kept in private fields so that unbind, allowed only once, can detach every listener
 * after clearing each bound field.
 */
package com.bravano.vvportal.ar;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.touchv.amrxa34.R;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.ruffian.library.widget.RView;
import com.bravano.vvportal.customview.CircleProgressBar;

public class ARScanActivity_ViewBinding implements Unbinder {
    private ARScanActivity target;

    /**
     * Each view below has a listener set in the constructor and is kept only so unbind can remove
     * it.
     */
    private View personalStoreView;
    private View personalView;
    private View cameraVideoView;
    private View cameraPhotoView;
    private View cameraSwitchView;
    private View resetView;
    private View returnView;
    private View linkTextView;
    private View linkCloseView;
    private View recordView;
    private View playbackReturnView;
    private View downloadCloseView;
    private View introView;

    public ARScanActivity_ViewBinding(final ARScanActivity target, View source) {
        this.target = target;

        View view;
        // Constraint-layout Group fields set the visibility of all the views they reference as one
        // unit.
        target.cgIntro = Utils.findRequiredViewAsType(source, R.id.cg_ar_intro, "field 'cgIntro'", Group.class);
        target.cgScanBox = Utils.findRequiredViewAsType(source, R.id.cg_ar_scan_box, "field 'cgScanBox'", Group.class);
        // Plain View fields need no type check, so findRequiredView is enough.
        target.scanLine = Utils.findRequiredView(source, R.id.ar_scan_line, "field 'scanLine'");
        target.ivLogo = Utils.findRequiredView(source, R.id.iv_ar_scan_logo, "field 'ivLogo'");
        // A view that is both a field and a click target is looked up once, and the message names
        // both so a missing id reports each use.
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_personal_store, "field 'ivPersonalStore' and method 'onPersonalStoreClick'");
        target.ivPersonalStore = view;
        personalStoreView = view;
        // Debounced, so a rapid second tap does not call the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPersonalStoreClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_personal, "field 'ivPersonal' and method 'onPersonalClick'");
        target.ivPersonal = view;
        personalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPersonalClick();
            }
        });
        target.progressView = Utils.findRequiredView(source, R.id.progress_ar_scan, "field 'progressView'");
        target.cgLoading = Utils.findRequiredViewAsType(source, R.id.cg_ar_scan_loading, "field 'cgLoading'", Group.class);
        target.cgPlayback = Utils.findRequiredViewAsType(source, R.id.cg_ar_scan_playback, "field 'cgPlayback'", Group.class);
        target.cgRecord = Utils.findRequiredViewAsType(source, R.id.cg_ar_record, "field 'cgRecord'", Group.class);
        // The camera video, photo and switch buttons each route to their own handler on the
        // target.
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_camera_video, "field 'btnCameraVideo' and method 'onCameraVideoClick'");
        target.btnCameraVideo = view;
        cameraVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCameraVideoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_camera_photo, "field 'btnCameraPhoto' and method 'onCameraPhotoClick'");
        target.btnCameraPhoto = view;
        cameraPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCameraPhotoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_camera_switch, "field 'btnCameraSwitch' and method 'onCameraSwitchClick'");
        target.btnCameraSwitch = view;
        cameraSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCameraSwitchClick();
            }
        });
        // The reset and return buttons follow the same pattern: field, kept view, debounced click.
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_reset, "field 'btnReset' and method 'onResetClick'");
        target.btnReset = view;
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_return, "field 'btnReturn' and method 'onScanReturnClick'");
        target.btnReturn = view;
        returnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanReturnClick();
            }
        });
        // circleProgress is the library's CircleProgress, while cpb and cpbRecord below are
        // CircleProgressBar from the app's customview package.
        target.circleProgress = Utils.findRequiredViewAsType(source, R.id.pro_ar_download, "field 'circleProgress'", CircleProgress.class);
        target.btnArLink = Utils.findRequiredView(source, R.id.btn_ar_link, "field 'btnArLink'");
        view = Utils.findRequiredView(source, R.id.btn_ar_link_text, "field 'btnArLinkText', method 'onARLinkClick', and method 'onARLinkLongClick'");
        // After the plain lookup, castView checks the link text is a TextView before assigning the
        // typed field.
        target.btnArLinkText = Utils.castView(view, R.id.btn_ar_link_text, "field 'btnArLinkText'", TextView.class);
        linkTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other handlers, onARLinkClick receives the clicked view.
                target.onARLinkClick(p0);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onARLinkLongClick();
                // Returning true marks the long press as consumed, so no click follows it.
                return true;
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_link_close, "field 'btnArLinkClose' and method 'closeARLink'");
        target.btnArLinkClose = view;
        linkCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeARLink();
            }
        });
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.cpb = Utils.findRequiredViewAsType(source, R.id.cpb_ar_loading, "field 'cpb'", CircleProgressBar.class);
        view = Utils.findRequiredView(source, R.id.cpb_ar_record, "field 'cpbRecord' and method 'onRecordStopClick'");
        // cpbRecord is both a typed field and a click target, and a tap calls onRecordStopClick.
        target.cpbRecord = Utils.castView(view, R.id.cpb_ar_record, "field 'cpbRecord'", CircleProgressBar.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordStopClick();
            }
        });
        target.labelRecord = Utils.findRequiredViewAsType(source, R.id.label_record, "field 'labelRecord'", RView.class);
        target.clSaveMask = Utils.findRequiredView(source, R.id.cl_save_mask, "field 'clSaveMask'");
        // The last three buttons are not fields on the target; only their views are kept, for
        // listener removal.
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_playback_return, "method 'onPlaybackReturnClick'");
        playbackReturnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlaybackReturnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_download_close, "method 'onDownloadClose'");
        downloadCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDownloadClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ar_scan_intro, "method 'onIntroBtnClick'");
        introView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIntroBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is taken because the field is cleared first, which makes any second call
        // throw.
        ARScanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every bound field is nulled so the activity stops referencing the views.
        target.cgIntro = null;
        target.cgScanBox = null;
        target.scanLine = null;
        target.ivLogo = null;
        target.ivPersonalStore = null;
        target.ivPersonal = null;
        target.progressView = null;
        target.cgLoading = null;
        target.cgPlayback = null;
        target.cgRecord = null;
        target.btnCameraVideo = null;
        target.btnCameraPhoto = null;
        target.btnCameraSwitch = null;
        target.btnReset = null;
        target.btnReturn = null;
        target.circleProgress = null;
        target.btnArLink = null;
        target.btnArLinkText = null;
        target.btnArLinkClose = null;
        target.clRoot = null;
        target.cpb = null;
        target.cpbRecord = null;
        target.labelRecord = null;
        target.clSaveMask = null;

        // Each kept view loses its listener and is dropped.
        personalStoreView.setOnClickListener(null);
        personalStoreView = null;
        personalView.setOnClickListener(null);
        personalView = null;
        cameraVideoView.setOnClickListener(null);
        cameraVideoView = null;
        cameraPhotoView.setOnClickListener(null);
        cameraPhotoView = null;
        cameraSwitchView.setOnClickListener(null);
        cameraSwitchView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        returnView.setOnClickListener(null);
        returnView = null;
        // The link text had two listeners, so both the click and the long-click listener are
        // removed.
        linkTextView.setOnClickListener(null);
        linkTextView.setOnLongClickListener(null);
        linkTextView = null;
        linkCloseView.setOnClickListener(null);
        linkCloseView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        playbackReturnView.setOnClickListener(null);
        playbackReturnView = null;
        downloadCloseView.setOnClickListener(null);
        downloadCloseView = null;
        introView.setOnClickListener(null);
        introView = null;
    }
}
