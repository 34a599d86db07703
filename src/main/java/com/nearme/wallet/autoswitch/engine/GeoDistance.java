/*
 * Decides whether two points, given as longitude and latitude in degrees, lie within a distance in
 * kilometres. It uses the haversine great-circle formula on a sphere of radius 6378.137 km.
 */
package com.nearme.wallet.autoswitch.engine;

public final class GeoDistance {

    private static double EARTH_RADIUS_KM = 6378.137D;

    public static boolean isWithinRange(double aimLng, double aimLat, double currentLng,
                                        double currentLat, double distanceKm) {
        double aimLatRad = toRadians(aimLat);
        double currentLatRad = toRadians(currentLat);

        double deltaLatRad = aimLatRad - currentLatRad;
        double deltaLngRad = toRadians(aimLng) - toRadians(currentLng);

        // Central angle between the points in radians.
        double safeFloatDC = 2.0D * Math.asin(Math.sqrt(Math.pow(Math.sin(deltaLatRad / 2.0D), 2.0D) + Math.cos(aimLatRad) * Math.cos(currentLatRad) * Math.pow(Math.sin(deltaLngRad / 2.0D), 2.0D)));
        // The distance is rounded to four decimal places of a kilometre: 1.23456 km becomes
        // 12345.6, which rounds to 12346, giving 1.2346 km.
        double realDistance = safeFloatDC * EARTH_RADIUS_KM * 10000.0D;
        double safeFloatDistance = Math.round(realDistance);
        double safeFloatDistanceKm = safeFloatDistance / 10000.0D;
        // A distance equal to the limit counts as within range.
        return !(safeFloatDistanceKm > distanceKm);
    }

    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0D;
    }

}
