package com.dalvivo.cocoarsdk.scan.task;

import android.os.AsyncTask;

import com.dalvivo.cocoarsdk.COCOARSDK;
import com.dalvivo.cocoarsdk.entity.UserInfo;
import com.dalvivo.cocoarsdk.util.JSONLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ARO server for its time ({"server_time": milliseconds}) and keeps device time minus
 * server time in UserInfo. Without an answer the difference stays as it was.
 */
public class GetServerTimeTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        String json = new JSONLoader().getJsonString(COCOARSDK.getServer_url() + "getServerTime.htm");
        if (json == null) {
            return null;
        }
        try {
            long serverTime = new JSONObject(json).getLong("server_time");
            UserInfo.getInstance().setTimeDifference(System.currentTimeMillis() - serverTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
