package net.melvoro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.MainActivity;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.R;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static net.melvoro.android.MainLooperWait.texts;
import static net.melvoro.android.MainLooperWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private LocalServer server;
    private CalJApp app;

    @Before
    public void setUp() {
        server = LocalServer.start(0);
        System.setProperty("net.melvoro.localServer", "http://127.0.0.1:" + server.port());
        app = (CalJApp) RuntimeEnvironment.getApplication();
        app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        now.set(2025, Calendar.MARCH, 10, 9, 0, 0);
        ClockDependency.calendar = now;
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        System.clearProperty("net.melvoro.localServer");
        server.stop();
    }

    private Activity startMain() {
        return AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opened as the Cities screen opens it to add a city. */
    @Test
    public void searchedCityBecomesCurrentAndChangesTheZmanim() {
        Activity main = startMain();
        List<String> before = texts(main.findViewById(R.id.zmanim_list));
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class,
                new Intent(app, MapsActivity.class).putExtra("startWithGps", false)).setup().get();
        ((SearchView) maps.findViewById(R.id.search_view)).setQuery("jerus", true);
        RecyclerView results = maps.findViewById(R.id.listSearchResults);
        until(() -> results.getChildCount() > 0);
        assertEquals("Jerusalem (Jerusalem District)", texts(results.getChildAt(0)).get(0));
        results.getChildAt(0).performClick();
        maps.findViewById(R.id.btn_confirm_map_loc).performClick();
        until(maps::isFinishing);
        assertEquals("Asia/Jerusalem", app.getCity().getTimezone());
        assertTrue(app.getBookmarkedCities().contains(app.getCity()));
        List<String> after = texts(main.findViewById(R.id.zmanim_list));
        assertNotEquals(before, after);
        assertTrue(texts(main.findViewById(R.id.city_name)).get(0).startsWith("Jerusalem"));
    }

    @Test
    public void sharedMapsLinkSetsTheCity() {
        MapsActivity maps = (MapsActivity) AppStart.launch(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, "Western Wall\nhttps://maps.app.goo.gl/Kx7wQm2Jr9LpTz4A6"));
        until(() -> maps.sharerLatLng != null);
        maps.findViewById(R.id.btn_confirm_map_loc).performClick();
        until(() -> maps.findViewById(R.id.buttonHudClose).isShown());
        assertEquals("Jerusalem, Jerusalem District, Israel", texts(maps.findViewById(R.id.text_hud_place_name)).get(0));
        maps.findViewById(R.id.buttonHudClose).performClick();
        assertEquals("Asia/Jerusalem", app.getCity().getTimezone());
        assertEquals(31.777, app.getCity().getLatitude(), 0.001);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Neither is opened by the app any more; both still open, and a city searched by name is picked. */
    @Test
    public void olderCityScreensOpenAndSearchPicksACity() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        assertFalse(map.isFinishing());
        SearchCityActivity search = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_city_name)).setText("חיפה");
        search.findViewById(R.id.button_search).performClick();
        RecyclerView results = search.findViewById(R.id.list_city_results);
        until(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        assertEquals("Haifa", app.getCity().getName());
        assertTrue(app.getBookmarkedCities().contains(app.getCity()));
        assertTrue(search.isFinishing());
    }
}
