package com.dalvivo.cocoarsdk.scan.task.callback;

/**
 * Answer of SaveSnapshotTask: the saved image's path, or a failure.
 */
public interface TakeSnapshotCallback {
    void onSuccess(String path);

    void onFailure();
}
