/*
 * Robolectric tests of the Cities settings screen, reached by tapping the date screen's city
 * ribbon. Before each test, setUp hands three cities to provideGeoloc. openCities starts the app
 * as an onboarded user and follows the screen it asks for, and answer presses a button of the
 * newest dialog. One test checks the row order as the current city changes, a removal confirmed by
 * long press, and adding a city leading to MapsActivity. The other edits the current city's
 * details and reads back the stored preferences.
 */
package net.melvoro.android.settings;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.activities.MapsActivity;
import net.melvoro.jdate.City;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1000dp-tall screen matters because titles(), row() and rows() read RecyclerView children,
 * and those exist only for rows laid out on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CitiesPreferenceFragmentTest {
    /**
     * Rows show these as name and country, for example "Jerusalem, Israel".
     */
    private final City jerusalem = City.builder().name("Jerusalem").countryName("Israel").lat(31.778).lon(35.235).tz("Asia/Jerusalem").build();
    private final City telAviv = City.builder().name("Tel Aviv").countryName("Israel").lat(32.085).lon(34.782).tz("Asia/Jerusalem").build();
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts from these three cities. The first test's expected list shows Paris as
        // current and the other two as saved.
        for (City city : new City[]{jerusalem, telAviv, City.defaultCity()})
            app.provideGeoloc(city);
    }

    /** Opens the Cities screen from the date screen's city ribbon. */
    private FragmentActivity openCities() {
        // The idle lets the click's work run, and next() then starts the activity it asked for.
        startApp().findViewById(R.id.city_name_container).performClick();
        shadowOf(getMainLooper()).idle();
        return (FragmentActivity) next();
    }

    /**
     * The first idle lets the dialog posted by the long press or click appear, and the second
     * applies what the pressed button does.
     */
    private static void answer(int button) {
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsSwitchesRemovesAndAddsCities() {
        FragmentActivity settings = openCities();
        assertEquals(Arrays.asList("Current city", "Paris, France", "Saved cities", "Jerusalem, Israel", "Tel Aviv, Israel", "Add a city"),
                titles(settings));

        // The tapped saved city becomes current, and the previous current city, Paris, joins the
        // saved cities after Jerusalem.
        row(settings, "Tel Aviv, Israel").performClick();
        assertEquals("Tel Aviv", app.getCity().getName());
        assertEquals(Arrays.asList("Current city", "Tel Aviv, Israel", "Saved cities", "Jerusalem, Israel", "Paris, France", "Add a city"),
                titles(settings));

        // A long press asks for confirmation, and only the positive button removes the city from
        // the bookmarks.
        row(settings, "Jerusalem, Israel").performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(app.getBookmarkedCities().contains(jerusalem));
        assertEquals(Arrays.asList("Current city", "Tel Aviv, Israel", "Saved cities", "Paris, France", "Add a city"), titles(settings));

        // The negative button of the dialog that opens is what leads to MapsActivity.
        row(settings, "Add a city").performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MapsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The current city as read back after a restart: from its stored form, apart from its bookmark. */
    @Test
    public void timezoneAndDetailsEditedForTheCurrentCityAreStored() {
        // The current city is a copy parsed from Tel Aviv's stored form, while the bookmarks hold
        // the city built above.
        app.setCity(City.parse(telAviv.toString()));
        FragmentActivity settings = openCities();
        // Row 0 is the "Current city" header, so row 1 is the current city itself.
        rows(settings).getChildAt(1).findViewById(R.id.current_city_edit_button).performClick();
        shadowOf(getMainLooper()).idle();
        settings.findViewById(R.id.timezone).performClick();
        shadowOf(getMainLooper()).idle();
        // The position clicked is the zone's index in getAvailableIDs, so the list shown must
        // follow that order.
        int london = Arrays.asList(TimeZone.getAvailableIDs()).indexOf("Europe/London");
        ((ListView) settings.findViewById(R.id.timezone_list)).performItemClick(null, london, london);
        shadowOf(getMainLooper()).idle();
        assertEquals("Europe/London", texts(settings.findViewById(R.id.timezone)).get(0));
        ((EditText) settings.findViewById(R.id.editElevation)).setText("35");
        ((Spinner) settings.findViewById(R.id.spinner)).setSelection(30);
        settings.findViewById(R.id.buttonSave).performClick();
        shadowOf(getMainLooper()).idle();

        // Reads the stored string, as a restart would, instead of the city object in memory.
        City stored = City.parse(app.getPreferenceString("current_city", null));
        assertEquals(Arrays.asList("Europe/London", 35, 30), Arrays.asList(stored.getTimezone(), stored.getElevationMeters(), stored.getCandleMinutes()));
        Set<String> bookmarks = PreferenceManager.getDefaultSharedPreferences(app).getStringSet("bookmarked_cities", null);
        // Three bookmarks that include the edited city's stored form show the edit replaced a
        // bookmark and did not add a fourth.
        assertEquals(3, bookmarks.size());
        assertTrue(bookmarks.toString(), bookmarks.contains(stored.toString()));
    }
}
