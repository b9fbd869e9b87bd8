/*
 * Checks what the date screen inside MainActivity shows at a fixed moment in Paris. setUp marks
 * onboarding and three tutorial hints as done, turns off the Hebrew date display and sets the JVM
 * default zone and the city. tearDown restores the zone and clears the static clock. start() sets
 * the clock and relaunches MainActivity, so each call reads the new moment. text() and zman()
 * return null for hidden views, which lets assertEquals(null, ...) check that something is absent.
 */
package net.melvoro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.SettingsActivity;
import net.melvoro.android.activities.components.TutoBulb;
import net.melvoro.android.settings.CitiesPreferenceFragment;
import net.melvoro.android.settings.RitePreferenceFragment;
import net.melvoro.jdate.City;
import net.melvoro.jdate.HDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.PARIS;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The date screen as the app shows it from its start: MainActivity on a fixed "now" in Paris.
 */
@RunWith(RobolectricTestRunner.class)
public class DateFragmentTest {

    /**
     * Captured when the test instance is built, before setUp changes the zone, so tearDown can put
     * it back.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private CalJApp app;

    @Before
    public void setUp() {
        app = (CalJApp) RuntimeEnvironment.getApplication();
        onboarded();
        // With these hints marked done, no tutorial bulb covers the panels; one test turns a hint
        // back on.
        for (String tuto : new String[]{DateFragment.TUTO_ZMANIM_SETTINGS_HINT,
                DateFragment.TUTO_PARASHA_HINT, DateFragment.TUTO_TEHILIM_SETTINGS_HINT})
            app.markTutoDone(tuto, true);
        app.getSharedProps().setDisplayHebrew(false);
        // Times are formatted in the JVM default zone, so Paris makes the expected clock strings
        // hold.
        TimeZone.setDefault(PARIS);
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        TimeZone.setDefault(defaultZone);
    }

    private Activity start(int year, int month, int day, int hour, int minute) {
        clock(year, month, day, hour, minute);
        return AppStart.launch(new Intent(app, MainActivity.class));
    }

    private static String text(Activity a, int id) {
        TextView tv = a.findViewById(id);
        // isShown also checks every ancestor, so text inside a hidden panel reads as null.
        return tv.isShown() ? tv.getText().toString() : null;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted before the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** The zmanim row with this title. */
    private static View zmanRow(Activity a, String title) {
        ViewGroup list = a.findViewById(R.id.zmanim_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The title must match exactly; a null result means the day has no such row.
            if (title.equals(((TextView) row.findViewById(R.id.zman_row_title)).getText().toString()))
                return row;
        }
        return null;
    }

