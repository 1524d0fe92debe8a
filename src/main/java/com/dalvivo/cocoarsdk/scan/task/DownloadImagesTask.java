package com.dalvivo.cocoarsdk.scan.task;

import android.content.Context;
import android.text.TextUtils;

import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;
import com.dalvivo.cocoarsdk.util.AppFileUtil;
import com.dalvivo.cocoarsdk.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the images of an image ARO. imageNames lists the file names, separated by commas;
 * each lies in the folder of aroURL (aroURL up to its last "/"). Unity gets the local files in
 * the listed order, separated by commas. The first failed image ends the task.
 */
public class DownloadImagesTask extends DownloadAroTask {

    public DownloadImagesTask(Context context, TaskManager taskManager, AroInfo aroInfo, HttpCallback<AroInfo> callback) {
        super(context, taskManager, aroInfo, callback);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();
        String fold = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        FileUtil.createFold(fold);
        String base = aroInfo.aroURL.substring(0, aroInfo.aroURL.lastIndexOf('/') + 1);
        String[] names = aroInfo.imageNames.split(",");
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String path = download(base + names[i].trim(), fold, i, names.length);
            if (path == null) {
                return false;
            }
            paths.add(path);
        }
        loadPath = TextUtils.join(",", paths);
        return true;
    }
}
