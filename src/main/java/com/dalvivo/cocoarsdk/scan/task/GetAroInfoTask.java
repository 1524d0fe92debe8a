/*
 * Fetches one ARO record from the SDK server on a background thread, checks it and hands it to an
 * HttpCallback on the main thread. executeAction starts the AsyncTask, and doInBackground requests
 * the JSON with up to three attempts. It then rejects a "302" result code, parse failures,
 * unsupported aroType values and records missing their URL or link, setting status to the matching
 * 4001–4005 code. onPostExecute reports completion to the TaskManager and then calls onSuccess or
 * onError, unless cancel() has set isCancel. cancel() can run on another thread while the request
 * is in flight, which is why isCancel and jsonLoader are volatile.
 */
package com.dalvivo.cocoarsdk.scan.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.entity.AroInfo;
import com.dalvivo.cocoarsdk.scan.json.AroJson;
import com.dalvivo.cocoarsdk.scan.task.callback.HttpCallback;
import com.dalvivo.cocoarsdk.scan.task.manager.ITaskController;
import com.dalvivo.cocoarsdk.scan.task.manager.TaskManager;
import com.dalvivo.cocoarsdk.util.JSONLoader;
import com.dalvivo.cocoarsdk.util.NetworkUtil;
import com.dalvivo.cocoarsdk.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取aro数据的<br>
 *     大多数获取aro数据应该走这一步
 */
public class GetAroInfoTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController{
    //请求需要的参数
    private String aroId;
    private String markerId;
    private String targetId;
    private String optionId;
    private Context mContext;
    private TaskManager taskManager;
    private HttpCallback<AroInfo> aroInfoHttpCallback;

    //维持请求返回的结果
    private String aroJson;
    private AroInfo aroInfo;
    private int status;

    /**
     * Set by cancel() from the caller's thread and read by the retry loop, doInBackground and
     * onPostExecute, so volatile makes the change visible across threads.
     */
    private volatile boolean isCancel;
    /**
     * Replaced on every attempt so that cancel() stops the loader whose request is running at that
     * moment, not an earlier one.
     */
    private volatile JSONLoader jsonLoader;

    public GetAroInfoTask(Context context, String aroId, String markerId, String targetId, String optionId, TaskManager taskManager, HttpCallback<AroInfo> callback){
        mContext = context;
        this.aroId = aroId;
        this.markerId = markerId;
        this.targetId = targetId;
        this.optionId = optionId;
        this.taskManager = taskManager;
        aroInfoHttpCallback = callback;
    }

    /**
     * 利用ARO_ID、targetId等参数获取对应的ARO数据json
     * @return  返回ARO数据json
     */
    private String getSdkAroJson(String aroId, String markerId, String targetId){
        // i counts attempts that returned null. The loop makes at most three requests and stops at
        // the first non-null result or when isCancel is seen. The result is null if all three
        // attempts fail or if the task was cancelled before the first one.
        int i = 0;
        String urlString = COCOARSDK.getServer_url() + "getAROWithSDK.htm?appId=" + COCOARSDK.getFARAccessId()
                + "&appSecretKey=" + COCOARSDK.getFARSecretKey() + "&aroId=" + aroId
                + "&markerId=" + markerId + "&targetId=" + targetId + "&deviceType=Android"
                + "&deviceId=" + COCOARSDK.getDeviceId() + "&version=" + "132";
        String result = null;
        while (true) {
            if (i >= 3) {
                break;
            }

            if (isCancel) {
                break;
            }

            // A new loader is published before the blocking call, so a cancel() during
            // getJsonString reaches this request.
            jsonLoader = new JSONLoader();
            result = jsonLoader.getJsonString(urlString);
            if (result != null) {
                break;
            }
            i++;
        }
        return result;
    }


    /**
     * 检查当前扫描次数已经用完了
     */
    private boolean isScanTimesEnough() {
        // Returns true only when the response parses and its result_code is exactly "302".
        // Unparsable JSON gives false, so that case is left to the AroJson parse step, which
        // reports 4004.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(aroJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            String resultCode = jsonObject.optString("result_code");
            if (TextUtils.equals(resultCode, "302")) {
                return true;
            }
        }

        return false;
    }


    @Override
    public void cancel() {
        // The flag is set before the loader is cancelled, so the retry loop cannot start a new
        // attempt after the current one is aborted.
        isCancel = true;
        if(jsonLoader != null){
            jsonLoader.cancel();
        }
        // Calls the AsyncTask hook directly on the calling thread; it does not cancel the
        // AsyncTask. onPostExecute still runs later and returns early because isCancel is set.
        onCancelled();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The network check comes before taskManager.started(), so an offline run reaches
        // onPostExecute, and its completed() call, without started() having been called.
        if (!NetworkUtil.isConnected(mContext)) {
            status = 4001;
            return false;
        }

        taskManager.started();
        //通过aroid 获取json
        aroJson = getSdkAroJson(aroId, (markerId+optionId), targetId);
        if (TextUtils.isEmpty(aroJson)) {
            status = 4002;
            return false;
        }

        //检测是否超过规定的扫描次数
        if (isScanTimesEnough()) {
            status = 4003;
            return false;
        }

        //json转化为Aro实例
        aroInfo = AroJson.getAroInfo(aroJson);
        if (aroInfo == null) {
            status = 4004;
            return false;
        }

        // Only aroType 100, 4, 6, 5, 1, 9, 3 and 8 are accepted; anything else, including null, is
        // reported as 4002.
        if (!TextUtils.equals(aroInfo.aroType, "100")
                && !TextUtils.equals(aroInfo.aroType, "4")
                && !TextUtils.equals(aroInfo.aroType, "6")
                && !TextUtils.equals(aroInfo.aroType, "5")
                && !TextUtils.equals(aroInfo.aroType, "1")
                && !TextUtils.equals(aroInfo.aroType, "9")
                && !TextUtils.equals(aroInfo.aroType, "3")
                && !TextUtils.equals(aroInfo.aroType, "8")) {
            status = 4002;
            return false;
        }

        // Every accepted type except 1 and 9 needs aroURL. Type 9 needs linkAddress instead (next
        // check), and type 1 needs neither.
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

        if (TextUtils.equals(aroInfo.aroType, "9")
                && TextUtils.isEmpty(aroInfo.linkAddress)) {
            status = 4002;
            return false;
        }

        aroInfo.markerId = markerId;

        if (TextUtils.equals(aroInfo.aroType, "5")
                || TextUtils.equals(aroInfo.aroType, "1")
                || TextUtils.equals(aroInfo.aroType, "9")) {
            // Only types 5, 1 and 9 get a play timestamp, taken from the device clock.
            aroInfo.lastPlayTime = TimeUtil.getCurrentTime("yyyy/MM/dd HH:mm:ss");
        }

        // Checked after the parsing work, so a cancel that arrives while the response is being
        // processed still ends as 4005.
        if (isCancel) {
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
        // completed() is called before the cancellation check, so the manager is told about
        // cancelled tasks too, even though their callback is suppressed.
        taskManager.completed();
        if(isCancel){
            return;
        }
        if (isSuccess) {
            aroInfoHttpCallback.onSuccess(aroInfo);
        }else {
            aroInfoHttpCallback.onError("", status);
        }
        super.onPostExecute(isSuccess);
    }
}
