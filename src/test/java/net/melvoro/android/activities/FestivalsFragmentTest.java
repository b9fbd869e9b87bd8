/*
 * Robolectric tests of the festivals screen reached from the main drawer: the list of festival
 * rows, the year and year-mode buttons, scrolling into the year before or after, a row tap, and
 * the export into the device calendar. Each test fixes the clock and city in setUp, then opens the
 * screen through openFestivals. The list and the export fill in the background, so the tests poll
 * with waitFor and awaitText, which run the main looper between checks. The rows and events
 * helpers flatten the adapter views and the calendar provider rows into plain strings, so the
 * assertions compare text.
 */
package net.melvoro.android.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.jdate.City;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.HDate;
import net.melvoro.stubs.CalendarProviderStandIn;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.onboarded;
import static net.melvoro.android.TestScreens.tapDrawer;
import static net.melvoro.android.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The festivals list from the drawer of the started app, a row tap to the date screen, and the
 * export into the device calendar. "Now" is Thursday 10 April 2025 (12 Nisan 5785), in Paris.
 */
@RunWith(RobolectricTestRunner.class)
public class FestivalsFragmentTest {
    /**
     * Used only to switch the current city, which moves the festivals to their Israel dates.
     */
    private static final City JERUSALEM = new City.Builder().name("Jerusalem").lat(31.78).lon(35.22).tz("Asia/Jerusalem").build();
    private CalJApp app;

    @Before
    public void setUp() {
        app = (CalJApp) RuntimeEnvironment.getApplication();
        // The clock is set in the JVM default time zone, so "now" is noon of that local day.
        clock(TimeZone.getDefault(), 2025, 4, 10, 12, 0);
        app.setCity(City.defaultCity());
        onboarded();
    }

    @After
    public void tearDown() {
        // ClockDependency.calendar is a static shared by every test class, so it is cleared here
        // so the fixed date does not carry into the next test.
        ClockDependency.calendar = null;
    }

    @Test
    public void listsTheFestivalsOfTheJewishYearWithTheRedLineAtToday() {
        // Added before the screen opens so that the first fill already holds it. It repeats each
        // year, so it appears once in each year the list covers.
        app.addCustomEvent(null, "Sarah", new HDate(1, 3, 5780), true, false, "", "", false, "");
        MainActivity main = openFestivals();
        assertEquals("5785 - תשפ\"ה", text(main, R.id.festival_header_absolute));
        assertEquals("< 5784", text(main, R.id.btn_prev_year));
        assertEquals("5786 >", text(main, R.id.btn_next_year));
        List<String> rows = rows(main);
        assertTrue(rows.toString(), rows.contains("! Sat 12 eve / from Sun 13 / to Sun 20 Apr 2025"));
        assertTrue(rows.toString(), rows.contains("Sun 1 eve / Mon 2 and / Tue 3 Jun 2025"));
        // The custom event row sits directly after that festival row, which shows custom events
        // are merged into the festivals in date order.
        assertEquals(rows.indexOf("Sun 25 eve / Mon 26 May 2025") + 1, rows.indexOf("Sarah Wed 28 May 2025"));
        assertEquals(24 + 23 + 23 + 3, rows.size()); // Purim Katan in leap year 5784 only; 3 x Sarah

        // A change of city to Jerusalem gives the Israel dates.
        app.didChangeCurrentCity(JERUSALEM);
        // A city change refills the list in the background. The wait ends when the one-day Israel
        // form of the June festival replaces the two-day form "Mon 2 and / Tue 3".
        waitFor(() -> rows(main).contains("Sun 1 eve / Mon 2 Jun 2025"));
        assertTrue(rows(main).toString(), rows(main).contains("! Sat 12 eve / from Sun 13 / to Sat 19 Apr 2025"));
        assertTrue(rows(main).toString(), rows(main).contains("Sun 1 eve / Mon 2 Jun 2025"));
    }

