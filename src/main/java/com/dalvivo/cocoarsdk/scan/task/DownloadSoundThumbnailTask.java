package com.dalvivo.cocoarsdk.scan.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.task.manager.ITaskController;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;
import com.dalvivo.cocoarsdk.scan.view.SoundLayout;
import com.dalvivo.cocoarsdk.util.AppFileUtil;
import com.dalvivo.cocoarsdk.util.FileDownloader;
import com.dalvivo.cocoarsdk.util.FileUtil;

/**
 * Downloads a sound ARO's thumbnail into its ARO folder and shows it in the sound layout; when the
 * download fails the layout shows the sound-only image. The public fields are set before the task
 * is added to the task manager.
 */
public class DownloadSoundThumbnailTask extends AsyncTask<Void, Void, String> implements ITaskController {
    public Context context;
    public AroInfo aroInfo;
    public SoundLayout soundLayout;
    public TaskManager taskManager;
    private volatile FileDownloader downloader;
    private volatile boolean isCancel;

    @Override
    protected String doInBackground(Void... params) {
        taskManager.started();
        String fold = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        FileUtil.createFold(fold);
        FileDownloader fileDownloader = new FileDownloader(context);
        downloader = fileDownloader;
        String path = fold + DownloadAroTask.fileName(aroInfo.thumbnailURL);
        if (isCancel || !fileDownloader.download(aroInfo.thumbnailURL, path)) {
            return null;
        }
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        taskManager.completed();
        if (isCancel) {
            return;
        }
        if (path != null) {
            soundLayout.showThumbnail(path);
        } else {
            soundLayout.showSoundOnlyImage();
        }
    }

    @Override
    public void executeAction() {
        execute();
    }

    @Override
    public void cancel() {
        isCancel = true;
        FileDownloader fileDownloader = downloader;
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
    }
}