    private static String zman(View row, int id) {
        TextView tv = row.findViewById(id);
        // Only the view's own visibility counts here, unlike text(), which also looks at
        // ancestors.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    @Test
    public void datesMoveToTheNextHebrewDayAtNightfall() {
        Activity a = start(2026, 12, 16, 16, 0);
        assertEquals("Wednesday, December 16, 2026", text(a, R.id.greg_date_label));
        // At 16:00 on 16 December 2026 it is still daytime in Paris, so the Hebrew date is 6
        // Tevet.
        assertEquals("6 Tevet 5787", text(a, R.id.hebrew_date_label));

        a = start(2026, 12, 16, 20, 35);
        assertEquals("Wednesday, December 16, 2026", text(a, R.id.greg_date_label));
        // At 20:35 it is past nightfall, so the Hebrew date has moved on to 7 Tevet while the
        // civil date stays.
        assertEquals("7 Tevet 5787", text(a, R.id.hebrew_date_label));

        // On Shabbat the Hebrew date waits for the end of Shabbat (17:50), not for nightfall (17:39).
        a = start(2026, 12, 19, 17, 45);
        // 17:45 falls between nightfall and the end of Shabbat, so the date stays 9 Tevet.
        assertEquals("9 Tevet 5787", text(a, R.id.hebrew_date_label));

        app.getSharedProps().setDisplayHebrew(true);
        a = start(2026, 12, 19, 18, 0);
        // With the Hebrew display on, the Latin-script Hebrew date is hidden. The Hebrew-script
        // one reads 10 Tevet, since 18:00 is after the end of Shabbat.
        assertNull(text(a, R.id.hebrew_date_label));
        assertEquals("י טבת תשפ\"ז", text(a, R.id.textView_date_in_heb));
    }

    @Test
    public void arrowsAndShabbatButtonsMoveTheDateMirroredInHebrew() {
        Activity a = start(2026, 12, 16, 10, 0);
        click(a, R.id.btn_date_next_day);
        assertEquals("Thursday, December 17, 2026", text(a, R.id.greg_date_label));
        click(a, R.id.btn_date_prev_week);
        assertEquals("Thursday, December 10, 2026", text(a, R.id.greg_date_label));
        // Thursday 10 December 2026 shows the parasha of that week's Shabbat; the next-Shabbat
        // button moves on to the following one.
        assertEquals("Miketz", text(a, R.id.parasha_name));
        click(a, R.id.button_next_shabbat);
        assertEquals("Vayigash", text(a, R.id.parasha_name));
        assertTrue(a.findViewById(R.id.caption_button_next_shabbat).isShown());
        click(a, R.id.btn_date_next_week);
        assertEquals("Thursday, December 24, 2026", text(a, R.id.greg_date_label));
        click(a, R.id.btn_date_prev_day);
        assertEquals("Wednesday, December 23, 2026", text(a, R.id.greg_date_label));

        // After nightfall the Hebrew date is already tomorrow's: the next day keeps it.
        a = start(2026, 12, 16, 20, 0);
        click(a, R.id.btn_date_next_day);
        assertEquals("Thursday, December 17, 2026", text(a, R.id.greg_date_label));
        // The new civil day, 17 December, carries 7 Tevet by daytime, the date already shown the
        // night before.
        assertEquals("7 Tevet 5787", text(a, R.id.hebrew_date_label));

        // "iw" is Java's legacy code for Hebrew.
        app.resetUiLanguage("iw");
        a = start(2026, 12, 16, 10, 0);
        assertEquals("החג הבא", text(a, R.id.nextHolidayCaption));
        click(a, R.id.btn_date_next_day);
        // In the Hebrew interface the arrows are mirrored. Next day goes back to 15 December, 5
        // Tevet, and previous week then goes forward to 22 December, 12 Tevet.
        assertEquals("ה טבת תשפ\"ז", text(a, R.id.textView_date_in_heb));
        click(a, R.id.btn_date_prev_week);
        assertEquals("יב טבת תשפ\"ז", text(a, R.id.textView_date_in_heb));
    }

    @Test
    public void tapOnTheDateOpensThePickerAndShowsThePickedDate() {
        Activity a = start(2026, 12, 16, 10, 0);
        click(a, R.id.greg_date_label);
        ShadowActivity main = shadowOf(a);
        // The picker is started for a result, so it is read from that queue.
        ShadowActivity.IntentForResult sent = main.getNextStartedActivityForResult();
        assertEquals(DatePickerActivity.class.getName(), sent.intent.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(DatePickerActivity.class, sent.intent).setup().get();
        // Day 25 of the month shown, picked by its clickable cell.
        View cell = findTagged(picker.getWindow().getDecorView(), 25);
        assertNotNull(cell);
        cell.performClick();
        // Robolectric does not return the result itself, so the picker's code and intent are
        // handed to the main activity by hand.
        main.receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("Friday, December 25, 2026", text(a, R.id.greg_date_label));
        // Friday, December 25, 2026 is 15 Tevet 5787.
        assertEquals("15 Tevet 5787", text(a, R.id.hebrew_date_label));

        click(a, R.id.btn_date_search);
        sent = main.getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(DatePickerActivity.class, sent.intent).setup().get();
        // The today button returns the clock's date, 16 December.
        picker.findViewById(R.id.btn_pick_date_today).performClick();
        main.receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("Wednesday, December 16, 2026", text(a, R.id.greg_date_label));
    }

    private static View findTagged(View v, int tag) {
        // Unlike a plain tag match, it also requires a click listener, so a tagged label inside
        // the cell is passed over.
        if (Integer.valueOf(tag).equals(v.getTag()) && v.isShown() && v.hasOnClickListeners())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) v).getChildAt(i), tag);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void zmanimMarkTheNextZmanWithItsCountdown() {
        Activity a = start(2026, 12, 18, 10, 0);
        View next = zmanRow(a, "Latest Shema (GRA)");
        assertEquals("10:43", zman(next, R.id.zman_row_zman));
        // At 10:00 the next zman is 10:43, so the countdown reads 0h43.
        assertEquals("in 0h43", zman(next, R.id.zman_row_zman_remaining));
        // A later zman than the next one carries no countdown.
        assertNull(zman(zmanRow(a, "Latest Shacharit"), R.id.zman_row_zman_remaining));
        // Friday: candle lighting.
        assertEquals("4:36", zman(zmanRow(a, "Candle lighting"), R.id.zman_row_zman));

        clock(2026, 12, 18, 10, 20);
        // The clock moves to 10:20 and 40 seconds of looper time let the refresh run. The same row
        // view now shows 0h23 (10:43 minus 10:20), so rows are updated in place.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("in 0h23", zman(next, R.id.zman_row_zman_remaining));

        a = start(2026, 12, 17, 10, 0);
        // On Thursday there is no candle-lighting row.
        assertEquals(null, zmanRow(a, "Candle lighting"));
    }

