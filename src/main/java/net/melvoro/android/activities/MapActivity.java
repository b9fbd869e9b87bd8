/*
 * Lets the user choose a location on a Google map and then turns it into a City that it
 * broadcasts. The location comes either from Kalman-filtered GPS and network fixes or from panning
 * the map under a manual marker. onCreate wires two toggles that are never both checked and
 * requests the map asynchronously. Once the map arrives, createWithMap centers it on the app's
 * current city and installs mLocationSource. Both modes write currentLatLng, which the confirm
 * button reads. Confirming stops updates, shows an overlay and, after one second, asks
 * PlaceNameResolver for the place, whose callbacks arm a close button that broadcasts the city and
 * finishes.
 */
package net.melvoro.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.villoren.android.kalmanlocationmanager.lib.KalmanLocationManager;

import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.tasks.PlaceNameResolver;
import net.melvoro.jdate.City;

public class MapActivity extends Activity implements View.OnClickListener {

    /**
     * Intervals passed in the order FILTER, GPS, NET to
     * KalmanLocationManager.requestLocationUpdates. FILTER_TIME also sets the camera animation
     * length, in milliseconds, in onLocationChanged, so the map glides to each filtered fix within
     * one filter interval.
     */
    private final static long GPS_TIME = 2000;
    private final static long FILTER_TIME = 1200;
    private final static long NET_TIME = 5000;


    /**
     * Action string of the broadcast sent by finishWithCity; receivers must register for exactly
     * this string to get the "city" extra.
     */
    public static final String INTENT_FILTER_GEOLOC_OK = "MapActivity.INTENT_FILTER_GEOLOC_OK";

    private enum MapMode {MANUAL, GPS}

    /**
     * Starting in GPS mode means onResume begins location updates on the first resume, provided
     * location permission is already granted.
     */
    private MapMode mode = MapMode.GPS;
    /**
     * The point that the confirm button submits. Null means nothing is selected yet, and onClick
     * ignores clicks until it is set. It is set by Kalman fixes in GPS mode or by the camera
     * center in manual mode, and cleared when both providers are disabled.
     */
    private LatLng currentLatLng = null;
    private boolean providerNetEnabled = false;
    private boolean providerGpsEnabled = false;
    /**
     * Set by onClick once the timezone overlay appears and never reset here; from then on
     * onLocationChanged drops every fix.
     */
    private boolean overlayIsVisible = false;
    private ToggleButton btnToggleModeMap;
    private ToggleButton btnToggleModeGps;
    /**
     * Created by inflateView, so getLocalizedString must not be called before inflateView runs.
     */
    private ContextWrapper localizedContext;

    private City city = null;

    /**
     * Inflating through the locale-wrapped context makes the layout's strings follow the app
     * language. makeFullScreen then needs content_map_activity to exist in the inflated layout.
     */
    protected void inflateView(int layoutResourceId) {
        this.localizedContext = LocaleHelper.wrap(this);
        View view = LayoutInflater.from(localizedContext).inflate(layoutResourceId, null);
        setContentView(view);

        makeFullScreen();
    }

    public String getLocalizedString(int resId) {
        return this.localizedContext.getString(resId);
    }

