/*
 * Runs the AR scanner on top of COCOARActivity and drives its overlay from the SDK callbacks. Init
 * hides the progress view and calls resetScan, a scan hit swaps the scan box for the loading
 * group, download progress fills two progress views, and a finished download shows the playback
 * bar and, if the ARO has one, the link. Scan, lookup and download errors toast a message picked
 * by their code and return to scanning through resetScan, the only method that makes the scan box
 * visible again. Recordings and snapshots hand their file path to ARRecordActivity or
 * ARSnapShotActivity under extra "1", and a recording also sends its counted seconds under "2".
 * The personal and return buttons bring ARMainActivity forward or post EventBus events, depending
 * on AppModeUtil.isScanMode.
 */
package com.bravano.vvportal.ar;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.ButterKnife;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.ar.event.ARPersonalClickEvent;
import com.bravano.vvportal.ar.event.ARQuitEvent;
import com.bravano.vvportal.customview.CircleProgressBar;
import com.bravano.vvportal.util.AppModeUtil;
import com.bravano.vvportal.util.ClickUtil;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.COCOARActivity;
import com.dalvivo.cocoarsdk.scan.task.callback.RecordCallBack;
import com.dalvivo.cocoarsdk.scan.task.callback.TakeSnapshotCallback;
import com.github.lzyzsd.circleprogress.CircleProgress;
import com.ruffian.library.widget.RView;

import org.greenrobot.eventbus.EventBus;

/**
 * The scanner screen. Its overlay shows, in turn: the init progress, the scan box while scanning,
 * the download progress while an ARO loads, and the playback bar while one is shown.
 */
public class ARScanActivity extends COCOARActivity {

    /** A recording stops by itself after this many seconds; cpbRecord fills up over them. */
    private static final int MAX_RECORD_SECONDS = 15;

    /**
     * Overlay views, bound when onCreate calls ButterKnife.bind; the callbacks below use them
     * without null checks, so they rely on that binding having run first.
     */
    Group cgIntro;
    Group cgScanBox;
    View scanLine;
    View ivLogo;
    View ivPersonalStore;
    View ivPersonal;
    View progressView;
    Group cgLoading;
    Group cgPlayback;
    Group cgRecord;
    View btnCameraVideo;
    View btnCameraPhoto;
    View btnCameraSwitch;
    View btnReset;
    View btnReturn;
    CircleProgress circleProgress;
    View btnArLink;
    TextView btnArLinkText;
    View btnArLinkClose;
    ConstraintLayout clRoot;
    CircleProgressBar cpb;
    CircleProgressBar cpbRecord;
    RView labelRecord;
    View clSaveMask;

    /**
     * Created on the thread that builds the activity, so the one-second recording ticks it posts
     * run on the main thread and may touch the views.
     */
    private final Handler recordHandler = new Handler();
    /**
     * Seconds counted for the current recording; reset in onRecorderStarted and passed on to
     * ARRecordActivity with the file.
     */
    private int recordSeconds;

    private final RecordCallBack recordCallBack = new RecordCallBack() {
        @Override
        public void onDeviceNotSupported() {
            // The three failure callbacks only toast; none of them shows the record group or
            // starts the second count.
            toast(getString(R.string.ar_scan_record_unsupported));
        }

        @Override
        public void onStorageNotEnough() {
            toast(getString(R.string.ar_scan_record_no_storage));
        }

        @Override
        public void hasNoAudioPermission() {
            toast(getString(R.string.ar_scan_record_no_audio));
        }

        @Override
        public void onRecorderStarted() {
            // Progress and count restart from zero for every recording, and the first tick is
            // scheduled one second out.
            recordSeconds = 0;
            cpbRecord.setProgress(0);
            cgRecord.setVisibility(View.VISIBLE);
            recordHandler.postDelayed(ARScanActivity.this::countRecordSecond, 1000);
        }

        @Override
        public void onRecorderPath(String path) {
            // Any pending tick is dropped before the count is read, so the seconds sent are the
            // ones counted when the file arrived.
            recordHandler.removeCallbacksAndMessages(null);
            cgRecord.setVisibility(View.GONE);
            Intent intent = new Intent(ARScanActivity.this, ARRecordActivity.class);
            intent.putExtra("1", path);
            intent.putExtra("2", recordSeconds);
            startActivity(intent);
        }
    };

    private final TakeSnapshotCallback snapshotCallback = new TakeSnapshotCallback() {
        @Override
        public void onSuccess(String path) {
            // The save mask shown by onCameraPhotoClick is hidden on both success and failure, so
            // it never stays over the screen.
            clSaveMask.setVisibility(View.GONE);
            Intent intent = new Intent(ARScanActivity.this, ARSnapShotActivity.class);
            intent.putExtra("1", path);
            startActivity(intent);
        }

        @Override
        public void onFailure() {
            clSaveMask.setVisibility(View.GONE);
            toast(getString(R.string.ar_scan_snapshot_failed));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_scan);
        // Binding must follow setContentView, and readIntent comes last because resetScan already
        // uses the bound views.
        ButterKnife.bind(this);
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent, since this screen may be
        // brought back with new extras.
        setIntent(intent);
        readIntent(intent);
    }

