/*
 * Checks each reminder that the started app schedules through AlarmManager for Paris: the time
 * each alarm is set for, what firing it posts, and what the notification's tap and action buttons
 * do. Each test fixes the clock with TestScreens.clock and starts the app. It then picks alarms
 * from Robolectric's scheduled list by the type extra and the end of the data URI of their intent,
 * fires them, and reads the posted notification by its id. setUp switches the default zone to
 * Paris and the system to 24-hour time, and tearDown restores the zone and clears the clock.
 */
package net.melvoro.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.melvoro.android.activities.OnboardingActivity;
import net.melvoro.android.activities.SiddurActivity;
import net.melvoro.jdate.City;
import net.melvoro.jdate.HDate;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.PARIS;
import static net.melvoro.android.TestScreens.clock;
import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each kind of reminder as the started app schedules it in Paris, what firing it posts, and what
 * its actions and tap do.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Read when the test instance is created, before setUp replaces the default zone, so that
     * tearDown can put the device's zone back.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private CalJApp app;

    @Before
    public void setUp() {
        // With Paris as the default zone, any code that uses the default zone agrees with the
        // Paris clock and with the times when() formats.
        TimeZone.setDefault(PARIS);
        app = (CalJApp) RuntimeEnvironment.getApplication();
        // Setting the 24-hour system format makes posted times read like 16:37, with no AM or PM,
        // which the expected texts rely on.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    @After
    public void tearDown() {
        ClockDependency.calendar = null;
        TimeZone.setDefault(deviceZone);
    }

    /**
     * Keeps only the alarms whose saved intent has this type extra. The list may hold several
     * alarms of one type, such as the four Rosh Chodesh alarms.
     */
    public static List<ScheduledAlarm> alarms(String type) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (type.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("type")))
                found.add(a);
        return found;
    }

    /** The one alarm of the type whose data ends with the part. */
    static ScheduledAlarm alarm(String type, String part) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : alarms(type))
            if (Uri.decode(String.valueOf(intent(a).getData())).endsWith(part)) {
                // A second match fails the test with the type and part as its message, so each
                // call expects at most one matching alarm; no match returns null.
                assertNull(type + part, found);
                found = a;
            }
        return found;
    }

    static ScheduledAlarm alarmAt(String type, String time) {
        // Returns the first alarm whose Paris minute equals the text. This separates alarms of one
        // type that differ only in time.
        for (ScheduledAlarm a : alarms(type))
            if (when(a).equals(time))
                return a;
        return null;
    }

    static Intent intent(ScheduledAlarm a) {
        return shadowOf(a.operation).getSavedIntent();
    }

    public static String when(ScheduledAlarm a) {
        // Minute precision in the Paris zone drops seconds, so alarms at 16:03:00 and at 16:03:59
        // both read 16:03. Because the fields run from year to minute, sorting these strings also
        // sorts by time.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(PARIS);
        return f.format(a.triggerAtTime);
    }

    static void fire(ScheduledAlarm a) {
        // fireAlarm sends the alarm's pending intent. Idling then runs the receiver and whatever
        // it posts on the main thread.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).fireAlarm(a);
        shadowOf(getMainLooper()).idle();
    }

    static void send(PendingIntent pi) throws PendingIntent.CanceledException {
        pi.send();
        shadowOf(getMainLooper()).idle();
    }

    private Notification posted(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private static String texts(Notification n) {
        // Joins title and text with " | " so one assertion covers both; a missing part appears as
        // the word null.
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** What tapping opens: the app's screen for the pending intent, followed as Android would. */
    private static Activity tap(PendingIntent pi) {
        // Launches the saved intent through AppStart, so the test can check the screen that opens,
        // not only the intent.
        return AppStart.launch(shadowOf(pi).getSavedIntent());
    }

    @Test
    public void startedAppSetsEachReminderThatPostsItsText() throws Exception {
        clock(2026, 12, 3, 12, 0); // Thursday 23 Kislev 5787
        startApp();

        ScheduledAlarm shabbat = alarm(AlarmReceiver.SHABBAT, "");
        assertEquals("2026-12-04 15:37", when(shabbat)); // candles at 16:37, an hour before
        fire(shabbat);
        // Each kind of reminder posts under its own fixed id, so a read by id sees what this fire
        // produced. Rosh Chodesh is read below under the id 30000.
        Notification n = posted(AlarmReceiver.NOTIFICATION_ID_SHABBAT);
        assertEquals("Shabbat | Candle lighting in Paris: 16:37", texts(n));
        Activity opened = tap(n.contentIntent);
        assertTrue(opened instanceof MainActivity);
        assertEquals("calj://today", opened.getIntent().getDataString());

        // Outside Israel from Motzaei Shabbat 5 December, as 4 December is a Friday.
        ScheduledAlarm winter = alarm(AlarmReceiver.WINTER, "");
        assertEquals("2026-12-05 16:54", when(winter));
        fire(winter);
        assertEquals("V’ten tal umatar | From Motzaei Shabbat we start saying V’ten tal umatar livracha.",
                texts(posted(AlarmReceiver.NOTIFICATION_ID_WINTER)));

        // Tachanun again the morning after Chanukah.
        ScheduledAlarm tachanun = alarm(AlarmReceiver.TACHANUN_ON, "");
        assertEquals("2026-12-13 06:00", when(tachanun));
        fire(tachanun);
        assertEquals("Tachanun | Tachanun is said again from today.", texts(posted(AlarmReceiver.NOTIFICATION_ID_TACHANUN)));

        // Kislev has 30 days: the eve at 14:00 on the 29th and 30th, the day at 8:00 on the 30th and 1 Tevet.
        List<String> rch = new ArrayList<>();
        for (ScheduledAlarm a : alarms(AlarmReceiver.ROSH_CHODESH))
            rch.add(when(a));
        rch.sort(null);
        // Two eves and two days give four alarms, one pair for each day of Rosh Chodesh.
        assertEquals("[2026-12-09 14:00, 2026-12-10 08:00, 2026-12-10 14:00, 2026-12-11 08:00]", rch.toString());
        // The clock is moved to each alarm's time before it fires, because the receiver words its
        // text for that moment: the eve alarm speaks of tomorrow and the day after, the morning
        // alarm of today.
        clock(2026, 12, 9, 14, 0);
        fire(alarmAt(AlarmReceiver.ROSH_CHODESH, "2026-12-09 14:00"));
        assertEquals("Rosh Chodesh | Rosh Chodesh is tomorrow and the day after.", texts(posted(30000)));
        clock(2026, 12, 11, 8, 0);
        fire(alarmAt(AlarmReceiver.ROSH_CHODESH, "2026-12-11 08:00"));
        assertEquals("Rosh Chodesh | Today is Rosh Chodesh.", texts(posted(30000)));

        // The next omer starts on the night of 15 Nisan 5787.
        ScheduledAlarm omer = alarm(AlarmReceiver.OMER, "");
        // The omerDay extra carries the count of the night the alarm is for, 1 here.
        assertEquals(1, intent(omer).getIntExtra("omerDay", 0));
        assertEquals("2027-04-22 21:33", when(omer));

        // Birkat halevana of Tevet: from 7 days after the molad to 13 Tevet, then removed.
        ScheduledAlarm levana = alarm(AlarmReceiver.TYPE_LEVANA, "next");
        // The next and last levana alarms are told apart only by the end of their data URI; a
        // separate remove alarm follows them.
        assertEquals("2026-12-16 17:38", when(levana));
        assertEquals("2026-12-23 17:41", when(alarm(AlarmReceiver.TYPE_LEVANA, "last")));
        assertEquals("2026-12-24 00:00", when(alarm(AlarmReceiver.TYPE_LEVANA_REMOVE, "")));
        clock(2026, 12, 16, 17, 38);
        fire(levana);
        n = posted(AlarmReceiver.NOTIFICATION_ID_LEVANA);
        assertEquals("ברכת הלבנה | Birkat HaLevana can be said tonight.", texts(n));
        opened = tap(n.contentIntent);
        assertEquals("levana", opened.getIntent().getStringExtra("tefila"));
        assertTrue(opened instanceof SiddurActivity);
        // Firing the remove alarm cancels the posted levana notification, so posted() returns
        // null.
        fire(alarm(AlarmReceiver.TYPE_LEVANA_REMOVE, ""));
        assertNull(posted(AlarmReceiver.NOTIFICATION_ID_LEVANA));

        // Set again on another day: no Tachanun from the Mincha before Rosh Chodesh Nisan.
        clock(2027, 4, 7, 12, 0); // 29 Adar II 5787
        // rescheduleNotifs recomputes the alarms from the moved clock, so the test covers a second
        // date without starting the app again.
        app.rescheduleNotifs();
        ScheduledAlarm off = alarm(AlarmReceiver.TACHANUN_OFF, "");
        assertEquals("2027-04-07 13:00", when(off));
        fire(off);
        assertEquals("Tachanun | No Tachanun today. It is said again from May 9.", texts(posted(AlarmReceiver.NOTIFICATION_ID_TACHANUN)));
    }

    @Test
    public void omerActionsChangeWhatComesNext() throws Exception {
        clock(2026, 4, 9, 12, 0); // Thursday 22 Nisan 5786: the 8th night tonight
        startApp();
        ScheduledAlarm omer = alarm(AlarmReceiver.OMER, "");
        // At 12:00 the first omer alarm is for this evening. After it fires, the receiver itself
        // sets the next night's alarm, 21:14 the next day, with no reschedule call.
        assertEquals("2026-04-09 21:12", when(omer));
        fire(omer);
        Notification n = posted(AlarmReceiver.NOTIFICATION_ID_OMER);
        assertEquals("Tonight: day 8 of the Omer | Don’t forget to count the Omer.", texts(n));
        assertEquals("2026-04-10 21:14", when(alarm(AlarmReceiver.OMER, "")));
        assertEquals("omer", tap(n.contentIntent).getIntent().getStringExtra("tefila"));

        // +30min: the notification goes and comes back half an hour later, still the 8th night.
        send(n.actions[1].actionIntent);
        assertNull(posted(AlarmReceiver.NOTIFICATION_ID_OMER));
        omer = alarm(AlarmReceiver.OMER, "");
        assertEquals("2026-04-09 12:30", when(omer));
        // The clock moves to the snoozed time before firing, so the text is computed for the same
        // night, still day 8.
        clock(2026, 4, 9, 12, 30);
        fire(omer);
        n = posted(AlarmReceiver.NOTIFICATION_ID_OMER);
        assertEquals("Tonight: day 8 of the Omer | Don’t forget to count the Omer.", texts(n));

        // Already done: tonight is not reminded again, the next reminder is the 9th night.
        send(n.actions[2].actionIntent);
        assertNull(posted(AlarmReceiver.NOTIFICATION_ID_OMER));
        app.rescheduleNotifs();
        assertEquals("2026-04-10 21:14", when(alarm(AlarmReceiver.OMER, "")));
    }

    @Test
    public void levanaAlreadySaidSilencesOnlyThatMonth() throws Exception {
        clock(2026, 12, 16, 18, 0); // 6 Tevet 5787
        startApp();
        // At 18:00 on the 16th, that day's 17:38 reminder has already passed, so the first next
        // alarm is the following evening at 17:39.
        assertEquals("2026-12-17 17:39", when(alarm(AlarmReceiver.TYPE_LEVANA, "next")));
        fire(alarm(AlarmReceiver.TYPE_LEVANA, "next"));
        Notification n = posted(AlarmReceiver.NOTIFICATION_ID_LEVANA);
        // Action 1 records that Birkat HaLevana was said this month. The last-night alarm for
        // Tevet then fires without posting.
        send(n.actions[1].actionIntent);
        assertNull(posted(AlarmReceiver.NOTIFICATION_ID_LEVANA));
        clock(2026, 12, 23, 17, 41);
        fire(alarm(AlarmReceiver.TYPE_LEVANA, "last"));
        assertNull(posted(AlarmReceiver.NOTIFICATION_ID_LEVANA));

        // Nisan comes after Tevet in the same Hebrew year: its last night, 13 Nisan, is reminded.
        clock(2027, 4, 20, 12, 0);
        app.rescheduleNotifs();
        ScheduledAlarm last = alarm(AlarmReceiver.TYPE_LEVANA, "last");
        // The last-night alarm is set for 21:30 on the 20th, so the clock moves there before it
        // fires.
        assertEquals("2027-04-20 21:30", when(last));
        clock(2027, 4, 20, 21, 30);
        fire(last);
        assertEquals("ברכת הלבנה | Tonight is the last night for Birkat HaLevana.",
                texts(posted(AlarmReceiver.NOTIFICATION_ID_LEVANA)));
    }

    @Test
    public void zmanReminderPostsThenIsRemovedAndCityChangeClearsIt() throws Exception {
        clock(2026, 12, 3, 15, 30);
        startApp();
        // Asks for a reminder 10 minutes before plag: 16:03 minus 10 gives the 15:53 alarm.
        app.didChangeZmanNotif("plag", 10);
        ScheduledAlarm plag = alarm(AlarmReceiver.ZMAN, "alarm/plag");
        assertEquals("2026-12-03 15:53", when(plag)); // plag at 16:03:00, shown as 16:02
        fire(plag);
        Notification n = posted(AlarmReceiver.NOTIFICATION_ID_ZMAN);
        assertEquals("פלג המנחה | Paris : 16:02", texts(n));
        assertEquals("Mincha", n.actions[0].title.toString());
        // The first action's intent opens the siddur with the mincha tefila; tap() follows that
        // intent to the screen.
        assertEquals("mincha", tap(n.actions[0].actionIntent).getIntent().getStringExtra("tefila"));

        // The next zman, sunset, only removes the reminder.
        ScheduledAlarm shqiya = alarm(AlarmReceiver.ZMAN, "alarm/shqiya");
        assertEquals("2026-12-03 16:55", when(shqiya));
        // The cancel extra marks this alarm, set for the following zman, as one that only removes
        // the posted reminder. Zman alarms are still scheduled after it fires.
        assertTrue(intent(shqiya).getBooleanExtra("cancel", false));
        clock(2026, 12, 3, 16, 55);
        fire(shqiya);
        assertNull(posted(AlarmReceiver.NOTIFICATION_ID_ZMAN));
        assertFalse(alarms(AlarmReceiver.ZMAN).isEmpty());

        // Another city: its reminders are set anew, the old zman alarms are all gone.
        City jerusalem = City.builder().name("Jerusalem, Israel").lat(31.778).lon(35.235).tz("Asia/Jerusalem").build();
        // Changing the city drops every zman alarm and reschedules the others, so the Shabbat
        // alarm now gives the candle time for the new city.
        app.didChangeCurrentCity(jerusalem);
        assertTrue(alarms(AlarmReceiver.ZMAN).isEmpty());
        fire(alarm(AlarmReceiver.SHABBAT, ""));
        assertEquals("Shabbat | Candle lighting in Jerusalem: 15:54", texts(posted(AlarmReceiver.NOTIFICATION_ID_SHABBAT)));
        // In Israel from the night of 7 Cheshvan 5788, a Motzaei Shabbat.
        Intent winter = intent(alarm(AlarmReceiver.WINTER, ""));
        // For the new city the winter alarm carries both the israel and the saturday flags.
        assertTrue(winter.getBooleanExtra("israel", false) && winter.getBooleanExtra("saturday", false));
        assertEquals("2027-11-06 16:45", when(alarm(AlarmReceiver.WINTER, "")));
    }

    @Test
    public void yahrzeitAndBirthdayRemindTheDayBefore() {
        // Set before startApp, so the scheduling that runs at start already uses one day before.
        app.putPreferenceString("customevent_notification_days", "1"); // Settings: 1 day before
        clock(2026, 12, 3, 12, 0);
        startApp();
        // The boolean after the date chooses yahrzeit (true) or birthday (false), as the titles
        // posted below show.
        app.addCustomEvent(null, "Sarah bat Rachel", new HDate(5, 10, 5786), true, false, "", "", false, "");
        app.addCustomEvent(null, "David", new HDate(10, 10, 5750), false, false, "", "", false, "");

        // Custom-event alarms are found by the Gregorian day at the end of their data. Each is set
        // for 10:00 on the day before, which follows the one-day setting.
        ScheduledAlarm yahrzeit = alarm(AlarmReceiver.CUSTOM_EVENT, "2026-12-15");
        assertEquals("2026-12-14 10:00", when(yahrzeit));
        clock(2026, 12, 14, 10, 0);
        fire(yahrzeit);
        // The title names both the eve and the day, because a Hebrew date begins on the evening
        // before.
        assertEquals("Yahrzeit: Mon 14 eve, Tue 15 | Sarah bat Rachel", texts(posted(AlarmReceiver.NOTIFICATION_ID_ANNIVERSARY)));

        ScheduledAlarm birthday = alarm(AlarmReceiver.CUSTOM_EVENT, "2026-12-20");
        assertEquals("2026-12-19 10:00", when(birthday));
        clock(2026, 12, 19, 10, 0);
        fire(birthday);
        assertEquals("Birthday: Sat 19 eve, Sun 20 | David", texts(posted(AlarmReceiver.NOTIFICATION_ID_ANNIVERSARY)));
    }

    @Test
    public void nothingIsPostedBeforeOnboarding() {
        clock(2027, 4, 23, 12, 0); // during the omer, with a Shabbat ahead
        Activity shown = fromLauncher();
        assertTrue(shown instanceof OnboardingActivity);
        // Choosing a city during onboarding still schedules some alarms, but none for the omer or
        // the winter reminder.
        app.didChangeCurrentCity(City.defaultCity()); // the city step of onboarding
        assertTrue(alarms(AlarmReceiver.OMER).isEmpty() && alarms(AlarmReceiver.WINTER).isEmpty());
        List<ScheduledAlarm> all = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertFalse(all.isEmpty());
        // Firing every scheduled alarm and then sending a direct omer broadcast posts nothing,
        // because onboarding is not complete.
        for (ScheduledAlarm a : all)
            fire(a);
        Intent omer = new Intent(app, AlarmReceiver.class).putExtra("type", AlarmReceiver.OMER).putExtra("omerDay", 2);
        app.sendBroadcast(omer);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
