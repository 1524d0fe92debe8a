package com.dalvivo.cocoarsdk.scan.task.callback;

/**
 * Answer of StanllyOpenTask: the real address behind a short link, or a failure.
 */
public interface checkCallBack {
    void onFailed();

    void onSuccess(String realUrl);
}
