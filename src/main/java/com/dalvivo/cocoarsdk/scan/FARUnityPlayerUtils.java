package com.dalvivo.cocoarsdk.scan;

import com.unity3d.player.UnityPlayer;

/**
 * Messages to the AR scene. Each call is one UnityPlayer.UnitySendMessage to the scene object
 * SCENE_OBJECT, with the Java method's name as Unity's method name and its argument as a string
 * ("" when there is none).
 */
public class FARUnityPlayerUtils {
    public static final String SCENE_OBJECT = "ARSceneManager";

    private static void send(String method, String arg) {
        UnityPlayer.UnitySendMessage(SCENE_OBJECT, method, arg == null ? "" : arg);
    }

    /**
     * Loads a downloaded ARO: the argument is "aroType&path", path being the file or folder to
     * load, or for images the image files in order, separated by commas. Unity answers with
     * onUnityLoadFinished.
     */
    public static void loadAro(String aroType, String path) {
        send("loadAro", aroType + "&" + path);
    }

    public static void startRenderARO(String magnification) {
        send("startRenderARO", magnification);
    }

    public static void setScreenOrientation(String orientation) {
        send("setScreenOrientation", orientation);
    }

    public static void setNotTracker() {
        send("setNotTracker", "");
    }

    public static void restartScan() {
        send("restartScan", "");
    }

    public static void stopScan() {
        send("stopScan", "");
    }

    public static void reloadScene() {
        send("reloadScene", "");
    }

    public static void setFocus() {
        send("setFocus", "");
    }

    public static void clear() {
        send("clear", "");
    }

    public static void showScanLine(boolean isVisibility) {
        send("showScanLine", String.valueOf(isVisibility));
    }

    public static void setScanLineColor(String color) {
        send("setScanLineColor", color);
    }

    public static void setConvertCameraBack() {
        send("setConvertCameraBack", "");
    }

    public static void setConvertCameraFront() {
        send("setConvertCameraFront", "");
    }

    public static void StopCamera() {
        send("StopCamera", "");
    }

    public static void takePhoto(String path) {
        send("takePhoto", path);
    }

    public static void prepareRecord(String path) {
        send("prepareRecord", path);
    }

    public static void startRecord(String micRecord) {
        send("startRecord", micRecord);
    }

    public static void stopRecord() {
        send("stopRecord", "");
    }

    public static void getVideoCurrentStatus() {
        send("getVideoCurrentStatus", "");
    }

    public static void changeVideoStatus(String status) {
        send("changeVideoStatus", status);
    }

    public static void pauseVideo() {
        send("pauseVideo", "");
    }

    public static void resumeVideo() {
        send("resumeVideo", "");
    }

    public static void pause3DAudio() {
        send("pause3DAudio", "");
    }

    public static void play3DAudio() {
        send("play3DAudio", "");
    }
}
