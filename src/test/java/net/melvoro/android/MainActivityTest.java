/*
 * Drives the date screen through Robolectric with the clock fixed in setUp and the default city
 * set. The tests cover the first launch and an onboarded launch, drawer navigation, links from the
 * widget and from notifications, festival row taps, the date picker result and the app's own
 * broadcasts. Each test calls onboarded() itself, after checking the onboarding redirect where
 * that is tested. tearDown clears the fixed clock. broadcast() wraps an action in the app's
 * packaged intent and idles the main looper, so receivers have run before the assertions.
 */
package net.melvoro.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import net.melvoro.android.activities.CompassActivity;
import net.melvoro.android.activities.CustomEventsActivity;
import net.melvoro.android.activities.DatePickerActivity;
import net.melvoro.android.activities.OnboardingActivity;
import net.melvoro.android.activities.SiddurActivity;
import net.melvoro.android.drawer.Item;
import net.melvoro.jdate.City;
import net.melvoro.jdate.HDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.link;
import static net.melvoro.android.TestScreens.onboarded;
import static net.melvoro.android.TestScreens.tapDrawer;
import static net.melvoro.android.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private CalJApp app;

    @Before
    public void setUp() {
        app = (CalJApp) RuntimeEnvironment.getApplication();
        // The clock is fixed before any screen starts, so the Hebrew date and the zmanim shown are
        // computed for this minute; the sunrise value checked below depends on it.
        clock(2026, 12, 16, 10, 0);
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        // Resetting the static calendar keeps this fixed time from leaking into other tests that
        // run in the same process.
        ClockDependency.calendar = null;
    }

    private void broadcast(String action) {
        app.sendBroadcast(CalJApp.packagedIntent(new Intent(action)));
        // Idling the main looper delivers the broadcast to receivers on the main thread before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void firstRunOpensOnboardingThenTodayAndTheDrawerOpensEachScreen() {
        // Without the onboarding flag the launcher lands on onboarding, so this check has to come
        // before onboarded().
        Activity first = fromLauncher();
        assertTrue(first instanceof OnboardingActivity);

        onboarded();
        Activity main = fromLauncher();
        assertTrue(main instanceof MainActivity);
        List<String> texts = AppStart.visibleTexts(main);
        assertTrue(texts.contains("Paris, France"));
        assertTrue(texts.contains("ו טבת תשפ\"ז"));
        // Texts are collected in layout order and each value follows its label, so the sunrise
        // time is the text right after the label.
        int sunrise = texts.indexOf("הנץ החמה");
        assertEquals("8:38", texts.get(sunrise + 1));

        tapDrawer(main, 1);
        // Position 1 shows the festival list while the date fragment's view is only hidden (GONE),
        // not removed.
        assertEquals(View.GONE, main.findViewById(R.id.content_date_frag).getVisibility());
        List<String> festivals = AppStart.visibleTexts(main);
        assertTrue(festivals.contains("עשרה בטבת"));

        Class<?>[] screens = {CustomEventsActivity.class, CompassActivity.class, SettingsActivity.class};
        // Positions 4, 5 and 6 each start a separate activity. getNextStartedActivity takes
        // started intents one at a time, so each one is read right after its own tap.
        for (int i = 0; i < screens.length; i++) {
            tapDrawer(main, 4 + i);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        tapDrawer(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_brachos_frag).getVisibility());
        // The brachos fragment becomes visible and the drawer list keeps row 2 checked.
        assertEquals(2, ((ListView) main.findViewById(R.id.left_drawer_list)).getCheckedItemPosition());

        main.findViewById(R.id.drawer_picture).performClick();
        main.findViewById(R.id.picture_creds_bar).performClick();
        assertEquals(Uri.parse("https://www.app-site.example/"), shadowOf(app).getNextStartedActivity().getData());
        main.findViewById(R.id.drawer_item_flag).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("fr", app.getUiLanguage());
        assertTrue(main.isDestroyed());
    }

    @Test
    public void drawerShowsEveryTitleOfALongerList() {
        onboarded();
        MainActivity main = (MainActivity) fromLauncher();
        // The drawer is set up with one item and then updated to two, which checks that
        // updateTitles grows the adapter instead of keeping the first list's size.
        Drawer drawer = Drawer.setup(main, new ArrayList<>(List.of(new Item("A"))));
        drawer.updateTitles(new ArrayList<>(List.of(new Item("A"), new Item("B"))));
        ListView list = main.findViewById(R.id.left_drawer_list);
        // Two rows and the flag footer
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("B", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.drawerText)).getText().toString());
    }

    @Test
    public void linksFromTheWidgetAndNotifications() {
        onboarded();
        // Opened from the widget with the today link, the date fragment's container holds exactly
        // one child view.
        Activity main = AppStart.launch(link("calj://today").putExtra(CalJApp.INTENT_EXTRA_COMING_FROM_WIDGET, true));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.content_date_frag)).getChildCount());

        main.findViewById(R.id.btn_date_next_week).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(text(main, R.id.textView_date_in_heb).contains("יג טבת"));
        ((MainActivity) main).onNewIntent(link("calj://today"));
        shadowOf(getMainLooper()).idle();
        assertTrue(text(main, R.id.textView_date_in_heb).contains("ו טבת"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 is posted once, before the loop. Only the omer link sets
        // SHOULD_REMOVE_NOTIF, so levana, the first pass, still sees one notification and every
        // later pass sees none.
        nm.notify(7, new NotificationCompat.Builder(app, "omer").setSmallIcon(R.drawable.ic_launcher).build());
        for (String tefila : new String[]{"levana", "omer", "mincha", "arvit"}) {
            ((MainActivity) main).onNewIntent(link("calj://siddur/" + tefila).putExtra(CalJApp.INTENT_EXTRA_COMING_FROM_NOTIF, true)
                    .putExtra(CalJApp.INTENT_EXTRA_COMING_FROM_NOTIF_ID, 7).putExtra(CalJApp.INTENT_EXTRA_SHOULD_REMOVE_NOTIF, tefila.equals("omer")));
            assertEquals(tefila.equals("levana") ? 1 : 0, shadowOf(nm).size());
            // Each link starts SiddurActivity with a tefila extra equal to the last path segment
            // of the link.
            Intent siddur = shadowOf(app).getNextStartedActivity();
            assertEquals(SiddurActivity.class.getName(), siddur.getComponent().getClassName());
            assertEquals(tefila, siddur.getStringExtra("tefila"));
        }
    }

    @Test
    public void festivalRowDatePickerCityAndBroadcasts() {
        onboarded();
        Activity main = fromLauncher();
        tapDrawer(main, 1);
        ListView festivals = main.findViewById(R.id.list_view);
        // Scans only the rows the list has laid out, and clicks the overlay of the row whose name
        // matches.
        for (int i = 0; i < festivals.getChildCount(); i++)
            if ("עשרה בטבת".equals(text(festivals.getChildAt(i), R.id.name)))
                festivals.getChildAt(i).findViewById(R.id.overlay).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_date_frag).getVisibility());
        assertTrue(text(main, R.id.textView_date_in_heb).contains("י טבת"));

        main.findViewById(R.id.textView_date_in_heb).performClick();
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
        // Returns the picker's result as the screen would receive it. The hdate extra moves the
        // date screen to that Hebrew day, which the assertion then checks.
        shadowOf(main).receiveResult(picker, DatePickerActivity.INTENT_RESULT_DATE_PICKER,
                new Intent().putExtra("hdate", new HDate(1, 1, 5787)));
        shadowOf(getMainLooper()).idle();
        assertTrue(text(main, R.id.textView_date_in_heb).contains("א ניסן"));

        main.findViewById(R.id.city_name_container).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // Tapping the city opens settings directly at the cities fragment, which is named through
        // the EXTRA_SHOW_FRAGMENT extra.
        assertEquals("net.melvoro.android.settings.CitiesPreferenceFragment", settings.getStringExtra("EXTRA_SHOW_FRAGMENT"));

        broadcast("EXPORT_CALENDAR_FINISHED");
        assertEquals("The festivals were added to your calendar.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The stars are visible before the theme change. Switching to light and sending
        // RESET_IMAGE_NOTIF hides them, so the screen reads the theme again on that broadcast.
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageStars).getVisibility());
        app.getSharedProps().setDarkTheme("light");
        broadcast("RESET_IMAGE_NOTIF");
        assertEquals(View.GONE, main.findViewById(R.id.imageStars).getVisibility());
        broadcast("FINISH_ACTIVITY_NOTIF");
        assertTrue(main.isFinishing());
    }
}
