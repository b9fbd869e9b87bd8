/*
 * Robolectric test of the tzadikim card on the date screen and the HilulaActivity it opens. setUp
 * starts the local server through ServerTests, and tearDown stops it and clears the shared clock.
 * The single test opens the app on a fixed date and taps the card. It then checks three actions on
 * the first row, each by the Intent it starts: the source link, the share text, and the problem
 * report. Last, it waits until the server has received the three matching events.
 */
package net.melvoro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tzadikim of the day, from the date screen's card to HilulaActivity and its actions. */
@RunWith(RobolectricTestRunner.class)
public class HilulaTest {
    private LocalServer server;
    /**
     * Built when the test instance is created; Robolectric provides the application before each
     * test runs.
     */
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = ServerTests.start();
        // Marks onboarding done so the launcher goes to the date screen.
        onboarded();
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        ServerTests.stop(server);
    }

    @Test
    public void theDaysTzadikimShowOnTheDateScreenAndInHilula() {
        clock(2026, 12, 30, 12, 0); // 20 Tevet 5787
        Activity main = fromLauncher();
        View card = main.findViewById(R.id.tsadikim_container);
        // The card's texts are only read once it is shown, since the check polls until then.
        ServerTests.until(() -> card.isShown());
        assertTrue(AppStart.visibleTexts(main).contains(
                "Rabbi Moshe ben Maimon (Rambam)\nRabbi Yaakov Abuhatzeira\n"));

        // The tap starts HilulaActivity, and next() returns the activity that was started.
        card.performClick();
        Activity hilula = next();
        assertTrue(hilula instanceof HilulaActivity);
        assertTrue(AppStart.visibleTexts(hilula).contains("Rabbi Yaakov Abuhatzeira"));
        assertTrue(AppStart.visibleTexts(hilula).contains(
                "Author of the Mishneh Torah and the Guide for the Perplexed."));

        // The rows are the children of this container in list order, so child 0 is the first
        // tzadik on the card.
        ViewGroup rows = hilula.findViewById(R.id.hilulot_scrollview);
        View first = rows.getChildAt(0);
        first.findViewById(R.id.hilula_source).performClick();
        // getNextStartedActivity removes the Intent it returns, so each action below reads only
        // the Intent it started itself.
        Intent source = shadowOf(hilula).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, source.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Maimonides", source.getDataString());

        first.findViewById(R.id.btn_copy).performClick();
        Intent share = shadowOf(hilula).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text opens with the Hebrew date wrapped in underscores, then a blank line,
        // then the name wrapped in asterisks.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("_כ טבת_\n\n*Rabbi Moshe ben Maimon (Rambam)*"));

        first.findViewById(R.id.report_a_problem).performClick();
        Intent mail = shadowOf(hilula).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // The chooser wraps the report Intent, which carries the message text.
        Intent report = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "I found an error about Rabbi Moshe ben Maimon (Rambam) (כ טבת):\n\n"));

        // The three actions each log an event to the server. The wait ends when exactly three
        // events named hilulot, shareHilula or reportHilula have arrived.
        ServerTests.until(() -> server.events().stream().map(e -> e.get("event")).filter(
                e -> e.equals("hilulot") || e.equals("shareHilula") || e.equals("reportHilula")).count() == 3);
    }
}
