/*
 * Builds the portal's arPage request from the configured server address, sends it with
 * HttpURLConnection when the Single is subscribed, and reads the whole reply as UTF-8 text. The
 * status code and body are returned together, so the caller decides what a non-200 reply means.
 */
package com.bravano.vvportal.data;

import android.util.Pair;

import cn.touchv.amrxa34.R;

import com.bravano.vvportal.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import io.reactivex.Single;

/**
 * Fetches AR pages from the portal server (setting R.string.portal_server_url).
 */
public class ArRepository {

    /**
     * GET arPage?id=..&key=.. on the subscribing thread. Emits (HTTP status code, body) for any answer;
     * a connection failure ends in onError.
     */
    public static Single<Pair<Integer, String>> getArPage(String id, String key) {
        // The callable runs again on every subscription, so each subscriber sends its own request.
        return Single.fromCallable(() -> {
            // Id and key are URL-encoded, so a space becomes "+" and "&" becomes "%26" and cannot
            // break the query.
            String url = BaseApplication.instance.getString(R.string.portal_server_url)
                    + "arPage?id=" + URLEncoder.encode(id, "UTF-8")
                    + "&key=" + URLEncoder.encode(key, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                // Codes below 400 read the normal stream and others the error stream, which can be
                // null; an empty string is then used as the body.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                return new Pair<>(code, in == null ? "" : read(in));
            } finally {
                // Disconnecting in finally frees the connection even when reading the body throws.
                connection.disconnect();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream whether or not reading succeeds.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after all have been read, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        }
    }
}