    private void makeFullScreen() {
        View contentView = findViewById(R.id.content_map_activity);
        // Sticky immersive flags hide the status and navigation bars. The system can bring the
        // bars back when the activity returns, which is why onResume reapplies them.
        contentView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    private MapView mMapView;
    private GoogleMap mGoogleMap;
    /**
     * Exists only in manual mode: updateTextViewCoords creates it lazily, and startGpsMapMode
     * removes it and sets it back to null.
     */
    private Marker manualMarker = null;
    private TextView tvCoord;
    private View vvWaitingForSignal;
    private Button btnOk;

    /**
     * Set and cleared by mLocationSource when the map activates or deactivates its my-location
     * layer. Null means the dot is not being fed.
     */
    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    private KalmanLocationManager mKalmanLocationManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateView(R.layout.activity_map);

        btnToggleModeMap = ((ToggleButton) findViewById(R.id.switch_mode_map));
        btnToggleModeGps = ((ToggleButton) findViewById(R.id.switch_mode_gps));

        // NOOB-proof widget:
        btnToggleModeMap.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                startManualMapMode();
                btnToggleModeGps.setChecked(false);
            } else btnToggleModeGps.setChecked(true);
        });
        btnToggleModeGps.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                startGpsMapMode();
                btnToggleModeMap.setChecked(false);
            } else btnToggleModeMap.setChecked(true);
        });

        // Created before the Play services check so that onPause always has a manager to call
        // removeUpdates on, even after the early return below.
        this.mKalmanLocationManager = new KalmanLocationManager(this);

        final int status = MapsInitializer.initialize( this );
        // On failure the method returns before btnOk, mMapView and tvCoord are set, so the map is
        // never requested.
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return;
        }

        btnOk = ((Button) findViewById(R.id.btn_confirm_map_loc));
        btnOk.setOnClickListener(this);

        vvWaitingForSignal = findViewById(R.id.tvWaitingForSignal);

        mMapView = findViewById(R.id.mapView);
        // If MapView.onCreate throws, showErrorDialog nulls mMapView. The null check below then
        // skips getMapAsync, and the lifecycle methods skip forwarding.
        try {
            mMapView.onCreate(savedInstanceState);
        } catch (Exception e) {
            showErrorDialog();
        }

        tvCoord = ((TextView) findViewById(R.id.tvCoord));

        if (mMapView != null) {
            // The map arrives asynchronously. Until then mGoogleMap is null, and both mode
            // starters return without doing anything.
            mMapView.getMapAsync(googleMap -> {
                mGoogleMap = googleMap;
                createWithMap();
            });
        }
    }


    /**
     * Configures the map and centers it. It runs again from onRequestPermissionsResult, so a
     * granted permission re-centers the camera on the app's city.
     */
    private void createWithMap() {
        // Configure map UI elements:
        final UiSettings uiSettings = mGoogleMap.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setCompassEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // MAP_TYPE_HYBRID, MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Routing the my-location dot through mLocationSource means the dot shows only the fixes
        // that onLocationChanged forwards, which are the Kalman ones.
        mGoogleMap.setLocationSource(mLocationSource);

        // Position camera on the current city:
        CameraPosition cameraPosition = CameraPosition.builder(mGoogleMap.getCameraPosition())
                .target(new LatLng(
                        CalJApp.getInstance().getCity().getLatitude(),
                        CalJApp.getInstance().getCity().getLongitude()
                )).zoom(14.0f).build();
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // When permission is missing this starts a request, and the answer comes back through
        // onRequestPermissionsResult.
        if (checkOrRequestPermissions()) {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }


    /**
     * Returns true only when both location permissions are already held. Otherwise, on API 23 and
     * up, it starts an asynchronous request and returns false. Below API 23
     * checkLocationPermission is always true, so the else branch runs only on API 23 and up.
     */
    private boolean checkOrRequestPermissions() {
        if (checkLocationPermission()) {
            return true;
        } else {
            // Only for Android 23 (Marshmallow) and up:
            if (Build.VERSION.SDK_INT >= 23) {
                // Ask user for permission if not given:
                // TODO: throttle number of requests
                // Crashes in API < 23 (due to absence of requestPermissions and checkSelfPermission):
                requestPermissions( // To call the REQUEST_PERMISSION_RESULT callback...
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        }, 411);
            }
            return false;
        }
    }


    /**
     * Nulling mMapView makes the resume, pause and click paths skip the map view. The cancel
     * button only dismisses the dialog and leaves the activity open.
     */
    private void showErrorDialog() {
        mMapView = null;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("An error has occurred when starting Google Maps:\n   storage facility required.\n\nThis is a known bug #9021 of Google Maps\n\n" +
                "https://code.google.com/p/gmaps-api-issues/issues/detail?id=9021"
        );
        dialogBuilder.setNegativeButton(getString(android.R.string.cancel), (dialog, id) -> {
        });
        dialogBuilder.show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        makeFullScreen();

        if (mMapView != null) {
            mMapView.onResume();
        }

        // Restarts the updates that onPause removed, but only in GPS mode; manual mode does not
        // listen to location.
        if (mode == MapMode.GPS && checkLocationPermission()) {
            doStartLocationUpdatesMonitor();
        }
    }


    private boolean checkLocationPermission() {
        return (Build.VERSION.SDK_INT < 23) || (
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        );
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked; the current permission state decides. If granted, the
        // map setup is redone and the GPS toggle is checked. If denied, the Map toggle is checked,
        // and its listener switches to manual mode.
        if (checkLocationPermission()) {
            createWithMap();
            btnToggleModeGps.setChecked(true);
        } else {
            btnToggleModeMap.setChecked(true);
        }
    }


    /**
     * Reads the camera center and pushes it through updateTextViewCoords, which also moves the
     * manual marker.
     */
    private void onCameraPinMove() {
        CameraPosition cp = mGoogleMap.getCameraPosition();
        LatLng ll = cp.target;
        updateTextViewCoords(ll);
    }


    /**
     * Puts the screen back into "waiting for signal". OK stays disabled until onLocationChanged
     * sees a fix. The marker and the camera listener are removed so that panning no longer changes
     * the selection.
     */
    private void startGpsMapMode() {
        if (mGoogleMap == null) return;

        // Set UI elements for GPS-search state/phase:
        mode = MapMode.GPS;
        if (vvWaitingForSignal != null) vvWaitingForSignal.setVisibility(View.VISIBLE);
        tvCoord.setVisibility(View.GONE);
        btnOk.setEnabled(false);

        if (manualMarker != null) {
            manualMarker.remove();
            manualMarker = null;
        }

        clearTextViewCoords();

        mGoogleMap.setOnCameraMoveListener(null);

        // If permission is still missing, nothing starts here; the permission callback re-checks
        // the toggle later.
        if (checkOrRequestPermissions()) {
            doStartLocationUpdatesMonitor();
            mGoogleMap.setMyLocationEnabled(true);
        }
    }


    private void clearTextViewCoords() {
        tvCoord.setText("");
    }


    /**
     * In this mode the selection is always the camera center, shown by the marker.
     */
    private void startManualMapMode() {
        if (mGoogleMap == null) return;

        mode = MapMode.MANUAL;

        if (vvWaitingForSignal == null) {
            Toast.makeText(this, "Failed to start Maps.", Toast.LENGTH_SHORT).show();
            return;
        } else vvWaitingForSignal.setVisibility(View.GONE);

        tvCoord.setVisibility(View.VISIBLE);
        btnOk.setEnabled(true);

        // Clean-up GPS sensor/GPS listener for this activity:
        mKalmanLocationManager.removeUpdates(mLocationListener);
        mGoogleMap.setMyLocationEnabled(false);
        // Seeding currentLatLng from the current center makes OK valid right away, without waiting
        // for the first pan.
        currentLatLng =  mGoogleMap.getCameraPosition().target;
        updateTextViewCoords(currentLatLng);
        onCameraPinMove();
        // Every camera move updates the selection and moves the marker to the new center.
        mGoogleMap.setOnCameraMoveListener(() -> {
            currentLatLng = mGoogleMap.getCameraPosition().target;
            onCameraPinMove();
        });
    }


    private void doStartLocationUpdatesMonitor() {
        mKalmanLocationManager.requestLocationUpdates(
                KalmanLocationManager.UseProvider.GPS_AND_NET,
                FILTER_TIME, GPS_TIME, NET_TIME,
                mLocationListener, true
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( mMapView != null ) {
            mMapView.onPause();
        }
        // Updates stop whenever the activity is paused; onResume restarts them only in GPS mode.
        mKalmanLocationManager.removeUpdates(mLocationListener);
    }


    /**
     * In manual mode this creates the marker on the first call and moves it afterwards. It always
     * writes the coordinates to three decimals, followed by the constant 50 m. For example,
     * 31.7768, 35.2346 gives "31.777, 35.235" and "(± 50 m)" on the next line. Locale.US keeps the
     * decimal separator a dot in every language.
     */
    private void updateTextViewCoords(final LatLng latLng) {
        if (mode == MapMode.MANUAL) {
            if (manualMarker == null) {
                manualMarker = mGoogleMap.addMarker(new MarkerOptions()
                        .position(latLng));
            } else {
                manualMarker.setPosition(latLng);
            }
        }
        int uncertainModM = 50; // should be calculated from geolocation
        tvCoord.setText(String.format(Locale.US, "%.3f, %.3f\n(\u00b1 %d m)", latLng.latitude, latLng.longitude, uncertainModM));
    }


    /**
     * Maps the "gps" and "network" providers onto the two availability flags; callbacks for other
     * provider names are ignored.
     */
    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // A status equal to 2 counts as enabled; any other status counts as disabled.
            if ( "gps".equals(provider) ) {
                if ( status == 2 ) onGpsEnabled();
                else onGpsDisabled();
            } else if ( "network".equals(provider) ) {
                if ( status == 2 ) onNetEnabled();
                else onNetDisabled();
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if ( "gps".equals(provider) ) {
                onGpsEnabled();
            } else if ( "network".equals(provider) ) {
                onNetEnabled();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if ( "gps".equals(provider) ) {
                onGpsDisabled();
            } else if ( "network".equals(provider) ) {
                onNetDisabled();
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            // If the timezone overlay is showing:
            if (overlayIsVisible) return;
            // If manual mode is on:
            if (mode == MapMode.MANUAL) return;
            // If we still havent loaded UI elements:
            if (btnOk == null) return;

            // These UI switches happen for a fix from any provider, because they come before the
            // provider check below.
            btnOk.setEnabled(true);
            vvWaitingForSignal.setVisibility(View.GONE);
            tvCoord.setVisibility(View.VISIBLE);

            final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            final String provider = location.getProvider();

            // We only listen to the Kalman-filtered provider:
            if (provider.equals("kalman")) {
                if (mOnLocationChangedListener != null) {
                    // Feeds the location dot on the map.
                    mOnLocationChangedListener.onLocationChanged(location);
                }
                currentLatLng = latLng;
                // Track the current location (at screen center):
                if (mGoogleMap != null) { // else NPE
                    // Keeps the current zoom, tilt and bearing and moves only the target, animated
                    // over FILTER_TIME milliseconds.
                    final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                            CameraPosition.builder(mGoogleMap.getCameraPosition())
                                    .target(latLng).build());
                    mGoogleMap.animateCamera(cameraUpdate, (int) FILTER_TIME, null);
                }
                updateTextViewCoords(latLng);
            }
        }
    };

    /**
     * Set according to the availability of Network and GPS providers.
     */
    private void onGpsDisabled() {
        // The selection is dropped only when the other provider is also off. For example, turning
        // GPS off while the network is on keeps the last fix and its coordinates.
        providerGpsEnabled = false;
        if (!providerNetEnabled) currentLatLng = null;
        updateSignalAvailability();
    }

    private void onNetDisabled() {
        providerNetEnabled = false;
        if (!providerGpsEnabled) currentLatLng = null;
        updateSignalAvailability();
    }

    private void onGpsEnabled() {
        providerGpsEnabled = true;
        updateSignalAvailability();
    }

    private void onNetEnabled() {
        providerNetEnabled = true;
        updateSignalAvailability();
    }

    /**
     * Changes visibility only in GPS mode. The waiting view shows when no provider is enabled, or
     * when one is enabled but no fix has arrived. Otherwise the coordinates show.
     */
    private void updateSignalAvailability() {
        // State change should happen only while (GPS) waiting for signal mode:
        if (MapMode.GPS.equals(mode)) {
            if (providerGpsEnabled | providerNetEnabled) {
                // Actual data availability determines whether or not
                // any signal is at all available:
                if (currentLatLng == null) {
                    vvWaitingForSignal.setVisibility(View.VISIBLE);
                    tvCoord.setVisibility(View.GONE);
                } else {
                    vvWaitingForSignal.setVisibility(View.GONE);
                    tvCoord.setVisibility(View.VISIBLE);
                }
            } else {
                vvWaitingForSignal.setVisibility(View.VISIBLE);
                tvCoord.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The map calls activate when its my-location layer turns on and hands over the listener that
     * onLocationChanged feeds; deactivate drops it.
     */
    private LocationSource mLocationSource = new LocationSource() {
        @Override
        public void activate(final OnLocationChangedListener onLocationChangedListener) {
            mOnLocationChangedListener = onLocationChangedListener;
        }

        @Override
        public void deactivate() {
            mOnLocationChangedListener = null;
        }
    };


    /**
     * The Handler is bound to the calling thread's looper, which is the UI thread when called from
     * onClick. The lambda captures the coordinates, so later changes to currentLatLng do not
     * affect the lookup.
     */
    private void delayedStartFetchingTimeone(double latitude, double longitude) {
        final Handler handler = new Handler();
        handler.postDelayed(
                () -> startFetchingTimezone(latitude, longitude), 1000);
    }


    @Override
    public void onClick(View view) {

        // The activity is registered as the click listener only for btnOk.
        if (view != btnOk) return; // fallback (ambiguous onClick)
        if (currentLatLng == null) return; // No location "broadcast" yet

        // Blocks later fixes so the submitted point cannot move while the overlay is up.
        overlayIsVisible = true;


        // Stop location and map UI updates:
        if (mMapView != null) mMapView.onPause();
        // Disable the mode toggles while the overlay is up:
        btnToggleModeGps.setEnabled(false);
        btnToggleModeMap.setEnabled(false);

        // Stop location updates while the timezone is being resolved:
        mKalmanLocationManager.removeUpdates(mLocationListener);

        // The overlay's close button stays hidden until one of the resolver callbacks shows it.
        findViewById(R.id.overlay_hud).setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.INVISIBLE);

        delayedStartFetchingTimeone(currentLatLng.latitude, currentLatLng.longitude);
    }


    /**
     * Passes the UI language and two localized region names to the resolver, with one callback for
     * success and one for error.
     */
    private void startFetchingTimezone(double latitude, double longitude) {
        final PlaceNameResolver placeNameResolver = new PlaceNameResolver();
        placeNameResolver.resolve(
                latitude, longitude, CalJApp.getInstance().getUiLanguage(),
                getString(R.string.Israel),
                getString(R.string.JudeaSamaria),
                this::timezoneResolveSuccess,
                this::timezoneResolveError
        );
    }

    private void timezoneResolveSuccess(City cityLocation) {
        this.city = cityLocation;

        final View iconSuc = findViewById(R.id.icon_success);
        final View iconWarn = findViewById(R.id.icon_warning);
        final TextView hud = ((TextView) findViewById(R.id.text_hud));
        final Button btnOkHUD = ((Button) findViewById(R.id.buttonHudClose));

        iconSuc.setVisibility(View.VISIBLE);
        iconWarn.setVisibility(View.GONE);
        hud.setText(R.string.successfully_resolved_timezone);
        btnOkHUD.setVisibility(View.VISIBLE);

        btnOkHUD.setOnClickListener(v -> finishWithCity());
    }

    /**
     * Like the success path, this stores the city and arms the close button; only the icon and the
     * text differ.
     */
    private void timezoneResolveError(City cityLocation) {
        this.city = cityLocation;

        final View iconSuc = findViewById(R.id.icon_success);
        final View iconWarn = findViewById(R.id.icon_warning);
        final TextView hud = ((TextView) findViewById(R.id.text_hud));
        final Button btnOkHUD = ((Button) findViewById(R.id.buttonHudClose));

        iconSuc.setVisibility(View.GONE);
        iconWarn.setVisibility(View.VISIBLE);
        hud.setText(R.string.failed_to_resolve_timezone);
        btnOkHUD.setVisibility(View.VISIBLE);

        btnOkHUD.setOnClickListener(v -> finishWithCity());
    }

    /**
     * Sent through the application context and limited to this package. Only its receivers
     * registered for INTENT_FILTER_GEOLOC_OK get the city string.
     */
    private void finishWithCity() {
        // The city is sent as its toString() under the "city" extra, and the activity finishes
        // right after sending.
        final Intent intent = CalJApp.packagedIntent(new Intent(INTENT_FILTER_GEOLOC_OK));
        intent.putExtra("city", city.toString());
        CalJApp.getInstance().sendBroadcast(intent);
        finish();
    }

}
