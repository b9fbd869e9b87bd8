// A stand-in for com.villoren.android.kalmanlocationmanager.lib.KalmanLocationManager (the KalmanLocationManager library), written for this project.
package com.villoren.android.kalmanlocationmanager.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes GPS and network fixes from Android's LocationManager and hands the listener a smoothed
 * estimate with provider "kalman": each fix pulls the estimate by the weight its accuracy earns
 * against the estimate's own uncertainty, which grows while time passes between fixes.
 */
public class KalmanLocationManager {

    public enum UseProvider {GPS_AND_NET}

    /** Growth of the estimate's variance, in m² per second without a fix. */
    private static final float PROCESS_NOISE = 9f;
    private final LocationManager locationManager;
    private final Map<LocationListener, Filter> filters = new HashMap<>();

    public KalmanLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Filtered fixes reach the listener at most once per filterTime ms. With
     * forwardProviderUpdates, the providers' enabled, disabled and status changes are passed on.
     */
    public void requestLocationUpdates(UseProvider useProvider, long filterTime, long gpsTime, long netTime,
                                       LocationListener listener, boolean forwardProviderUpdates) {
        removeUpdates(listener);
        Filter filter = new Filter(listener, filterTime, forwardProviderUpdates);
        filters.put(listener, filter);
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsTime, 0, filter);
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, netTime, 0, filter);
    }

    public void removeUpdates(LocationListener listener) {
        Filter filter = filters.remove(listener);
        if (filter != null)
            locationManager.removeUpdates(filter);
    }

    private static class Filter implements LocationListener {
        private final LocationListener listener;
        private final long filterTime;
        private final boolean forwardProviderUpdates;
        private double latitude, longitude;
        private float variance;
        private long lastFix, lastSent;

        Filter(LocationListener listener, long filterTime, boolean forwardProviderUpdates) {
            this.listener = listener;
            this.filterTime = filterTime;
            this.forwardProviderUpdates = forwardProviderUpdates;
            lastSent = SystemClock.elapsedRealtime() - filterTime;
        }

        /**
         * The first fix is taken whole. The fix handed on is a copy of the latest one, with the
         * estimated position and accuracy.
         */
        @Override
        public void onLocationChanged(Location fix) {
            long now = SystemClock.elapsedRealtime();
            float fixVariance = Math.max(fix.getAccuracy(), 1f) * Math.max(fix.getAccuracy(), 1f);
            float gain = 1f;
            if (variance > 0) {
                variance += (now - lastFix) / 1000f * PROCESS_NOISE;
                gain = variance / (variance + fixVariance);
            }
            latitude += gain * (fix.getLatitude() - latitude);
            longitude += gain * (fix.getLongitude() - longitude);
            variance = gain * fixVariance;
            lastFix = now;
            if (now - lastSent >= filterTime) {
                lastSent = now;
                Location estimate = new Location(fix);
                estimate.setProvider("kalman");
                estimate.setLatitude(latitude);
                estimate.setLongitude(longitude);
                estimate.setAccuracy((float) Math.sqrt(variance));
                listener.onLocationChanged(estimate);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (forwardProviderUpdates)
                listener.onStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (forwardProviderUpdates)
                listener.onProviderEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (forwardProviderUpdates)
                listener.onProviderDisabled(provider);
        }
    }
}
