package net.melvoro.android.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.activities.MapsActivity;
import net.melvoro.android.activities.OnboardingActivity;
import net.melvoro.jdate.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.MainLooperWait.texts;
import static net.melvoro.android.settings.PreferenceRows.row;
import static net.melvoro.android.settings.PreferenceRows.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CitiesPreferenceFragmentTest {
    private final City paris = City.defaultCity();
    private final City jerusalem = City.builder().name("Jerusalem").countryName("Israel").lat(31.778).lon(35.235).tz("Asia/Jerusalem").build();
    private final City telAviv = City.builder().name("Tel Aviv").countryName("Israel").lat(32.085).lon(34.782).tz("Asia/Jerusalem").build();
    private CalJApp app;

    @Before
    public void setUp() {
        app = (CalJApp) RuntimeEnvironment.getApplication();
        app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        for (City city : new City[]{jerusalem, telAviv, paris})
            app.provideGeoloc(city);
    }

    /** Opens the Cities screen from the date screen's city ribbon. */
    private FragmentActivity openCities() {
        Activity main = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.findViewById(R.id.city_name_container).performClick();
        shadowOf(getMainLooper()).idle();
        return (FragmentActivity) AppStart.launch(shadowOf(app).getNextStartedActivity());
    }

    private static void confirm(int button) {
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsSwitchesRemovesAndAddsCities() {
        FragmentActivity settings = openCities();
        assertEquals(Arrays.asList("Current city", "Paris, France", "Saved cities", "Jerusalem, Israel", "Tel Aviv, Israel", "Add a city"),
                titles(settings));

        row(settings, "Tel Aviv, Israel").performClick();
        assertEquals("Tel Aviv", app.getCity().getName());
        assertEquals(Arrays.asList("Current city", "Tel Aviv, Israel", "Saved cities", "Jerusalem, Israel", "Paris, France", "Add a city"),
                titles(settings));

        row(settings, "Jerusalem, Israel").performLongClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(app.getBookmarkedCities().contains(jerusalem));
        assertEquals(Arrays.asList("Current city", "Tel Aviv, Israel", "Saved cities", "Paris, France", "Add a city"),
                titles(settings));

        row(settings, "Add a city").performClick();
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MapsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The current city as read back after a restart: from its stored form, apart from its bookmark. */
    @Test
    public void timezonePickedForTheCurrentCityIsStored() {
        app.setCity(City.parse(telAviv.toString()));
        FragmentActivity settings = openCities();
        PreferenceRows.rows(settings).getChildAt(1).findViewById(R.id.current_city_edit_button).performClick();
        shadowOf(getMainLooper()).idle();
        settings.findViewById(R.id.timezone).performClick();
        shadowOf(getMainLooper()).idle();
        ListView zones = settings.findViewById(R.id.timezone_list);
        int london = Arrays.asList(TimeZone.getAvailableIDs()).indexOf("Europe/London");
        zones.performItemClick(null, london, london);
        shadowOf(getMainLooper()).idle();

        assertEquals("Europe/London", texts(settings.findViewById(R.id.timezone)).get(0));
        assertEquals("Europe/London", City.parse(app.getPreferenceString("current_city", null)).getTimezone());
        List<String> stored = new ArrayList<>(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("bookmarked_cities", null));
        assertEquals(3, stored.size());
        assertTrue(stored.toString(), stored.stream().anyMatch(s -> City.parse(s).getName().equals("Tel Aviv")
                && City.parse(s).getTimezone().equals("Europe/London")));
    }
}