    @Test
    public void chametzAndFastTimesOnTheirDays() {
        Activity a = start(2026, 4, 1, 10, 0);
        // On 1 April 2026 both chametz deadlines are listed.
        assertEquals("10:53", zman(zmanRow(a, "Stop eating chametz"), R.id.zman_row_zman));
        assertEquals("12:09", zman(zmanRow(a, "Burn chametz by"), R.id.zman_row_zman));
        // 13 Nisan on a Friday: chametz is burnt that day.
        a = start(2025, 4, 11, 10, 0);
        // On 11 April 2025 only the burning time is listed.
        assertEquals(null, zmanRow(a, "Stop eating chametz"));
        assertEquals("12:01", zman(zmanRow(a, "Burn chametz by"), R.id.zman_row_zman));

        a = start(2026, 12, 18, 10, 0);
        assertEquals("Next festival", text(a, R.id.nextHolidayCaption));
        assertEquals("Fast of 10 Tevet", text(a, R.id.nextHolidayName));
        // From Friday 18 December the fast on Sunday 20 is the next festival, with its start and
        // end times.
        assertEquals("Sun 20 Dec", text(a, R.id.nextHolidayDate));
        assertEquals("6:56 AM - 5:40 PM", text(a, R.id.nextHolidayTimes));
        a = start(2026, 12, 20, 10, 0);
        // On the fast day itself the "Next festival" caption is hidden, but the name stays.
        assertEquals(null, text(a, R.id.nextHolidayCaption));
        assertEquals("Fast of 10 Tevet", text(a, R.id.nextHolidayName));
    }

    @Test
    public void yomTovTimesRunFromTheEveToTheLastDay() {
        // Candle lighting on the eve, the end after the last day (outside Israel, two days).
        Activity a = start(2026, 9, 12, 10, 0);
        assertEquals("Rosh Hashana", text(a, R.id.nextHolidayName));
        // Each range runs from candle lighting on the eve to the end after the second day. The
        // same holds for the 2027 dates that follow.
        assertEquals("Fri 11, 7:54 PM - Sun 13, 8:57 PM", text(a, R.id.nextHolidayDate));
        a = start(2027, 4, 25, 10, 0);
        assertEquals("Tue 27, 8:41 PM - Thu 29, 9:56 PM", text(a, R.id.nextHolidayDate));
        a = start(2027, 6, 6, 10, 0);
        assertEquals("Thu 10, 9:34 PM - Sat 12, 11:00 PM", text(a, R.id.nextHolidayDate));
    }

