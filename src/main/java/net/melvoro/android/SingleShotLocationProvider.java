/*
 * Fetches one device location and hands it to callbacks. requestSingleUpdate checks location
 * permission and fails at once if neither the network nor the GPS provider is enabled. Otherwise
 * it asks the fused client for the last known location. A null or failed result goes to
 * attemptRealLocation, which listens for coarse updates and passes on the first non-null fix, or
 * null after 30 seconds, through the success callback.
 */
package net.melvoro.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

/**
 * A class providing means to receive the single location update on Android.
 */
public class SingleShotLocationProvider {

    /**
     * Either fine or coarse permission is enough to continue.
     */
    public static boolean hasPermission(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestSingleUpdate(Activity activity, boolean force, final LocationCallback success, final LocationCallback failure) {
        final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
        if (!hasPermission(activity)) {
            // Without force this returns quietly and calls neither callback; 411 is the request
            // code the activity sees in its permission result.
            if (force)
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        411);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean isLocEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isLocEnabled) {
            failure.onNewLocationAvailable(null);
            return;
        }

        // A cached fix is used directly; only a missing one triggers a live request.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null)
                success.onNewLocationAvailable(location);
            else
                attemptRealLocation(activity, success);
        }).addOnFailureListener(e -> attemptRealLocation(activity, success));
    }

    private static void attemptRealLocation(Activity activity, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Built with no arguments, the handler uses the calling thread's looper to run the
        // timeout.
        Handler handler = new Handler();
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    // Cancelling the pending timeout stops a second, null callback after a fix has
                    // been delivered.
                    handler.removeCallbacksAndMessages(null);
                    locationManager.removeUpdates(this);
                    callback.onNewLocationAvailable(location);
                }
            }

            public void onProviderDisabled(String s) {
            }

            public void onProviderEnabled(String s) {
            }

            public void onStatusChanged(String s, int i, Bundle b) {
            }
        };
        // Give up after 30 seconds without a fix
        handler.postDelayed(() -> {
            // Removing the listener first keeps a late fix from reaching the callback after null.
            locationManager.removeUpdates(listener);
            callback.onNewLocationAvailable(null);
        }, 30000);
        // Updates come at most every 1000 ms or 10 m, and a null looper makes them arrive on the
        // calling thread's looper.
        locationManager.requestLocationUpdates(1000, 10, criteria, listener, null);
    }

    public interface LocationCallback {
        void onNewLocationAvailable(android.location.Location location);
    }

}
