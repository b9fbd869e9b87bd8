/*
 * Zman holds a time of day as a fraction of a day (fday), optionally tied to a JDate, and turns it
 * into hour, minute and formatted text. A null fday marks an undefined time: format then yields
 * "-", while getHour and getMinute throw InvalidZmanException. Static helpers build a Zman for the
 * current clock time in a zone, compare two Zmanim, and give a zone's UTC offset in hours for a
 * civil date. isBeforeNow compares this time with the current time to the minute.
 */
package net.melvoro.jdate.zmanim;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import net.melvoro.android.ClockDependency;
import net.melvoro.jdate.City;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.JDate;

/**
 * This class is used to manipulate all of the zmanim information. It comes with
 * getters and formatters. This class is not Serializable!
 */
public class Zman {
    public static final int OPTION_ROUND_UP_MINUTE = 1;

    /**
     * Divisor that turns seconds into a day fraction.
     */
    public static final double SECS_IN_DAY = 24.0 * 60.0 * 60.0;

    public static final double MINUTE_AS_FDAY = (1.0 / (24.0 * 60.0));

    /** Represents an undefined Zman. */
    public static final Zman UNDEFINED = new Zman();

    private int resId;

    /**
     * Null means undefined; a value of 1.0 or more is a time on the following day (see isNextDay).
     */
    private Double fday = null;

    private JDate jdate;

    private static final double SECS_IN_MIN = 60.0;

    /**
     * Returns the shifted fraction without changing this Zman, e.g. 3600 seconds adds 1/24, about
     * 0.0417.
     */
    public double plusSeconds(final long secs) {
        return fday + ((double) secs / SECS_IN_DAY);
    }

    private Zman() {
    }

    public boolean isUndefined() {
        return fday == null;
    }

    public Zman(final double fday) {
        construct(fday, 0, 0);
    }

    public Zman(final double fday, final int options) {
        construct(fday, options, 0);
    }

    public Zman(final double fday, final int options, final int resId) {
        construct(fday, options, resId);
    }

    public Zman(final JDate jDate, final double fday) {
        construct(fday, 0, 0);
        setDate(jDate);
    }

    /**
     * The date is copied into a new HDate or GDate matching the source's type.
     */
    public Zman(final Zman z) {
        resId = z.resId;
        fday = z.fday;
        if (z.jdate != null) {
            if (z.jdate instanceof HDate) {
                jdate = new HDate(z.jdate);
            } else {
                jdate = new GDate(z.jdate);
            }
        }
    }

