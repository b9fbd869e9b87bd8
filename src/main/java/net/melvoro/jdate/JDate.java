package net.melvoro.jdate;

import java.io.Serializable;
import java.util.Locale;

/**
 * Represents an abstract date. If you instantiate a {@link HDate}, you will be
 * able to work with a the Hebrew calendar. If, instead, you instantiate a
 * {@link GDate}, you will work with the Gregorian calendar.
 */

public abstract class JDate implements Serializable {

    /**
     * Returns the stored internal number of days since ancient times.
     *
     * @return The field {link #hdn}.
     */

    public long getHdn() {
        return hdn;
    }

    /**
     * Formats the date using PHP-like format characters (Y, m, n, M, F, d, j,
     * D, l). All other characters are copied literally.
     *
     * @param format
     *            The format
     *
     * @return The formatted string.
     */

    public String format(String format) {
        IJDateLocalizer localizer = getLocalizer();
        String f1 = "";
        // Walks the format from its end and prepends each piece, so the output keeps the format's
        // order.
        for (int i = format.length() - 1; i >= 0; i--) {
            char c = format.charAt(i);
            // Stays in the output for M, F, D and l when there is no localizer.
            String f2 = "UNLOCALIZED";
            switch (c) {
            case 'Y':
                f2 = "" + getYear();
                break;
            case 'm':
                f2 = String.format(Locale.US, "%02d", getMonth());
                break;
            case 'n':
                f2 = "" + getMonth();
                break;
            case 'M':
                if (localizer != null)
                    f2 = localizer.monthNameShort(this);
                break;
            case 'F':
                if (localizer != null)
                    f2 = localizer.monthName(this);
                break;
            case 'd':
                f2 = String.format(Locale.US, "%02d", getDay());
                break;
            case 'j':
                f2 = "" + getDay();
                break;
            case 'D':
                if (localizer != null)
                    f2 = localizer.weekdayNameShort(this);
                break;
            case 'l':
                if (localizer != null)
                    f2 = localizer.weekdayName(this);
                break;
            default:
                f2 = "" + format.charAt(i);
            }

            f1 = f2 + f1;
        }
        return f1;
    }

    /**
     * Gets the day of the month.
     *
     * @return The day of the month.
     */

    public int getDay() {
        return day;
    }

    /**
     * Gets the day of the week: 0 is sunday, 6 is saturday.
     *
     * @return The day of the week.
     */

    public int getDayOfWeek() {
        // Java's % keeps the sign of hdn, so the result lies in 0..6 only while hdn is not
        // negative.
        return (int) (getHdn() % 7);
    }

    /**
     * Gets the month number.
     *
     * @return The month number.
     */

    public int getMonth() {
        return month;
    }

    /**
     * Gives the number of days in the current month.
     *
     * @return The number of days in the current month.
     */

    public abstract int getMonthLength();

    /**
     * Gets the year number.
     *
     * @return The year number.
     */

    public int getYear() {
        return year;
    }

    /**
     * Sets the year number.
     */

    public void setYear(int year) {
        this.year = year;
        // Only hdn is recomputed; day and month keep their values and are looked up in the new
        // year.
        fromDMY();
    }

    /**
     * Adds or subtracts a number of days to this Date instance.
     *
     * @param days
     *            The amount to add to the date. To subtract, it should be
     *            negative.
     *
     * @return this object.
     */

    public JDate add(int days) {

        // A backward move that stays in the month leaves the day at 1 or more. For example, day 10
        // with add(-9) gives day 1, while add(-10) falls through to the full recomputation.
        if ((days < 0) && (day > -days)) {
            hdn += days;
            day += days;
            return this;
        }

        // A forward move within the month only updates day and hdn. For example, day 20 plus 10 in
        // a 30-day month gives day 30.
        if ((days > 0) && (day + days) <= getMonthLength()) {
            hdn += days;
            day += days;
        } else if ((days < 0) && (day > -days)) {
            hdn += days;
            day += days;
            return this;
        } else if (days != 0) {
            // A move that crosses a month boundary rebuilds day, month and year from the new hdn.
            // Zero days changes nothing.
            hdn += days;
            fromHdn();
        }
        return this;
    }

