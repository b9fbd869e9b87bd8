package net.melvoro.jdate;

/** The Class HDateUtil. */
public abstract class HDateUtil {

	/** Adds a double-quote between the two last characters */
	public static final boolean WITH_DBLQUOTE = true;
	public static final boolean NO_DBLQUOTE = false;


	public static String monthName(HDate date) {
		return monthName(date.getMonth());
	}


	/**
	 * Translate month constant to name string.
	 *
	 * @param month the month
	 * @return Month name
	 */
	public static String monthName(int month) {
		final String MonthStr[] = { "ניסן", "אייר", "סיון", "תמוז", "אב",
				"אלול", "תשרי", "חשון", "כסלו", "טבת", "שבט", "אדר", "אדר ב" };
		return MonthStr[month - 1];
	}


	public static String monthName(int month, boolean adarAlef) {
		final String MonthStr[] = { "ניסן", "אייר", "סיון", "תמוז", "אב",
				"אלול", "תשרי", "חשון", "כסלו", "טבת", "שבט", adarAlef ? "אדר א" : "אדר", "אדר ב" };
		return MonthStr[month - 1];
	}


	/**
	 * Convert number to Hebrew, using Gematria.
	 *
	 * @param number the number to convert
	 * @return the equivalent as a Hebrew string, without the quote (gershayim).
	 */
	public static String numberToHebrew(int number) {
		return numberToHebrew(number, false);
	}


	/**
	 * Convert number to Hebrew, using Gematria.
	 *
	 * @param number the number to convert
	 * @param addQuote true if to insert a "double quote" before last character
	 * @return the equivalent as a Hebrew string
	 */
	public static String numberToHebrew(int number, boolean addQuote) {
		return numberToHebrew(number, addQuote, false);
	}


	/**
	 * Convert number to Hebrew, using Gematria.
	 *
	 * @param number the number to convert
	 * @param addQuote true if to insert a "double quote" before last character
	 * @param ktivSofit true if to use final letter forms, like KAF or MEM
	 * @return the equivalent as a Hebrew string
	 */
	public static String numberToHebrew(int number, boolean addQuote, boolean ktivSofit) {
		final String quote = addQuote ? "\"" : "";

		// special cases
		if (number % 100 == 15) {
			return (number > 15 ? numberToHebrew(number - 15) : "") + "ט" + quote + "ו"; // 9 + 6
		}

		if (number % 100 == 16) {
			return (number > 16 ? numberToHebrew(number - 16) : "") + "ט" + quote + "ז"; // 9 + 7
		}

		String sval = "";
		int value;
		final String[] ch1 = { "א", "ב", "ג", "ד", "ה", "ו", "ז", "ח", "ט", "י", "כ", "ל", "מ", "נ", "ס", "ע", "פ", "צ", "ק", "ר", "ש", "ת" };
		final String[] ch2 = { "א", "ב", "ג", "ד", "ה", "ו", "ז", "ח", "ט", "י", "ך", "ל", "ם", "ן", "ס", "ע", "ף", "ץ", "ק", "ר", "ש", "ת" };
		final int[] val = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400 };

		int j = val.length - 1;
		while (number >= 1) {
			while (number >= (value = val[j])) {
				if (value == number) {
					// quote goes before the last letter, or after a single letter
					if (sval.length() > 0) {
						sval += quote;
						sval += ktivSofit ? ch2[j] : ch1[j];

					}
					else {
						sval += ch1[j];
						sval += quote;
					}
				}
				else {
					sval += ch1[j];
				}
				number -= val[j];
			}
			j--;
		}
		return sval;
	}


	/**
	 * Format the date in text.
	 *
	 * @param jDate the j date
	 * @return the string
	 */
	public static String fullDateFormat(HDate jDate) {
		return
		numberToHebrew(jDate.getDay()) + " "
				+ monthName(jDate) + " "
				+ numberToHebrew((jDate.getYear() % 1000), WITH_DBLQUOTE);
	}


	public static String dayMonthFormat(HDate jDate) {
		return
		numberToHebrew(jDate.getDay()) + " " + monthName(jDate);
	}

}
