package net.melvoro.android.activities;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.R;
import net.melvoro.android.ServerTests;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.link;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.onboarded;
import static net.melvoro.android.TestScreens.prayers;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The siddur page: font buttons, rite dialog, the Hebrew day after nightfall and the omer count it hands the page. */
@RunWith(RobolectricTestRunner.class)
public class SiddurActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        server = ServerTests.start(); // analytics go to the local stand-in
        CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
        onboarded();
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Each test sets the time through clock(), and clearing the static calendar keeps that
        // time from reaching later tests.
        ClockDependency.calendar = null;
        ServerTests.stopWhenSent(server); // analytics still queued reach the local server first
    }

    private static SiddurActivity open(String tefila) {
        // Each call launches a new activity, which reads the clock as set just before the call.
        return (SiddurActivity) AppStart.launch(link("calj://siddur/" + tefila));
    }

    @Test
    public void fontButtonsResizeThePageAndTheRiteDialogSwitchesIt() {
        clock(2025, 3, 3, 12, 0);
        SiddurActivity siddur = open("mincha");
        WebView page = siddur.findViewById(R.id.webView);
        siddur.findViewById(R.id.btn_font_plus).performClick();
        // Font sizes are compared as their six-decimal text: plus gives 1.85, and minus then gives
        // 1.70, 0.15 lower.
        assertEquals("setFontSize(1.850000)", shadowOf(page).getLastEvaluatedJavascript());
        siddur.findViewById(R.id.btn_font_minus).performClick();
        assertEquals("setFontSize(1.700000)", shadowOf(page).getLastEvaluatedJavascript());

        siddur.findViewById(R.id.btn_rite).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Ashkenaz
        // Idling lets the reload that follows the choice run before the URL is read, giving the
        // asset named after the prayer and the rite.
        shadowOf(getMainLooper()).idle();
        assertEquals("file:///android_asset/mincha_ashkenaz.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theHebrewDayMovesOnAtNightfall() throws Exception {
        clock(2025, 3, 3, 12, 0); // 3 Adar 5785
        // At noon the Hebrew day is 3. At 22:00 on the same date nightfall has passed, so it is 4.
        assertEquals(3, new JSONObject(open("mincha").calcContext()).getInt("todaysDay"));
        clock(2025, 3, 3, 22, 0);
        assertEquals(4, new JSONObject(open("mincha").calcContext()).getInt("todaysDay"));
        clock(2025, 3, 3, 13, 0); // arvit counts as night from noon
        assertEquals(4, new JSONObject(open("arvit").calcContext()).getInt("todaysDay"));
    }

    @Test
    public void theOmerPageCountsTheNight() throws Exception {
        clock(2025, 4, 30, 23, 0); // the night of the 18th day
        JSONObject context = new JSONObject(open("omer").calcContext());
        // At 23:00 nightfall has passed, so the count is the coming night's, 18, and isDay is
        // false.
        assertEquals(18, context.getInt("omerNumber"));
        assertEquals(false, context.getBoolean("isDay"));
        assertEquals("\u05ea\u05e4\u05d0\u05e8\u05ea", context.getString("sefiraWeek"));
        // The omerWords wording begins with the same text OmerActivityTest expects after the "(18)
        // " prefix.
        assertEquals("\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd \u05e9\u05b0\u05c1\u05de\u05d5\u05b9\u05e0\u05b8\u05d4 \u05e2\u05b8\u05e9\u05b8\u05c2\u05e8 \u05d9\u05d5\u05b9\u05dd \u05dc\u05c7\u05e2\u05d5\u05b9\u05de\u05b6\u05e8, \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05b0\u05c1\u05e0\u05b5\u05d9 \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05d5\u05b9\u05ea \u05d5\u05b0\u05d0\u05b7\u05e8\u05b0\u05d1\u05b8\u05bc\u05e2\u05b8\u05d4 \u05d9\u05c7\u05de\u05b4\u05d9\u05dd.",
                context.getString("omerWords"));
    }

    @Test
    public void theOmerRowTappedOnTheNightAfterTheCountGivesThePageItsContext() throws Exception {
        clock(2025, 6, 1, 23, 0); // 5 Sivan lists the omer; tonight is Shavuot
        // Item 11 of the prayers list is the omer row, so this path covers the context passed
        // through the list rather than through a link.
        shadowOf(prayers()).performItemClick(11); // omer
        SiddurActivity siddur = (SiddurActivity) next();
        JSONObject context = new JSONObject(siddur.calcContext());
        // The night after the count yields number 50, empty wording and "/" as the week's sefira.
        assertEquals(50, context.getInt("omerNumber"));
        assertEquals("", context.getString("omerWords"));
        assertEquals("/", context.getString("sefiraWeek"));
    }
}
