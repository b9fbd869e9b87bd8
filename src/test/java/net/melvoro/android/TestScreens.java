package net.melvoro.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.melvoro.android.activities.OnboardingActivity;
import net.melvoro.android.drawer.Item;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the started app, what its screens show, and waiting for work done elsewhere. */
public final class TestScreens {
    public static final TimeZone PARIS = TimeZone.getTimeZone("Europe/Paris");

    private TestScreens() {
    }

    /** Fixes "now" at that minute in Paris (month 1-12); reset ClockDependency.calendar in @After. */
    public static void clock(int year, int month, int day, int hour, int minute) {
        clock(PARIS, year, month, day, hour, minute);
    }

    public static void clock(TimeZone zone, int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance(zone);
        c.clear();
        c.set(year, month - 1, day, hour, minute, 0);
        ClockDependency.calendar = c;
    }

    /** The user has gone through onboarding: the launcher opens the date screen. */
    public static void onboarded() {
        ((CalJApp) RuntimeEnvironment.getApplication()).putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
    }

    /** Starts the app from its launcher and returns the screen it ends on. */
    public static Activity fromLauncher() {
        CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
        return AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app from its launcher as a user who went through onboarding: the date screen. */
    public static Activity startApp() {
        onboarded();
        return fromLauncher();
    }

    /** Starts the screen the app has just asked for, as AppStart follows it. */
    public static Activity next() {
        return AppStart.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A link of the app, as a notification, the widget or another app opens it. */
    public static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Taps the item at that position of the date screen's drawer and lets what it does come up. */
    public static void tapDrawer(Activity main, int position) {
        ListView list = main.findViewById(R.id.left_drawer_list);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a drawer item of the date screen and returns the intent it started. */
    public static Intent fromDrawer(Activity main, String title) {
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (drawer.getAdapter().getItem(i) instanceof Item && title.equals(((Item) drawer.getAdapter().getItem(i)).title))
                tapDrawer(main, i);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The prayer list that the drawer of the app started from its launcher opens. */
    public static ListView prayers() {
        FragmentActivity main = (FragmentActivity) fromLauncher();
        tapDrawer(main, 2);
        return main.getSupportFragmentManager().findFragmentByTag("BrachosFragment").requireView().findViewById(android.R.id.list);
    }

    /** Runs the main looper, its clock moving on, until what other threads (server calls) or delays bring has come. */
    public static void until(BooleanSupplier done) {
        long end = System.nanoTime() + 10_000_000_000L;
        shadowOf(getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The text of the text view with that id under a view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The texts of the text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The rows of the preference screen that SettingsActivity shows. */
    public static RecyclerView rows(FragmentActivity settings) {
        shadowOf(getMainLooper()).idle();
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.preferences)).getListView();
    }

    /** The first text of each row: its title. */
    public static List<String> titles(FragmentActivity settings) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(settings).getChildCount(); i++)
            out.add(texts(rows(settings).getChildAt(i)).get(0));
        return out;
    }

    public static View row(FragmentActivity settings, String title) {
        return rows(settings).getChildAt(titles(settings).indexOf(title));
    }

    /** Taps a row and lets what it opens come up. */
    public static void tap(FragmentActivity settings, String title) {
        row(settings, title).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
