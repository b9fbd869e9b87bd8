package net.melvoro.android.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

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
import net.melvoro.android.services.AssetLoader;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The omer page: the count of the night with its texts and the harachaman/leshem versions. */
@RunWith(RobolectricTestRunner.class)
public class OmerActivityTest {

    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start(0); // analytics go to the local stand-in
        System.setProperty("net.melvoro.localServer", "http://127.0.0.1:" + server.port());
        CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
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

    private static Activity openFromDrawer(int month, int day, int hour) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        now.set(2025, month, day, hour, 0, 0);
        ClockDependency.calendar = now;
        CalJApp app = CalJApp.getInstance();
        Activity main = AppStart.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf((ListView) main.findViewById(R.id.left_drawer_list)).performItemClick(5);
        shadowOf(getMainLooper()).idle();
        return AppStart.launch(shadowOf(app).getNextStartedActivity());
    }

    private static String text(Activity omer, int id) {
        return ((TextView) omer.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountOfTheNightWithItsTexts() {
        Activity omer = openFromDrawer(Calendar.APRIL, 30, 23);
        List<String> shown = AppStart.visibleTexts(omer);
        int at = shown.indexOf(AssetLoader.loadFromAssets("omer_leshem.txt")); // said in the Edot Hamizrah rite
        assertTrue(shown.toString(), at >= 0);
        assertEquals(AssetLoader.loadFromAssets("omer_bracha.txt"), shown.get(at + 1));
        assertTrue(shown.get(at + 2), shown.get(at + 2).startsWith("(18) \u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd \u05e9\u05b0\u05c1\u05de\u05d5\u05b9\u05e0\u05b8\u05d4 \u05e2\u05b8\u05e9\u05b8\u05c2\u05e8"));
        assertEquals("(\u05e0\u05e6\u05d7 \u05e9\u05d1\u05ea\u05e4\u05d0\u05e8\u05ea)", shown.get(at + 3));
        assertEquals(AssetLoader.loadFromAssets("omer_harachaman.txt"), shown.get(at + 4));

        omer.findViewById(R.id.btn_toggle_harachaman).performClick();
        omer.findViewById(R.id.btn_toggle_leshem).performClick();
        assertEquals(AssetLoader.loadFromAssets("omer_harachaman_ishmatsliah.txt"), text(omer, R.id.tv_omer_harachaman));
        assertEquals(AssetLoader.loadFromAssets("omer_leshem_ishmatsliah.txt"), text(omer, R.id.tv_omer_leshem));
        assertEquals("ishMatsliach", CalJApp.getInstance().getOmerHarachaman());
    }

    @Test
    public void byDayTheBlessingIsHiddenAndTheCountIsLastNights() {
        Activity omer = openFromDrawer(Calendar.APRIL, 30, 12);
        assertTrue(text(omer, R.id.tv_omer_count).startsWith("(17) "));
        assertEquals(android.view.View.GONE, omer.findViewById(R.id.tv_omer_bracha).getVisibility());
    }

    @Test
    public void theNightAfterTheCountShowsNoWording() {
        Activity omer = openFromDrawer(Calendar.JUNE, 1, 23); // 5 Sivan lists the omer; tonight is Shavuot
        assertEquals("(50) ", text(omer, R.id.tv_omer_count));
        assertEquals("", text(omer, R.id.tv_omer_sfirot));
    }
}
