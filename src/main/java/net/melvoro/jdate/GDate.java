package net.melvoro.jdate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.melvoro.android.ClockDependency;

/**
 * The Class GDate.
 */
public class GDate extends JDate {

	private static final long serialVersionUID = 1L;

	/* Constants */
	/** The Constant SUNDAY. */
	public final static int SUNDAY = 0;

	/** The Constant MONDAY. */
	public final static int MONDAY = 1;

	/** The Constant THURSDAY. */
	public final static int THURSDAY = 4;

	/** The Constant FRIDAY. */
	public final static int FRIDAY = 5;

	/** The Constant SATURDAY. */
	public final static int SATURDAY = 6;

	/** The Constant JANUARY. */
	public final static int JANUARY = 1;

	/** The Constant DECEMBER. */
	public final static int DECEMBER = 12;

	private static IJDateLocalizer localizer;


	/**
	 * Creates a new GDate object.
	 *
	 * @param dayNum the day of month
	 * @param monthNum the month (January = 1)
	 * @param yearNum the year
	 */
	public GDate(int dayNum, int monthNum, int yearNum) {
		day = dayNum;
		month = monthNum;
		year = yearNum;
		fromDMY();
	}


	/**
	 * Creates a new GDate object with today's date.
	 *
	 * @return the gdate
	 */
	public static GDate today() {
		return new GDate();
	}


	/**
	 * Creates a new GDate object with today's date.
	 */
	public GDate() {
		this(ClockDependency.getInstance().getTimeZone());
	}


	/**
	 * Creates a new GDate object.
	 *
	 * @param timeZone the time zone
	 */
	public GDate(TimeZone timeZone) {
		day = ClockDependency.getInstance(timeZone).get(Calendar.DAY_OF_MONTH);
		month = ClockDependency.getInstance(timeZone).get(Calendar.MONTH) + 1;
		year = ClockDependency.getInstance(timeZone).get(Calendar.YEAR);
		fromDMY();
	}


	/**
	 * Creates a new GDate for the same day as the given JDate object.
	 *
	 * @param other the JDate object
	 */
	public GDate(JDate other) {
		super.setHdn(other.getHdn());
		fromHdn();
	}


	/**
	 * Creates a new GDate object using HDN.
	 *
	 * @param julianHdn the HDN
	 */
	private GDate(long julianHdn) {
		super.setHdn(julianHdn);
		fromHdn();
	}


	/**
	 * Same as the {@link #GDate(JDate)} constructor.
	 *
	 * @param other the other
	 * @return the gdate
	 */
	public static GDate convert(HDate other) {
		return new GDate(other);
	}


	// /////////////////////////////
	// Overriding option methods

	/**
	 * Sets the day.
	 *
	 * @param nDay the day of month
	 */
	@Override
	public void setDay(int nDay) {
		day = nDay;
		fromDMY();
	}

	// ///////////////////////
	// Private methods

	/**
	 * Construct the internal date fields from the HDN field.
	 */
	@Override
	protected void fromHdn() {
		double century;
		double left;
		double tempyear;
		double tempmonth;
		double year;
		double leap;
		double month;
		final double CYCLE4 = 146097; // days in 400 yr
		final double CYCLE2 = 1461; // days in 4 yr

		// Split the day count into centuries, years within the century,
		// months within the year and days within the month.
		long days = getHdn() + 380041;
		century = (long) (Math.floor(((days * 4) + 3) / (double) CYCLE4));
		left = (long) (days - Math.floor((CYCLE4 * century) / 4));
		tempyear = (long) (Math.floor(((left * 4) + 3) / (double) CYCLE2));
		tempmonth = (long) (left - Math.floor((CYCLE2 * tempyear) / 4));
		leap = (long) Math.floor(((tempmonth * 5) + 2) / (double) 153);
		this.day = (int) (tempmonth - (Math.floor(((leap * 153) + 2) / 5)) + 1);
		month = leap / 10;
		this.month = (int) (leap + 3 - (12 * Math.floor(month)));
		year = century * 100 + tempyear - 4800 + Math.floor(month);

		this.year = (int) year;
	}


	/**
	 * Construct the HDN field from the internal date fields.
	 */
	@Override
	protected void fromDMY() {

		// If month is set to 0, change it to "December in the previous year"
		if (month == 0) {
			month = DECEMBER;
			year--;
		}
		else if (month > DECEMBER) {
			month = JANUARY;
			year++;
		}

		int dayMaxMonth = monthLength(month, year);
		if (day > dayMaxMonth) {
			day = dayMaxMonth;
		}

		// Calculate HDN

		double separationYearStart = Math.floor((14 - month) / 12.0f);

		double pseudoYearLength = ((year + 4800) - separationYearStart);

		double pseudoMonthLength = (month + (separationYearStart * 12)) - 3;

		setHdn((long) (day + Math.floor(((153 * pseudoMonthLength) + 2) / 5) + (365 * pseudoYearLength)
		+ Math.floor(pseudoYearLength / 4) - Math.floor(pseudoYearLength / 100) + Math.floor(pseudoYearLength / 400)
		- 380042));
	}


	/**
	 * Gets the month length.
	 *
	 * @return the length of the current month, in days.
	 */
	@Override
	public int getMonthLength() {
		return monthLength(getMonth(), getYear());
	}


	/**
	 * Returns a month length in days.
	 *
	 * @param numMonth the num month
	 * @param numYear the num year
	 * @return the length in days
	 */
	public static int monthLength(int numMonth, int numYear) {
		switch (numMonth) {
		case 1: // January
			return 31;
		case 2: // February
			return isLeapYear(numYear) ? 29 : 28;
		case 3: // March
			return 31;
		case 4: // April
			return 30;
		case 5: // May
			return 31;
		case 6: // June
			return 30;
		case 7: // July
			return 31;
		case 8: // August
			return 31;
		case 9: // September
			return 30;
		case 10: // October
			return 31;
		case 11: // November
			return 30;
		case 12: // December
			return 31;
		default:
			return 0;
		}
	}


	public static boolean isLeapYear(int numYear) {
		return numYear % 400 == 0 || numYear % 4 == 0 && numYear % 100 != 0;
	}


	/**
	 * Returns date in "Y-m-d" format.
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		return format("Y-m-d");
	}



	public static void setLocalizer(IJDateLocalizer jDateLocalizer) {
		localizer = jDateLocalizer;
	}

	@Override
	protected IJDateLocalizer getLocalizer() {
		return localizer;
	}


	public static GDateLocalizer getGDateLocalizer() {
		return (GDateLocalizer) localizer;
	}


	/**
	 * Exports this date to an ordinary Java date object (time is 0:00).
	 *
	 * @return the Java Date object
	 */
	public Date toDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(getYear(), getMonth() - 1, getDay(), 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}


	// ////////////////////

	/**
	 * Returns a new GDate object incremented by a given number of days.
	 *
	 * @param days the number of days to add
	 * @return the new (incremented or decremented) date
	 */
	@Override
	public GDate plus(int days) {
		return new GDate(getHdn() + days);
	}


	public static String format(JDate date, String format) {
		return new GDate(date).format(format);
	}


	public static GDate unserialize(String str) {
		if (str == null) {
			return GDate.today();
		}
		String[] dmy = str.split("-");
		return new GDate(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]), Integer.parseInt(dmy[0]));
	}


	public static GDate with(int day, int month, int year) {
		return new GDate(day, month, year);
	}


	@Override
	public GDate copy() {
		return new GDate(this);
	}





}
