package com.dalvivo.cocoarsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET request for a JSON body. cancel() may be called from another thread and aborts the
 * request in flight.
 */
public class JSONLoader {
    private volatile HttpURLConnection connection;
    private volatile boolean isCancel;

    /**
     * @return the response body of a 200 answer, or null on any other answer, an error or cancel
     */
    public String getJsonString(String urlString) {
        if (isCancel) {
            return null;
        }
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int size;
                while ((size = in.read(buffer)) != -1) {
                    out.write(buffer, 0, size);
                }
                return isCancel ? null : out.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e("JSONLoader " + urlString + ": " + e);
            return null;
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    public void cancel() {
        isCancel = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
