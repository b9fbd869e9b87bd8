package net.melvoro.jdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.TimeZone;

import net.melvoro.android.ClockDependency;

/**
 * The Class HDate.
 */
public class HDate extends JDate implements Serializable {

	/** Hebrew month constants */
	public final static int NISSAN = 1;
	public final static int IYAR = 2;
	public final static int SIVAN = 3;
	public final static int TAMUZ = 4;
	public final static int AV = 5;
	public final static int ELUL = 6;
	public final static int TISHRI = 7;
	public final static int CHESHVAN = 8;
	public final static int KISLEV = 9;
	public final static int TEVET = 10;
	public final static int SHVAT = 11;
	public final static int ADAR = 12;
	public final static int ADAR1 = 12;
	public final static int ADAR2 = 13;

	/** Constants */
	public final static int CHASERA = 1;
	public final static int SDURA = 2;
	public final static int SHLEMA = 3;

	public final static int RISHON = 0;
	public final static int SHABBAT = 6;

	public final static int SHISHI = 5;



	private static final long serialVersionUID = 1L;

	/**
	 * Cache of the day numbers of Rosh Hashana, by Hebrew year.
	 */
	private static final HashMap<Integer, Long> cacheRH = new HashMap<Integer, Long>();

	private static IJDateLocalizer localizer;

	private int yearType;


	// /////////////////////////////
	// Construction

	/**
	 * Creates a new HDate object with today's date..
	 *
	 * @return the h date
	 */
	public static HDate today() {
		return new HDate();
	}


	/**
	 * Creates a new HDate object with today's date.
	 *
	 */
	public HDate() {
		this(ClockDependency.getInstance().getTimeZone());
	}


	/**
	 * Creates a new HDate object using an HDN.
	 *
	 * @param hdn the HDN
	 */
	private HDate(long hdn) {
		super.setHdn(hdn);
		fromHdn();
	}


	public static HDate convert(JDate jDate) {
		return new HDate(jDate);
	}


	/**
	 * Creates a new HDate object from any JDate object.
	 *
	 * @param other the other
	 */
	public HDate(JDate other) {
		super.setHdn(other.getHdn());
		fromHdn();
	}


	/**
	 * Creates a new HDate object for today's date in a given time zone.
	 *
	 * @param timezone time zone for getting the current time
	 */
	public HDate(TimeZone timezone) {
		GDate g = new GDate(timezone);
		super.setHdn(g.getHdn());
		fromHdn();
	}


