/*
 * Robolectric tests of the Settings screens. Each test starts on the date screen in Paris on 10
 * March 2025 at 5:00, with the default city. The tests open settings through the drawer or a long
 * press on the zmanim, tap rows by title and pick entries of list dialogs. They then check the
 * stored preferences, the restarted date screen, the zman times shown and the scheduled alarms.
 * tearDown restores the app clock and the default time zone, since setUp changes both for the
 * whole JVM.
 */
package net.melvoro.android.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.MainActivity;
import net.melvoro.android.NotificationsTest;
import net.melvoro.android.R;
import net.melvoro.android.drawer.Item;
import net.melvoro.jdate.City;
import net.melvoro.jdate.HDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets every settings row be laid out, so they can be found among the
 * RecyclerView's children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsTest {
    /**
     * Captured when the test object is built, before setUp replaces the default, so tearDown can
     * put it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
    /**
     * The date screen from setUp. It stays alive, so zman() can read it again after a setting
     * changes.
     */
    private Activity main;

    /** In Paris, on 10 March 2025 at 5:00, on the date screen. */
    @Before
    public void setUp() {
        // clock() fixes the instant in Paris, and this makes anything that uses the default zone
        // read it in Paris too.
        TimeZone.setDefault(PARIS);
        clock(2025, 3, 10, 5, 0);
        // The default city is the place all the zmanim and alarm times below are computed for.
        app.setCity(City.defaultCity());
        main = startApp();
    }

    @After
    public void tearDown() {
        // Clearing the fixed calendar lets later tests run on the real clock.
        ClockDependency.calendar = null;
        TimeZone.setDefault(deviceZone);
    }

    /**
     * The fragment class in R.id.preferences tells which settings sub-screen is open.
     */
    private static Class<?> shown(FragmentActivity settings) {
        return settings.getSupportFragmentManager().findFragmentById(R.id.preferences).getClass();
    }

    /** Picks an entry of the list dialog that a row opened. */
    private static void pick(int index) {
        // The two AlertDialog classes share no type that has getListView, so the newest dialog is
        // cast to whichever one it is.
        ListView entries = ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                : ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // No child view is needed, and the index serves as both position and id.
        entries.performItemClick(null, index, index);
        shadowOf(getMainLooper()).idle();
    }

    /** The time the date screen shows for a zman, under its name as shown (in Hebrew by default). */
    private static String zman(Activity main, int name) {
        // In layout order a zman's time is the text right after its name, so the time is found at
        // the name's index plus one.
        List<String> texts = texts(main.findViewById(R.id.zmanim_list));
        return texts.get(texts.indexOf(CalJApp.hebrewResString(name)) + 1);
    }

    @Test
    public void headersOpenTheirScreensAndTheVersionShows() {
        // launch starts the settings activity that the drawer tap asked for and returns it.
        FragmentActivity settings = (FragmentActivity) AppStart.launch(fromDrawer(main, "Settings"));
        // The last row is the version, not a header, so the loop below covers only the first six
        // rows.
        assertEquals(Arrays.asList("Location", "Display", "Rite and zmanim", "Notifications", "Cloud backup", "Help", "Version 1.0"),
                titles(settings));
        // These are in the same order as the header titles, so screens[i] is the fragment that
        // title i opens.
        Class<?>[] screens = {CitiesPreferenceFragment.class, DisplayPreferenceFragment.class, RitePreferenceFragment.class,
                NotificationsPreferenceFragment.class, FacebookPreferenceFragment.class, HelpPreferenceFragment.class};
        for (int i = 0; i < screens.length; i++) {
            tap(settings, titles(settings).get(i));
            assertEquals(screens[i], shown(settings));
            // Going back returns to the header list before the next row is tapped.
            settings.onBackPressed();
        }
        tap(settings, "Help");
        tap(settings, "Write to us");
        // The started intent carries the mail in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("CalJ 1.0 - Android"));
    }

    @Test
    public void languagePickedRestartsTheAppInIt() {
        FragmentActivity settings = (FragmentActivity) AppStart.launch(fromDrawer(main, "Settings"));
        tap(settings, "Display");
        tap(settings, "Language");
        // Entry 1 selects French, as the next assertion confirms.
        pick(1);
        assertEquals("fr", app.getUiLanguage());
        // The restarted date screen is found among the resumed activities, because the restart
        // does not go through next().
        Activity restarted = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof MainActivity).findFirst().get();
        assertNotSame(main, restarted);
        ListView drawer = restarted.findViewById(R.id.left_drawer_list);
        // Drawer item 1 is read in French to show the new activity uses the new language.
        assertEquals("Fêtes", ((Item) drawer.getAdapter().getItem(1)).title);
    }

    /** Opened by a long press on the date screen's zmanim. */
    @Test
    public void zmanimMethodChangesTheZmanShown() {
        // Read before the change, under the zman's Hebrew name.
        String before = zman(main, R.string.zmanim_alot_hashachar);
        main.findViewById(R.id.zmanim_list).performLongClick();
        shadowOf(getMainLooper()).idle();
        FragmentActivity settings = (FragmentActivity) next();
        // The long press opens the settings directly on the rite and zmanim screen.
        assertEquals(RitePreferenceFragment.class, shown(settings));
        tap(settings, "Dawn");
        pick(1);
        assertEquals("ovadia", app.getPreferenceString(RitePreferenceFragment.PREF_KEY_SHITAT_ALOT_HASHACHAR, null));
        // The date screen opened before the change shows a different dawn time afterwards.
        assertNotEquals(before, zman(main, R.string.zmanim_alot_hashachar));
    }

    @Test
    public void zmanimReminderAndRoshChodeshTimeReachTheAlarms() {
        FragmentActivity settings = (FragmentActivity) AppStart.launch(fromDrawer(main, "Settings"));
        tap(settings, "Notifications");
        tap(settings, "Zmanim reminders");
        ((ListView) settings.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        // The assertion below shows that entry 3 sets the sunrise reminder 10 minutes ahead.
        pick(3);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Among all scheduled alarms, the sunrise reminder is the one whose intent has the zman
        // code "hanetz".
        ShadowAlarmManager.ScheduledAlarm sunrise = alarms.getScheduledAlarms().stream()
                .filter(a -> "hanetz".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("zmanCode"))).findFirst().get();
        // The default of true makes a missing "cancel" extra fail the check.
        assertFalse(shadowOf(sunrise.operation).getSavedIntent().getBooleanExtra("cancel", true));
        // Formats the trigger time the way the date screen shows zmanim, in Paris time.
        SimpleDateFormat clock = new SimpleDateFormat("H:mm", Locale.US);
        clock.setTimeZone(PARIS);
        // 10 minutes before the sunrise shown.
        assertEquals(zman(main, R.string.zmanim_hanetz), clock.format(new Date(sunrise.getTriggerAtMs() + 600_000)));

        settings.onBackPressed();
        tap(settings, "Rosh Chodesh reminders");
        // 29 Adar 5785, the eve of Rosh Chodesh Nisan, is a Saturday: 14:00 by default, then the 19:00 picked alone.
        assertEquals("[2025-03-29 14:00, 2025-03-30 08:00]", alarmTimes("roshChodesh"));
        ((ViewGroup) settings.findViewById(R.id.rgEve)).getChildAt(3).findViewById(R.id.radioButton).performClick();
        // The fourth eve option is stored as 2, and the alarm list is rebuilt at once.
        assertEquals(2, app.getRoshChodeshNotifPreference());
        assertEquals("[2025-03-29 19:00, 2025-03-30 08:00]", alarmTimes("roshChodesh"));
        ((ViewGroup) settings.findViewById(R.id.rgEve)).getChildAt(0).findViewById(R.id.radioButton).performClick();
        ((ViewGroup) settings.findViewById(R.id.rgDay)).getChildAt(0).findViewById(R.id.radioButton).performClick();
        // The first option of both groups leaves no roshChodesh alarm at all.
        assertEquals("[]", alarmTimes("roshChodesh"));
    }

    @Test
    public void birthdayRowSetsTheBirthdayReminder() {
        // Adds a custom event named David on 20 Adar 5750, with the other arguments false or
        // empty.
        app.addCustomEvent(null, "David", new HDate(20, 12, 5750), false, false, "", "", false, "");
        FragmentActivity settings = (FragmentActivity) AppStart.launch(fromDrawer(main, "Settings"));
        tap(settings, "Notifications");
        tap(settings, "Birthday reminders");
        pick(2); // 1 day before
        assertEquals(1, app.getBirthdaysNotifDay());
        // Only the birthday reminder changes; the azcara reminder stays at -1.
        assertEquals(-1, app.getAzcaraNotifDay());
        assertEquals("[2025-03-19 10:00]", alarmTimes("customEvent")); // 20 Adar is 20 March
    }

    /** When the alarms of a type ring, in Paris time, in order. */
    private static String alarmTimes(String type) {
        // Times in the form "yyyy-MM-dd HH:mm" sort as strings in time order, so sorting them
        // gives a stable, chronological list to compare.
        return NotificationsTest.alarms(type).stream().map(NotificationsTest::when).sorted().collect(Collectors.toList()).toString();
    }
}
