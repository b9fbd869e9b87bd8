/*
 * Lets the user choose a location by dragging a map, by text search, by GPS, or from a shared map
 * link in the launching intent, then resolves it to a City and hands that to the app. onStart
 * parses the intent and requests the map, and onMapReady places a marker that follows the camera.
 * A link's coordinates can arrive before or after the map, so they are kept in sharerLatLng and
 * either order ends centred on them. Search results show in a list that locks map gestures, and
 * tapping one previews it. Confirm either returns the previewed city or, after one second,
 * resolves the camera centre through PlaceNameResolver, and the HUD's close button returns the
 * resolver's City.
 */
package net.melvoro.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.databinding.ActivityMapsBinding;
import net.melvoro.android.services.FuseGpsService;
import net.melvoro.android.services.GoogleMapsClipParser;
import net.melvoro.android.services.PlaceSearcher;
import net.melvoro.android.tasks.PlaceNameResolver;
import net.melvoro.jdate.City;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Broadcast action that makes this activity finish; its receiver is registered in onCreate.
     */
    public static final String TERMINATE = "MapsActivity.TERMINATE";
    String googleMapSharerUrl;
    private ActivityMapsBinding binding;
    private GoogleMap mMap;
    private Marker marker;
    /**
     * Runs when the link parser broadcasts that it needs more time, and swaps the negotiating
     * overlay for the resolving-coordinates one.
     */
    private final BroadcastReceiver msgReceiverSharerNeedsMoreTime = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            binding.overlayNegotiatingGmaps.setVisibility(View.GONE);
            binding.overlayResolvingCoordinates.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Coordinates from a shared link once fetched; null when no link was given or while it is
     * still resolving.
     */
    LatLng sharerLatLng;
    /**
     * Current search results, read directly by the list adapter. Null or empty means no list is
     * shown.
     */
    List<City> listSearchResults;
    /**
     * Time of the last accepted search submit, used for throttling.
     */
    long searchFiredTs;
    /**
     * City chosen from the results list. While results are showing, onClickOk returns it directly.
     */
    City previewedCity;

    private void prepareSearchBar() {
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit within 1000 ms of the last accepted one is dropped. After an accepted
                // submit at t=4500, one at t=5000 is ignored, while one at t=5600 runs and resets
                // the timer. Returning true in both cases stops SearchView's default handling.
                if (System.currentTimeMillis() - searchFiredTs > 1000) {
                    searchFiredTs = System.currentTimeMillis();
                    MapsActivity.this.onQuerySubmit(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Any edit of the query clears the results and restores the coordinate view, just
                // as an empty search would.
                onSearchComplete(null);
                return false;
            }
        });
        binding.listSearchResults.setHasFixedSize(true);
        binding.listSearchResults.setLayoutManager(new LinearLayoutManager(this));
        binding.listSearchResults.setAdapter(new RecyclerView.Adapter<SearchResultViewHolder>() {

            @NonNull
            @Override
            public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_city_list_result, parent, false);
                return new SearchResultViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
                holder.setCity(listSearchResults.get(position));
            }

            @Override
            public int getItemCount() {
                // Null results count as zero rows, so the adapter can be attached before any
                // search.
                return listSearchResults == null ? 0 : listSearchResults.size();
            }
        });
        binding.searchView.setOnClickListener(v -> binding.searchView.onActionViewExpanded());
    }

    private final BroadcastReceiver msgReceiverFinishActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Maps initialisation is requested before the layout holding the map fragment is inflated.
        CalJApp.getInstance().initializeMaps();

        // Cloning the inflater over a locale-wrapped context makes the bound layout's strings
        // follow the app's chosen language.
        LayoutInflater localizedLayoutInflater = getLayoutInflater().cloneInContext(LocaleHelper.wrap(this));
        binding = ActivityMapsBinding.inflate(localizedLayoutInflater);

        setContentView(binding.getRoot());
        makeFullScreen();
        binding.btnConfirmMapLoc.setOnClickListener(this::onClickOk);
        binding.switchModeGps.setOnClickListener(this::onToggleMode);

        prepareSearchBar();

        // Both receivers are registered here and unregistered in onDestroy, so they stay active
        // for the activity's whole lifetime, not just while it is visible.
        CalJApp.myRegisterReceiver(msgReceiverFinishActivity, TERMINATE);
        CalJApp.myRegisterReceiver(msgReceiverSharerNeedsMoreTime, "GoogleMapsClipParser.MAPS_SHARE_NEED_WV");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalJApp.getInstance().unregisterReceiver(msgReceiverFinishActivity);
        CalJApp.getInstance().unregisterReceiver(msgReceiverSharerNeedsMoreTime);
    }

    private void dismissKeyboard() {
        CalJApp.getInstance().dismissKeyboard(binding.searchView.getWindowToken());
    }

    private void onQuerySubmit(String query) {

        dismissKeyboard();
        // Puts the HUD in its loading state: spinner on, result text off.
        binding.overlayHud.setVisibility(View.VISIBLE);
        binding.textHud.setVisibility(View.GONE);
        binding.loaderPleaseWait.setVisibility(View.VISIBLE);

        new PlaceSearcher().performSearch(query, this::onSearchComplete);
    }

    private void onSearchComplete(List<City> results) {
        // Gestures are locked first and only the empty-result branch unlocks them, so the map
        // can't be dragged while a list is shown.
        binding.overlayHud.setVisibility(View.GONE);
        if (null != mMap) {
            mMap.getUiSettings().setAllGesturesEnabled(false);
        }
        binding.coordBar.setVisibility(View.GONE);
        if (null != marker) {
            marker.setVisible(true);
        }
        listSearchResults = results;
        if (results != null && results.size() != 0) {
            Objects.requireNonNull(Objects.requireNonNull(binding.listSearchResults).getAdapter())
                    .notifyDataSetChanged();
            binding.listSearchResults.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the toggle bar's layout space while the list covers it.
            binding.toggleBar.setVisibility(View.INVISIBLE);
        } else {
            binding.listSearchResults.setVisibility(View.GONE);
            binding.toggleBar.setVisibility(View.VISIBLE);
            binding.coordBar.setVisibility(View.VISIBLE);
            binding.tvCityName.setVisibility(View.GONE);
            binding.tvCoord.setVisibility(View.VISIBLE);

            if (null != mMap) {
                mMap.getUiSettings().setAllGesturesEnabled(true);
            }
            // With no results nothing is previewed, so Confirm falls back to the camera centre.
            previewedCity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is forwarded; FuseGpsService acts on it.
        fuseGpsService.onRequestPermissionsResult(requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MAPURL", "onStart");
        GoogleMapsClipParser parser = new GoogleMapsClipParser(this);
        // The intent is parsed on every start, and a null result means there is no shared map
        // link.
        googleMapSharerUrl = parser.parse(getIntent());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is requested only while mMap is unset, and onMapReady then stores it.
        if (null == mMap) {
            Log.d("MAPURL", "onStart: mMap is null, launching lib");
            mapFragment.getMapAsync(this);
            binding.overlayWaitGmaps.setVisibility(View.VISIBLE);
        }

        // The link is fetched only when one was found and the map isn't ready yet.
        if (googleMapSharerUrl == null || mMap != null) {
            if (null != mMap) {
                Log.d("MAPURL", "onStart: mMap exists");
            }
            if (null != mMap) {
                Log.d("MAPURL", "onStart: googleMapSharerUrl empty");
            }
            return;
        }
        Log.d("MAPURL", "onStart: Launching Fetch: " + googleMapSharerUrl);
        // This callback may run before or after onMapReady. If the map exists, the camera and
        // marker move now; otherwise recenterOnPos does nothing and onMapReady later reads
        // sharerLatLng.
        parser.fetch(googleMapSharerUrl, sharerLatLng -> {
            Log.d("MAPURL", "onSuccess, sharer= " + sharerLatLng);
            this.sharerLatLng = sharerLatLng;
            binding.mapContainer.setVisibility(View.VISIBLE);
            binding.overlayNegotiatingGmaps.setVisibility(View.GONE);
            binding.overlayResolvingCoordinates.setVisibility(View.GONE);
            recenterOnPos(sharerLatLng);
            if (null != marker) {
                marker.setPosition(sharerLatLng);
                marker.setVisible(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        makeFullScreen();
    }

    /**
     * Mirrors the GPS switch; changed only by turnOnGpsButton and turnOffGpsButton and by
     * onMapReady before it forces GPS on at startup.
     */
    private boolean gpsModeOn = false;

    /**
     * Dereferences mMap, so it expects onMapReady to have run. Turning on waits for the location
     * permission, and a denial leaves the button off.
     */
    private void onToggleMode(View view) {
        if (gpsModeOn) {
            turnOffGpsButton();
            mMap.setMyLocationEnabled(false);
            enableMapView();
        } else {
            fuseGpsService.checkPermissionThen(granted -> {
                if (granted) {
                    turnOnGpsButton();
                    mMap.setMyLocationEnabled(true);
                    activateGpsMode();
                } else {
                    turnOffGpsButton();
                }
            });
        }
    }

    private void makeFullScreen() {
        // Low-profile, fullscreen, stable-layout and sticky-immersive flags. They are applied in
        // onResume as well as in onCreate.
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        findViewById(R.id.content_map_activity).setSystemUiVisibility(uiOptions);
    }

    /**
     * Locks the map and hides the results while a position is confirmed or tracked.
     */
    private void disableMapView() {
        if (null != mMap) {
            mMap.getUiSettings().setAllGesturesEnabled(false);
        }
        binding.listSearchResults.setVisibility(View.GONE);
        binding.coordBar.setVisibility(View.VISIBLE);
    }

    private void enableMapView() {
        // Leaving GPS mode stops location updates. Whether the map can then be dragged depends on
        // whether a results list is showing. Uses mMap and marker with no null checks.
        fuseGpsService.stop();
        binding.overlayNoGps.setVisibility(View.GONE);
        binding.searchView.setVisibility(View.VISIBLE);
        binding.listSearchResults.setVisibility(View.VISIBLE);
        if (listSearchResults != null && listSearchResults.size() > 0) {
            mMap.getUiSettings().setAllGesturesEnabled(false);
            binding.coordBar.setVisibility(View.GONE);
        } else {
            mMap.getUiSettings().setAllGesturesEnabled(true);
            marker.setVisible(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location updates stop whenever the activity is paused.
        fuseGpsService.stop();
    }

    private void onClickOk(View view) {
        // While results are listed and one is previewed, that city is returned without resolving
        // anything.
        if (listSearchResults != null && listSearchResults.size() > 0 && previewedCity != null) {
            finishWithCity(previewedCity);
            return;
        }
        // Without the map, a shared link's position is the one to resolve.
        LatLng center = null != mMap ? mMap.getCameraPosition().target : sharerLatLng;
        // If neither the map nor a shared position is known yet, the tap does nothing.
        if (null == center) {
            return;
        }
        disableMapView();
        fuseGpsService.stop();
        binding.overlayHud.setVisibility(View.VISIBLE);
        binding.textHud.setVisibility(View.GONE);
        binding.loaderPleaseWait.setVisibility(View.VISIBLE);
        // Hiding Confirm keeps a second tap from starting another resolve.
        binding.btnConfirmMapLoc.setVisibility(View.INVISIBLE);
        delayedStartFetchingTimeone(center.latitude, center.longitude);
    }

    private void delayedStartFetchingTimeone(double lat, double lng) {
        // A Handler made with no arguments posts to the calling thread's looper, here the UI
        // thread, so the resolve starts there 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(() -> startFetchingTimezone(lat, lng), 1000);
    }

    public String getLocalizedString(int resId) {
        return LocaleHelper.wrap(this).getString(resId);
    }

    private void startFetchingTimezone(double lat, double lng) {
        PlaceNameResolver placeNameResolver = new PlaceNameResolver();
        // Asks for the point's place and timezone in the UI language and passes two localized
        // region labels to the resolver. Success and failure each route to their own HUD update.
        placeNameResolver.resolve(
                lat,
                lng,
                CalJApp.getInstance().getUiLanguage(),
                getLocalizedString(R.string.Israel),
                getLocalizedString(R.string.JudeaSamaria),
                this::timezoneResolveSuccess,
                this::timezoneResolveError
        );
    }

    /**
     * On success the HUD shows the place name with its state and country, plus a close button that
     * returns this city.
     */
    private void timezoneResolveSuccess(final City c) {
        binding.iconSuccess.setVisibility(View.VISIBLE);
        binding.iconWarning.setVisibility(View.GONE);
        binding.textHud.setText(R.string.successfully_resolved_timezone);
        binding.textHudPlaceName.setText(c.getNameWithStateAndCountry());
        binding.textHud.setVisibility(View.VISIBLE);
        binding.loaderPleaseWait.setVisibility(View.GONE);
        enableCloseButton(c);
    }

    private void enableCloseButton(City c) {
        Button buttonHudClose = binding.buttonHudClose;
        buttonHudClose.setVisibility(View.VISIBLE);
        buttonHudClose.setOnClickListener(v -> {
            finishWithCity(c);
        });
    }

    /**
     * On failure the resolver still supplies a City, and the close button returns it just as on
     * success; only the icon and the message differ.
     */
    private void timezoneResolveError(final City city) {
        binding.iconSuccess.setVisibility(View.GONE);
        binding.iconWarning.setVisibility(View.VISIBLE);
        binding.textHud.setText(R.string.failed_to_resolve_timezone);
        binding.textHud.setVisibility(View.VISIBLE);
        binding.loaderPleaseWait.setVisibility(View.GONE);
        enableCloseButton(city);
    }

    private void finishWithCity(City city) {
        // The city goes to the app first. Then, if neither the main screen nor onboarding is
        // running, the main screen is started so that closing this one leaves something to return
        // to.
        CalJApp.getInstance().provideGeoloc(city);
        if ((CalJApp.getInstance().isActivityNotRunning(MainActivity.class)) &&
                (CalJApp.getInstance().isActivityNotRunning(OnboardingActivity.class))) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Created along with the activity. It is stopped on pause, on leaving GPS mode and on confirm.
     */
    final FuseGpsService fuseGpsService=new FuseGpsService(this);

    private final FuseGpsService.OnReceiveLocation fuseCallback = new FuseGpsService.OnReceiveLocation() {
        @Override
        public void onReceive(LatLng location) {
            // A location arriving means GPS works, so the no-GPS overlay is hidden before the
            // camera moves.
            binding.overlayNoGps.setVisibility(View.GONE);
            updateViewWithLocation(location);
        }

        @Override
        public void onStatus(boolean status) {
            // A false status shows the no-GPS overlay.
            binding.overlayNoGps.setVisibility(status ? View.GONE : View.VISIBLE);
        }
    };

    private void updateViewWithLocation(LatLng location) {
        if (location == null) return;
        // Null locations are ignored. Each location centres the camera at zoom 10 and refreshes
        // the coordinate text.
        moveCameraTo(location, 10);
        updateTextViewCoords();
    }

    private void activateGpsMode() {
        // GPS mode shows only coordinates. Search and the city name are hidden, any preview is
        // cleared so Confirm resolves the camera centre, and the marker is hidden.
        disableMapView();
        binding.searchView.setVisibility(View.GONE);
        binding.tvCityName.setVisibility(View.GONE);
        binding.tvCoord.setVisibility(View.VISIBLE);
        previewedCity=null;
        fuseGpsService.start(fuseCallback);
        if (null != marker) {
            marker.setVisible(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Returning early keeps the marker and the listeners from being set up a second time.
        if (mMap != null) {
            Log.d("MAPURL", "onMapReady: was there already");
            // map already instantiated, don't overwrite it
            return;
        }
        mMap = googleMap;
        Log.d("MAPURL", "onMapReady: storing mMap " + mMap);

        binding.coordBar.setVisibility(View.VISIBLE);
        binding.toggleBar.setVisibility(View.VISIBLE);
        binding.overlayWaitGmaps.setVisibility(View.GONE);

        // The startWithGps extra turns GPS on at startup only when no shared link is pending.
        // gpsModeOn is forced to false so that onToggleMode takes the turn-on path.
        if (getIntent().getBooleanExtra("startWithGps", false) && (googleMapSharerUrl == null)) {
            gpsModeOn = false;
            onToggleMode(binding.switchModeGps);
        }

        UiSettings settings = mMap.getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setCompassEnabled(true);
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(true);

        // Add a marker at the shared position, or else in home city
        LatLng latLng = sharerLatLng != null ?
                sharerLatLng :
                new LatLng(CalJApp.getInstance().getCity().getLatitude(), CalJApp.getInstance().getCity().getLongitude());
        if (marker == null) {
            marker = mMap.addMarker(new MarkerOptions()
                    .position(latLng));
            if (null != marker) {
                // The marker stays hidden while a link was given but its position hasn't arrived,
                // since it would otherwise sit on the home city.
                marker.setVisible(googleMapSharerUrl == null || sharerLatLng != null);
            }
        }

        if (googleMapSharerUrl == null || sharerLatLng != null) {
            binding.mapContainer.setVisibility(View.VISIBLE);
            binding.overlayNegotiatingGmaps.setVisibility(View.GONE);
            recenterOnPos(latLng);
        } else {
            // The map stays hidden behind the negotiating overlay until the link's position
            // arrives, and the fetch callback then reveals it.
            binding.mapContainer.setVisibility(View.INVISIBLE);
            binding.overlayNegotiatingGmaps.setVisibility(View.VISIBLE);
        }

        // follow map movements with the marker
        mMap.setOnCameraMoveListener(() -> {
            // The marker is kept at the camera target, so dragging the map moves the chosen point.
            // Confirm reads that same target.
            marker.setPosition(mMap.getCameraPosition().target);
            MapsActivity.this.updateTextViewCoords();
        });


    }

    /**
     * Does nothing before the map is ready.
     */
    private void recenterOnPos(LatLng latLng) {
        Log.d("MAPURL", "recenterOnPos: " + latLng);
        if (null == mMap) {
            return;
        }
        moveCameraTo(latLng, 10);
        updateTextViewCoords();
    }

    private void turnOnGpsButton() {
        binding.switchModeGps.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.blue_disk, null));
        gpsModeOn = true;
    }

    private void turnOffGpsButton() {
        binding.switchModeGps.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.gray_disk, null));
        gpsModeOn = false;
    }

    private void updateTextViewCoords() {
        if (null == mMap) {
            return;
        }

        LatLng gmapCamTarget = mMap.getCameraPosition().target;
        // Locale.US forces a dot as the decimal separator. For example, 31.7767, 35.2131 shows as
        // "31.777, 35.213".
        binding.tvCoord.setText(String.format(java.util.Locale.US, "%.3f, %.3f", gmapCamTarget.latitude, gmapCamTarget.longitude));
    }

    String getCityFormattedName(City city) {
        // For example, name "Springfield" with state "IL" gives "Springfield (IL)", while a null
        // or empty state gives just the name.
        String cityName;
        if (city.getState() != null && !city.getState().isEmpty()) {
            cityName = String.format(java.util.Locale.US, "%s (%s)", city.getName(), city.getState());
        } else {
            cityName = city.getName();
        }
        return cityName;
    }

    void moveCameraTo(City city) {
        // Cities are shown at zoom 7, wider than the zoom 10 used for GPS locations and shared
        // positions.
        moveCameraTo(new LatLng(city.getLatitude(), city.getLongitude()), 7);
    }

    void moveCameraTo(LatLng latLng, int zoom) {
        if (null == mMap) {
            return;
        }
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                .target(latLng).zoom(zoom).build()));
    }

    void previewCity(City city) {
        previewedCity = city;
        moveCameraTo(city);
        // The marker exists only once the map is ready.
        if (null != marker) {
            marker.setVisible(true);
            // The marker position is read from the camera after moveCameraTo, so it lands on the
            // city's coordinates.
            marker.setPosition(mMap.getCameraPosition().target);
        }
        updateTextViewCoords();
        // While a city is previewed, its name replaces the coordinate text.
        binding.tvCityName.setText(getCityFormattedName(city));
        binding.tvCityName.setVisibility(View.VISIBLE);
        binding.tvCoord.setVisibility(View.GONE);
        binding.coordBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each holder keeps its bound city in a field, and the click listener reads that field at
     * click time, so a recycled holder previews whichever city was bound to it last.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private City city;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.list_city_result_name);
            itemView.setOnClickListener(v -> previewCity(city));
        }

        void setCity(City city) {
            this.city = city;
            tvName.setText(getCityFormattedName(city));
        }
    }
}