    private void construct(final double fday, final int options,
            final int resId) {
        this.fday = fday;
        // Rounding always moves to the next whole minute, even when already exact: 0.5 (12:00)
        // gives floor(720) + 1 = 721 / 1440, which is 12:01.
        if ((options & OPTION_ROUND_UP_MINUTE) == OPTION_ROUND_UP_MINUTE) {
            this.fday = (1 + Math.floor(this.fday * 24 * 60)) / (24 * 60);
        }
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public Zman setDate(final JDate date) {
        jdate = date;
        return this;
    }

    public JDate getDate() {
        return jdate;
    }

    public String format(final String format) {
        if (fday == null) {
            return "-";
        }

        try {
            String day = format;
            // The lookbehind leaves any letter preceded by a backslash unreplaced.
            day = day.replaceAll("(?<!\\\\)H", // 00 ... 23
                    String.format(Locale.US, "%02d", getHour()));
            day = day.replaceAll("(?<!\\\\)G", // 0 ... 23
                    String.format(Locale.US, "%d", getHour()));
            day = day.replaceAll("(?<!\\\\)i", // 00 ... 59
                    String.format(Locale.US, "%02d", getMinute()));
            // Converts to a 12-hour clock, so hour 0 shows as 12 and hour 13 as 1.
            int hour = getHour() % 12;

            if (hour == 0) {
                hour = 12;
            }

            day = day.replaceAll("(?<!\\\\)g", // 1 ... 12
                    String.format(Locale.US, "%d", hour));
            day = day.replaceAll("(?<!\\\\)A", // AM or PM
                    getHour() >= 12 ? "PM" : "AM");

            return day;
        } catch (final InvalidZmanException e) {
            return "-";
        }
    }

    public boolean isNextDay() {
        return fday != null && fday >= 1.0;
    }

    public int getHour() throws InvalidZmanException {
        if (fday == null) {
            throw new InvalidZmanException();
        }
        // The modulo wraps next-day values: 1.25 gives floor(30) = 30, and 30 % 24 = 6.
        return ((int) Math.floor(fday * 24)) % 24;
    }

    public int getMinute() throws InvalidZmanException {
        if (fday == null) {
            throw new InvalidZmanException();
        }
        // For example, 0.5104 gives floor(735) = 735, and 735 % 60 = 15.
        return ((int) Math.floor(fday * 24 * 60)) % 60;
    }

    public double getFday() {
        // An undefined Zman reads as 0.0, the same as midnight.
        return isUndefined() ? 0.0d : fday;
    }

    public static double timeOffsetUTC(final int day, final int month,
            final int year, final String timezone) {
        TimeZone tz;
        // For Asia/Jerusalem in September or October of the years covered, the rules of
        // Europe/Athens are used instead.
        if (timezone.equals("Asia/Jerusalem")
                && (year >= 2013 && year < 2023 && (month == 9 || month == 10))) {
            tz = TimeZone.getTimeZone("Europe/Athens");
        } else {
            tz = TimeZone.getTimeZone(timezone);
        }
        final Calendar cal = Calendar.getInstance(tz);
        // Calendar months are zero-based, so the 1-based month is decremented; the time of day
        // stays at the current clock time.
        cal.set(year, month - 1, day);
        boolean in_dst = tz.inDaylightTime(cal.getTime());
        double offset = cal.get(Calendar.ZONE_OFFSET);
        double dst_offset;
        if (!in_dst) {
            dst_offset = 0;
        } else {
            dst_offset = cal.get(Calendar.DST_OFFSET);
        }
        // Both parts are in milliseconds, e.g. 7200000 + 3600000 = 10800000, which the division
        // gives as 3.0 hours.
        offset += dst_offset;
        offset = offset / (60. * 60. * 1000.);
        return offset;
    }

    public boolean isBeforeNow(final City city) throws InvalidZmanException {
        return isBeforeNow(TimeZone.getTimeZone(city.getTimezone()));
    }

    public boolean isPastNow(final TimeZone timezone) throws InvalidZmanException {
        return !isBeforeNow(timezone);
    }
    
    /**
     * True only when now is more than one minute past this time: for 10:15, mnow is 10:16, so
     * 10:17 gives true and 10:16 gives false. Next-day times always give false.
     */
    public boolean isBeforeNow(final TimeZone timezone) throws InvalidZmanException {
        if (isNextDay()) {
            return false;
        }
        final Zman z = Zman.now(timezone);
        int hnow = getHour();
        int mnow = getMinute() + 1;
        if (mnow == 60) {
            hnow += 1;
            mnow = 0;
        }
        if (z.getHour() > hnow) {
            return true;
        } else if (z.getHour() == hnow && z.getMinute() > mnow) {
            return true;
        }
        return false;
    }

    public static Zman now(final City city) {
        return Zman.now(TimeZone.getTimeZone(city.getTimezone()));
    }

    public static Zman now(final TimeZone tz) {
        Calendar c = ClockDependency.getInstance(tz);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        // Seconds are dropped, so 14:30 gives 52200 / 86400, about 0.604.
        return new Zman((h * Zman.SECS_IN_MIN * Zman.SECS_IN_MIN
                + m * Zman.SECS_IN_MIN) / Zman.SECS_IN_DAY);
    }

    /**
     * A null lhs counts as earlier, and an undefined Zman compares as 0.0.
     */
    public static boolean lt(final Zman lhs, final Zman rhs) {
        if (lhs == null) {
            return true;
        }
        if (rhs == null) {
            return false;
        }
        return lhs.getFday() < rhs.getFday();
    }

}
