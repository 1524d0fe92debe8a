package com.dalvivo.cocoarsdk.scan.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;

/**
 * Downloads the link image of a text or sound ARO and hands it to Unity, before the text or sound
 * layout is shown. startLoadAroTask clears the ARO's folder right after adding this task, so the
 * task starts from the UI thread's queue, once that has been done.
 */
public class DownloadLinkImageTask extends DownloadAroTask {

    public DownloadLinkImageTask(Context context, TaskManager taskManager, AroInfo aroInfo, HttpCallback<AroInfo> callback) {
        super(context, taskManager, aroInfo, callback);
    }

    @Override
    public void executeAction() {
        new Handler(Looper.getMainLooper()).post(() -> execute());
    }

    @Override
    protected String getUrl() {
        return aroInfo.linkImage;
    }
}
