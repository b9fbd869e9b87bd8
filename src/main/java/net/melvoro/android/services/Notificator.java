package net.melvoro.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import net.melvoro.android.AlarmReceiver;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.CalJApp.PendingIntentRequestCode;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

/**
 * Schedules the omer, levana and winter alerts. Built before the app has a context, so the app
 * is fetched when a method runs. Each alarm has its own data Uri; a time of 0 or in the past
 * cancels it.
 */
public class Notificator {

    public static int makePendingItentFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    public void scheduleOmerAlerts() {
        scheduleOmerAlerts(false);
    }

    /**
     * @param skipTonight true when tonight's alert is the one firing, so the next night is set
     */
    public void scheduleOmerAlerts(boolean skipTonight) {
        CalJApp app = CalJApp.getInstance();
        Intent intent = alarmIntent(AlarmReceiver.OMER, "");
        long at = 0, now = now();
        if (app.getOmerNotifTime() == 0) {
            long snoozed = app.getPreferenceLong("omer_snoozed");
            if (snoozed > now) {
                at = snoozed;
                intent.putExtra("omerDay", (int) app.getPreferenceLong("omer_snoozed_count"));
            }
            GDate today = GDate.today();
            int year = HDate.today().getYear();
            for (int y = year; at <= now && y <= year + 1; y++) {
                HDate pesach = Festival.makePesach(y, app.getCity().isIsrael()).getStartDate();
                // The night of count n begins on the evening of the civil day of pesach + n - 1.
                for (int n = 1; at <= now && n < 50; n++) {
                    GDate day = new GDate(pesach.plus(n - 1));
                    if (day.lt(today) || skipTonight && day.equals(today)
                            || app.getPreferenceLong(AlarmReceiver.OMER_ALREADY_COUNTED_PREFKEY) >= y * 100L + n)
                        continue;
                    at = time(day, zmanim(day).getTzeitHaKochavim());
                    intent.putExtra("omerDay", n);
                }
            }
        }
        set(PendingIntentRequestCode.SCHED_OMER, intent, at);
    }

    /**
     * The frame is LevanaFrame's: a reminder on the next nightfall within it, one on its last day,
     * and the notification removed when the frame ends.
     */
    public void scheduleLevanaAlerts() {
        CalJApp app = CalJApp.getInstance();
        Pair<HDate, HDate> frame = new LevanaFrame().calcEndFrameForHDate(HDate.today());
        HDate molad = frame.first, end = frame.second;

        GDate start = new GDate(molad).plus(app.getRiteAshkenaz() ? 3 : 7), last = new GDate(end);
        HDate startH = new HDate(start);
        if (startH.getMonth() == 7 || startH.getMonth() == 5)
            start = new GDate(new HDate(10, startH.getMonth(), startH.getYear()));

        boolean on = app.getSharedProps().getLevanaNotif();
        GDate day = GDate.today().gt(start) ? GDate.today() : start;
        long at = time(day, zmanim(day).getTzeitHaKochavim());
        if (at <= now()) {
            day = day.plus(1);
            at = time(day, zmanim(day).getTzeitHaKochavim());
        }
        set(PendingIntentRequestCode.SCHED_LEVANA, alarmIntent(AlarmReceiver.TYPE_LEVANA, "next")
                .putExtra(AlarmReceiver.INTENT_EXTRA_LEVANA_DAYS, (int) last.minus(day)), on && day.lt(last) ? at : 0);
        set(PendingIntentRequestCode.SCHED_LEVANA, alarmIntent(AlarmReceiver.TYPE_LEVANA, "last"),
                on ? time(last, zmanim(last).getTzeitHaKochavim()) : 0);
        set(PendingIntentRequestCode.SCHED_LEVANA_REMOVE, alarmIntent(AlarmReceiver.TYPE_LEVANA_REMOVE, ""),
                on ? last.plus(1).toDate().getTime() : 0);
    }

    /**
     * At sunset on the eve of the first night of the request for rain. Festival.winterEve moves a
     * Friday eve to Saturday, when the request starts on Saturday night.
     */
    public void scheduleWinterAlert() {
        boolean israel = CalJApp.getInstance().getCity().isIsrael();
        int year = HDate.today().getYear();
        GDate eve = Festival.winterEve(year, israel);
        long at = time(eve, zmanim(eve).getShqiya());
        if (at <= now()) {
            eve = Festival.winterEve(year + 1, israel);
            at = time(eve, zmanim(eve).getShqiya());
        }
        set(PendingIntentRequestCode.SCHED_WINTER, alarmIntent(AlarmReceiver.WINTER, "")
                .putExtra("israel", israel)
                .putExtra("saturday", eve.getDayOfWeek() == GDate.SATURDAY), at);
    }

    public void removeZmanBubble() {
        CalJApp.getInstance().getSystemService(NotificationManager.class).cancel(AlarmReceiver.NOTIFICATION_ID_ZMAN);
    }

    private static Intent alarmIntent(String type, String part) {
        return new Intent(CalJApp.getInstance(), AlarmReceiver.class)
                .setData(Uri.fromParts("calj", type, part))
                .putExtra(AlarmReceiver.INTENT_EXTRA_TYPE, type);
    }

    /**
     * The app's clock, the one GDate.today() and HDate.today() read.
     */
    private static long now() {
        return ClockDependency.getInstance().getTimeInMillis();
    }

    private static Zmanim zmanim(GDate day) {
        return new Zmanim(CalJApp.getInstance().getCity(), day);
    }

    private static long time(GDate day, Zman zman) {
        return zman.isUndefined() ? 0 : day.toDate().getTime() + (long) (zman.getFday() * 86400000);
    }

    /**
     * Nothing is set before onboarding is completed, as AlarmReceiver ignores alerts until then.
     */
    private static void set(PendingIntentRequestCode code, Intent intent, long at) {
        CalJApp app = CalJApp.getInstance();
        if (!app.getPreferenceBoolean("hasCompletedOnboarding", false))
            return;
        PendingIntent pi = PendingIntent.getBroadcast(app, code.value, intent, makePendingItentFlags());
        if (at > now())
            app.scheduleOneAlert(at, pi);
        else
            app.getAlarmManager().cancel(pi);
    }
}
