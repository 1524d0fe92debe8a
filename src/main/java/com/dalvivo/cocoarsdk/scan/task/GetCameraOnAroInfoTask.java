/*
 * Fetches ARO data through the link endpoint, using currentDate, for the case where the camera can
 * already start, and reports to an HttpCallback. The flow matches the general fetch task:
 * executeAction starts the AsyncTask, doInBackground makes up to three request attempts and
 * validates the aroType and URL, and onPostExecute notifies the TaskManager and then the callback.
 * It also reads the activity's isOnPause flag before and after the request, turning a paused
 * screen into status 4005. There is no scan-count check and no linkAddress check, and an
 * unparsable record gives 4002 rather than 4004.
 */
package com.dalvivo.cocoarsdk.scan.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.COCOARActivity;
import com.dalvivo.cocoarsdk.scan.json.AroJson;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.manager.ITaskController;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;
import com.dalvivo.cocoarsdk.util.JSONLoader;
import com.dalvivo.cocoarsdk.util.NetworkUtil;

/**
 * 已经可以启动camera时候的获取aro信息
 */
public class GetCameraOnAroInfoTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController{
    public String aroId;
    public String markerId;
    /**
     * Sent unchanged as the currentDate query parameter of every attempt.
     */
    private String currentDate;
    private AroInfo aroInfo;
    private String aroJson;
    private COCOARActivity activity;
    private int status;
    private boolean isCancel;
    private JSONLoader jsonLoader;
    private HttpCallback<AroInfo> aroInfoHttpCallback;
    private TaskManager taskManager;

    public GetCameraOnAroInfoTask(String aroId, String markerId, String currentDate, TaskManager taskManager, COCOARActivity activity, HttpCallback<AroInfo> callback){
        this.taskManager = taskManager;
        this.aroId = aroId;
        this.currentDate = currentDate;
        this.markerId = markerId;
        this.activity = activity;
        aroInfoHttpCallback = callback;
    }

    private String getAroJson(String aroId){
        // At most three attempts; the loop stops early on a non-null response or when cancel() has
        // set isCancel.
        int i = 0;
        String deviceId = COCOARSDK.getDeviceId();
        String urlString = COCOARSDK.getServer_url() + "getAROByLinkWithSDK.htm?aroId=" + aroId + "&deviceId="
                + deviceId + "&appId=" + COCOARSDK.getFARAccessId() + "&appSecretKey=" + COCOARSDK.getFARSecretKey()
                + "&deviceType=android&currentDate=" + currentDate + "&version=" + "132";
        String result = null;
        while (true) {
            if (i >= 3) {
                break;
            }

            if (isCancel) {
                break;
            }

            // Stored in the field before the blocking call so cancel() can abort the request in
            // flight.
            jsonLoader = new JSONLoader();

            result = jsonLoader.getJsonString(urlString);
            if (result != null) {
                break;
            }
            i++;
        }
        return result;
    }

    @Override
    public void cancel() {
        // Sets the flag before cancelling the loader so no further attempt starts. onCancelled()
        // is invoked directly and the AsyncTask itself keeps running.
        isCancel = true;
        if(jsonLoader != null){
            jsonLoader.cancel();
        }
        onCancelled();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Called before any check, so every run, including an offline or paused one, pairs
        // started() with the completed() in onPostExecute.
        taskManager.started();
        if (!NetworkUtil.isConnected(activity)) {
            status = 4001;
            return false;
        }

        // A paused activity ends the task with 4005 before any network request is made.
        if (activity.isOnPause) {
            status =  4005;
            return false;
        }

        aroJson = getAroJson(aroId);
        if (TextUtils.isEmpty(aroJson)) {
            status = 4002;
            return false;
        }

        aroInfo = AroJson.getAroInfo(aroJson);
        if (aroInfo == null) {
            // A parse failure is reported as 4002 here, the same code as an empty response.
            status = 4002;
            return false;
        }
        // markerId is stamped before type validation; a rejected record still carries it but is
        // never delivered.
        aroInfo.markerId = markerId;
        if (!TextUtils.equals(aroInfo.aroType, "100")
                && !TextUtils.equals(aroInfo.aroType, "4")
                && !TextUtils.equals(aroInfo.aroType, "6")
                && !TextUtils.equals(aroInfo.aroType, "5")
                && !TextUtils.equals(aroInfo.aroType, "1")
                && !TextUtils.equals(aroInfo.aroType, "9")
                && !TextUtils.equals(aroInfo.aroType, "8")
                && !TextUtils.equals(aroInfo.aroType, "3")) {
            status = 4002;
            return false;
        }

        // Types 1 and 9 pass without aroURL, and type 9 is not checked for linkAddress here.
        if ((TextUtils.equals(aroInfo.aroType, "100")
                || TextUtils.equals(aroInfo.aroType, "4")
                || TextUtils.equals(aroInfo.aroType, "8")
                || TextUtils.equals(aroInfo.aroType, "6")
                || TextUtils.equals(aroInfo.aroType, "5")
                || TextUtils.equals(aroInfo.aroType, "3"))
                && TextUtils.isEmpty(aroInfo.aroURL)) {
            status = 4002;
            return false;
        }

        if (isCancel) {
            status = 4005;
            return false;
        }

        // Checked again after the request because the activity may have paused while the network
        // call was blocking.
        if (activity.isOnPause) {
            status = 4005;
            return false;
        }
        return true;
    }

    @Override
    public void executeAction() {
        execute();
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // Runs on the main thread. completed() comes first so cancelled tasks are still counted as
        // finished.
        taskManager.completed();
        if(isCancel){
            return;
        }
        if (isSuccess && aroInfoHttpCallback != null) {
            aroInfoHttpCallback.onSuccess(aroInfo);
        }else {
            aroInfoHttpCallback.onError("", status);
        }
        super.onPostExecute(isSuccess);
    }
}