	/**
	 * Creates a new HDate object from a day, month and year.
	 *
	 * @param day the day,
	 * @param month the month (e.g. Nisan = 1),
	 * @param year the year
	 */
	public HDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
		fromDMY();
	}


	/**
	 * Returns a new HDate object with a modified day (other fields remain the same.
	 *
	 * @param newDay the new day of month
	 * @return the new HDate object
	 */
	public HDate withDay(int newDay) {
		return HDate.with(newDay, month, year);
	}


	// /////////////////
	// Private helpers

	/**
	 * Construct the HDN field from the internal date fields.
	 */
	@Override
	protected void fromDMY() {
		// Start off RH
		long days = roshHashanaDay(year);
		long nextRoshDay = roshHashanaDay(year + 1);
		yearType = ((int) ((nextRoshDay - days) % 10)) - 2; // always 1, 2, or
		// 3
		int maxMonth = (embolismicYear(year) ? 13 : 12);
		if (month > maxMonth) {
			month = maxMonth;
		}

		// Add days in months until arriving at current month
		int i;
		for (i = 7; i != month;) {
			days += monthLength(year, i, yearType);
			if (++i > maxMonth) {
				i -= maxMonth;
			}
		}
		// Add days in current month
		int mlen = monthLength(year, i, yearType);
		if (day > mlen) {
			day = mlen;
		}
		int d = day;
		setHdn(days + (day - 1));
		day = d;
		month = i;
	}




	/**
	 * Construct the internal date parts from the HDN field.
	 */
	@Override
	protected void fromHdn() {

		long days = getHdn();

		// Rough approx of year
		int currentYear = 1 + (int) Math.floor((((days + 1) * 19 * (long) 25920) / (double) 765433.0 + 234.0) / 235.0);
		long roshHashanaDay = roshHashanaDay(currentYear);
		long nextRoshDay = 0;

		while (roshHashanaDay > days) {
			--currentYear;
			nextRoshDay = roshHashanaDay; // we went 1 too far
			roshHashanaDay = roshHashanaDay(currentYear);
		}
		if (nextRoshDay == 0) {
			nextRoshDay = roshHashanaDay(currentYear + 1);
		}

		yearType = (int) ((nextRoshDay - roshHashanaDay) % 10) - 2; // always 1, 2, or 3

		// Start off RH
		month = TISHRI;
		year = currentYear;
		this.day = 1;
		days = days - roshHashanaDay;
		int mlen = getMonthLength();

		while (days >= mlen) {
			// after the last month of the year comes Nissan
			month = month + 1 > getNumberOfMonths() ? 1 : month + 1;
			days -= mlen;
			mlen = getMonthLength();
		}

		// Add excess days to current month
		this.day += days;
	}


	/**
	 * Gets the length of the current month.
	 *
	 * @return the length of the current month, in days.
	 */
	@Override
	public int getMonthLength() {
		return monthLength(getYear(), getMonth(), yearType);
	}


	public int getYearLength() {
		switch (yearType) {
		case CHASERA:
			return isEmbolismic() ? 383 : 353;

		case SDURA:
			return isEmbolismic() ? 384 : 354;

		case SHLEMA:
			return isEmbolismic() ? 385 : 355;

		default:
			return 0;
		}
	}


	/**
	 * Returns the number of months in the current year.
	 *
	 * @return 12 or 13 depending on leap year.
	 */
	public int getNumberOfMonths() {
		return monthsInYear(getYear());
	}


	/**
	 * Returns the number of months in a given Hebrew year.
	 *
	 * @param nYear the year
	 * @return 12 or 13 depending on leap year
	 */
	public static int monthsInYear(int nYear) {
		return embolismicYear(nYear) ? 13 : 12;
	}


	// /////////////////
	// Static methods

	/**
	 * Returns the length of an HDate month in days.
	 *
	 * @param numYear the num year
	 * @param numMonth the num month
	 * @return the number of days in the month (0 if invalid args)
	 */
	public static int monthLength(int numYear, int numMonth) {
		HDate h = new HDate(1, numMonth, numYear);
		int len = h.getMonthLength();
		return len;
	}


	/**
	 * Returns a month length in days.
	 *
	 * @param nYear the n year
	 * @param nMonth the n month
	 * @param nYearType the n year type
	 * @return the length in days (0 if invalid month given)
	 */
	public static int monthLength(int nYear, int nMonth, int nYearType) {
		switch (nMonth) {
		case NISSAN:
		case SIVAN:
		case AV:
		case TISHRI:
		case SHVAT:
			return 30;
		case CHESHVAN:
			if (nYearType == SHLEMA) {
				return 30;
			}
			return 29;
		case KISLEV:
			if (nYearType == CHASERA) {
				return 29;
			}
			return 30;
		case IYAR:
		case TAMUZ:
		case ELUL:
		case TEVET:
		case ADAR2:
			return 29;
		case ADAR:
			return embolismicYear(nYear) ? 30 : 29;
		default:
			return 0;
		}
	}


	/**
	 * Embolismic years are 13 month years. These occur 7 times in each 19 year
	 * cycle.
	 *
	 * @param year the year
	 * @return true, if it is an embolismic year.
	 */
	public static boolean embolismicYear(int year) {
		return ((year * 12 + 17) % 19 >= 12);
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




	@Override
	protected IJDateLocalizer getLocalizer() {
		return localizer;
	}



	/**
	 * Rosh hashana day.
	 *
	 * @param hebrewYear the hebrew year
	 * @return the day number of the given year's Rosh Hashana.
	 */

	private static long roshHashanaDay(int hebrewYear) {
		// Check cache first
		Long l = (cacheRH.get(hebrewYear));

		if (l != null) {
			return l;
		}

		// Parts (chalakim) up to the molad of Tishri
		double chalakim = (long) Math.floor((hebrewYear * 235.0 - 234.0) / 19.0) * 765433.0 + 5604.0;
		long moladDay = (long) Math.floor(chalakim / 25920.0);
		long frac = (long) (chalakim - moladDay * 25920.0);
		long day = moladDay + 1;
		int dayOfWeek = (int) day % 7;

		// Postponement rules
		// Rosh Hashana is never on Sunday, Wednesday or Friday
		boolean rule1 = (dayOfWeek == RISHON || dayOfWeek == 3 || dayOfWeek == SHISHI);
		boolean rule2 = (!embolismicYear(hebrewYear) && dayOfWeek == 2 && frac >= 9924);
		boolean rule3 = (hebrewYear != 1 && embolismicYear(hebrewYear - 1) && dayOfWeek == 1 && frac >= 16789);
		boolean moladZaken = false;

		if (!rule1 && !rule2 && !rule3) {
			moladZaken = frac >= 19440;
			if (moladZaken) {
				// the next day must not be Sunday, Wednesday or Friday either
				rule1 = (dayOfWeek == 2 || dayOfWeek == 4 || dayOfWeek == 6);
			}
		}

		day += (rule1 ? 1 : 0) + (rule2 ? 2 : 0) + (rule3 ? 1 : 0) + (moladZaken ? 1 : 0);

		cacheRH.put(hebrewYear, day);
		return day;
	}



	// ///////////////////////////////
	// Overriding option methods

	/**
	 * Returns a new HDate object incremented by a given number of days.
	 *
	 * @param numDays the num days
	 * @return the new (incremented or decremented) date
	 */
	@Override
	public HDate plus(int numDays) {
		return new HDate(getHdn() + numDays);
	}


	public boolean isEmbolismic() {
		return embolismicYear(getYear());
	}


	public static void setLocalizer(IJDateLocalizer localizer) {
		HDate.localizer = localizer;
	}


	public static HDate unserialize(String str) {
		if (str == null) {
			return HDate.today();
		}
		String[] dmy = str.split("-");
		if (dmy.length != 3) {
			return HDate.today();
		}
		return new HDate(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]), Integer.parseInt(dmy[0]));
	}


	/**
	 * Returns the molad of the current month.
	 *
	 * @return the molad
	 */
	public Molad molad() {
		int nYear = getYear();
		int n = getMonth() - TISHRI;
		if (n < 0) {
			n += getNumberOfMonths();
		}
		double frac = ((long) Math.floor(((235 * nYear) - 234) / (double) 19) + n);
		double chalakim = 765433 * frac;
		long day = (long) Math.floor(chalakim / (double) 25920);
		HDate date = new HDate(day + 1);
		long hours = (long) (chalakim - (day * 25920));
		hours += 5604;

		return new Molad(date, hours);
	}


	public static HDate withHdn(long hdn) {
		return new HDate(hdn);
	}


	public static HDate with(int day, int month, int year) {
		return new HDate(day, month, year);
	}


	public boolean isTefilinDay(boolean israel) {
		int dayOfWeek = getDayOfWeek();
		// On Shabbat there are no Tefilin
		if (dayOfWeek == SHABBAT) {
			return false;
		}
		// No Tefilin on Rosh Hashana, Yom Kippur, Sukkot and the days after it
		// Month 7 – Tischri
		if (month == TISHRI) {
			return !(day == 1 || day == 2 || day == 10 || (day >= 15 && day <= (!israel ? 23 : 22)));
		}
		// Month 1 - Nisan
		if (month == NISSAN) {
			int lastPesachDay = israel ? 21 : 22;
			return !(day >= 15 && day <= lastPesachDay);
		}
		// Month 3 - Siwan
		// No Tefilin on Shavuot
		if (month == SIVAN) {
			return !((day == 6 || (day == 7 && !israel)));
		}
		return true;
	}



}
