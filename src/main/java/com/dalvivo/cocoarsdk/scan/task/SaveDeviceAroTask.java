package com.dalvivo.cocoarsdk.scan.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.util.JSONLoader;
import com.dalvivo.cocoarsdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the ARO server that this device has shown the ARO whose id is the first parameter. The
 * server answers {"result_code":"200"} when it has recorded it; a failure is only logged.
 */
public class SaveDeviceAroTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        String url = COCOARSDK.getServer_url() + "saveDeviceAro.htm?aroId=" + Uri.encode(params[0])
                + "&deviceId=" + Uri.encode(COCOARSDK.getDeviceId()) + "&appId=" + Uri.encode(COCOARSDK.getFARAccessId())
                + "&appSecretKey=" + Uri.encode(COCOARSDK.getFARSecretKey()) + "&deviceType=Android";
        String json = new JSONLoader().getJsonString(url);
        if (json == null) {
            return false;
        }
        try {
            return TextUtils.equals(new JSONObject(json).optString("result_code"), "200");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (!saved) {
            LogUtil.e("saveDeviceAro failed");
        }
    }
}
