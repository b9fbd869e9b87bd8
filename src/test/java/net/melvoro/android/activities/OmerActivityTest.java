/*
 * Drives the omer screen under Robolectric. Each test sets the clock to an hour of 2025, starts
 * the app from the launcher, taps drawer entry 5 and reads the activity that tap opens. setUp
 * starts a LocalServer, marks onboarding as done and sets the default city, so the count shown
 * depends only on the chosen hour. The tests cover the night's texts and their order, the two
 * wording toggles and the preference one of them stores, the count shown by day, and the night
 * after the last count.
 */
package net.melvoro.android.activities;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.R;
import net.melvoro.android.ServerTests;
import net.melvoro.android.services.AssetLoader;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.List;

import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.onboarded;
import static net.melvoro.android.TestScreens.tapDrawer;
import static net.melvoro.android.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The omer page: the count of the night with its texts and the harachaman/leshem versions. */
@RunWith(RobolectricTestRunner.class)
public class OmerActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        server = ServerTests.start(); // analytics go to the local stand-in
        CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
        onboarded();
        // Nightfall is worked out for the city, so fixing one city keeps the 12:00 and 23:00 hours
        // used below on their intended sides of it.
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() throws InterruptedException {
        // The time set through clock() must not carry into later tests, so the static calendar is
        // cleared here.
        ClockDependency.calendar = null;
        ServerTests.stopWhenSent(server); // analytics still queued reach the local server first
    }

    /** Opens the omer from the drawer of the app started at that hour of 2025 (month 1-12). */
    private static Activity openFromDrawer(int month, int day, int hour) {
        clock(2025, month, day, hour, 0);
        // Position 5 in the drawer is taken to be the omer page, so adding or removing a drawer
        // entry above it changes what every test here opens.
        tapDrawer(fromLauncher(), 5);
        return next();
    }

    @Test
    public void showsTheCountOfTheNightWithItsTexts() {
        // At 23:00 on 30 April nightfall has passed, so the page shows the count of the coming
        // night, 18, as the "(18) " prefix below checks.
        Activity omer = openFromDrawer(4, 30, 23);
        List<String> shown = AppStart.visibleTexts(omer);
        int at = shown.indexOf(AssetLoader.loadFromAssets("omer_leshem.txt")); // said in the Edot Hamizrah rite
        // The whole list is the failure message, so a missing text shows everything that was on
        // screen.
        assertTrue(shown.toString(), at >= 0);
        // Every later check is an offset from the index of the leshem text: blessing at +1, count
        // at +2, the sefirot line at +3, harachaman at +4. Texts above the leshem text may change
        // without breaking the test.
        assertEquals(AssetLoader.loadFromAssets("omer_bracha.txt"), shown.get(at + 1));
        assertTrue(shown.get(at + 2), shown.get(at + 2).startsWith("(18) \u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd \u05e9\u05b0\u05c1\u05de\u05d5\u05b9\u05e0\u05b8\u05d4 \u05e2\u05b8\u05e9\u05b8\u05c2\u05e8"));
        assertEquals("(\u05e0\u05e6\u05d7 \u05e9\u05d1\u05ea\u05e4\u05d0\u05e8\u05ea)", shown.get(at + 3));
        assertEquals(AssetLoader.loadFromAssets("omer_harachaman.txt"), shown.get(at + 4));

        // One click on each toggle switches that text to its ishmatsliah version. Only the
        // harachaman choice is checked as a stored preference, with the value "ishMatsliach".
        omer.findViewById(R.id.btn_toggle_harachaman).performClick();
        omer.findViewById(R.id.btn_toggle_leshem).performClick();
        assertEquals(AssetLoader.loadFromAssets("omer_harachaman_ishmatsliah.txt"), text(omer, R.id.tv_omer_harachaman));
        assertEquals(AssetLoader.loadFromAssets("omer_leshem_ishmatsliah.txt"), text(omer, R.id.tv_omer_leshem));
        assertEquals("ishMatsliach", CalJApp.getInstance().getOmerHarachaman());
    }

    @Test
    public void byDayTheBlessingIsHiddenAndTheCountIsLastNights() {
        // At noon on the same date nightfall has not come yet, so the count is the previous
        // night's, 17.
        Activity omer = openFromDrawer(4, 30, 12);
        assertTrue(text(omer, R.id.tv_omer_count).startsWith("(17) "));
        // GONE rather than INVISIBLE, so the hidden blessing leaves no gap in the layout.
        assertEquals(android.view.View.GONE, omer.findViewById(R.id.tv_omer_bracha).getVisibility());
    }

    @Test
    public void theNightAfterTheCountShowsNoWording() {
        Activity omer = openFromDrawer(6, 1, 23); // 5 Sivan lists the omer; tonight is Shavuot
        // The count passes 49 here, and the page shows only the "(50) " prefix with no wording
        // after it.
        assertEquals("(50) ", text(omer, R.id.tv_omer_count));
        assertEquals("", text(omer, R.id.tv_omer_sfirot));
    }
}