    @Test
    public void dafYomiTehilimAndTachanun() {
        // Daf yomi and Yerushalmi panels are off unless these preferences are "1".
        app.putPreferenceString("show_dafyomi", "1");
        app.putPreferenceString("show_dafyerushalmi", "1");
        Activity a = start(2026, 12, 16, 10, 0);
        assertEquals("ערכין כט", text(a, R.id.daf_yomi));
        assertEquals("עבודה זרה א", text(a, R.id.daf_yerushalmi));
        assertEquals("Tehilim of the day", text(a, R.id.caption_tehilim_yomi));
        assertEquals("35 - 38", text(a, R.id.tehilim_yomi));
        assertEquals("Tachanun is said", text(a, R.id.tachanun_text));

        click(a, R.id.tehilim_yomi_container);
        Intent siddur = shadowOf(a).getNextStartedActivity();
        assertEquals(SiddurActivity.class.getName(), siddur.getComponent().getClassName());
        assertEquals("tehilim", siddur.getStringExtra("tefila"));
        // For the current day the Tehilim link passes "hayom".
        assertEquals("hayom", siddur.getStringExtra("extraParam"));
        click(a, R.id.btn_date_next_day);
        click(a, R.id.tehilim_yomi_container);
        // On another day the extra carries a value of its own instead of "hayom", and the psalms
        // range moves on.
        assertEquals("7/29", shadowOf(a).getNextStartedActivity().getStringExtra("extraParam"));
        assertEquals("39 - 43", text(a, R.id.tehilim_yomi));

        a = start(2026, 12, 19, 10, 0);
        // On Shabbat, Tachanun gives way to Tzidkatcha at Mincha.
        assertEquals("Tzidkatcha at Mincha", text(a, R.id.tachanun_text));
    }

    @Test
    public void winterNoticeOmerAndLevana() {
        // Dec 5 2026 (the diaspora date) is a Shabbat: from Friday the notice says motzaei Shabbat.
        Activity a = start(2026, 12, 4, 10, 0);
        assertEquals("From Motzaei Shabbat we start saying V’ten tal umatar livracha.", text(a, R.id.winter_message));
        a = start(2026, 12, 6, 10, 0);
        // From 6 December the message has changed to say the prayer began last night.
        assertEquals("Since last night, outside Israel, we say V’ten tal umatar livracha.", text(a, R.id.winter_message));
        a = start(2026, 12, 7, 10, 0);
        // On 7 December neither the winter message nor the Levana panel shows.
        assertEquals(null, text(a, R.id.winter_message));
        assertEquals(null, text(a, R.id.caption_levana));

        a = start(2026, 4, 20, 10, 0);
        assertEquals("Last night we counted", text(a, R.id.omer_prefix));
        // In the daytime the Omer count is the one made last night, day 18.
        assertEquals("Day 18 of the Omer", text(a, R.id.omer));
        click(a, R.id.omer);
        assertEquals("omer", shadowOf(a).getNextStartedActivity().getStringExtra("tefila"));
        a = start(2026, 4, 20, 22, 0);
        assertEquals("Tonight we count", text(a, R.id.omer_prefix));
        // At 22:00 the count switches to tonight's, day 19.
        assertEquals("Day 19 of the Omer", text(a, R.id.omer));

        a = start(2026, 12, 16, 10, 0);
        assertEquals("Birkat HaLevana", text(a, R.id.caption_levana));
        assertEquals("From Dec 16 to Dec 23", text(a, R.id.textview_levana));
        click(a, R.id.levana_group);
        // Tapping the Levana panel opens the siddur on "levana".
        assertEquals("levana", shadowOf(a).getNextStartedActivity().getStringExtra("tefila"));
    }

