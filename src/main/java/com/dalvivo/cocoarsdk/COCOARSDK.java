/*
 * Static holder for SDK settings, the device id, file folders and location. init must run first,
 * because every other method except the plain getters reads the stored context. The getters return
 * the strings init read once from resources. getDeviceId finds its id on first use and keeps it.
 * The folder paths are built from the files directory on each call. The location helpers return
 * NaN or false when nothing is known.
 */
package com.dalvivo.cocoarsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.UUID;

/**
 * SDK settings and folders. init reads the server addresses and keys from the app's settings
 * resources; the folders lie under the app's files directory and each ends with "/".
 */
public class COCOARSDK {
    private static Context context;
    private static String serverUrl;
    private static String accessId;
    private static String secretKey;
    private static String stanllyDomain;
    private static String stanllyUrl;
    private static String deviceId;

    public static void init(Context ctx) {
        // Only the application context is kept, so this static field holds no activity.
        context = ctx.getApplicationContext();
        serverUrl = context.getString(R.string.cocoar_server_url);
        accessId = context.getString(R.string.cocoar_access_id);
        secretKey = context.getString(R.string.cocoar_secret_key);
        stanllyDomain = context.getString(R.string.cocoar_stanlly_domain);
        stanllyUrl = context.getString(R.string.cocoar_stanlly_url);
        // Clears the cached id, so the next getDeviceId looks it up again.
        deviceId = null;
    }

    public static Context getContext() {
        return context;
    }

    public static String getServer_url() {
        return serverUrl;
    }

    public static String getFARAccessId() {
        return accessId;
    }

    public static String getFARSecretKey() {
        return secretKey;
    }

    public static String getStanllyDomain() {
        return stanllyDomain;
    }

    public static String getStanllyUrl() {
        return stanllyUrl;
    }

    /**
     * ANDROID_ID, or a UUID made once and kept in the SDK's preferences when the device has none.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        // The method is synchronized, so concurrent first calls agree on a single id. After that,
        // the cached value is returned until init runs again.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID may be null or empty. Only then is the id taken from, or stored in, the
            // SDK's own preferences.
            if (TextUtils.isEmpty(deviceId)) {
                SharedPreferences prefs = context.getSharedPreferences("cocoar_sdk", Context.MODE_PRIVATE);
                deviceId = prefs.getString("device_id", null);
                // Null means no id has been stored yet. The new UUID is saved with apply, which
                // writes to disk asynchronously.
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                    prefs.edit().putString("device_id", deviceId).apply();
                }
            }
        }
        return deviceId;
    }

    public static String getAroPath() {
        return folder("aro");
    }

    public static String getSnapshotPath() {
        return folder("snapshot");
    }

    public static String getRecordVideoPath() {
        return folder("record");
    }

    private static String folder(String name) {
        // Example: with files directory F, getAroPath returns F/cocoar/aro/ with a trailing
        // separator. The folder itself is not created here.
        return context.getFilesDir().getAbsolutePath() + File.separator + "cocoar" + File.separator + name + File.separator;
    }

    public static boolean isMobileGpsOn() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // False when there is no location service or the GPS provider is off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static double getLatitude() {
        Location location = getLastLocation();
        // NaN, not 0, when no fix is known. Test the result with Double.isNaN, because NaN never
        // equals itself.
        return location == null ? Double.NaN : location.getLatitude();
    }

    public static double getLongitude() {
        Location location = getLastLocation();
        return location == null ? Double.NaN : location.getLongitude();
    }

    /**
     * The newest last known location of the GPS and network providers; null without a location
     * permission or a fix.
     */
    @SuppressLint("MissingPermission")
    private static Location getLastLocation() {
        // Either the fine or the coarse permission is enough to go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // The newer fix wins by getTime. GPS is checked first and the test is strictly greater, so
        // on equal times GPS is kept. Example: a GPS fix at 100 and a network fix at 200 give the
        // network fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
