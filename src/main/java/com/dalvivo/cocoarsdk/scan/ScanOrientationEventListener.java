package com.dalvivo.cocoarsdk.scan;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.WindowManager;

/**
 * Follows how the device is held while the scanner screen stays put. orientation is
 * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE relative to the screen as shown, and
 * toDegrees is the turn the overlays need to stay upright: 0, 180, -90 (device turned clockwise) or
 * 90 (turned counter-clockwise). The listener hears only changes of the nearest quarter turn.
 */
public class ScanOrientationEventListener extends OrientationEventListener {

    public interface OnOrientationChangedListener {
        void onOrientationChanged(int orientation);
    }

    public int orientation = Configuration.ORIENTATION_PORTRAIT;
    public float toDegrees;
    private final Context context;
    private OnOrientationChangedListener listener;

    public ScanOrientationEventListener(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // The sensor counts clockwise turns, the display's rotation counter-clockwise ones.
        int quarter = (degrees + 45) / 90 % 4 * 90;
        int display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
        int relative = (quarter + display) % 360;
        float degreesNow = relative == 90 ? -90 : relative == 270 ? 90 : relative;
        if (degreesNow == toDegrees) {
            return;
        }
        toDegrees = degreesNow;
        orientation = relative % 180 == 0 ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        notifyOrientationChanged();
    }

    public void notifyOrientationChanged() {
        if (listener != null) {
            listener.onOrientationChanged(orientation);
        }
    }
}