    /**
     * Extra "1" asks for a new scan; extra "2" (back from the main screen) keeps what is shown.
     */
    private void readIntent(Intent intent) {
        // A new scan starts only when "1" is true and "2" is false or absent; with both true the
        // ARO on screen stays.
        if (intent.getBooleanExtra("1", false) && !intent.getBooleanExtra("2", false)) {
            resetScan();
        }
    }

    /**
     * Drops the ARO views and, once AR is initialised, shows the scan box and restarts the scan
     * (before that, onCOCOARInitDone does it).
     */
    private void resetScan() {
        cgLoading.setVisibility(View.GONE);
        cgPlayback.setVisibility(View.GONE);
        showLink(false);
        // Before init has finished, the scan box stays hidden and no scan starts; onCOCOARInitDone
        // calls resetScan again once it is ready.
        if (isCOCOARInitDone()) {
            cgScanBox.setVisibility(View.VISIBLE);
            startScan();
        }
    }

    private void showLink(boolean show) {
        // The link button, its text and its close button always appear and disappear together.
        int visibility = show ? View.VISIBLE : View.GONE;
        btnArLink.setVisibility(visibility);
        btnArLinkText.setVisibility(visibility);
        btnArLinkClose.setVisibility(visibility);
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void countRecordSecond() {
        // If the recording already ended, the chain of ticks stops here without posting another.
        if (!isRecording()) {
            return;
        }
        recordSeconds++;
        // Integer division: after 1 of 15 seconds the progress is 1*100/15 = 6, and at 15 seconds
        // it reaches 100.
        cpbRecord.setProgress(recordSeconds * 100 / MAX_RECORD_SECONDS);
        if (recordSeconds >= MAX_RECORD_SECONDS) {
            // At the limit the recorder is stopped instead of posting another tick; onRecorderPath
            // then opens the result.
            stopRecorder();
        } else {
            recordHandler.postDelayed(this::countRecordSecond, 1000);
        }
    }

    private void bringMainToFront() {
        Intent intent = new Intent(this, ARMainActivity.class);
        // REORDER_TO_FRONT brings an existing ARMainActivity forward instead of starting another
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    // ---------------- clicks (bound by ARScanActivity_ViewBinding) ----------------

    void onPersonalStoreClick() {
        bringMainToFront();
    }

    void onPersonalClick() {
        // Outside scan mode the main screen is first told to toggle the personal page; in scan
        // mode it is only brought forward.
        if (!AppModeUtil.isScanMode()) EventBus.getDefault().post(new ARPersonalClickEvent());
        bringMainToFront();
    }

    void onCameraVideoClick() {
        // The isRecording check keeps a second recorder from starting while one is running.
        if (ClickUtil.isFastClick() || isRecording()) return;
        startRecorder(recordCallBack);
    }

    void onCameraPhotoClick() {
        if (ClickUtil.isFastClick()) return;
        // The mask stays up until the snapshot callback answers.
        clSaveMask.setVisibility(View.VISIBLE);
        takeSnapshot(snapshotCallback);
    }

    void onCameraSwitchClick() {
        // Flips between the back and front camera on each press.
        setCameraDir(!isBackCamera());
    }

    void onResetClick() {
        // The download is stopped before resetScan hides the loading group and restarts the scan.
        stopDownload();
        resetScan();
    }

    void onScanReturnClick() {
        if (AppModeUtil.isScanMode()) {
            // In scan mode the main screen is told to quit as well before this screen finishes.
            EventBus.getDefault().post(new ARQuitEvent());
        }
        finish();
    }

    void onARLinkClick(View view) {
        // Does nothing while aroInfo is null.
        if (aroInfo != null) {
            openAroLink(aroInfo);
        }
    }

    /**
     * Copies the link address.
     */
    void onARLinkLongClick() {
        if (aroInfo == null) return;
        // The address is placed on the clipboard under the label "link", and a toast confirms the
        // copy.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", aroInfo.linkAddress));
        toast(getString(R.string.ar_scan_link_copied));
    }

    void closeARLink() {
        showLink(false);
    }

    void onRecordStopClick() {
        stopRecorder();
    }

    void onPlaybackReturnClick() {
        resetScan();
    }

    void onDownloadClose() {
        stopDownload();
        resetScan();
    }

    void onIntroBtnClick() {
        // Each press toggles the intro group between shown and gone.
        cgIntro.setVisibility(cgIntro.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    // ---------------- TextLayout / SoundLayout ----------------

    @Override
    public void onTextLayoutClose() {
        resetScan();
    }

    @Override
    public void onSoundLayoutClose() {
        resetScan();
    }

    // ---------------- COCOARActivity callbacks ----------------

    @Override
    protected void onCameraStarted() {
        // The progress view is hidden as soon as the camera runs, and again when init ends either
        // way.
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onCOCOARInitDone() {
        progressView.setVisibility(View.GONE);
        resetScan();
    }

    @Override
    protected void onCOCOARInitError(int code) {
        progressView.setVisibility(View.GONE);
        // 2001 and 2003 each have their own message, and any other code gets the general init
        // message; the scan is not restarted here.
        if (code == 2001) {
            toast(getString(R.string.ar_scan_err_camera_permission));
        } else if (code == 2003) {
            toast(getString(R.string.ar_scan_err_cloud_init));
        } else {
            toast(getString(R.string.ar_scan_err_ar_init));
        }
    }

    @Override
    protected void onCOCOARScanning(boolean status) {
        // The scan line shows only while the SDK reports that it is scanning.
        scanLine.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Unity calls this from its own thread; the ARO lookup starts on the UI thread.
     */
    @Override
    protected void onCOCOARScanAroSuccess(String json) {
        runOnUiThread(() -> {
            // The no-argument overload switches the overlay to the loading group with both
            // progress views at 0 before the lookup starts.
            onCOCOARScanAroSuccess();
            startGetAROInfo();
        });
    }

    @Override
    protected void onCOCOARScanAroSuccess() {
        cgScanBox.setVisibility(View.GONE);
        scanLine.setVisibility(View.GONE);
        cpb.setProgress(0);
        circleProgress.setProgress(0);
        cgLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCOCOARScanAroFail(int code, String errorMsg) {
        int message;
        switch (code) {
            case 3001:
                // For 3001 the SDK's own message is shown when it is not empty; the case returns
                // early because it has already toasted and reset.
                toast(TextUtils.isEmpty(errorMsg) ? getString(R.string.ar_scan_err_location) : errorMsg);
                resetScan();
                return;
            case 3002:
                message = R.string.ar_scan_err_gps_off;
                break;
            case 3003:
                message = R.string.ar_scan_err_time;
                break;
            default:
                message = R.string.ar_scan_err_location;
        }
        toast(getString(message));
        resetScan();
    }

    @Override
    protected void onCOCOARGetAroSuccess(AroInfo data) {
        // Only the text is set here; whether the link shows is decided when the download succeeds.
        btnArLinkText.setText(data.linkAddress);
    }

    @Override
    protected void onCOCOARGetAroError(int code) {
        int message;
        switch (code) {
            // Each known lookup code picks its own message, and an unknown code falls back to the
            // no-ARO message; every case resets the scan.
            case 4001:
                message = R.string.ar_scan_err_no_network;
                break;
            case 4003:
                message = R.string.ar_scan_err_scan_times;
                break;
            case 4004:
                message = R.string.ar_scan_err_aro_data;
                break;
            case 4005:
                message = R.string.ar_scan_err_cancelled;
                break;
            default:
                message = R.string.ar_scan_err_no_aro;
        }
        toast(getString(message));
        resetScan();
    }

    @Override
    protected void onCOCOARDownloadAroSuccess(AroInfo data) {
        cgLoading.setVisibility(View.GONE);
        cgScanBox.setVisibility(View.GONE);
        cgPlayback.setVisibility(View.VISIBLE);
        // The link controls appear only when the ARO has a non-empty link address.
        showLink(!TextUtils.isEmpty(data.linkAddress));
    }

    @Override
    protected void onCOCOARDownloadProgress(int progress) {
        // Both progress views get the same value, so they fill in step.
        cpb.setProgress(progress);
        circleProgress.setProgress(progress);
    }

    @Override
    protected void onCOCOARDownloadAroError(int code) {
        int message;
        switch (code) {
            // 5002 and 5004 have their own messages, and other codes get the general download
            // message, followed by a reset to scanning.
            case 5002:
                message = R.string.ar_scan_err_no_storage;
                break;
            case 5004:
                message = R.string.ar_scan_err_no_network;
                break;
            default:
                message = R.string.ar_scan_err_download;
        }
        toast(getString(message));
        resetScan();
    }

    /** A short link is being resolved; onCOCOARDownloadAroSuccess follows at once. */
    @Override
    protected void onCOCOARStanllyAro() {
        // Only the loading group is hidden; the following download success shows the playback bar.
        cgLoading.setVisibility(View.GONE);
    }

    /** The link opened in the in-app browser; the ARO stays shown for the return. */
    @Override
    protected void onCOCOARGoWebView() {
        cgLoading.setVisibility(View.GONE);
    }

    /** Opened or not, the link button stays for another try. */
    @Override
    protected void onCOCOARExternalLinkAroClicked(boolean isOpen) {
    }

    /** No view shows video progress on this screen. */
    @Override
    protected void onCOCOARPlayingProgress(String videoId, int position) {
    }

    @Override
    protected void onDestroy() {
        // Pending recording ticks are dropped so that none runs after the screen is gone.
        recordHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
