/*
 * Asks the fused location provider for the device's last known location from a new thread and
 * hands the result to the given success listener.
 */
package net.melvoro.android.tasks;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class LastLocationFetcher {
  private final Context context;

  public LastLocationFetcher(Context context) {
    this.context = context;
  }

  public void fetch(OnSuccessListener<Location> onSuccess) {
    new Thread(() -> {
      FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

      try {
        // Without location permission a SecurityException is thrown and only logged, so the
        // listener never runs.
        fusedLocationClient.getLastLocation()
            .addOnSuccessListener(onSuccess);
      } catch (SecurityException e) {
        Log.d("Fuse Location Fetcher", "Security Exception");
      }
    }).start();
  }
}
