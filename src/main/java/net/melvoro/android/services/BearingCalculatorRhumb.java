/*
 * Computes a constant-heading bearing between two points given in degrees. It divides the
 * longitude difference by the difference of Mercator-scaled latitudes and returns degrees between
 * 0 and 360.
 */
package net.melvoro.android.services;

public class BearingCalculatorRhumb implements BearingCalculator
{

    /**
     * ln(x + sqrt(x²-1)) is defined for x ≥ 1; callers pass 1/cos(lat), which is at least 1 away
     * from the poles.
     */
    private double acosh(double x) {
        return Math.log(x + Math.sqrt(x * x - 1));
    }

    @Override
    public double calculate(double lat1, double lng1, double lat2, double lng2) {
        double bearing = 0;

        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        // Negating both longitudes makes dLng equal lng1 - lng2; the sign choices below assume
        // that order.
        double dLng = -Math.toRadians(lng2) - (-Math.toRadians(lng1)); //inversed

        // acosh(1/cos(lat)) is never negative, so these factors restore the hemisphere's sign.
        double poss1 = lat1 >= 0 ? 1 : -1;
        double poss2 = lat2 >= 0 ? 1 : -1;

        // A zero denominator is avoided: lng1 10 and lng2 20 give a negative dLng, so π/2, which
        // is 90 degrees.
        if (lat1 == lat2) {
            if (dLng > 0) {
                bearing = -Math.PI / 2;
            } else {
                bearing = Math.PI / 2;
            }
        } else {

            if (
                    lat1 == -Math.PI / 2
                            ||
                            lat1 == Math.PI / 2
                            ||
                            lat2 == -Math.PI / 2
                            ||
                            lat2 == Math.PI / 2) {
                bearing = 0;
            } else {
                bearing = Math.atan(
                        normalise(dLng) /
                                (poss1 *
                                        acosh(1 / Math.cos(lat1))
                                        -
                                        poss2 *
                                                acosh(1 / Math.cos(lat2))
                                )

                );
            }

            // atan only spans -π/2 to π/2, so a southward target is turned half around.
            if (lat2 < lat1) {
                bearing += Math.PI;
            }
        }

        if (bearing < 0)
            bearing += 2 * Math.PI;

        bearing = Math.toDegrees(bearing);
        return bearing;
    }

    /**
     * Wraps into -π to π: 3π/2 becomes -π/2.
     */
    private double normalise(double angle)
    {
        double twoPI = Math.PI * 2;
        angle = angle % twoPI;

        if (angle < 0) {
            angle += twoPI;
        }

        if (angle > Math.PI) {
            angle -= twoPI;
        }

        return angle;
    }
}
