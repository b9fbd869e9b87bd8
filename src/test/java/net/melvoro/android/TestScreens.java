package net.melvoro.android;

import android.app.Activity;
import android.content.Intent;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the started app, what its screens show, and waiting for work done elsewhere. */
public final class TestScreens {
    private TestScreens() {
    }

    /** Starts the app from its launcher as a user who went through onboarding: the date screen. */
    public static Activity startApp() {
        CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
        app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        return AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Taps a drawer item of the date screen and returns the intent it started. */
    public static Intent fromDrawer(Activity main, String title) {
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (drawer.getAdapter().getItem(i) instanceof Item && title.equals(((Item) drawer.getAdapter().getItem(i)).title))
                drawer.performItemClick(null, i, i);
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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
