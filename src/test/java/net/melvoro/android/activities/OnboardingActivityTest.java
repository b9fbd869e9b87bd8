/*
 * Walks OnboardingActivity card by card under Robolectric, with the clock set to 10:00 on 16
 * December 2026 and the default city. There are three starts: a first start from the launcher with
 * a Russian device locale, a start that picks the Hebrew flag and then presses back, and a start
 * from the settings with a German locale. Every tap is followed by settle(), which runs the main
 * looper past the card animations so the next card's views exist and take clicks. The tests check
 * the texts each choice brings, the preferences it stores and the activity that follows.
 */
package net.melvoro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.ServerTests;
import net.melvoro.android.TestScreens;
import net.melvoro.android.services.PlaceSearcher;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    /**
     * This is read when the test instance is built, before any test changes it. Locale.setDefault
     * is JVM-wide, so tearDown puts this value back.
     */
    private final Locale deviceLocale = Locale.getDefault();
    private LocalServer server;
    private CalJApp app;
    private Activity onboarding;

    @Before
    public void setUp() {
        server = ServerTests.start();
        app = (CalJApp) RuntimeEnvironment.getApplication();
        // The date shown at the end, 6 Tévet 5787, follows from this fixed time.
        clock(2026, 12, 16, 10, 0);
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        Locale.setDefault(deviceLocale);
        ServerTests.stop(server);
    }

    /** Lets the cards slide (the first one comes after 2 s, a card slides in for 0.5 s and takes clicks after 0.6 s). */
    private void settle() {
        // 2700 ms covers the 2000 ms before the first card plus the 600 ms until a card takes
        // clicks, which is 2600, with 100 ms to spare.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2700));
    }

    private void tap(int id) {
        // Settling after every click means the card the click brings is ready before the next
        // findViewById.
        onboarding.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return TestScreens.text(onboarding, id);
    }

    @Test
    public void firstStartWalksThroughTheCardsIntoTheDateScreenAndSecondStartSkipsThem() {
        // The device locale differs from the flag tapped below, so the French texts can only come
        // from the tap on fr.
        Locale.setDefault(new Locale("ru"));
        onboarding = fromLauncher();
        assertTrue(onboarding instanceof OnboardingActivity);
        // The first card only appears after 2 s, so the looper must advance before the first tap.
        settle();
        tap(R.id.fr);
        assertEquals("Bienvenue ! Quelques questions pour régler votre calendrier.", text(R.id.onboarding_welcome));
        assertEquals("Je ne lis pas l’hébreu", text(R.id.hebrew_no));
        tap(R.id.hebrew_no);
        tap(R.id.gps_permission_ok);

        Intent mapsIntent = shadowOf(app).getNextStartedActivity();
        // The GPS card opens the map screen asking it to start from GPS. That screen is not run
        // here, and the lines below play its part.
        assertTrue(mapsIntent.getBooleanExtra("startWithGps", false));
        // The map screen hands the city searched there on to CalJApp.provideGeoloc.
        List<List<City>> found = new ArrayList<>();
        // The search goes to the LocalServer started in setUp. until() polls until the callback
        // has delivered a list, and the first city of the first list is taken.
        new PlaceSearcher().performSearch("jerus", found::add);
        until(() -> !found.isEmpty());
        app.provideGeoloc(found.get(0).get(0));
        // Settling lets the card refresh with the city just provided before its name is read.
        settle();
        assertEquals(app.getCity().getNameWithCountry(), text(R.id.city_name));
        assertEquals("Asia/Jerusalem", app.getCity().getTimezone());

        tap(R.id.ok);
        assertEquals("Achkenaze", text(R.id.rite_ashkenaz));
        tap(R.id.rite_ashkenaz);
        tap(R.id.i_dont_know);
        // No settle after this last click: the assertion right below shows the activity is already
        // finishing as the click returns.
        onboarding.findViewById(R.id.notifications_permission_ok).performClick();

        assertTrue(onboarding.isFinishing());
        Activity main = next();
        assertTrue(main instanceof MainActivity);
        List<String> texts = AppStart.visibleTexts(main);
        assertTrue(texts.contains("6 Tévet 5787"));
        assertEquals("fr", app.getPreferenceString("ui_language"));
        assertFalse(app.getDisplayHebrew());
        assertTrue(app.getRiteAshkenaz());
        assertEquals("ovadia", app.getPreferenceString("shitat_alot_hashachar"));

        // A second launch goes straight to MainActivity because the onboarding that just finished
        // is remembered.
        assertTrue(fromLauncher() instanceof MainActivity);
    }

    @Test
    public void hebrewFlagSkipsTheHebrewCardAndBackReturnsToTheFlags() {
        Locale.setDefault(new Locale("ru"));
        onboarding = fromLauncher();
        settle();
        tap(R.id.il);
        // Java's locale code for Hebrew is "iw". With Hebrew as the UI language, the card that
        // asks whether the user reads Hebrew is never inflated, and the GPS card comes next.
        assertEquals("iw", app.getPreferenceString("ui_language"));
        assertNull(onboarding.findViewById(R.id.hebrew_yes));
        assertTrue(onboarding.findViewById(R.id.gps_permission_ok).isShown());
        // The first back press returns from the GPS card to the flags. The second finishes the
        // activity without marking onboarding as completed.
        onboarding.onBackPressed();
        settle();
        assertTrue(onboarding.findViewById(R.id.il).isShown());
        onboarding.onBackPressed();
        assertTrue(onboarding.isFinishing());
        assertFalse(app.getPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, false));
    }

    @Test
    public void fromHelpTheDeviceLanguageIsKeptAndSoAreCityAndZmanim() {
        Locale.setDefault(Locale.GERMAN);
        // A start from the settings shows no flag card. The device language is kept as
        // ui_language, and the first card is the Hebrew question.
        onboarding = AppStart.launch(new Intent(app, OnboardingActivity.class)
                .putExtra("OnboardingActivity.INTENT_EXTRA_FROM_SETTINGS", true));
        settle();
        assertEquals("de", app.getPreferenceString("ui_language"));
        tap(R.id.hebrew_yes);
        // The city set in setUp is offered unchanged.
        assertEquals("Paris, France", text(R.id.city_name));
        tap(R.id.yes);
        assertEquals("ספרד / עדות המזרח", text(R.id.rite_sefarad));
        tap(R.id.rite_sefarad);
        // After the Sefarad choice only "keep current" is offered, and it leaves the dawn method
        // empty rather than setting "ovadia".
        assertEquals(View.GONE, onboarding.findViewById(R.id.btn_i_dont_know).getVisibility());
        tap(R.id.keep_current);

        assertTrue(onboarding.isFinishing());
        assertEquals("", app.getPreferenceString("shitat_alot_hashachar"));
        assertFalse(app.getRiteAshkenaz());
        // The started intent is launched by hand to check that it opens MainActivity.
        assertTrue(AppStart.launch(shadowOf(app).getNextStartedActivity()) instanceof MainActivity);
    }
}
