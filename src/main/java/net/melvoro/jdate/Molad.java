package net.melvoro.jdate;

import java.util.Locale;

/**
 * Holds the molad: its date, hour, minute and parts of minute.
 */

public class Molad {

    /** Returns the date of the Molad */
    public HDate getHdate() {
        // Returns a copy so callers cannot change the stored date.
        return (HDate) hdate.copy();
    }

    /** Returns the Molad in number of parts */
    public long getParts() {
        return parts;
    }

    /** Returns the hour of the molad */
    public int getHour() {
        return hour;
    }

    /** Returns the minutes of the molad */
    public int getMinute() {
        return minute;
    }

    /** Returns the number of parts of minute */
    public int getPart() {
        return part;
    }

    /**
     * Constructor.
     *
     * @param m
     *            The HDate containing the Molad.
     * @param p
     *            The Molad in number of parts.
     */

    public Molad(HDate m, long p) {
        hdate = (HDate) m.copy();
        parts = p;
        // parts are counted from 18:00; under 6 hours falls on the previous civil day
        if (p < 6480) {
            hdate = hdate.plus(-1);
        }
        // 1080 parts make an hour and 18 parts a minute. For p = 7000, t is 6 and the hour is (18
        // + 6) % 24 = 0. The remainder of 520 gives minute 28 and part 16.
        long t = (long) Math.floor(p / 1080.);

        hour = (int) ((18 + t) % 24);
        p -= t * 1080;

        minute = (int) Math.floor(p / 18.);
        part = (int) (p - 18 * minute);
    }

    /**
     * Converts the contents of the Molad to a string, according to a format
     * parameters
     *
     * @param dateFormat
     *            The format of the date, according to the
     *            {@link GDate#format} syntax.
     * @param param
     *            Format of the output, like d/m/y, according to the following
     *            format:
     * <ul>
     * <li>H: hour with leading zeros
     * <li>G: hour without leading zeros
     * <li>g: 12 hour format with no leading zeros
     * <li>i: minutes with leading zeros
     * <li>p: parts of minute
     * <li>A: Morning / afternoon, using AM/PM
     * <li>@: Date, formatted according to <var>dateFormat</var>
     * </ul>
     *
     * All other characters are interpreted literally. A character preceded by
     * a backslash is not replaced.
     *
     * @return The Molad, formatted according to the param parameter.
     */

    public String format(String dateFormat, String param) {
        // The lookbehind leaves a letter preceded by a backslash unreplaced, but the backslash
        // itself stays in the result.
        param = param.replaceAll("(?<!\\\\)H", String.format(Locale.US, "%02d", hour));
        param = param.replaceAll("(?<!\\\\)G", String.format(Locale.US, "%d", hour));
        param = param.replaceAll("(?<!\\\\)i", String.format(Locale.US, "%02d", minute));
        param = param.replaceAll("(?<!\\\\)p", String.format(Locale.US, "%d", part));
        int h12 = hour % 12;
        // Maps hour 0 to 12 and hours 13..23 to 1..11.
        if (h12 == 0)
            h12 = 12;

        param = param.replaceAll("(?<!\\\\)g", String.format(Locale.US, "%d", h12));
        param = param.replaceAll("(?<!\\\\)A", hour >= 12 ? "PM" : "AM");
        // The date is substituted last, so letters in its text are not replaced again by the codes
        // above.
        param = param.replaceAll("(?<!\\\\)@", new GDate(hdate).format(dateFormat));

        return param;
    }

    private final long parts;
    private final int hour;
    private final int minute;
    private final int part;

    private HDate hdate;
}
