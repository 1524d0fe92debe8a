/*
 * Plays back a recorded video whose file path arrives as intent extra "1". onCreate binds the view
 * and reads width, height and duration with MediaMetadataRetriever. It then formats the duration
 * as mm:ss and hands the path and duration to the ScreenRecordVideoView. Lifecycle callbacks
 * forward resume, pause, stop and destroy to the view. Close and back both return result code 1001
 * without an exit animation, and share passes the path to FileShareHelper as a video.
 */
package com.bravano.vvportal.ar;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.util.FileShareHelper;

import java.io.IOException;
import java.util.Locale;

public class ARRecordActivity extends AppCompatActivity  {

    private String videoPath;
    private boolean finishOnStop;
    @BindView(R.id.ar_record_video_view)
    ScreenRecordVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_record);
        ButterKnife.bind(this);

        initParams();
    }

    private void initParams() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("1");

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(videoPath);
        // Metadata comes back as strings, with the duration in milliseconds.
        int videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int videoDuration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Minutes are whole minutes and seconds are the remainder. For example, 75500 ms gives
        // 75500/60000 = 1 and 75500/1000 % 60 = 15, so "01:15".
        String duration = String.format(Locale.US, "%02d:%02d", videoDuration / 60000, videoDuration / 1000 % 60);

        // show at least one second
        if (TextUtils.equals(duration, "00:00")) {
            duration = "00:01";
        }

        videoView.setActivity(this);
        videoView.setVideoUrl(videoPath);
        videoView.setDuration(duration);
    }

    @OnClick(R.id.btn_ar_record_close)
    void onCloseClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1001 to the starter and finishes with no transition animation.
        setResult(1001);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the next onStop finishes the activity.
        finishOnStop = false;
        if (videoView != null)
            videoView.resumeOnAttach();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null)
            videoView.resetPreparedState();
        // Leaving the screen closes this activity rather than keeping it in the back stack.
        if (!finishOnStop)
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null)
            videoView.pauseOnDetach();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null)
            videoView.destroyHandler();
    }

    @OnClick(R.id.btn_ar_record_share)
    void onShareClick() {
        FileShareHelper.shareFile(videoPath, "video/*");
    }
}