    /**
     * Sets the day of the month.
     */

    public void setDay(int day) {
        this.day = day;
        // Only hdn is rebuilt from the new day; month and year stay.
        fromDMY();
    }

    /**
     * Computes the two dates are equivalent.
     *
     * @param d
     *            The date to be compared.
     *
     * @return A boolean that is
     * <ul>
     * <li>true if this date represents the same day of d
     * <li>false otherwise
     * </ul>
     */

    public boolean equals(JDate d) {
        // This overloads Object.equals rather than overriding it. It compares only the day count,
        // so an HDate and a GDate for the same day are equal.
        return hdn == d.hdn;
    }

    /**
     * Checks if this date is ahead of another.
     *
     * @param d
     *            The date to be compared.
     *
     * @return A boolean that is
     * <ul>
     * <li>true if this date is ahead of d
     * <li>false otherwise
     * </ul>
     */

    public boolean gt(JDate d) {
        return hdn > d.hdn;
    }

    /**
     * Checks if this date is older than another.
     *
     * @param d
     *            The date to be compared.
     *
     * @return A boolean that is
     * <ul>
     * <li>true if this date is older than d
     * <li>false otherwise
     * </ul>
     */

    public boolean lt(JDate d) {
        return hdn < d.hdn;
    }

    /**
     * Checks if this date is older than or equivalent to another.
     *
     * @param d
     *            The date to be compared.
     *
     * @return A boolean that is
     * <ul>
     * <li>true if this date is older or equivalent to d
     * <li>false otherwise
     * </ul>
     */

    public boolean lte(JDate d) {
        return hdn <= d.hdn;
    }

    /**
     * Checks if this date is ahead of or equivalent to another.
     *
     * @param d
     *            The date to be compared.
     *
     * @return A boolean that is
     * <ul>
     * <li>true if this date is ahead of or equivalent to d
     * <li>false otherwise
     * </ul>
     */

    public boolean gte(JDate d) {
        return hdn >= d.hdn;
    }

    /**
     * Returns the difference, measured in days, between the two dates.
     *
     * @param d
     *            The reference date.
     *
     * @return The signed difference: this-d
     */

    public long minus(JDate d) {
        return hdn - d.hdn;
    }

    /**
     * Adds n days to the current date and return as new Date instance. Current
     * date is unchanged.
     *
     * d.plus(n) is equivalent to d.copy().add(n)
     */

    public JDate plus(int n) {
        // add changes its receiver, so it is applied to the copy to leave this date unchanged.
        JDate d = copy();
        d.add(n);
        return d;
    }

    /**
     * Returns a copy of the current date.
     *
     * @return A new JDate
     */

    public JDate copy() {
        JDate d;
        // Any subclass other than HDate is copied as a GDate.
        if (this instanceof HDate)
            d = new HDate(this);
        else
            d = new GDate(this);

        return d;
    }

    /**
     * Computes the two dates are equivalent.
     *
     * @param a
     *            The first date to be compared.
     * @param b
     *            The second date to be compared.
     *
     * @return A int that is
     * <ul>
     * <li>-1 if a &lt; b
     * <li>0 if a == b
     * <li>1 if a &gt; b
     * </ul>
     */

    public static int compare(JDate a, JDate b) {
        // Ordering uses only hdn, so dates of either calendar can be compared.
        if (a.lt(b))
            return -1;
        if (a.equals(b))
            return 0;
        return 1;
    }

    private static final long serialVersionUID = 1L;

    /** The numbers of days elapsed since a standard date far in the past. */
    private long hdn;

    /**
     * Get the localizer for this class
     */

    protected abstract net.melvoro.jdate.IJDateLocalizer getLocalizer();

    /**
     * Recomputes the internal number of days (hdn) from the year, month and
     * day fields.
     */

    protected abstract void fromDMY();

    /**
     * Recomputes the year, month and day fields from the internal number of
     * days (hdn).
     */

    protected abstract void fromHdn();

    protected int day;
    protected int month;
    protected int year;

    protected void setHdn(long n) {
        // Only hdn changes here; day, month and year keep their old values until fromHdn runs.
        hdn = n;
    }
}
