/*
 * Computes the initial great-circle bearing from the first point to the second with atan2,
 * returning degrees from -180 to 180, not shifted into 0 to 360.
 */
package net.melvoro.android.services;

public class BearingCalculatorTrigo implements BearingCalculator {
    @Override
    public double calculate(double lat1, double lng1, double lat2, double lng2) {

        final double endLat = Math.toRadians(lat2);
        final double endLon = Math.toRadians(lng2);

        final double startLat = Math.toRadians(lat1);
        final double startLon = Math.toRadians(lng1);

        final double dLon = endLon - startLon;

        // y and x are the east and north components at the start point, and atan2 keeps their
        // quadrant.
        double y = Math.sin(dLon) * Math.cos(endLat);
        double x = Math.cos(startLat) * Math.sin(endLat) - Math.sin(startLat) * Math.cos(endLat) * Math.cos(dLon);

        return Math.toDegrees(Math.atan2(y, x));
    }
}
