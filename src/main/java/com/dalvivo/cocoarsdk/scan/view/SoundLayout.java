/*
 * Shows and plays one sound ARO at a time, with one MediaPlayer held in controller. show releases
 * any earlier player, resets the thumbnail and button, and prepares a new player asynchronously;
 * once it is prepared, play starts without a tap. The picture is filled in separately through
 * showThumbnail or showSoundOnlyImage, as DownloadSoundThumbnailTask does, and the panel is sized
 * through TextLayout.turn.
 */
package com.dalvivo.cocoarsdk.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivo.cocoarsdk.R;
import com.dalvivo.cocoarsdk.util.LogUtil;

import java.io.IOException;

/**
 * Plays a sound ARO with a thumbnail (or the sound-only image) and a play/pause button. Its close
 * button hides it and tells the Callbacks.
 */
public class SoundLayout extends FrameLayout {

    public interface Callbacks {
        void onSoundLayoutClose();
    }

    /** Plays the sound; null while none is loaded. */
    public MediaPlayer controller;
    private final View content;
    private final ImageView thumbnail;
    private final TextView playButton;
    private Callbacks callbacks;

    public SoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cocoar_sound_layout, this);
        content = findViewById(R.id.sound_aro_content);
        thumbnail = findViewById(R.id.sound_aro_thumbnail);
        playButton = findViewById(R.id.sound_aro_play);
        playButton.setOnClickListener(v -> togglePlay());
        findViewById(R.id.sound_aro_close).setOnClickListener(v -> close());
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Starts loading the sound at url; it plays as soon as it is prepared.
     */
    public void show(String url, int orientation) {
        // Releasing first stops and frees a player left from an earlier sound, so two sounds never
        // overlap.
        release();
        thumbnail.setImageDrawable(null);
        // The button stays disabled until the prepared listener enables it, so a tap cannot reach
        // a player that is still preparing.
        playButton.setEnabled(false);
        playButton.setText(R.string.cocoar_sound_play);
        setVisibility(VISIBLE);
        showView(orientation);
        MediaPlayer player = new MediaPlayer();
        controller = player;
        // A freshly prepared player is not playing, so togglePlay takes its start branch and sets
        // the pause label.
        player.setOnPreparedListener(mp -> {
            playButton.setEnabled(true);
            togglePlay();
        });
        // Only the label resets on completion; the player is kept, so the next tap starts the
        // sound again.
        player.setOnCompletionListener(mp -> playButton.setText(R.string.cocoar_sound_play));
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("sound not playable: " + e);
            release();
        }
    }

    public void hide() {
        release();
        setVisibility(GONE);
    }

    public void showView(int orientation) {
        TextLayout.turn(content, orientation);
    }

    public void showSoundOnlyImage() {
        thumbnail.setImageResource(R.drawable.cocoar_sound_only);
    }

    public void showThumbnail(String localImagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(localImagePath);
        // decodeFile gives null for a missing or undecodable file; the sound-only image then
        // stands in.
        if (bitmap == null) {
            showSoundOnlyImage();
        } else {
            thumbnail.setImageBitmap(bitmap);
        }
    }

    private void togglePlay() {
        // controller is null before the first show, after a failed load, and after hide.
        if (controller == null) {
            return;
        }
        if (controller.isPlaying()) {
            controller.pause();
            playButton.setText(R.string.cocoar_sound_play);
        } else {
            controller.start();
            playButton.setText(R.string.cocoar_sound_pause);
        }
    }

    private void release() {
        if (controller != null) {
            controller.release();
            // Clearing the field makes a second release, and any later togglePlay, do nothing.
            controller = null;
        }
    }

    private void close() {
        // The player is released and the layout hidden before the callback runs.
        hide();
        if (callbacks != null) {
            callbacks.onSoundLayoutClose();
        }
    }
}
