package net.melvoro.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.melvoro.android.activities.OnboardingActivity;
import net.melvoro.android.activities.Pslam119Activity;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prayer list from the drawer, and the siddur links, open the page of the prayer for the rite. */
@RunWith(RobolectricTestRunner.class)
public class BrachosFragmentTest {

    private CalJApp app;

    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start(0); // analytics go to the local stand-in
        System.setProperty("net.melvoro.localServer", "http://127.0.0.1:" + server.port());
        app = (CalJApp) RuntimeEnvironment.getApplication();
        app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        app.setCity(City.defaultCity());
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        now.set(2025, Calendar.APRIL, 30, 12, 0, 0); // within the omer: its row is listed
        ClockDependency.calendar = now;
    }

    @After
    public void tearDown() throws InterruptedException {
        ClockDependency.calendar = null;
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.execute(sent::countDown); // analytics still queued reach the local server first
        sent.await(10, TimeUnit.SECONDS);
        System.clearProperty("net.melvoro.localServer");
        server.stop();
    }

    /** Opens the prayers from the drawer of the started app and returns their list. */
    private ListView openPrayers() {
        Activity main = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf((ListView) main.findViewById(R.id.left_drawer_list)).performItemClick(2);
        shadowOf(getMainLooper()).idle();
        Fragment list = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("BrachosFragment");
        return list.requireView().findViewById(android.R.id.list);
    }

    /** Taps the row and returns the activity it opens. */
    private Activity tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return AppStart.launch(shadowOf(app).getNextStartedActivity());
    }

    private static String page(Activity siddur) {
        return shadowOf((WebView) siddur.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachRowOpensAnAssetPageOfTheRite() throws Exception {
        for (String rite : new String[]{"1", "0"}) {
            app.didChangeRiteAshkenaz(rite);
            ListView list = openPrayers();
            List<String> pages = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Activity opened = tap(list, i);
                if (opened instanceof Pslam119Activity)
                    continue;
                String url = page(opened);
                app.getAssets().open(url.substring("file:///android_asset/".length())).close();
                pages.add(url);
            }
            assertEquals(17, pages.size());
            assertTrue(pages.toString(), pages.contains("file:///android_asset/" + ("1".equals(rite) ? "mincha_ashkenaz.html" : "mincha_mizrah.html")));
            assertTrue(pages.toString(), pages.contains("file:///android_asset/" + ("1".equals(rite) ? "omer-ashke.html" : "omer-sef.html")));
        }
    }

    @Test
    public void searchInHebrewOrLatinLettersThenTapOpensThatPrayer() {
        ListView list = openPrayers();
        SearchView search = ((View) list.getParent()).findViewById(R.id.search);
        search.setQuery("\u05de\u05e0\u05d7\u05d4", false); // mincha, without vowel marks
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("hashk", false);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(tap(list, 0) instanceof Pslam119Activity);
        search.setQuery("MINCHA", false);
        assertEquals("file:///android_asset/mincha_mizrah.html", page(tap(list, 0)));
    }

    @Test
    public void siddurLinksOpenTheirPagesAndAnUnknownOneNotFound() {
        String[][] links = {{"levana", "levana_mizrah.html"}, {"omer", "omer-sef.html"},
                {"mincha", "mincha_mizrah.html"}, {"arvit", "arvit_mizrah.html"}, {"maariv", "not-found"}};
        for (String[] link : links) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("calj://siddur/" + link[0])).setPackage(app.getPackageName());
            assertEquals("file:///android_asset/" + link[1], page(AppStart.launch(intent)));
        }
    }
}
