/*
 * A RelativeLayout that plays a video from a URL on a TextureView, with controls that hide
 * themselves. onFinishInflate inflates the layout, finds the views and wires listeners. When the
 * texture becomes available, a Surface is wrapped around it and prepare starts asynchronous
 * preparation. onPrepared then restores pausedPosition, sizes the seek bar and shows the paused
 * controls. PlaybackHandler carries two messages: a progress tick that reschedules itself every
 * 100 ms while playing, and a controls auto-hide that fires 2000 ms after the controls are shown.
 * The host sets the activity, the URL and optionally the duration before the texture appears,
 * keeps the position across surface loss with pauseOnDetach, resetPreparedState and
 * resumeOnAttach, and calls destroyHandler last.
 */
package com.bravano.vvportal.ar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.touchv.amrxa34.R;

import com.blankj.utilcode.util.StringUtils;
import com.dalvivo.cocoarsdk.util.DeviceUtil;
import com.dalvivo.cocoarsdk.util.DialogUtil;
import com.dalvivo.cocoarsdk.util.TimeUtil;

public class ScreenRecordVideoView extends RelativeLayout implements TextureView.SurfaceTextureListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final int MESSAGE_UPDATE_PROGRESS = 0;
    private static final int MESSAGE_DISMISS_CONTROLS = 1;

    public ImageView largePlayButton;

    private ProgressBar progressBar;
    private MediaPlayer mediaPlayer;
    public TextureView textureView;
    private ImageView playButton;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView durationText;
    private View maskView;
    public View controlsView;
    /**
     * Playback position in milliseconds; onPrepared and resumeOnAttach restore it.
     */
    private int pausedPosition;
    /**
     * Intended play state set by play and pause. On special-camera devices it is already true
     * before preparation.
     */
    private boolean playing;
    private boolean wasPlayingBeforeDetach;
    /**
     * Set by resetPreparedState; resumeOnAttach consumes it once.
     */
    private boolean pendingSeek;
    /**
     * True only after onPrepared, and pauseOnDetach and resumeOnAttach do nothing until then.
     */
    private boolean prepared;
    private String videoUrl;
    private Dialog errorDialog;
    private Activity activity;
    /**
     * Text duration parsed by TimeUtil.time2Msec in onPrepared; empty or zero falls back to the
     * player's own duration.
     */
    private String duration;
    private PlaybackHandler handler;
    private Surface surface;
    private boolean controlsVisible;
    /**
     * False while the user drags the seek bar, so the progress tick does not move the thumb under
     * the finger.
     */
    private boolean trackingEnabled;

    public ScreenRecordVideoView(Context context) {
        super(context);
    }

    public ScreenRecordVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenRecordVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * running initViews.
     */
    private final class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case MESSAGE_DISMISS_CONTROLS:
                    hideControls();
            }
        }
    }

    private void showPausedUi() {
        playButton.setImageResource(R.mipmap.ic_ar_record_play);
        largePlayButton.setVisibility(VISIBLE);
    }

    private void showPlayingUi() {
        largePlayButton.setVisibility(GONE);
        playButton.setImageResource(R.mipmap.ic_ar_record_pause);
    }

    /**
     * Removing the pending hide first gives every show a full 2000 ms before the controls hide
     * again.
     */
    private void showControls() {
        controlsVisible = true;
        controlsView.setVisibility(VISIBLE);
        handler.removeMessages(MESSAGE_DISMISS_CONTROLS);
        handler.sendEmptyMessageDelayed(MESSAGE_DISMISS_CONTROLS, 2000L);
    }

    /**
     * Keeps rescheduling itself even while tracking is off; it stops only when
     * MESSAGE_UPDATE_PROGRESS is removed by pause, completion, onVideoInfo, release or
     * destroyHandler.
     */
    private void updateProgress() {
        int currentTime = mediaPlayer.getCurrentPosition();
        if (trackingEnabled) {
            currentTimeText.setText(TimeUtil.msec2MS(currentTime));
            seekBar.setProgress(currentTime);
        }
        handler.sendEmptyMessageDelayed(MESSAGE_UPDATE_PROGRESS, 100L);
    }

    private void hideControls() {
        handler.removeMessages(MESSAGE_DISMISS_CONTROLS);
        controlsVisible = false;
        controlsView.setVisibility(GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTimeText.setText(TimeUtil.msec2MS(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The player is paused but playing is left unchanged, so onStopTrackingTouch can
                // resume when playback was on before the drag.
                trackingEnabled = false;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                handler.removeMessages(MESSAGE_DISMISS_CONTROLS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress is in milliseconds because onPrepared sets the seek bar's maximum to
                // the duration.
                mediaPlayer.seekTo(progress);
                if (playing) {
                    play();
                }
                trackingEnabled = true;
                handler.sendEmptyMessageDelayed(MESSAGE_DISMISS_CONTROLS, 2000L);
            }
        });
        largePlayButton.setOnClickListener(this::onLargePlayClick);
        textureView.setOnClickListener(this::onTextureClick);
        // Returns false so the controls view's own touch handling still runs.
        controlsView.setOnTouchListener((view, event) -> false);
        playButton.setOnClickListener(this::onPlayButtonClick);
    }

    private void initViews() {
        textureView = findViewById(R.id.texture_view_ar);
        textureView.setSurfaceTextureListener(this);
        playButton = findViewById(R.id.btn_ar_record_play);
        largePlayButton = findViewById(R.id.iv_ar_record_play_large);
        progressBar = findViewById(R.id.progress_bar);
        seekBar = findViewById(R.id.sb_ar_record);
        currentTimeText = findViewById(R.id.tv_ar_record_cur_time);
        durationText = findViewById(R.id.tv_ar_record_dur_time);
        controlsView = findViewById(R.id.cl_media_control);
        maskView = findViewById(R.id.video_mask_ar);
        progressBar.setVisibility(GONE);
        maskView.setVisibility(GONE);
        handler = new PlaybackHandler();
    }

    /**
     * Checks the player's real state rather than the playing flag, and ignores taps before a
     * player exists.
     */
    private void onLargePlayClick(View view) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            // Saved before pausing so a later preparation or resume returns here.
            pausedPosition = mediaPlayer.getCurrentPosition();
            pause();
        } else {
            play();
        }
    }

    private void onTextureClick(View view) {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void onPlayButtonClick(View view) {
        if (playing) {
            pausedPosition = mediaPlayer.getCurrentPosition();
            pause();
        } else {
            play();
        }
    }

    /**
     * Dismisses the dialog, then leaves the screen through the host activity's back handling.
     */
    private void onErrorDialogConfirm(DialogInterface dialog, int which) {
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        activity.onBackPressed();
    }

    private void setOnBufferingUpdateListener(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnBufferingUpdateListener((mp, progress) -> onBufferingProgress(mp, progress));
    }

    /**
     * Back dismisses only the dialog and consumes the key, so the screen stays open.
     */
    private boolean onErrorDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (errorDialog != null) {
                errorDialog.dismiss();
                errorDialog = null;
            }
            return true;
        }
        return false;
    }

    /**
     * On special-camera devices playing starts out true. When the first frame renders, this
     * rewinds to 0, pauses and clears playing, and the cleared flag keeps later rendering-start
     * events from acting.
     */
    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && playing) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            seekBar.setProgress(0);
            playing = false;
            handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
            showPausedUi();
            showControls();
        }
        return true;
    }

    private void onBufferingProgress(MediaPlayer mp, int percent) {
        // Scales the buffered percentage to the seek bar range: with a max of 60000 ms, 25 percent
        // gives 15000.
        seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
    }

    /**
     * Records whether playback was on and where it was, so resumeOnAttach can restore both.
     */
    public void pauseOnDetach() {
        if (!prepared) return;

        wasPlayingBeforeDetach = playing;
        pausedPosition = mediaPlayer.getCurrentPosition();
        pause();
    }

    /**
     * When playback was off, pendingSeek seeks once to the saved position. It is consumed only
     * after a later onPrepared has set prepared again.
     */
    public void resumeOnAttach() {
        if (!prepared) return;

        if (wasPlayingBeforeDetach) {
            play();
        } else {
            if (pendingSeek) {
                pendingSeek = false;
                mediaPlayer.seekTo(pausedPosition);
                seekBar.setProgress(pausedPosition);
            } else {
                pause();
            }
        }
    }

    public void resetPreparedState() {
        pendingSeek = true;
        prepared = false;
    }

    /**
     * Expects a player to exist. It stops the progress tick and leaves the controls shown.
     */
    public void pause() {
        playing = false;
        showPausedUi();
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        showControls();
        handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
    }

    /**
     * Schedules the controls to hide after 2000 ms and sends the first progress tick at once.
     */
    public void play() {
        playing = true;
        showPlayingUi();
        mediaPlayer.start();
        handler.sendEmptyMessageDelayed(MESSAGE_DISMISS_CONTROLS, 2000L);
        handler.sendEmptyMessage(MESSAGE_UPDATE_PROGRESS);
    }

    /**
     * Reuses an existing player by stopping and resetting it, then sets half volume, no looping,
     * and this view as the prepared, completion and error listener.
     */
    public void prepare(Surface surface, String url) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(url);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // onPrepared fires later. Exceptions thrown up to here show the error dialog too.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Sends setup failures down the same single error dialog as player errors.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void release() {
        // Progress polling reads the player, so it stops with it; play() starts it again.
        if (handler != null) handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Frees the Surface made in onSurfaceTextureAvailable after the player has let go of it.
        if (surface != null) surface.release();
    }

    /**
     * Call last: handler is null afterwards, so nothing that posts to it may run again.
     */
    public void destroyHandler() {
        handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
        handler.removeMessages(MESSAGE_DISMISS_CONTROLS);
        handler = null;
    }

    /**
     * Rewinds to 0 and shows the paused controls, so the next play starts from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayer.seekTo(0);
        mediaPlayer.pause();
        seekBar.setProgress(0);
        playing = false;
        handler.removeMessages(MESSAGE_UPDATE_PROGRESS);
        showPausedUi();
        showControls();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // At most one error dialog at a time; disabling the texture also stops taps from toggling
        // the controls.
        if (errorDialog != null) return true;
        textureView.setEnabled(false);
        String msg = StringUtils.getString(R.string.err_server);
        errorDialog = DialogUtil.createMessageDialog(activity, null, msg,
                activity.getString(R.string.ok), (dlg, which) -> onErrorDialogConfirm(dlg, which), -1);
        errorDialog.setOnKeyListener((dlg, kCode, event) -> onErrorDialogKey(dlg, kCode, event));
        errorDialog.show();
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Marks special-camera devices as playing so onVideoInfo can catch the first rendered
        // frame.
        if (DeviceUtil.isCameraSpecial()) {
            playing = true;
        }
        // The layout is inflated into this view before initViews looks up its children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ar_record_video_view, this);
        initViews();
        setupListeners();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (DeviceUtil.isCameraSpecial()) {
            mediaPlayer.setOnInfoListener((mp1, what, extra) -> onVideoInfo(mp1, what, extra));
        }
        prepared = true;
        showPausedUi();
        showControls();
        setOnBufferingUpdateListener(mediaPlayer);
        // Restores the saved position: 0 on the first preparation, otherwise the value stored by
        // the pause paths.
        mediaPlayer.seekTo(pausedPosition);
        currentTimeText.setText(TimeUtil.msec2MS(pausedPosition));
        if (TextUtils.isEmpty(duration)) {
            // This local int shadows the field, and the field stays empty.
            int duration = mediaPlayer.getDuration();
            seekBar.setMax(duration);
            durationText.setText(TimeUtil.msec2MS(duration));
        } else {
            int msecs = TimeUtil.time2Msec(duration);
            // An unparsable duration string falls back to the player's duration, which is written
            // back into the field as text.
            if (msecs == 0) {
                msecs = mediaPlayer.getDuration();
                duration = TimeUtil.msec2MS(msecs);
            }
            seekBar.setMax(msecs);
            durationText.setText(TimeUtil.msec2MS(msecs));
        }
        seekBar.setProgress(pausedPosition);
        // Enabled only now, so progress ticks update the text and thumb only once the range is
        // set.
        trackingEnabled = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface wraps each new texture, and a fresh prepare runs for it; release frees it.
        Surface surfaceNew = new Surface(surface);
        this.surface = surfaceNew;
        // Uses whatever videoUrl was set before the texture became available.
        prepare(surfaceNew, videoUrl);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release its SurfaceTexture once playback is torn
        // down.
        release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * onError and the dialog's confirm button use this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read in onPrepared, so it must be set before preparation finishes.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
