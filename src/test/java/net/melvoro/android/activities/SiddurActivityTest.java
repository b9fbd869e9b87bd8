package net.melvoro.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.ListView;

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
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The siddur page: font buttons, rite dialog, the Hebrew day after nightfall and the omer count it hands the page. */
@RunWith(RobolectricTestRunner.class)
public class SiddurActivityTest {

    private CalJApp app;

    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start(0); // analytics go to the local stand-in
        System.setProperty("net.melvoro.localServer", "http://127.0.0.1:" + server.port());
        app = (CalJApp) RuntimeEnvironment.getApplication();
        app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        app.setCity(City.defaultCity());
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

    private static void now(int month, int day, int hour) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        now.set(2025, month, day, hour, 0, 0);
        ClockDependency.calendar = now;
    }

    private SiddurActivity open(String tefila) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calj://siddur/" + tefila)).setPackage(app.getPackageName());
        return (SiddurActivity) AppStart.launch(link);
    }

    @Test
    public void fontButtonsResizeThePageAndTheRiteDialogSwitchesIt() {
        now(Calendar.MARCH, 3, 12);
        SiddurActivity siddur = open("mincha");
        WebView page = siddur.findViewById(R.id.webView);
        siddur.findViewById(R.id.btn_font_plus).performClick();
        assertEquals("setFontSize(1.850000)", shadowOf(page).getLastEvaluatedJavascript());
        siddur.findViewById(R.id.btn_font_minus).performClick();
        assertEquals("setFontSize(1.700000)", shadowOf(page).getLastEvaluatedJavascript());

        siddur.findViewById(R.id.btn_rite).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Ashkenaz
        shadowOf(getMainLooper()).idle();
        assertEquals("file:///android_asset/mincha_ashkenaz.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theHebrewDayMovesOnAtNightfall() throws Exception {
        now(Calendar.MARCH, 3, 12); // 3 Adar 5785
        assertEquals(3, new JSONObject(open("mincha").calcContext()).getInt("todaysDay"));
        now(Calendar.MARCH, 3, 22);
        assertEquals(4, new JSONObject(open("mincha").calcContext()).getInt("todaysDay"));
        now(Calendar.MARCH, 3, 13); // arvit counts as night from noon
        assertEquals(4, new JSONObject(open("arvit").calcContext()).getInt("todaysDay"));
    }

    @Test
    public void theOmerPageCountsTheNight() throws Exception {
        now(Calendar.APRIL, 30, 23); // the night of the 18th day
        JSONObject context = new JSONObject(open("omer").calcContext());
        assertEquals(18, context.getInt("omerNumber"));
        assertEquals(false, context.getBoolean("isDay"));
        assertEquals("\u05ea\u05e4\u05d0\u05e8\u05ea", context.getString("sefiraWeek"));
        assertEquals("\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd \u05e9\u05b0\u05c1\u05de\u05d5\u05b9\u05e0\u05b8\u05d4 \u05e2\u05b8\u05e9\u05b8\u05c2\u05e8 \u05d9\u05d5\u05b9\u05dd \u05dc\u05c7\u05e2\u05d5\u05b9\u05de\u05b6\u05e8, \u05e9\u05c1\u05b6\u05d4\u05b5\u05dd \u05e9\u05b0\u05c1\u05e0\u05b5\u05d9 \u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05d5\u05b9\u05ea \u05d5\u05b0\u05d0\u05b7\u05e8\u05b0\u05d1\u05b8\u05bc\u05e2\u05b8\u05d4 \u05d9\u05c7\u05de\u05b4\u05d9\u05dd.",
                context.getString("omerWords"));
    }

    @Test
    public void theOmerRowTappedOnTheNightAfterTheCountGivesThePageItsContext() throws Exception {
        now(Calendar.JUNE, 1, 23); // 5 Sivan lists the omer; tonight is Shavuot
        MainActivity main = (MainActivity) AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf((ListView) main.findViewById(R.id.left_drawer_list)).performItemClick(2);
        shadowOf(getMainLooper()).idle();
        ListView list = main.getSupportFragmentManager().findFragmentByTag("BrachosFragment").requireView().findViewById(android.R.id.list);
        shadowOf(list).performItemClick(11); // omer
        SiddurActivity siddur = (SiddurActivity) AppStart.launch(shadowOf(app).getNextStartedActivity());
        JSONObject context = new JSONObject(siddur.calcContext());
        assertEquals(50, context.getInt("omerNumber"));
        assertEquals("", context.getString("omerWords"));
        assertEquals("/", context.getString("sefiraWeek"));
    }
}
