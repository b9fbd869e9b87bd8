/*
 * Takes two points in degrees and returns the bearing from the first to the second.
 */
package net.melvoro.android.services;

public interface BearingCalculator {
    double calculate(double lat1, double lng1, double lat2, double lng2);
}
