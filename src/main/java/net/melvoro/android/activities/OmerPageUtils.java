/*
 * Builds the Hebrew wording and sefira names for the current day of the Omer count, based on the
 * app's selected city, its time zone and its zmanim. calcOmerDay works out the day number: it
 * reads today's Hebrew date, moves it one day forward once isPastTzet reports the evening window
 * has begun, and measures the distance from Pesach. That number feeds hebrewOmerCount, which picks
 * the Ashkenazi or Edot Mizrach phrasing, and the two sefira lookups. consumeNotifIntent uses the
 * same day number to clear the notification and store a stamp marking today's count as done.
 */
package net.melvoro.android.activities;

import android.app.NotificationManager;
import android.content.Context;

import java.util.Calendar;
import java.util.TimeZone;

import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class OmerPageUtils {
    private static final String HAYOM = "\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd"; //hayom
    private static final String VEYOM = "\u05d5\u05b0\u05d9\u05d5\u05b9\u05dd"; //veyom
    private static final String YAMIM = "\u05d9\u05c7\u05de\u05b4\u05d9\u05dd"; //yamim
    private static final String YOM = "\u05d9\u05d5\u05b9\u05dd"; //yom
    private static final String SHAVUOT = "\u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05d5\u05b9\u05ea"; //shavuot
    private static final String SHAVUA = "\u05e9\u05c1\u05c7\u05d1\u05d5\u05bc\u05e2\u05b7"; //shavua
    private static final String SHEHEM = "\u05e9\u05c1\u05b6\u05d4\u05b5\u05dd"; //shehem
    private static final String LAOMER = "\u05dc\u05c7\u05e2\u05d5\u05b9\u05de\u05b6\u05e8"; //laomer
    /**
     * Seven names, each used as both the day-of-week sefira and the week sefira by the two
     * calcOmerSefira methods.
     */
    private static final String[] sfirot = new String[]{"\u05d7\u05e1\u05d3", "\u05d2\u05d1\u05d5\u05e8\u05d4", "\u05ea\u05e4\u05d0\u05e8\u05ea", "\u05e0\u05e6\u05d7", "\u05d4\u05d5\u05d3", "\u05d9\u05e1\u05d5\u05d3", "\u05de\u05dc\u05db\u05d5\u05ea"};

    /**
     * Prepends one of three prefix strings, chosen by the value, to cardinal's word. The count
     * methods handle a remainder of 1 themselves and drop a remainder of 0, so only 2 to 6 reach
     * it in practice.
     */
    private static String vecardinal(int daysOf7){
        switch(daysOf7){
            case 1: return  "" ; // should not need this.
            case 2:
            case 3: return "\u05d5\u05bc"+cardinal(daysOf7);
            case 4:
            case 6: return "\u05d5\u05b0"+cardinal(daysOf7);
            case 5: return "\u05d5\u05b7"+cardinal(daysOf7);
            default: return "";
        }
    }


    /**
     * Returns a cardinal Hebrew number.
     *
     * @param daysOf10
     *            the cardinal to format (between 1 and 49).
     * @return  the Hebrew words of the number
     */
    private static String cardinal(int daysOf10){
        // Values 1 to 10 index straight into firstTens, so the array must stay in counting order.
        if(daysOf10 <= 10) {
            String[] firstTens = new String[]{"\u05d0\u05b6\u05d7\u05b8\u05d3", "\u05e9\u05b0\u05c1\u05e0\u05b5\u05d9", "\u05e9\u05b0\u05c1\u05dc\u05e9\u05b8\u05c1\u05d4", "\u05d0\u05b7\u05e8\u05b0\u05d1\u05b8\u05bc\u05e2\u05b8\u05d4", "\u05d7\u05b2\u05de\u05b4\u05e9\u05b8\u05bc\u05c1\u05d4", "\u05e9\u05b4\u05c1\u05e9\u05b8\u05bc\u05c1\u05d4", "\u05e9\u05b4\u05c1\u05d1\u05b0\u05e2\u05b8\u05d4", "\u05e9\u05b0\u05c1\u05de\u05d5\u05b9\u05e0\u05b8\u05d4", "\u05ea\u05b4\u05bc\u05e9\u05b0\u05c1\u05e2\u05b8\u05d4", "\u05e2\u05b2\u05e9\u05b8\u05c2\u05e8\u05b8\u05d4"};
            return firstTens[daysOf10 - 1];
        } else if(daysOf10 < 20) {
            // For 11 to 19 the unit word comes before a fixed tens word, and units 1 and 2 use
            // their own forms instead of the recursive word.
            int up = daysOf10 % 10;
            String fromUp;
            if(up == 1) fromUp = "\u05d0\u05b7\u05d7\u05b7\u05d3";
            else if(up == 2) fromUp = "\u05e9\u05b0\u05e0\u05b5\u05d9\u05dd";
            else fromUp = cardinal(up);
            return fromUp + " " + "\u05e2\u05b8\u05e9\u05b8\u05c2\u05e8";
        } else if(daysOf10 == 20){
            return "\u05e2\u05b6\u05e9\u05c2\u05b0\u05e8\u05b4\u05d9\u05dd";
        } else if(daysOf10 == 30){
            return "\u05e9\u05c1\u05b0\u05dc\u05e9\u05c1\u05b4\u05d9\u05dd";
        } else if(daysOf10 == 40){
            return "\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05c7\u05e2\u05b4\u05d9\u05dd";
        } else {
            // For 21 to 49, excluding the round tens, the unit word comes first, then a space,
            // then the tens word with its prefix. For example, 23 gives cardinal(3) + " " + the
            // form for twenty.
            int up = daysOf10 / 10;
            String fromUp;
            if(up == 2) fromUp = "\u05d5\u05b0\u05e2\u05b6\u05e9\u05c2\u05b0\u05e8\u05b4\u05d9\u05dd";
            else if(up == 3) fromUp = "\u05d5\u05bc\u05e9\u05c1\u05b0\u05dc\u05e9\u05c1\u05b4\u05d9\u05dd";
            else if(up == 4) fromUp = "\u05d5\u05b0\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05c7\u05e2\u05b4\u05d9\u05dd";
            else fromUp = "";
            String fromDown;
            if(daysOf10 % 10 == 2) fromDown = "\u05e9\u05b0\u05e0\u05b7\u05d9\u05b4\u05dd"; // it's an exception
            else fromDown = cardinal(daysOf10 % 10);
            return fromDown + " " + fromUp;
        }
    }


    private static String hebrewOmerCount(int omerDay, boolean hasAshkenaz){
        // calcOmerDay gives 0 before the count and 50 on the night after it: nothing to count.
        if(omerDay < 1 || omerDay > 49) return "";
        return (hasAshkenaz)?hebrewOmerCount_ashkenazi(omerDay):hebrewOmerCount_edotMizrach(omerDay);
    }

    /**
     * Days 1 to 6 are a plain day count; from 7 on, the week count follows the day count. LAOMER
     * is placed at the very end.
     */
    private static String hebrewOmerCount_ashkenazi(int omerDay){
        if(omerDay <= 6){
            String sDayName;
            if(omerDay == 1){
                sDayName = YOM + " " +cardinal(1); // 1st day
            } else {
                sDayName = cardinal(omerDay) + " "+YAMIM; // Nth day
            }
            return HAYOM + " " + sDayName + " " + LAOMER + ".";
        } else {
            // YAMIM follows counts up to 10 and YOM follows larger counts, so 8 takes YAMIM while
            // 15 takes YOM.
            String sDayName = cardinal(omerDay)+ " "+ ((omerDay<=10)?YAMIM:YOM );
            String sWeekName;
            String sResiduum;
            // Example: day 23 gives week 3 and residuum 2, so the phrase names three weeks and two
            // days. Day 14 gives residuum 0, so the days part is omitted.
            int week = omerDay/7;
            int residuum = omerDay%7;
            sResiduum = (residuum == 1)?(VEYOM +" " + cardinal(1)):(vecardinal(residuum)+ " "+YAMIM);
            if(week == 1){
                sWeekName = SHAVUA+" " +cardinal(1);
            } else {
                sWeekName = cardinal(week)+ " "+SHAVUOT;
            }
            return HAYOM + " " + sDayName + ", " + SHEHEM + " "
                    + sWeekName
                    + ((residuum>0)?" "+sResiduum:"")
                    + " "+ LAOMER
                    + ".";
        }
    }

    /**
     * Builds the same parts as the Ashkenazi form, but LAOMER is attached right after the day
     * count rather than after the weeks.
     */
    private static String hebrewOmerCount_edotMizrach(int omerDay){
        if(omerDay <= 6){
            String sDayName;
            if(omerDay == 1){
                sDayName = YOM + " " +cardinal(1); // 1st day
            } else {
                sDayName = cardinal(omerDay) + " "+YAMIM; // Nth day
            }
            return HAYOM + " " + sDayName + " " + LAOMER + ".";
        } else {
            String sDayName = cardinal(omerDay)+ " "+ ((omerDay<=10)?YAMIM:YOM ) + " "+ LAOMER;
            String sWeekName;
            String sResiduum;
            int week = omerDay/7;
            int residuum = omerDay%7;
            sResiduum = (residuum == 1)?(VEYOM +" " + cardinal(1)):(vecardinal(residuum)+ " "+YAMIM);
            if(week == 1){
                sWeekName = SHAVUA+" " +cardinal(1);
            } else {
                sWeekName = cardinal(week)+ " "+SHAVUOT;
            }
            return HAYOM + " " + sDayName + ", " + SHEHEM + " "
                    + sWeekName
                    + ((residuum>0)?" "+sResiduum:"")
                    + ".";
        }

    }

    /**
     * Days 1 to 7 map to indices 0 to 6. Day 10 gives index 2, and calcOmerSefiraWeek gives index
     * 1 for the same day. Anything outside 1 to 49 returns "/" and is never used to index the
     * array.
     */
    public static String calcOmerSefiraDay(int omerDay) {
        if(omerDay < 1 || omerDay > 49) return "/";
        int sfirahDay = (omerDay - 1) % 7;
        return sfirot[sfirahDay];
    }

    public static String calcOmerSefiraWeek(int omerDay) {
        if(omerDay < 1 || omerDay > 49) return "/";
        int sfirahWeek = (omerDay - 1) / 7;
        return sfirot[sfirahWeek];
    }

    /**
     * Both the date and the tzet check use the selected city's time zone, so the day number
     * changes when the evening window begins there and not at local midnight.
     */
    public static int calcOmerDay(){
        TimeZone tz = TimeZone.getTimeZone(CalJApp.getInstance().getCity().getTimezone());
        HDate today = new HDate(tz);

        if(isPastTzet()){
            today.add(1);
        }

        // The day count is the difference in days from Pesach's start date, clamped to the range 0
        // to 50. A result of 0 means the count has not started and 50 means it is over.
        return Math.min(Math.max((int)today.minus(Festival.makePesach(today.getYear(), true).getStartDate()), 0), 50);
    }

    public static String calcOmerWordingCount() {
        return hebrewOmerCount(calcOmerDay(), CalJApp.getInstance().getRiteAshkenaz());
    }

    /**
     * True from shortly before tzet in the evening until alot the next morning, which is the
     * window isPastTzet and isPreAlot cover together.
     */
    public static boolean isWithBracha() {
        return (isPastTzet() || isPreAlot());
    }

    public static boolean isPreAlot() {
        TimeZone tz = TimeZone.getTimeZone(CalJApp.getInstance().getCity().getTimezone());
        Calendar currCal = ClockDependency.getInstance(tz);
        int hour = currCal.get(Calendar.HOUR_OF_DAY);
        int min = currCal.get(Calendar.MINUTE);

        HDate today = new HDate(tz);
        Zmanim toDayZmanim = new Zmanim(CalJApp.getInstance().getCity(), today);
        Zman alot = toDayZmanim.getAlotHaShachar();

        try {
            // This is true only while the clock time is earlier than alot. For example, with alot
            // at 4:30, a time of 4:15 gives true and 4:30 gives false. When alot cannot be
            // computed, the method returns false.
            return !(hour >= alot.getHour() && (hour != alot.getHour() || min >= alot.getMinute()));
        } catch (InvalidZmanException e) {
            return false;
        }
    }

    public static boolean isPastTzet() {
        TimeZone tz = TimeZone.getTimeZone(CalJApp.getInstance().getCity().getTimezone());
        HDate today;
        Zmanim toDayZmanim;
        Zman tzeit;

        today = new HDate(tz);
        toDayZmanim = new Zmanim(CalJApp.getInstance().getCity(), today);
        tzeit = toDayZmanim.getTzeitHaKochavim();
        try {
            // 15 minutes before tzeit, as a fraction of a day
            final Zman tzeitStam = new Zman(today, tzeit.getFday()-0.010416666666666668);
            // When tzeit cannot be computed, the method returns false, so calcOmerDay does not
            // advance the date and isWithBracha depends only on alot.
            return tzeitStam.isBeforeNow(CalJApp.getInstance().getCity());
        } catch (InvalidZmanException e) {
            return false;
        }
    }

    // clears the omer notification and records today's count as done
    public static void consumeNotifIntent() {
        // Without a notification service the method returns early, so neither the cancel nor the
        // stamp happens.
        final NotificationManager nmgr = (NotificationManager) CalJApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nmgr == null) return;

        nmgr.cancel(10000);

        final int curOmerDay = OmerPageUtils.calcOmerDay();
        if (curOmerDay != 0) {
            // The stamp is year * 100 + day. Because the day never exceeds 50, it always occupies
            // the last two digits and a later year always gives a larger stamp. Day 0, meaning the
            // count has not started, is not recorded.
            final long nowOmerStamp = HDate.today().getYear() * 100L + curOmerDay;
            CalJApp.getInstance().putPreferenceLong("omerAlreadyCounted", nowOmerStamp);
        }
    }
}