    @Test
    public void shabbatPanel() {
        Activity a = start(2026, 4, 20, 10, 0);
        assertEquals("Shabbat", text(a, R.id.shabbat_label));
        assertEquals("Acharei Mot - Kedoshim", text(a, R.id.parasha_name));
        assertEquals("Fri 8:37 PM - Sat 9:49 PM", text(a, R.id.shabbat_times));
        assertEquals("Pirkei Avot, chapter 3", text(a, R.id.pirkei_avot));
        // Outside a festival there is no Mincha reading line.
        assertEquals(null, text(a, R.id.parasha_mincha_name));

        // Shabbat of Chol HaMoed Pesach: the festival's name and the reading at Mincha.
        a = start(2026, 4, 1, 10, 0);
        assertEquals("Pesach", text(a, R.id.parasha_name));
        assertEquals("Reading at Mincha", text(a, R.id.parasha_mincha_caption));
        // On a Shabbat of Chol HaMoed Pesach, Pirkei Avot is hidden and the Mincha reading is
        // given.
        assertEquals("Shemini", text(a, R.id.parasha_mincha_name));
        assertEquals(null, text(a, R.id.pirkei_avot));
    }

    @Test
    public void roshChodeshPanelAndPanelOrder() {
        Activity a = start(2027, 1, 4, 10, 0);
        assertEquals("Next Rosh Chodesh", text(a, R.id.next_roshchodesh_caption));
        assertEquals("Shevat", text(a, R.id.next_roshchodesh_month));
        // Rosh Chodesh Shevat lasts two days, the first starting on the Friday evening.
        assertEquals("Fri 8 eve,\nSat 9 January", text(a, R.id.next_roshchodesh_dates));
        assertEquals("Molad: Thu, \u05e923 \u05d355 \u05d75", text(a, R.id.next_roshchodesh_molad));

        a = start(2027, 1, 9, 10, 0);
        assertEquals("Rosh Chodesh", text(a, R.id.current_roshchodesh_caption));
        // On Rosh Chodesh itself the current caption shows and the next-month line is hidden.
        assertEquals(null, text(a, R.id.next_roshchodesh_month));

        // Shabbat (Dec 5), Chanukah (from Dec 5), Rosh Chodesh Tevet (Dec 10-11): in date order.
        a = start(2026, 12, 4, 10, 0);
        assertEquals("Chanukah", text(a, R.id.nextHolidayName));
        assertEquals("1st candle", text(a, R.id.nextHolidaySubtitle));
        // The panels are ordered by date, checked by their position on screen.
        assertOrder(a, R.id.shabbatPanelContainer, R.id.nextFestivalPanelContainer, R.id.roshChodeshPanelContainer);
        // Two weeks on, the fast's one-day panel shows no candle line.
        click(a, R.id.btn_date_next_week);
        click(a, R.id.btn_date_next_week);
        assertEquals("Fast of 10 Tevet", text(a, R.id.nextHolidayName));
        // The fast is a one-day panel, so it has no candle subtitle.
        assertEquals(null, text(a, R.id.nextHolidaySubtitle));
        // The fast (Dec 20) comes before Shabbat (Dec 26).
        a = start(2026, 12, 19, 20, 0);
        // On Saturday evening the fast, on Sunday 20, is placed above Shabbat.
        assertOrder(a, R.id.nextFestivalPanelContainer, R.id.shabbatPanelContainer);
    }

    private static void assertOrder(Activity a, int... ids) {
        for (int i = 1; i < ids.length; i++) {
            // Each panel must start strictly lower than the one before it.
            assertTrue(top(a, ids[i - 1]) < top(a, ids[i]));
        }
    }

    private static int top(Activity a, int id) {
        int[] loc = new int[2];
        // getLocationOnScreen fills x then y; only y, the top edge, is used.
        a.findViewById(id).getLocationOnScreen(loc);
        return loc[1];
    }

