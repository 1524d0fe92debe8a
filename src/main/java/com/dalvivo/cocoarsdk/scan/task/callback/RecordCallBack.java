package com.dalvivo.cocoarsdk.scan.task.callback;

/**
 * Answers of COCOARActivity.startRecorder: one refusal, or started and then the clip's path.
 */
public interface RecordCallBack {
    void onDeviceNotSupported();

    void onStorageNotEnough();

    void hasNoAudioPermission();

    void onRecorderStarted();

    void onRecorderPath(String path);
}
