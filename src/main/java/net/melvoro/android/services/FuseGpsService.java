/*
 * Wraps the fused location provider for one activity. start() stops any earlier session and stores
 * the listener, then checks or requests both location permissions. Once they are granted, it
 * subscribes a single shared callback to periodic updates and asks for the current availability.
 * The callback forwards the newest fix and availability changes to the listener until stop()
 * unregisters it and clears the listener. When permissions must be requested, the hosting activity
 * has to pass its result to onRequestPermissionsResult, which resumes the pending step.
 */
package net.melvoro.android.services;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class FuseGpsService {

    /**
     * Tags the request so onRequestPermissionsResult ignores results from other requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 411;
    private final Activity activity;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private OnReceiveLocation updateCallback;
    private OnCheckPermission onCheckPermission;

    public FuseGpsService(Activity activity) {
        this.activity = activity;
    }

    public interface OnCheckPermission {
        void onResult(boolean isGranted);
    }

    /**
     * Uses a default update interval of 5000 ms.
     */
    public void start(OnReceiveLocation listener) {
        start(listener, 5000);
    }

    public interface OnReceiveLocation {
        void onReceive(LatLng coords);
        void onStatus(boolean isActive);
    }

    /**
     * Coarse and fine location must both be granted; either one alone counts as denied.
     */
    private boolean checkLocationPermission() {
        return activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public void checkPermissionThen(OnCheckPermission onCheckPermission) {
        if(checkLocationPermission()) {
            onCheckPermission.onResult(true);
        }
        else  {
            // Only one pending callback is kept, so a second request made before the result
            // arrives replaces the first.
            this.onCheckPermission = onCheckPermission;
            String[] perm = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            activity.requestPermissions(perm, PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if(onCheckPermission != null) {
                onCheckPermission.onResult(checkLocationPermission());
                // Cleared so that the callback fires at most once per request.
                onCheckPermission = null;
            }

        }
    }


    /**
     * One instance for the object's lifetime, so removeLocationUpdates in stop() matches what
     * start() registered.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            onUpdateLocation(locationResult);
        }

        @Override
        public void onLocationAvailability(@NonNull LocationAvailability locationAvailability) {
            onUpdateStatus(locationAvailability.isLocationAvailable());
        }
    };


    private void onUpdateLocation(@NonNull LocationResult locationResult) {
        List<Location> locs = locationResult.getLocations();
        if(!locs.isEmpty()) {
            // Only the last entry of the batch, the newest fix, is reported.
            Location loc = locs.get(locs.size() - 1);
            LatLng latLng;
            latLng = new LatLng(loc.getLatitude(), loc.getLongitude());

            if(updateCallback != null)
                updateCallback.onReceive(latLng);
        }
    }

    private void onUpdateStatus(boolean isLocationAvailable) {
        if(updateCallback != null)
            updateCallback.onStatus(isLocationAvailable);
    }

    public void start(OnReceiveLocation listener, int callbackTimeout) {
        // Stopping first means a repeated start never leaves two subscriptions or an old listener
        // active.
        stop();
        updateCallback = listener;

        if (fusedLocationProviderClient == null)
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);

        // callbackTimeout goes to the builder as the update interval in milliseconds.
        LocationRequest req = new LocationRequest.Builder(callbackTimeout)
                .build();

        checkPermissionThen(granted -> {
            // The null check skips subscribing when stop() ran while the permission dialog was
            // showing.
            if(granted && updateCallback != null) {

                // Updates arrive on the looper of the thread running this callback.
                fusedLocationProviderClient.requestLocationUpdates(req, locationCallback, Looper.myLooper());

                Task<LocationAvailability> task = fusedLocationProviderClient.getLocationAvailability();
                task.addOnCompleteListener(task1 -> {
                    // Skips the report if stop() ran before the availability task completed. A
                    // failed task (no location services on the device) reports no location.
                    if(updateCallback != null)
                        updateCallback.onStatus(task1.isSuccessful() && task1.getResult().isLocationAvailable());
                });
            }
        });


    }



    /**
     * Touches the provider only if start() created the client, but always clears the listener so
     * late callbacks reach nobody.
     */
    public void stop() {
        if (fusedLocationProviderClient != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);

        this.updateCallback = null;
    }

}
