package com.dalvivo.cocoarsdk.scan.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.FARUnityPlayerUtils;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.manager.ITaskController;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;
import com.dalvivo.cocoarsdk.util.AppFileUtil;
import com.dalvivo.cocoarsdk.util.FileDownloader;
import com.dalvivo.cocoarsdk.util.FileUtil;
import com.dalvivo.cocoarsdk.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an ARO's file into its ARO folder and hands it to Unity. A ".zip" is unpacked into the
 * folder, and Unity gets the folder; any other file goes to Unity as it is. Progress 0-100 and the
 * result go to the callback; a failed download reports FileDownloader's errCode, a zip that does
 * not unpack 5003. A cancelled task reports nothing.
 */
public class DownloadAroTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController {
    protected final Context context;
    protected final TaskManager taskManager;
    protected final AroInfo aroInfo;
    private final HttpCallback<AroInfo> callback;
    private volatile FileDownloader downloader;
    protected volatile boolean isCancel;
    protected int errCode;
    /**
     * What Unity loads, set on success.
     */
    protected String loadPath;

    public DownloadAroTask(Context context, TaskManager taskManager, AroInfo aroInfo, HttpCallback<AroInfo> callback) {
        this.context = context;
        this.taskManager = taskManager;
        this.aroInfo = aroInfo;
        this.callback = callback;
    }

    /**
     * The address this task downloads.
     */
    protected String getUrl() {
        return aroInfo.aroURL;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();
        String fold = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        FileUtil.createFold(fold);
        String path = download(getUrl(), fold, 0, 1);
        if (path == null) {
            return false;
        }
        if (path.endsWith(".zip")) {
            if (!unzip(path, fold)) {
                errCode = 5003;
                return false;
            }
            FileUtil.deleteFile(path);
            path = fold;
        }
        loadPath = path;
        return true;
    }

    /**
     * Downloads url into fold as file number index of count, reporting the overall progress.
     *
     * @return the local path, or null with errCode set (left as is on cancel)
     */
    protected String download(String url, String fold, final int index, final int count) {
        FileDownloader fileDownloader = new FileDownloader(context);
        fileDownloader.progress = percent -> publishProgress((int) ((index + Math.min(percent, 1f)) * 100 / count));
        downloader = fileDownloader;
        if (isCancel) {
            return null;
        }
        String path = fold + fileName(url);
        if (fileDownloader.download(url, path)) {
            return path;
        }
        errCode = fileDownloader.errCode;
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (!isCancel) {
            callback.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        taskManager.completed();
        if (isCancel) {
            return;
        }
        if (isSuccess) {
            FARUnityPlayerUtils.loadAro(aroInfo.aroType, loadPath);
            callback.onSuccess(aroInfo);
        } else {
            callback.onError("", errCode);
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

    /**
     * The last segment of an address, without its query.
     */
    static String fileName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query < 0 ? name : name.substring(0, query);
    }

    /**
     * Unpacks zipPath into fold; false when it does not read or an entry would land outside fold.
     */
    static boolean unzip(String zipPath, String fold) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            File dir = new File(fold).getCanonicalFile();
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(dir.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int size;
                    while ((size = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, size);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("unzip " + zipPath + ": " + e);
            return false;
        }
    }
}
