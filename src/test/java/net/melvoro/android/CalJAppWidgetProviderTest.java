/*
 * Tests the home-screen widget under Robolectric, with the default zone set to Paris and a 24-hour
 * clock so times read like "20:16". A widget is created through ShadowAppWidgetManager, and its
 * view is kept for text() to read by id, with any hidden ancestor reported as "(hidden)". The
 * clock is moved with clock() and the refresh is driven either by firing the WIDGET_UPDATE alarm
 * or by triggerWidgetUpdate followed by idling the main looper. tearDown restores the real clock
 * and the device's zone.
 */
package net.melvoro.android;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.TimeZone;

import net.melvoro.jdate.City;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.NotificationsTest.alarms;
import static net.melvoro.android.NotificationsTest.fire;
import static net.melvoro.android.NotificationsTest.when;
import static net.melvoro.android.TestScreens.PARIS;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget added for a chosen day in Paris: what it shows, its next zman through the
 * day, its refresh alarm, a city change and its tap.
 */
@RunWith(RobolectricTestRunner.class)
public class CalJAppWidgetProviderTest {
    /**
     * Captured before setUp changes the default, so tearDown can put it back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private CalJApp app;
    private ShadowAppWidgetManager widgets;
    private View widget;

    @Before
    public void setUp() {
        TimeZone.setDefault(PARIS);
        app = (CalJApp) RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Forces 24-hour output, so times read "14:25" rather than with AM or PM.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        TimeZone.setDefault(deviceZone);
    }

    private int addWidget() {
        // Creating the widget runs the provider; the inflated view is kept in the widget field
        // that text() reads.
        int id = widgets.createWidget(CalJAppWidgetProvider.class, R.layout.appwidget);
        widget = widgets.getViewFor(id);
        return id;
    }

    private String text(int id) {
        TextView view = widget.findViewById(id);
        // Walks from the view up through its ancestors, so a field inside a hidden row reads
        // "(hidden)" even when its own visibility is VISIBLE.
        for (View v = view; v != null; v = (View) v.getParent())
            if (v.getVisibility() != View.VISIBLE)
                return "(hidden)";
        return view.getText().toString();
    }

    private String nextZman() {
        // Example: label "מנחה גדולה" and time "14:25" give "מנחה גדולה 14:25".
        return text(R.id.textview_widget_nextzman_label) + " " + text(R.id.textview_widget_nextzman_time);
    }

    @Test
    public void addedWidgetShowsTheDayAndOpensTheApp() {
        clock(2026, 4, 10, 12, 0); // Friday 23 Nisan 5786, 8th day of the omer
        app.setShowDafYomi(true);
        onboarded();
        int id = addWidget();
        assertEquals("(hidden)", text(R.id.daf_yomi)); // no size known yet: one line
        Bundle size = new Bundle();
        // Reports a size of 250 to 320 wide by 110 to 180 high, after which the daf yomi line is
        // shown.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 320);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 110);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 180);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, size);

        assertEquals("כג ניסן", text(R.id.widget_hebew_date));
        assertEquals("שמיני", text(R.id.widget_parasha));
        assertEquals("20:16", text(R.id.widget_shabbat_time));
        assertEquals("אין אומרים תחנון", text(R.id.widget_tachanun));
        assertEquals("עומר 8", text(R.id.widget_omer));
        // At 12:00 the next zman is at 14:25.
        assertEquals("מנחה גדולה 14:25", nextZman());
        assertEquals("מנחות פט", text(R.id.daf_yomi));

        // Re-armed 10 s after that zman; when it fires, the next one shows.
        assertEquals("2026-04-10 14:25", when(alarms(AlarmReceiver.WIDGET_UPDATE).get(0)));
        // The clock is moved past 14:25 before the alarm fires, so the refresh picks the following
        // zman.
        clock(2026, 4, 10, 14, 30);
        fire(alarms(AlarmReceiver.WIDGET_UPDATE).get(0));
        assertEquals("מנחה קטנה 17:46", nextZman());

        // Another city redraws it.
        app.didChangeCurrentCity(City.builder().name("Jerusalem, Israel").lat(31.778).lon(35.235).tz("Asia/Jerusalem").build());
        // Idling runs the redraw posted after the city change.
        shadowOf(getMainLooper()).idle();
        assertEquals("18:24", text(R.id.widget_shabbat_time)); // 40 minutes before sunset

        widget.findViewById(R.id.widget_container).performClick();
        Activity opened = next();
        assertTrue(opened instanceof MainActivity);
        assertEquals("calj://today", opened.getIntent().getDataString());
    }

    @Test
    public void nextZmanFollowsTheTimeOfDay() {
        clock(2026, 4, 10, 6, 0);
        addWidget();
        // At 06:00 the next zman is sunrise at 07:09.
        assertEquals("הנץ החמה 07:09", nextZman());
        // Each row gives the hour, the minute and the expected text; at 22:00, after sunset, the
        // next zman is tomorrow's sunrise at 07:07.
        String[][] day = {
                {"10", "0", "סוף זמן ק״ש (גר״א) 10:30"},
                {"11", "0", "סוף זמן תפילה 11:37"},
                {"19", "30", "שקיעה 20:34"},
                {"22", "0", "הנץ החמה 07:07"},
        };
        for (String[] at : day) {
            clock(2026, 4, 10, Integer.parseInt(at[0]), Integer.parseInt(at[1]));
            // triggerWidgetUpdate is followed by idling the looper, so the redraw has run before
            // the text is read.
            app.triggerWidgetUpdate();
            shadowOf(getMainLooper()).idle();
            assertEquals(at[2], nextZman());
        }
        // Tomorrow's sunrise: the refresh is set for it, not for a time already past.
        assertEquals("2026-04-11 07:07", when(alarms(AlarmReceiver.WIDGET_UPDATE).get(0)));
    }
}
