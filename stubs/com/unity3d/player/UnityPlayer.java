package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view, which cannot be had here. It draws nothing and
 * answers nothing: UnitySendMessage only logs the message under the tag "UnityPlayer" as
 * "object.method(arg)". Unity's answers are the activity's public onUnity* methods, called by
 * whoever plays Unity's part (a test or a try).
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Activity activity) {
        super(activity);
    }

    public static void UnitySendMessage(String object, String method, String arg) {
        Log.i("UnityPlayer", object + "." + method + "(" + arg + ")");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