    @Test
    public void customEventsOfTheDayAndNextAnniversaries() {
        // The birthday is on 10 Tevet; Avraham's yahrzeit is on 12 Tevet.
        app.addCustomEvent(null, "Sarah", new HDate(10, 10, 5770), false, false, "", "", false, "f");
        app.addCustomEvent(null, "Avraham", new HDate(12, 10, 5770), true, false, "", "", false, "m");
        Activity a = start(2026, 12, 19, 10, 0);
        List<String> texts = AppStart.visibleTexts(a);
        // On 19 December, 9 Tevet, Sarah's 10 Tevet begins tonight; 5787 - 5770 gives 17.
        assertTrue(texts.toString(), texts.containsAll(List.of("Tonight", "Sarah (17)")));
        assertFalse(texts.contains("Today"));

        a = start(2026, 12, 16, 10, 0);
        texts = AppStart.visibleTexts(a);
        // From 16 December both anniversaries are listed as coming, each starting on the evening
        // before.
        assertTrue(texts.toString(), texts.containsAll(List.of("Birthday", "Saturday 19 evening, Sunday 20", "Sarah",
                "Yahrzeit", "Monday 21 evening, Tuesday 22", "Avraham")));
        ViewGroup yahrzeits = a.findViewById(R.id.next_azcarot_layout).findViewById(R.id.listview);
        // Tapping the upcoming yahrzeit moves the date screen to its day, Tuesday 22 December.
        yahrzeits.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Tuesday, December 22, 2026", text(a, R.id.greg_date_label));
        texts = AppStart.visibleTexts(a);
        assertTrue(texts.toString(), texts.containsAll(List.of("Avraham")));
    }

    @Test
    public void tutorialBulbAndShortcuts() throws ReflectiveOperationException {
        // Only one bulb runs per process: one left running by another test would hide this one.
        Field bulbOn = TutoBulb.class.getDeclaredField("someTutoBulbIsOn");
        bulbOn.setAccessible(true);
        // The field is static, so setBoolean takes null for its object.
        bulbOn.setBoolean(null, false);
        // Turned back on here after setUp marked it done, so its bulb can show.
        app.markTutoDone(DateFragment.TUTO_ZMANIM_SETTINGS_HINT, false);
        Activity a = start(2026, 12, 16, 10, 0);
        View bulb = a.findViewById(R.id.include_zmanim).findViewById(R.id.hint);
        assertTrue(bulb.isShown());
        bulb.performClick();
        shadowOf(getMainLooper()).idle();
        // A click hides the bulb and opens the hint's dialog.
        assertFalse(bulb.isShown());
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Pressing the positive button stores the hint as done.
        assertTrue(app.getTutorialStatus(DateFragment.TUTO_ZMANIM_SETTINGS_HINT));

        // A long press on the zmanim list opens settings on the rite page.
        a.findViewById(R.id.zmanim_list).performLongClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(RitePreferenceFragment.class.getName(), settings.getStringExtra("EXTRA_SHOW_FRAGMENT"));
        // Tapping the city name opens settings on the cities page.
        click(a, R.id.city_name_container);
        settings = shadowOf(a).getNextStartedActivity();
        assertEquals(CitiesPreferenceFragment.class.getName(), settings.getStringExtra("EXTRA_SHOW_FRAGMENT"));
    }

    @Test
    public void cityRibbonShowsTheTimezoneOnlyAbroad() {
        Activity a = start(2026, 12, 16, 10, 0);
        assertEquals("Paris, France", text(a, R.id.city_name));
        // City and device are both in the Paris zone, so no zone is shown.
        assertEquals(null, text(a, R.id.city_timezone));
        app.didChangeCurrentCity(City.builder().name("Jerusalem").countryName("Israel")
                .lat(31.78).lon(35.22).tz("Asia/Jerusalem").build());
        shadowOf(getMainLooper()).idle();
        assertEquals("Jerusalem, Israel", text(a, R.id.city_name));
        // The device zone stays Paris, so a city in another zone shows its zone id.
        assertEquals("Asia/Jerusalem", text(a, R.id.city_timezone));
    }
}
