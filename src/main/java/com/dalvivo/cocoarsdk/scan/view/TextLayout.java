package com.dalvivo.cocoarsdk.scan.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvivo.cocoarsdk.R;

/**
 * Shows a text ARO over the camera. Its close button hides it and tells the Callbacks.
 */
public class TextLayout extends FrameLayout {

    public interface Callbacks {
        void onTextLayoutClose();
    }

    /** The scrolling text panel; SaveSnapshotTask draws it onto snapshots. */
    public View scrollView;
    private final TextView textView;
    private Callbacks callbacks;

    public TextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cocoar_text_layout, this);
        scrollView = findViewById(R.id.text_aro_scroll);
        textView = findViewById(R.id.text_aro_content);
        findViewById(R.id.text_aro_close).setOnClickListener(v -> close());
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void show(String text, int orientation) {
        textView.setText(text);
        setVisibility(VISIBLE);
        showView(orientation);
    }

    /**
     * Hides the layer; clear also drops the text it showed.
     */
    public void hide(boolean clear) {
        setVisibility(GONE);
        if (clear) {
            textView.setText("");
        }
    }

    public void showView(int orientation) {
        turn(scrollView, orientation);
    }

    private void close() {
        hide(true);
        if (callbacks != null) {
            callbacks.onTextLayoutClose();
        }
    }

    /**
     * Sizes a centred panel for the orientation. Landscape lays it along the long side, turned a
     * quarter counter-clockwise, as for a device turned clockwise.
     */
    static void turn(View content, int orientation) {
        DisplayMetrics dm = content.getResources().getDisplayMetrics();
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        lp.width = (int) ((landscape ? dm.heightPixels : dm.widthPixels) * 0.9f);
        lp.height = (int) ((landscape ? dm.widthPixels : dm.heightPixels) * 0.6f);
        content.setLayoutParams(lp);
        content.setRotation(landscape ? -90 : 0);
    }
}
