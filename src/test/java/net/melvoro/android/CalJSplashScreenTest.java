/*
 * Checks, against a local server started for each test, that the date screen loads a story page
 * from that server into its overlay, shows the sponsor's name, slides the overlay in once the page
 * calls back, and reports a storyLoaded event carrying the device and city. start() clears the
 * sponsor name and then waits until a background request fills it in, so each launch goes through
 * it. A second launch right after the first loads no story.
 */
package net.melvoro.android;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.Map;

import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story overlay and sponsor of the main screen, and the analytics events the app sends. */
@RunWith(RobolectricTestRunner.class)
public class CalJSplashScreenTest {
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() {
        // The server starts before any screen does, because ServerTests.start sets the system
        // property that points the app at it; tearDown clears that property again.
        server = ServerTests.start();
        onboarded();
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        ServerTests.stop(server);
    }

    private Activity start() {
        // Emptying engName first lets the wait below tell a freshly fetched sponsor from one left
        // by an earlier launch; the wait fails after ten seconds if none arrives.
        app.getSponsorData().engName = "";
        Activity main = fromLauncher();
        ServerTests.until(() -> !app.getSponsorData().engName.isEmpty());
        return main;
    }

    @Test
    public void theStoryShowsOnceADayWithItsSponsorAndItsEventsReachAnalytics() {
        Activity main = start();
        assertTrue(String.join("\n", AppStart.visibleTexts(main)).contains(app.getSponsorData().engName));
        WebView web = main.findViewById(R.id.splash_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:" + server.port() + "/stories/"));

        // the story page calls the app once loaded, and the hidden overlay slides in
        View splash = main.findViewById(R.id.splash_screen);
        assertEquals(View.INVISIBLE, splash.getVisibility());
        ((CalJSplashScreen) shadowOf(web).getJavascriptInterface("CalJSplash")).onLoad();
        ServerTests.until(() -> splash.getAnimation() != null);
        assertEquals(View.VISIBLE, splash.getVisibility());
        ServerTests.until(() -> server.events().stream().anyMatch(e -> "storyLoaded".equals(e.get("event"))));
        Map<String, String> event = server.events().stream().filter(e -> "storyLoaded".equals(e.get("event"))).findFirst().get();
        assertEquals("android", event.get("os"));
        assertEquals(app.getDeviceID(), event.get("id"));
        assertEquals("Paris, France", event.get("city"));
        assertEquals("Europe/Paris", event.get("tz"));
        assertEquals("48.867,2.333", event.get("coord"));

        Activity again = start();
        // A null last URL shows that the second launch never loaded a story.
        assertNull(shadowOf((WebView) again.findViewById(R.id.splash_web)).getLastLoadedUrl());
    }
}
