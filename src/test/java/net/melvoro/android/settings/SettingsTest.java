package net.melvoro.android.settings;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.activities.OnboardingActivity;
import net.melvoro.android.drawer.Item;
import net.melvoro.jdate.City;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.MainLooperWait.texts;
import static net.melvoro.android.settings.PreferenceRows.rows;
import static net.melvoro.android.settings.PreferenceRows.tap;
import static net.melvoro.android.settings.PreferenceRows.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsTest {
    private static final TimeZone PARIS = TimeZone.getTimeZone("Europe/Paris");
    private final TimeZone deviceZone = TimeZone.getDefault();
    private CalJApp app;
    private Activity main;

    @Before
    public void setUp() {
        TimeZone.setDefault(PARIS);
        Calendar now = Calendar.getInstance(PARIS);
        now.set(2025, Calendar.MARCH, 10, 5, 0, 0);
        ClockDependency.calendar = now;
        app = (CalJApp) RuntimeEnvironment.getApplication();
        app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        app.setCity(City.defaultCity());
        main = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        TimeZone.setDefault(deviceZone);
    }

    private static List<String> drawerTitles(Activity main) {
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            titles.add(drawer.getAdapter().getItem(i) instanceof Item ? ((Item) drawer.getAdapter().getItem(i)).title : "");
        return titles;
    }

    private FragmentActivity openSettings() {
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        int position = drawerTitles(main).indexOf("Settings");
        drawer.performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
        return (FragmentActivity) AppStart.launch(shadowOf(app).getNextStartedActivity());
    }

    private static Class<?> shown(FragmentActivity settings) {
        return settings.getSupportFragmentManager().findFragmentById(R.id.preferences).getClass();
    }

    /** Picks an entry of the list dialog a preference row opened. */
    private static void pick(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        shadowOf(getMainLooper()).idle();
    }

    /** The time the date screen shows for a zman, named as it shows them (in Hebrew by default). */
    private static String zman(Activity main, int name) {
        List<String> texts = texts(main.findViewById(R.id.zmanim_list));
        return texts.get(texts.indexOf(CalJApp.hebrewResString(name)) + 1);
    }

    @Test
    public void headersOpenTheirScreensAndTheVersionShows() {
        FragmentActivity settings = openSettings();
        assertEquals(Arrays.asList("Location", "Display", "Rite and zmanim", "Notifications", "Cloud backup", "Help", "Version 1.0"),
                titles(settings));
        Class<?>[] screens = {CitiesPreferenceFragment.class, DisplayPreferenceFragment.class, RitePreferenceFragment.class,
                NotificationsPreferenceFragment.class, FacebookPreferenceFragment.class, HelpPreferenceFragment.class};
        for (int i = 0; i < screens.length; i++) {
            tap(settings, titles(settings).get(i));
            assertEquals(screens[i], shown(settings));
            settings.onBackPressed();
            shadowOf(getMainLooper()).idle();
        }
        tap(settings, "Help");
        tap(settings, "Write to us");
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("CalJ 1.0 - Android"));
    }

    @Test
    public void languagePickedRestartsTheAppInIt() {
        FragmentActivity settings = openSettings();
        tap(settings, "Display");
        tap(settings, "Language");
        pick(1);
        assertEquals("fr", app.getUiLanguage());
        List<Activity> resumed = new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED));
        Activity restarted = resumed.stream().filter(a -> a instanceof MainActivity).findFirst().get();
        assertNotEquals(main, restarted);
        assertTrue(drawerTitles(restarted).toString(), drawerTitles(restarted).containsAll(Arrays.asList("Fêtes", "Réglages")));
    }

    /** Opened by a long press on the date screen's zmanim. */
    @Test
    public void zmanimMethodChangesTheZmanShown() {
        String before = zman(main, R.string.zmanim_alot_hashachar);
        main.findViewById(R.id.zmanim_list).performLongClick();
        shadowOf(getMainLooper()).idle();
        FragmentActivity settings = (FragmentActivity) AppStart.launch(shadowOf(app).getNextStartedActivity());
        assertEquals(RitePreferenceFragment.class, shown(settings));
        tap(settings, "Dawn");
        pick(1);
        assertEquals("ovadia", app.getPreferenceString(RitePreferenceFragment.PREF_KEY_SHITAT_ALOT_HASHACHAR, null));
        assertNotEquals(before, zman(main, R.string.zmanim_alot_hashachar));
    }

    @Test
    public void zmanimReminderAndRoshChodeshTimeReachTheAlarms() {
        FragmentActivity settings = openSettings();
        tap(settings, "Notifications");
        tap(settings, "Zmanim reminders");
        ListView zmanim = settings.findViewById(R.id.list_view);
        zmanim.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        shadowOf(getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getScheduledAlarms().stream()
                .filter(a -> "hanetz".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("zmanCode"))).findFirst().get();
        assertFalse(shadowOf(reminder.operation).getSavedIntent().getBooleanExtra("cancel", true));
        SimpleDateFormat clock = new SimpleDateFormat("H:mm", Locale.US);
        clock.setTimeZone(PARIS);
        // 10 minutes before the sunrise shown.
        assertEquals(zman(main, R.string.zmanim_hanetz), clock.format(new Date(reminder.getTriggerAtMs() + 600_000)));

        settings.onBackPressed();
        tap(settings, "Rosh Chodesh reminders");
        ((ViewGroup) settings.findViewById(R.id.rgEve)).getChildAt(3).findViewById(R.id.radioButton).performClick();
        assertEquals(2, app.getRoshChodeshNotifPreference());
        assertTrue(alarms.getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getSavedIntent())
                .anyMatch(i -> "roshChodesh".equals(i.getStringExtra("type")) && i.getData().toString().endsWith("_2")));
    }
}
