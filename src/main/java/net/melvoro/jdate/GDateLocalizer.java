/*
 * Supplies Gregorian weekday and month names for one locale, copied once from DateFormatSymbols in
 * the constructor and kept in arrays. The interface methods take the date's day of week (Sunday =
 * 0) or month (January = 1) and shift it to the arrays' indexing: weekday arrays hold Sunday at
 * index 1, and month arrays hold January at index 0.
 */
package net.melvoro.jdate;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class GDateLocalizer implements IJDateLocalizer {

	/** Abbreviated names of the weekdays. */
	private final String[] weekdaysShort;
	private final String[] weekdays;
	private final String[] months;
	private final String[] monthsShort;

	public GDateLocalizer(Locale locale) {
		DateFormatSymbols symbol = DateFormatSymbols.getInstance(locale);
		weekdaysShort = symbol.getShortWeekdays();
		weekdaysShort[0] = weekdaysShort[7]; // Saturday also at the unused index 0,
		// for (day of week + 1) % 7 lookups
		weekdays = symbol.getWeekdays();
		weekdays[0] = weekdays[7];
		months = symbol.getMonths();
		monthsShort = symbol.getShortMonths();
	}


	/**
	 * Returns the abbreviated name of a weekday.
	 *
	 * @param nDayOfWeek the day of week, Sunday = 0
	 * @return the weekday name
	 */
	public String nameOfWeekdayShort(int nDayOfWeek) {
		switch (nDayOfWeek) {
		case 0:
			return weekdaysShort[1];
		case 1:
			return weekdaysShort[2];
		case 2:
			return weekdaysShort[3];
		case 3:
			return weekdaysShort[4];
		case 4:
			return weekdaysShort[5];
		case 5:
			return weekdaysShort[6];
		case 6:
			return weekdaysShort[7];
		default:
			return "";
		}
	}


	@Override
	public String weekdayNameShort(JDate date) {
		return nameOfWeekdayShort(date.getDayOfWeek());
	}


	@Override
	public String weekdayName(JDate date) {
		// Shifting by one and wrapping lets index 0 serve Saturday: Sunday 0 gives index 1, and
		// Saturday 6 gives (6 + 1) % 7 = 0.
		return weekdays[(date.getDayOfWeek() + 1) % 7];
	}


	@Override
	public String monthName(JDate date) {
		return nameOfMonth(date, date.getMonth());
	}

	/**
	 * The month is 1-based, so 0 or a value past the array's end throws.
	 */
	public String nameOfMonth(int month) {
		return months[month - 1];
	}

	public String nameOfMonth(JDate date, int month) {
		return months[date.getMonth() - 1];
	}


	public String nameOfMonthShort(JDate date, int month) {
		return monthsShort[date.getMonth() - 1];
	}


	@Override
	public String monthNameShort(JDate date) {
		return nameOfMonthShort(date, date.getMonth());
	}

}
