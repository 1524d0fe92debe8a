/*
 * Measures distances between points on a sphere of the WGS-84 equatorial radius.
 */
package com.dalvivo.cocoarsdk.util;

public class GPSUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Great-circle distance in metres between two points given in degrees (haversine).
     */
    public static double latitudeLongitudeDist(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat1 - radLat2) / 2);
        double b = Math.sin(Math.toRadians(lon1 - lon2) / 2);
        double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
        // Rounding can push sqrt(h) just above 1; the clamp keeps asin from returning NaN for
        // near-antipodal points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
