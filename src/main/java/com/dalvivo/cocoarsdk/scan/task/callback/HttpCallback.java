package com.dalvivo.cocoarsdk.scan.task.callback;

/**
 * Result of an ARO lookup or download task, delivered on the UI thread.
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onError(String message, int code);

    void onProgress(int progress);
}
