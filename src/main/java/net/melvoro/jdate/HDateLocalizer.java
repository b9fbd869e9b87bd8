/*
 * Supplies Hebrew-calendar names. Weekday names come from the default locale's DateFormatSymbols,
 * and month names come from a localized string-array resource. Short and full month names are the
 * same.
 */
package net.melvoro.jdate;

import java.text.DateFormatSymbols;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;

public class HDateLocalizer implements IJDateLocalizer {

	@Override
	public String weekdayNameShort(JDate date) {
		// getDayOfWeek counts Sunday as 0, while the symbol arrays hold Sunday at index 1.
		return DateFormatSymbols.getInstance().getShortWeekdays()[date.getDayOfWeek() + 1];
	}


	@Override
	public String weekdayName(JDate date) {
		return DateFormatSymbols.getInstance().getWeekdays()[date.getDayOfWeek() + 1];
	}


	@Override
	public String monthName(JDate date) {
		return nameOfMonth(date, date.getMonth());
	}


	@Override
	public String monthNameShort(JDate date) {
		return nameOfMonth(date, date.getMonth());
	}

	public static String nameOfMonth(JDate date, int numMonth) {
		String[] months = CalJApp.getInstance().getLocalizedResources().getStringArray(R.array.HebrewMonth);
		// For month 12 in a 13-month year, index 13 is used, one past month 13's own index 12. The
		// cast requires the date to be an HDate.
		if (numMonth == HDate.ADAR && ((HDate) date).isEmbolismic()) {
			return months[HDate.ADAR2];
		}
		return months[numMonth - 1];
	}


	public static String nameOfWeekdayShort(int nDayOfWeek) {
		switch (nDayOfWeek) {
		case HDate.RISHON:
			return "א";
		case 1:
			return "ב";
		case 2:
			return "ג";
		case 3:
			return "ד";
		case 4:
			return "ה";
		case HDate.SHISHI:
			return "ו";
		case HDate.SHABBAT:
			return "ש";
		default:
			return "";
		}
	}



}
