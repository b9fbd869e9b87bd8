/*
 * Robolectric tests of MapsActivity's city choice: a search by name, a shared maps link, and a
 * refused location permission, plus a check that MapActivity still starts. Requests go to the
 * local server that ServerTests starts in setUp, and the clock is fixed so that the zmanim can be
 * compared. Each test drives the activity through its views, then checks the city stored in
 * CalJApp and, where it applies, the screen or Intent that follows.
 */
package net.melvoro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.ServerTests;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.*;

import static net.melvoro.android.AppStart.launch;
import static net.melvoro.android.TestScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** City search, shared maps links and place names go through the local stand-in server; the map never comes here. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private LocalServer server;
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ServerTests.start();
        clock(2025, 3, 10, 9, 0);
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        ServerTests.stop(server);
    }

    /** Opened as the Cities screen's "add a city" opens it; a name typed in Hebrew is found too. */
    @Test
    public void searchedCityBecomesCurrentAndChangesTheZmanim() {
        Activity main = startApp();
        // The zmanim texts for the default city are kept so they can be compared once the city has
        // changed.
        List<String> before = texts(main.findViewById(R.id.zmanim_list));
        // Started with startWithGps false, so it opens in search mode rather than asking for
        // location first.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class,
                new Intent(app, MapsActivity.class).putExtra("startWithGps", false)).setup().get();
        ((SearchView) maps.findViewById(R.id.search_view)).setQuery("ירוש", true);
        RecyclerView results = maps.findViewById(R.id.listSearchResults);
        // The results come back asynchronously, so the wait ends when the first result row is laid
        // out.
        until(() -> results.getChildCount() > 0);
        assertEquals("Jerusalem (Jerusalem District)", texts(results.getChildAt(0)).get(0));
        results.getChildAt(0).performClick();
        maps.findViewById(R.id.btn_confirm_map_loc).performClick();
        // Confirming the place finishes the activity; the city checks below run only after that.
        until(maps::isFinishing);
        assertEquals("Asia/Jerusalem", app.getCity().getTimezone());
        // The chosen city is also added to the bookmarked cities.
        assertTrue(app.getBookmarkedCities().contains(app.getCity()));
        assertNotEquals(before, texts(main.findViewById(R.id.zmanim_list)));
        assertTrue(texts(main.findViewById(R.id.city_name)).get(0).startsWith("Jerusalem"));
    }

    @Test
    public void sharedMapsLinkSetsTheCity() {
        // The text holds a place label on its first line and a short maps link on the second, as a
        // share from a maps app would send.
        MapsActivity maps = (MapsActivity) launch(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "Western Wall\nhttps://maps.app.goo.gl/Kx7wQm2Jr9LpTz4A6"));
        // sharerLatLng is set once the link has been resolved to coordinates.
        until(() -> maps.sharerLatLng != null);
        maps.findViewById(R.id.btn_confirm_map_loc).performClick();
        // After confirming, a place panel opens. Its close button being shown means the place name
        // has been filled in.
        until(() -> maps.findViewById(R.id.buttonHudClose).isShown());
        assertEquals("Jerusalem, Jerusalem District, Israel", texts(maps.findViewById(R.id.text_hud_place_name)).get(0));
        // Closing the panel stores the city and starts MainActivity, which are the last two
        // checks.
        maps.findViewById(R.id.buttonHudClose).performClick();
        assertEquals("Asia/Jerusalem", app.getCity().getTimezone());
        // The latitude is compared within 0.001 degrees.
        assertEquals(31.777, app.getCity().getLatitude(), 0.001);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refused, the GPS switch is not asked again. */
    @Test
    public void refusedLocationIsAskedOnlyOnce() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class,
                new Intent(app, MapsActivity.class).putExtra("startWithGps", false)).setup().get();
        // Switching to GPS mode makes the activity request location permission.
        maps.findViewById(R.id.switch_mode_gps).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(maps).getLastRequestedPermission();
        // Both requested permissions are refused.
        maps.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one, so the refusal did not trigger a second
        // request.
        assertSame(asked, shadowOf(maps).getLastRequestedPermission());
    }

    /** Nothing opens it any more: it still opens, without the map. */
    @Test
    public void olderMapScreenOpens() {
        // Built and set up with no Intent extras, and the activity must not finish itself.
        assertFalse(Robolectric.buildActivity(MapActivity.class).setup().get().isFinishing());
    }
}
