package net.melvoro.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.melvoro.android.activities.Pslam119Activity;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.ArrayList;
import java.util.List;

import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.link;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.onboarded;
import static net.melvoro.android.TestScreens.prayers;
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
        server = ServerTests.start(); // analytics go to the local stand-in
        app = (CalJApp) RuntimeEnvironment.getApplication();
        onboarded();
        app.setCity(City.defaultCity());
        clock(2025, 4, 30, 12, 0); // within the omer: its row is listed
    }

    @After
    public void tearDown() throws InterruptedException {
        // Clears the fixed calendar set by clock so it cannot leak into later tests.
        ClockDependency.calendar = null;
        ServerTests.stopWhenSent(server); // analytics still queued reach the local server first
    }

    /** Taps the row and returns the activity it opens. */
    private static Activity tap(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return next();
    }

    private static String page(Activity siddur) {
        return shadowOf((WebView) siddur.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void eachRowOpensAnAssetPageOfTheRite() throws Exception {
        // Each rite value is tried in turn; the expected pages below tie "1" to the ashkenaz files
        // and "0" to the mizrah or sef ones.
        for (String rite : new String[]{"1", "0"}) {
            app.didChangeRiteAshkenaz(rite);
            // The list is fetched again after each rite change, so its rows reflect that rite.
            ListView list = prayers();
            List<String> pages = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Activity opened = tap(list, i);
                // Pslam119Activity has no siddur WebView, so its row is skipped and not counted.
                if (opened instanceof Pslam119Activity)
                    continue;
                String url = page(opened);
                // Opening the asset with the URL prefix stripped throws if the file is missing,
                // which fails the test.
                app.getAssets().open(url.substring("file:///android_asset/".length())).close();
                pages.add(url);
            }
            // The 17 counted pages exclude any row that opens Pslam119Activity.
            assertEquals(17, pages.size());
            assertTrue(pages.toString(), pages.contains("file:///android_asset/" + ("1".equals(rite) ? "mincha_ashkenaz.html" : "mincha_mizrah.html")));
            assertTrue(pages.toString(), pages.contains("file:///android_asset/" + ("1".equals(rite) ? "omer-ashke.html" : "omer-sef.html")));
        }
    }

    @Test
    public void searchInHebrewOrLatinLettersThenTapOpensThatPrayer() {
        ListView list = prayers();
        SearchView search = ((View) list.getParent()).findViewById(R.id.search);
        search.setQuery("\u05de\u05e0\u05d7\u05d4", false); // mincha, without vowel marks
        assertEquals(1, list.getAdapter().getCount());
        search.setQuery("hashk", false);
        assertEquals(1, list.getAdapter().getCount());
        // The Latin query "hashk" matches the row that opens Pslam119Activity.
        assertTrue(tap(list, 0) instanceof Pslam119Activity);
        search.setQuery("MINCHA", false);
        // Matching ignores case here. With the rite never changed in this test, the mizrah page is
        // expected.
        assertEquals("file:///android_asset/mincha_mizrah.html", page(tap(list, 0)));
    }

    @Test
    public void siddurLinksOpenTheirPagesAndAnUnknownOneNotFound() {
        String[][] links = {{"levana", "levana_mizrah.html"}, {"omer", "omer-sef.html"},
                {"mincha", "mincha_mizrah.html"}, {"arvit", "arvit_mizrah.html"}, {"maariv", "not-found"}};
        for (String[] link : links) {
            Intent intent = link("calj://siddur/" + link[0]);
            assertEquals("file:///android_asset/" + link[1], page(AppStart.launch(intent)));
        }
    }
}
