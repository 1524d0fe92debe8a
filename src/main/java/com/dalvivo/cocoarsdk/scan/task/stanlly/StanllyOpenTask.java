package com.dalvivo.cocoarsdk.scan.task.stanlly;

import android.content.Context;
import android.os.AsyncTask;

import com.dalvivo.cocoarsdk.scan.task.callback.checkCallBack;
import com.dalvivo.cocoarsdk.util.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a short link: requests it without following redirects and reports the address its
 * redirect points to (relative addresses resolved against the link). An answer that is no
 * redirect, or no answer, reports onFailed. Both run on the UI thread. The context is not needed
 * for the request.
 */
public class StanllyOpenTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final checkCallBack callback;

    public StanllyOpenTask(Context context, String url, checkCallBack callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            URL shortUrl = new URL(url.contains("://") ? url : "http://" + url);
            connection = (HttpURLConnection) shortUrl.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            if (code / 100 != 3 || location == null) {
                return null;
            }
            return new URL(shortUrl, location).toString();
        } catch (IOException e) {
            LogUtil.e("StanllyOpenTask " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String realUrl) {
        if (realUrl != null) {
            callback.onSuccess(realUrl);
        } else {
            callback.onFailed();
        }
    }
}