    @Test
    public void civilYearModeAndYearButtonsChangeTheYearsListed() {
        MainActivity main = openFestivals();
        main.findViewById(R.id.btn_toggle_yearmode).performClick();
        // Runs 300 ms of looper time so that work the toggle schedules has run before the header
        // is polled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        awaitText(main, R.id.festival_header_absolute, "2025");
        List<String> rows = rows(main);
        // In civil mode the list also begins with the year before the header year, so its first
        // row carries the 2024 year header.
        assertEquals("2024 Wed 24 eve / Thu 25 Jan 2024", rows.get(0));
        assertTrue(rows.toString(), rows.contains("Tue 30 Dec 2025")); // Tevet 10 after the second Chanuka of 2025
        assertTrue(rows.toString(), rows.contains("2026 Sun 1 eve / Mon 2 Feb 2026"));

        main.findViewById(R.id.btn_next_year).performClick();
        awaitText(main, R.id.festival_header_absolute, "2026");
        // The year buttons label the neighbours of the header year, so after moving to 2026 the
        // next button reads 2027.
        assertEquals("2027 >", text(main, R.id.btn_next_year));
        assertTrue(rows(main).toString(), rows(main).contains("Fri 24 eve / from Sat 25 Dec 2027 / to Sat 1 Jan 2028"));

        main.findViewById(R.id.btn_prev_year).performClick();
        awaitText(main, R.id.festival_header_absolute, "2025");
        assertEquals("2024 Wed 24 eve / Thu 25 Jan 2024", rows(main).get(0));

        // A tap on the year bar of Rosh Hashana 5786 lists the Jewish years around 5786.
        ListView list = main.findViewById(R.id.list_view);
        // In civil mode the Rosh Hashana row carries a Jewish-year header, here 5786.
        int rh = rows(main).indexOf("5786 Mon 22 eve / Tue 23 and / Wed 24 Sep 2025");
        // getView builds a fresh view for that adapter position, so the bar can be tapped even
        // when the row is not laid out on screen.
        list.getAdapter().getView(rh, null, list).findViewById(R.id.header_overlay).performClick();
        // Tapping the Jewish-year bar switches back to Jewish years and centres the list on 5786.
        // Its first row is therefore from 5785.
        awaitText(main, R.id.festival_header_absolute, "5786 - תשפ\"ו");
        assertEquals("5787 >", text(main, R.id.btn_next_year));
        assertEquals("5785 Wed 2 eve / Thu 3 and / Fri 4 Oct 2024", rows(main).get(0));
    }

    @Test
    public void scrollingPastTheTopLoadsTheYearBefore() {
        MainActivity main = openFestivals();
        ListView list = main.findViewById(R.id.list_view);
        // Puts the first row at the top so that a downward drag pulls past the start of the list.
        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        drag(list, 300);
        // The header already shows the year at the top or bottom: the wait is for the new fill.
        waitFor(() -> rows(main).get(0).startsWith("5783"));
        // After the fill the list starts in 5783, and the header shows 5784, the middle of the
        // three years loaded.
        assertEquals("5784 - תשפ\"ד", text(main, R.id.festival_header_absolute));
        assertEquals("5783 Sun 25 eve / Mon 26 and / Tue 27 Sep 2022", rows(main).get(0));

        // Same check at the other end: the last row is selected and an upward drag loads the year
        // after, so the first row moves from 5783 to 5784.
        list.setSelection(list.getCount() - 1);
        shadowOf(getMainLooper()).idle();
        drag(list, -300);
        waitFor(() -> rows(main).get(0).startsWith("5784"));
        assertEquals("5785 - תשפ\"ה", text(main, R.id.festival_header_absolute));
        assertEquals("5784 Fri 15 eve / Sat 16 and / Sun 17 Sep 2023", rows(main).get(0));
    }

