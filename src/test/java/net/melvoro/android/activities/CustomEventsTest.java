/*
 * Exercises the birthdays and yahrzeits screen reached from the drawer of an app started at a
 * fixed clock. Each test moves through the multi-step add form, the date picker, the list
 * fragments and their dialogs, or export and import. Every interaction is followed by idle(), so
 * posted UI work has run before anything is asserted. Robolectric does not run started activities
 * by itself. picker() builds the DatePickerActivity from the intent the app queued, and
 * pickerReturns pops that intent and feeds the picker's result back to its caller, so they must be
 * called in that order. ClockDependency.calendar is static and is cleared after each test.
 */
package net.melvoro.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.fromDrawer;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.startApp;
import static net.melvoro.android.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's birthdays and yahrzeits, from the drawer of the started app, and the date picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest {

    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();

    @After
    public void resetClock() {
        // The field is static and survives the test instance; resetting it keeps a test from
        // inheriting another's calendar.
        ClockDependency.calendar = null;
    }

    private static void idle() {
        // Advances main-looper time by two seconds, so tasks posted with delays up to that long
        // also run, not just those already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts the app on that day at noon in Paris (the default city), as a user past onboarding. */
    private MainActivity start(int year, int month, int day) {
        // Noon keeps the Hebrew date on the civil day, away from the switch at nightfall.
        clock(year, month, day, 12, 0);
        return (MainActivity) startApp();
    }

    /** Opens the custom events screen through its drawer item. */
    private static CustomEventsActivity openFromDrawer(MainActivity main) {
        // The drawer item is found by its localized title, so the lookup follows whatever
        // interface language the app uses.
        return (CustomEventsActivity) AppStart.launch(fromDrawer(main, main.getLocalizedString(R.string.title_activity_custom_events)));
    }

    /** Selects a tab: 0 birthdays, 1 yahrzeits, 2 all. */
    private static void tab(CustomEventsActivity events, int position) {
        ((TabLayout) events.findViewById(R.id.tab_layout)).getTabAt(position).select();
        idle();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The first shown view under root carrying that tag (picker years, months and days), or null. */
    private static View tagged(View root, int tag) {
        // Matches only an Integer tag of that value on a shown view. Cells that are hidden, or
        // whose own ancestors are hidden, are skipped, so only the picker's current page can
        // match.
        if (Integer.valueOf(tag).equals(root.getTag()) && root.isShown())
            return root;
        // Depth-first, children in index order: the first match in that order wins.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagged(((ViewGroup) root).getChildAt(i), tag);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void clickTag(View root, int tag) {
        // If no shown view carries the tag, tagged returns null and this call fails the test with
        // a NullPointerException.
        tagged(root, tag).performClick();
        idle();
    }

    /** Starts the date picker that the app has just asked for. */
    private DatePickerActivity picker() {
        // Peek leaves the intent queued. pickerReturns later takes it with getNextStartedActivity,
        // so the two calls pair up in order.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(DatePickerActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the app's own intent, so the picker receives the extras the caller put in it.
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
        idle();
        return picker;
    }

    /** Hands the finished picker's result back to the activity that started it. */
    private void pickerReturns(DatePickerActivity picker, Activity caller) {
        // The picker finishes itself once a date is chosen; the result is read only after that.
        assertTrue(picker.isFinishing());
        // receiveResult needs the same intent the caller started with, and getNextStartedActivity
        // also removes it from the queue.
        shadowOf(caller).receiveResult(shadowOf(app).getNextStartedActivity(),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static String header(DatePickerActivity picker) {
        return text(picker, R.id.btn_pick_date_header_title);
    }

    private static ListView list(CustomEventsListFragment fragment) {
        // Each list fragment keeps its rows in the ListView with the platform's list id.
        return fragment.requireView().findViewById(android.R.id.list);
    }

    private static AlertDialog tapFirst(CustomEventsListFragment fragment) {
        ListView list = list(fragment);
        // Position 0 with id 0 is the first row; the tap opens a dialog, read back through
        // ShadowDialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void birthdayAddedThroughItsFormIsListedAndShownOnTheDateScreen() {
        MainActivity main = start(2025, 3, 14);
        CustomEventsActivity events = openFromDrawer(main);
        View birthdays = events.birthdaysFragment.requireView();
        // Before any event is added, the birthdays tab shows its empty state.
        assertTrue(birthdays.findViewById(R.id.empty_state).isShown());

        click(birthdays, R.id.button_add);
        View form = events.getWindow().getDecorView();
        // setText puts the name straight into the field, without key events.
        type(events, R.id.editTextEventName, "Dan");
        click(form, R.id.btn_name_next);
        click(form, R.id.btn_date_pick);

        // The picker opens on the decades of the civil calendar: back to the 1990s, 15 March 1995.
        DatePickerActivity picker = picker();
        // From 2025 the picker shows the decade 2020 - 2030. Each tap on prev goes back ten years,
        // so three taps reach 1990 - 2000.
        assertEquals("2020 - 2030", header(picker));
        for (int i = 0; i < 3; i++)
            click(picker.getWindow().getDecorView(), R.id.btn_pick_date_header_prev);
        assertEquals("1990 - 2000", header(picker));
        // Year cells are tagged with the year, month cells with the month number (3 is March), and
        // day cells with the day of the month.
        clickTag(picker.findViewById(R.id.years_buttons), 1995);
        clickTag(picker.findViewById(R.id.months_buttons), 3);
        assertEquals("March 1995", header(picker));
        clickTag(picker.findViewById(R.id.date_picker_weekrowsparent), 15);
        pickerReturns(picker, events);

        TextView hebrew = events.findViewById(R.id.editTextEventHDate);
        TextView civil = events.findViewById(R.id.editTextEventGDate);
        // 15 March 1995 falls on 13 Adar II 5755 in the Hebrew calendar.
        assertEquals("13 Adar II 5755", hebrew.getText().toString());
        // Born in the evening: the Hebrew date moves to the next day, the civil one stays.
        events.findViewById(R.id.after_night).performClick();
        // The after-night choice moves only the Hebrew date, from 13 to 14 Adar II.
        assertEquals("14 Adar II 5755", hebrew.getText().toString());
        assertEquals("15 March 1995", civil.getText().toString());
        click(form, R.id.btn_date_picked_next);
        // Back from the finish scene and on again: the birthday is saved once.
        events.onBackPressed();
        // Going back one scene and then forward again must not store a second copy of the
        // birthday.
        click(form, R.id.btn_date_picked_next);
        click(form, R.id.btn_finish);
        // A single stored birthday confirms that the repeated step did not add a duplicate.
        assertEquals(1, app.getBirthdaysCustomEvents().size());

        CustomEvent dan = app.getBirthdaysCustomEvents().get(0);
        // The Hebrew date prints as year-month-day, with Adar II as month 13; the trailing true is
        // the after-night flag set above.
        assertEquals("Dan 5755-13-14 true", dan.getName() + " " + dan.getHdate() + " " + dan.isNight());
        // The preference "customEvents" stores the toString of each event as a string set, here
        // the single one.
        assertEquals(Collections.singleton(dan.toString()),
                PreferenceManager.getDefaultSharedPreferences(app).getStringSet("customEvents", null));
        assertEquals("Dan", ((TextView) list(events.birthdaysFragment).getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The screen stays in the interface language after the date screen has redrawn itself.
        assertEquals("Birthdays and yahrzeits", events.getTitle().toString());
        // 14 Adar 5785, 14 March 2025: the date screen lists him with his age.
        assertTrue(AppStart.visibleTexts(main).contains("Dan (30)"));
    }

    @Test
    public void yahrzeitAddedThroughItsFormIsListedShownAndLocatedFromTheDateScreen() {
        MainActivity main = start(2025, 3, 10);
        CustomEventsActivity events = openFromDrawer(main);
        // Tab 1 is the yahrzeits list.
        tab(events, 1);
        click(events.yahrzeitsFragment.requireView(), R.id.button_add);

        View form = events.getWindow().getDecorView();
        type(events, R.id.editTextEventName, "Sarah");
        // A name alone does not enable the next step; a gender must also be chosen first.
        assertFalse(form.findViewById(R.id.btn_name_next).isEnabled());
        click(form, R.id.button_woman);
        click(form, R.id.btn_name_next);
        click(form, R.id.btn_date_pick);

        // Switched to the Hebrew calendar: 10 Adar 5783.
        DatePickerActivity picker = picker();
        // The toggle switches the picker to Hebrew years, so the decade shown becomes 5780 - 5790.
        click(picker.getWindow().getDecorView(), R.id.btn_pick_date_toggle);
        assertEquals("5780 - 5790", header(picker));
        clickTag(picker.findViewById(R.id.years_buttons), 5783);
        // Hebrew month 12 is Adar in these tests, counting from Nisan as 1: Av is 5, Tevet 10 and
        // Shevat 11.
        clickTag(picker.findViewById(R.id.months_buttons), 12);
        clickTag(picker.findViewById(R.id.date_picker_weekrowsparent), 10);
        pickerReturns(picker, events);
        // 10 Adar 5783 corresponds to 3 March 2023 in the civil calendar.
        assertEquals("3 March 2023", ((TextView) events.findViewById(R.id.editTextEventGDate)).getText().toString());

        // Adar of a common year: the rite decides the date in leap years, so it is asked.
        click(form, R.id.btn_date_picked_next);
        assertTrue(form.findViewById(R.id.container_rite).isShown());
        // The Ashkenaz choice is stored as the true read back through getAshkenaz below.
        click(form, R.id.button_ashkenaz);
        click(form, R.id.btn_rite_picked_next);
        type(events, R.id.cemetery_edit, "Bagneux");
        type(events, R.id.t119_edit, "שרה בת רחל");
        // The Psalm 119 button starts Pslam119Activity with the typed name and the gender chosen
        // earlier.
        click(form, R.id.button_open_t119);
        Intent psalm = shadowOf(app).getNextStartedActivity();
        assertEquals(Pslam119Activity.class.getName(), psalm.getComponent().getClassName());
        assertEquals("שרה בת רחל", psalm.getStringExtra("niftarName"));
        // femaleFlag is true because button_woman was pressed on the first step.
        assertTrue(psalm.getBooleanExtra("femaleFlag", false));
        click(form, R.id.btn_save);
        // Saving moves the form to its finish scene.
        assertTrue(form.findViewById(R.id.container_finish).isShown());
        // Back to the cemetery and saved again: the yahrzeit is stored once.
        events.onBackPressed();
        // A second save after going back still leaves a single stored yahrzeit.
        click(form, R.id.btn_save);
        click(form, R.id.btn_finish);
        assertEquals(1, app.getYahrzeitsCustomEvents().size());

        CustomEvent sarah = app.getYahrzeitsCustomEvents().get(0);
        // getManWoman gives "f" for the woman button; the Hebrew date 5783-12-10 is 10 Adar.
        assertEquals("Sarah 5783-12-10 true Bagneux f", sarah.getName() + " " + sarah.getHdate() + " "
                + sarah.getAshkenaz() + " " + sarah.getCemetery() + " " + sarah.getManWoman());
        assertEquals("Sarah", ((TextView) list(events.yahrzeitsFragment).getChildAt(0).findViewById(R.id.name)).getText().toString());

        // 10 Adar 5785 is today: the date screen lists her, and a tap finds her in the yahrzeits.
        assertTrue(AppStart.visibleTexts(main).contains("Sarah"));
        ((ViewGroup) main.findViewById(R.id.customevents_list_today)).getChildAt(0).performClick();
        CustomEventsActivity located = (CustomEventsActivity) next();
        // The screen opened by the tap sits on page 1, the yahrzeits tab.
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) located.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Sarah", ((CustomEvent) list(located.yahrzeitsFragment).getItemAtPosition(0)).getName());
    }

    /** 30 Adar I stays 30 Adar I in the next leap year, on the date screen. */
    @Test
    public void yahrzeitOn30AdarIIsKeptInALeapYear() {
        // In these calls the flag after the date is true for yahrzeits and false for birthdays,
        // judging by the lists the events show up in.
        app.addCustomEvent(null, "Levi", new HDate(30, 12, 5784), true, false, null, null, false, "m");
        // The civil day of 30 Adar I 5787 becomes the app's "today"; the event is on 30 of month
        // 12 in 5784.
        GDate day = new GDate(new HDate(30, 12, 5787));
        MainActivity main = start(day.getYear(), day.getMonth(), day.getDay());
        assertTrue(AppStart.visibleTexts(main).contains("Levi"));
    }

    @Test
    public void tapShowsTheSummaryEditChangesAndDeleteRemovesAfterConfirming() {
        MainActivity main = start(2025, 3, 10);
        // Died on 30 Shvat 5785, less than a year ago: the summary gives the 11th and 12th months.
        app.addCustomEvent(null, "Levi", new HDate(30, 11, 5785), true, false, null, null, false, "m");
        // Kept so the test can check that editing replaces the event under the same id instead of
        // adding a new one.
        String id = app.getCustomEvents().get(0).getId();
        CustomEventsActivity events = openFromDrawer(main);
        // The event is a yahrzeit, so the tap has to go to tab 1.
        tab(events, 1);

        AlertDialog summary = tapFirst(events.yahrzeitsFragment);
        View card = summary.getWindow().getDecorView();
        // 30 Shvat 5785 falls on 28 February 2025.
        assertEquals("28 February 2025", ((TextView) card.findViewById(R.id.tv_petira_date_g)).getText().toString());
        assertEquals("17 Feb 2026", ((TextView) card.findViewById(R.id.tv_12_months)).getText().toString());

        // The positive button of the summary opens the event in the edit form.
        press(summary, DialogInterface.BUTTON_POSITIVE);
        type(events, R.id.editTextEventName, "Levi Cohen");
        shadowOf(events).clickMenuItem(R.id.action_save);
        idle();
        // Still one event after saving: the edit replaced the old one.
        assertEquals(1, app.getCustomEvents().size());
        assertEquals(id + " Levi Cohen", app.getCustomEvents().get(0).getId() + " " + app.getCustomEvents().get(0).getName());
        // The list in the yahrzeits tab shows the new name without being reopened.
        assertEquals("Levi Cohen", ((CustomEvent) list(events.yahrzeitsFragment).getItemAtPosition(0)).getName());

        press(tapFirst(events.yahrzeitsFragment), DialogInterface.BUTTON_POSITIVE);
        shadowOf(events).clickMenuItem(R.id.action_delete);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the confirmation keeps the event.
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, app.getCustomEvents().size());
        shadowOf(events).clickMenuItem(R.id.action_delete);
        idle();
        // Only the positive button of the second confirmation deletes the event.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.getCustomEvents().isEmpty());
        // With its only event gone, the yahrzeits tab falls back to its empty state.
        assertTrue(events.yahrzeitsFragment.requireView().findViewById(R.id.empty_state).isShown());
    }

    @Test
    public void exportThenImportGivesTheSameEvents() throws Exception {
        MainActivity main = start(2025, 3, 10);
        app.addCustomEvent(null, "Dan", new HDate(13, 13, 5755), false, false, null, null, true, "m");
        app.addCustomEvent(null, "Sarah", new HDate(10, 12, 5783), true, true, "Bagneux", "שרה בת רחל", false, "f");
        // The events are compared as sets of their toString, so the order after import does not
        // matter.
        Set<String> before = new HashSet<>();
        for (CustomEvent e : app.getCustomEvents())
            before.add(e.toString());
        CustomEventsActivity events = openFromDrawer(main);

        shadowOf(events).clickMenuItem(R.id.action_export);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " application/json", send.getAction() + " " + send.getType());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The exported JSON is shared through a content URI under the app's FileProvider
        // authority.
        assertEquals("net.melvoro.fileprovider", file.getAuthority());

        // Copying first means deleteCustomEvent does not change the list while it is walked.
        for (CustomEvent e : new ArrayList<>(app.getCustomEvents()))
            app.deleteCustomEvent(e);
        // Reopened after deleting, so the screen starts from the now-empty data.
        events = openFromDrawer(main);
        // Tab 2 lists both kinds of event together.
        tab(events, 2);
        assertTrue(events.allFragment.requireView().findViewById(R.id.empty_state).isShown());

        shadowOf(events).clickMenuItem(R.id.action_import);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, open.getAction());
        // The exported URI is handed back as the picked file, so the import reads what export
        // wrote.
        shadowOf(events).receiveResult(open, Activity.RESULT_OK, new Intent().setData(file));
        idle();
        Set<String> after = new HashSet<>();
        for (CustomEvent e : app.getCustomEvents())
            after.add(e.toString());
        assertEquals(before, after);
        // Both restored events are listed in the all tab.
        assertEquals(2, list(events.allFragment).getAdapter().getCount());
    }

    @Test
    public void theFormRefusesAnEmptyName() {
        MainActivity main = start(2025, 3, 10);
        CustomEventsActivity events = openFromDrawer(main);

        click(events.birthdaysFragment.requireView(), R.id.button_add);
        // With no name typed, the first step's next button stays disabled.
        assertFalse(events.findViewById(R.id.btn_name_next).isEnabled());
        // Cancelling the birthday form leaves the screen free to start the yahrzeit form.
        click(events.getWindow().getDecorView(), R.id.btn_cancel_all);
        tab(events, 1);
        click(events.yahrzeitsFragment.requireView(), R.id.button_add);
        click(events.getWindow().getDecorView(), R.id.button_man);
        // Saving from the menu skips the disabled button; the check then runs on save itself.
        shadowOf(events).clickMenuItem(R.id.action_save);
        idle();
        TextView name = events.findViewById(R.id.editTextEventName);
        assertEquals(app.getString(R.string.MandatoryField), String.valueOf(name.getError()));
        // The name field stays shown and carries the error, and nothing is stored.
        assertTrue(name.isShown());
        assertTrue(app.getCustomEvents().isEmpty());
    }

    @Test
    public void bothSortsAndTheSearchFilterTheLists() {
        MainActivity main = start(2025, 3, 10);
        // Zoé's 15 Nisan and Adam's 20 Av are both in 5770; the birthdays need no gender, so it is
        // null.
        app.addCustomEvent(null, "Zoé", new HDate(15, 1, 5770), false, false, null, null, false, null);
        app.addCustomEvent(null, "Adam", new HDate(20, 5, 5770), false, false, null, null, false, null);
        CustomEventsActivity events = openFromDrawer(main);
        View birthdays = events.birthdaysFragment.requireView();
        ListView list = list(events.birthdaysFragment);

        // The list first shows names in alphabetical order, so Adam comes first.
        assertEquals("Adam", ((CustomEvent) list.getItemAtPosition(0)).getName());
        click(birthdays, R.id.sort);
        // By next date: 15 Nisan (13 April 2025) comes before 20 Av (14 August 2025).
        assertEquals("Zoé", ((CustomEvent) list.getItemAtPosition(0)).getName());
        // A second tap on sort goes back to alphabetical order.
        click(birthdays, R.id.sort);
        assertEquals("Adam", ((CustomEvent) list.getItemAtPosition(0)).getName());

        SearchView search = birthdays.findViewById(R.id.search_bar);
        // "ZOE" finds "Zoé": the search ignores both case and accents.
        search.setQuery("ZOE", false);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Zoé", ((CustomEvent) list.getItemAtPosition(0)).getName());
        search.setQuery("Noa", false);
        idle();
        assertEquals(0, list.getAdapter().getCount());
        // With no match the list is empty, but the search bar stays visible and the empty state is
        // not shown, so the query can still be changed.
        assertTrue(search.isShown());
        assertFalse(birthdays.findViewById(R.id.empty_state).isShown());
    }

    @Test
    public void datePickerMovesMarksHolidaysAndReturnsTheDateTappedOrToday() {
        MainActivity main = start(2025, 3, 10);
        // Tapping the civil date on the date screen asks for the picker.
        click(main.getWindow().getDecorView(), R.id.greg_date_label);
        DatePickerActivity picker = picker();
        View root = picker.getWindow().getDecorView();
        // The picker opens on the month of the date being shown.
        assertEquals("March 2025", header(picker));
        click(root, R.id.btn_pick_date_header_next);
        assertEquals("April 2025", header(picker));
        click(root, R.id.btn_pick_date_header_prev);
        // Purim, 14 March 2025, carries the festival mark; the 12th has none.
        assertEquals(View.VISIBLE, tagged(picker.findViewById(R.id.date_picker_weekrowsparent), 14).findViewById(R.id.bullet_festival).getVisibility());
        // 12 March 2025 is not a festival, so its mark stays invisible.
        assertEquals(View.INVISIBLE, tagged(picker.findViewById(R.id.date_picker_weekrowsparent), 12).findViewById(R.id.bullet_festival).getVisibility());
        // Tapping the title leaves the month view; next then moves one year, to 2026.
        click(root, R.id.btn_pick_date_header_title);
        click(root, R.id.btn_pick_date_header_next);
        assertEquals("2026", header(picker));
        click(root, R.id.btn_pick_date_header_title);
        // Two more taps on the title bring the picker back to a month view, now March 2026.
        click(root, R.id.btn_pick_date_header_title);
        assertEquals("March 2026", header(picker));

        // The Hebrew calendar: Adar 5786, then a month on, Nisan; its 14th.
        click(root, R.id.btn_pick_date_toggle);
        // After the toggle to Hebrew, next moves from Adar to Nisan 5786.
        click(root, R.id.btn_pick_date_header_next);
        clickTag(picker.findViewById(R.id.date_picker_weekrowsparent), 14);
        pickerReturns(picker, main);
        List<String> shown = AppStart.visibleTexts(main);
        // 14 Nisan 5786 falls on Wednesday, April 1, 2026.
        assertTrue(shown.toString(), shown.contains("Wednesday, April 1, 2026"));

        click(main.getWindow().getDecorView(), R.id.greg_date_label);
        picker = picker();
        // When the picker is opened again it starts on the month of the date now shown.
        assertEquals("April 2026", header(picker));
        click(picker.getWindow().getDecorView(), R.id.btn_pick_date_today);
        pickerReturns(picker, main);
        // Today is the clock's 10 March 2025, not the date picked before.
        assertTrue(AppStart.visibleTexts(main).contains("Monday, March 10, 2025"));
    }
}
