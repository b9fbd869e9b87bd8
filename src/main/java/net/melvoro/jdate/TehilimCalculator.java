/*
 * Picks the daily portion of psalms for a Hebrew date from a fixed 30-day table. calc reads the
 * day and the month length from the date and fills a TehilimOfTheDay holder. format then renders
 * that holder either as a verse range within one psalm or as a psalm range, in digits or through
 * HDateUtil.numberToHebrew.
 */
package net.melvoro.jdate;

public class TehilimCalculator {
    public static TehilimOfTheDay calc(HDate hdate) {
        // Row i holds the first and last psalm for day i+1. The rows for days 25 and 26 leave the
        // last entry null, so they must not be read by the generic branch.
        Integer[][] psalmLengths = new Integer[][]{
                /* 1 */  {  1,   9},
                /* 2 */  { 10,  17},
                /* 3 */  { 18,  22},
                /* 4 */  { 23,  28},
                /* 5 */  { 29,  34},
                /* 6 */  { 35,  38},
                /* 7 */  { 39,  43},
                /* 8 */  { 44,  48},
                /* 9 */  { 49,  54},
                /* 10 */ { 55,  59},
                /* 11 */ { 60,  65},
                /* 12 */ { 66,  68},
                /* 13 */ { 69,  71},
                /* 14 */ { 72,  76},
                /* 15 */ { 77,  78},
                /* 16 */ { 79,  82},
                /* 17 */ { 83,  87},
                /* 18 */ { 88,  89},
                /* 19 */ { 90,  96},
                /* 20 */ { 97, 103},
                /* 21 */ {104, 105},
                /* 22 */ {106, 107},
                /* 23 */ {108, 112},
                /* 24 */ {113, 118},
                /* 25 */ {119,null},
                /* 26 */ {119,null},
                /* 27 */ {120, 134},
                /* 28 */ {135, 139},
                /* 29 */ {140, 144},
                /* 30 */ {145, 150}
        };

        int day = hdate.getDay();
        int monthLength = hdate.getMonthLength();
        TehilimOfTheDay info = new TehilimOfTheDay();
        // In a 29-day month, day 29 also takes day 30's portion, so it runs from the start of row
        // 28 to the end of row 29, psalms 140 to 150.
        if(day == 29 && monthLength == 29) {
            info.firstPsalm = psalmLengths[28][0];
            info.lastPsalm = psalmLengths[29][1];
        } else if(day == 25 || day == 26) {
            info.firstPsalm = info.lastPsalm = 119;
            if(day == 25) {
                info.firstPassuk = 1;
                info.lastPassuk = 96;
            } else {
                info.firstPassuk = 97;
                info.lastPassuk = 176;
            }
        } else {
            // For example, day 4 reads row 3 and yields psalms 23 to 28, and both passuk fields
            // stay 0.
            info.firstPsalm = psalmLengths[day-1][0];
            info.lastPsalm = psalmLengths[day-1][1];
        }

        return info;
    }

    public static class TehilimOfTheDay {
        int firstPsalm;
        int firstPassuk;
        int lastPsalm;
        int lastPassuk;

        TehilimOfTheDay() {
        }

        public String format(boolean hebrew) {
            // A positive first passuk marks the day 25 or 26 verse split; otherwise the psalm
            // range is printed.
            if(firstPassuk > 0) {
                if(hebrew) {
                    return String.format("%s: %s - %s",
                            HDateUtil.numberToHebrew(firstPsalm),
                            HDateUtil.numberToHebrew(firstPassuk),
                            HDateUtil.numberToHebrew(lastPassuk));
                } else {
                    return String.format("%s: %s - %s", firstPsalm, firstPassuk, lastPassuk);
                }
            } else {
                if(hebrew) {
                    return String.format("%s - %s", HDateUtil.numberToHebrew(firstPsalm), HDateUtil.numberToHebrew(lastPsalm));
                } else {
                    return String.format("%s - %s", firstPsalm, lastPsalm);
                }
            }
        }
    }
}