    @Test
    public void aTapOnARowShowsItsDateOnTheDateScreen() {
        MainActivity main = openFestivals();
        ListView list = main.findViewById(R.id.list_view);
        // getChildAt counts laid-out children, not adapter positions, so index 1 is the second row
        // on screen.
        list.getChildAt(1).findViewById(R.id.overlay).performClick(); // Pesach, under the red line
        shadowOf(getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.list_view).isShown());
        // The date screen shows the festival's first full day, 13 April, not the eve of 12 April.
        assertTrue(AppStart.visibleTexts(main).contains("Sunday, April 13, 2025"));
    }

    @Test
    public void exportWritesTheFestivalsAndCustomEventsOfTheNext375Days() {
        ContentResolver resolver = app.getContentResolver();
        // Registers CalendarProviderStandIn under the calendar authority, so the app's queries and
        // inserts through the resolver reach it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        // A read-only calendar, added so the picker can be checked to leave it out.
        addCalendar(resolver, "Holidays", Calendars.CAL_ACCESS_READ);
        long personal = addCalendar(resolver, "Personal", Calendars.CAL_ACCESS_OWNER);
        app.addCustomEvent(null, "Sarah", new HDate(1, 3, 5780), true, false, "", "", false, "");
        // Moves the shared clock set in setUp. 20 Sep 2025 plus 375 days is 20 Sep 2026 plus 10
        // days, which is 30 Sep 2026.
        ClockDependency.calendar.set(2025, Calendar.SEPTEMBER, 20); // 27 Elul 5785: up to 30 Sep 2026
        MainActivity main = openFestivals();

        AlertDialog picker = export(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, picker.getListView().getCount()); // only the calendars one may write to
        assertEquals("Personal", picker.getListView().getItemAtPosition(0));
        picker.getListView().performItemClick(null, 0, 0);
        // The write runs in the background. When it is done a new dialog replaces the picker, and
        // its message is then read.
        waitFor(() -> ShadowDialog.getLatestDialog() != picker);
        assertEquals(main.getString(R.string.dialog_export_calendar_success), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        List<String> events = events(resolver);
        assertEquals(23 + 4 + 1, events.size()); // all of 5786, 5787 until Succot, Sarah
        // The format is calendar id, start day, length in days, title. For example, Pesach 5786
        // starts 2026-04-02 and lasts 8 days in the chosen calendar.
        assertTrue(events.toString(), events.contains(personal + " 2026-04-02 8 " + Festival.makePesach(5786, false).getName()));
        assertTrue(events.toString(), events.contains(personal + " 2026-05-17 1 Sarah"));
        assertTrue(events.toString(), events.contains(personal + " 2026-09-26 9 " + Festival.makeSuccot(5787, false).getName()));
        assertFalse(events.toString().contains("2026-10-02")); // Hoshaana Rabba, after the window

        // A second export adds nothing twice. The system now holds the granted permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AlertDialog again = export(main, PackageManager.PERMISSION_GRANTED);
        again.getListView().performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != again);
        // The count is still 28 after the second export, so events already in the calendar are not
        // inserted again.
        assertEquals(28, events(resolver).size());
    }

    @Test
    public void exportWithThePermissionRefusedWritesNothing() {
        ContentResolver resolver = app.getContentResolver();
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        addCalendar(resolver, "Personal", Calendars.CAL_ACCESS_OWNER);
        MainActivity main = openFestivals();
        assertFalse(export(main, PackageManager.PERMISSION_DENIED).isShowing()); // no calendar picker
        // The answered request still counts as open to Android, which cuts the next one short
        // with an empty answer: no picker either.
        assertFalse(export(main, PackageManager.PERMISSION_DENIED).isShowing());
        // Both exports were refused, so the provider holds no event at all.
        assertEquals(0, events(resolver).size());
    }

    private static MainActivity openFestivals() {
        MainActivity main = (MainActivity) fromLauncher();
        // Drawer item 1 opens the festivals screen.
        tapDrawer(main, 1);
        // The adapter fills in the background, so the wait ends only when the list exists, has an
        // adapter, and holds at least one row.
        waitFor(() -> {
            ListView list = main.findViewById(R.id.list_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return main;
    }

    /**
     * Taps the export button, says yes, and answers the calendar permission request; gives the
     * dialog shown last.
     */
    private static AlertDialog export(MainActivity main, int grant) {
        main.findViewById(R.id.btn_export_festivals).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The shadow records the permission request the activity made, which gives the request
        // code needed to answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(request.requestedPermissions));
        // Answers the request directly through the activity callback, with the same result for
        // both calendar permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, grant});
        shadowOf(getMainLooper()).idle();
        // On a grant this is the calendar picker. On a refusal it is whatever dialog was shown
        // last, which the callers check is not showing.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static long addCalendar(ContentResolver resolver, String name, int accessLevel) {
        ContentValues values = new ContentValues();
        values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        // The insert returns the new row's URI, and its last path segment is the calendar id that
        // events refer to.
        return Long.parseLong(resolver.insert(Calendars.CONTENT_URI, values).getLastPathSegment());
    }

    /** Each event as "calendar start-day days title". */
    private static List<String> events(ContentResolver resolver) {
        List<String> events = new ArrayList<>();
        try (Cursor c = resolver.query(Events.CONTENT_URI,
                new String[]{Events.CALENDAR_ID, Events.DTSTART, Events.DTEND, Events.TITLE}, null, null, null)) {
            while (c.moveToNext()) {
                // DTSTART and DTEND are epoch milliseconds. Dividing by 86400000 gives whole days,
                // so a start at the midnight of 2026-04-02 UTC with an end 8 days later prints
                // "2026-04-02 8".
                events.add(c.getLong(0) + " " + LocalDate.ofEpochDay(c.getLong(1) / 86400000)
                        + " " + (c.getLong(2) - c.getLong(1)) / 86400000 + " " + c.getString(3));
            }
        }
        return events;
    }

    /** Each row as "[year header ][! if red line ]name date" (festival names are left out). */
    private static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView year = row.findViewById(R.id.year_header);
            // Rows of view type 0 show no name. Rows of other types, such as custom events, add
            // their name before the date.
            String name = adapter.getItemViewType(i) == 0 ? "" : text(row, R.id.name) + " ";
            // Only the first word of the year header is kept. For example, a header "5786 - ..."
            // gives "5786 ". Line breaks in the date become " / " so that each row fits on one
            // line.
            rows.add((year.getVisibility() == View.VISIBLE ? year.getText().toString().split(" ")[0] + " " : "")
                    + (row.findViewById(R.id.redline).getVisibility() == View.VISIBLE ? "! " : "")
                    + name + text(row, R.id.date).replace("\n", " / "));
        }
        return rows;
    }

    /** Drags a finger along the list by dy pixels (down when positive). */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // The finger always starts and ends inside the view. A drag of 300 goes from y 50 to y
        // 350, and a drag of -300 goes from 350 back to 50.
        float x = view.getWidth() / 2f, y = dy > 0 ? 50 : 50 - dy;
        // All three events share down time t and are 10 ms apart, forming one gesture: down, one
        // move by dy, then up.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static void awaitText(MainActivity main, int id, String expected) {
        waitFor(() -> expected.equals(text(main, id)));
        assertEquals(expected, text(main, id));
    }

    /** Runs the main looper until done holds (the list and the export fill in the background). */
    private static void waitFor(BooleanSupplier done) {
        // Polls at most 150 times. Each round runs 20 ms of looper time and sleeps 20 ms of real
        // time, so background threads can post their results. A timeout does not fail here: the
        // caller's assertions report it.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption is rethrown unchecked, because BooleanSupplier-based waiting has
                // no checked exception to pass on.
                throw new IllegalStateException(e);
            }
        }
        // One last idle lets work posted during the final check run before the caller asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
