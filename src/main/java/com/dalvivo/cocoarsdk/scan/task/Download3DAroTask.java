package com.dalvivo.cocoarsdk.scan.task;

import android.content.Context;

import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;

/**
 * Downloads a 3D ARO (types "3", "6", "7"): the model comes as a zip, which DownloadAroTask
 * unpacks into the ARO folder before Unity loads the folder.
 */
public class Download3DAroTask extends DownloadAroTask {

    public Download3DAroTask(Context context, TaskManager taskManager, AroInfo aroInfo, HttpCallback<AroInfo> callback) {
        super(context, taskManager, aroInfo, callback);
    }
}
