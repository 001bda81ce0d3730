/*
 * Computes the great-circle distance in metres between two latitude/longitude points given in
 * degrees, and builds an inclusive within-radius check on top of it.
 */
package cn.daldeno.kurotool.util;

/**
 * @desp: 经纬度距离计算（haversine），单位：米
 */
public class DistanceUtil {
    private static final double EARTH_RADIUS = 6371000.0;

    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Two points one degree of latitude apart on the same meridian give about 6371000 × π/180
        // ≈ 111195 m.
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * 两点距离是否在半径（米）以内
     */
    public static boolean inRadius(double lat1, double lng1, double lat2, double lng2, double radius) {
        return getDistance(lat1, lng1, lat2, lng2) <= radius;
    }
}
