/*
 * Maps a date to a tractate name and Hebrew page label in a cycle that covers one page per day.
 * calc steps a fixed reference date back in 2711-day steps until it is not after the given date,
 * and takes the day difference. It then walks the tractates in order, subtracting each tractate's
 * page span until the remaining count falls inside one. The private lookups give each tractate's
 * name, first page and last page by index, and HebrewUtils turns the page number into text.
 */
package net.melvoro.jdate;

public abstract class DafYomiCalculator {
	/**
	 * Matches the cases 0 to 39 in the lookups; calc wraps the index back to 0 when it reaches
	 * this value.
	 */
	final static private int TRACTATES_COUNT = 40;

	private static String tractateNameAtIndex(int i) {

		switch (i) {
		case 0:
			return "ברכות";
		case 1:
			return "שבת";
		case 2:
			return "עירובין";
		case 3:
			return "פסחים";
		case 4:
			return "שקלים";
		case 5:
			return "יומא";
		case 6:
			return "סוכה";
		case 7:
			return "ביצה";
		case 8:
			return "ראש השנה";
		case 9:
			return "תענית";
		case 10:
			return "מגילה";
		case 11:
			return "מועד קטן";
		case 12:
			return "חגיגה";
		case 13:
			return "יבמות";
		case 14:
			return "כתובות";
		case 15:
			return "נדרים";
		case 16:
			return "נזיר";
		case 17:
			return "סוטה";
		case 18:
			return "גיטין";
		case 19:
			return "קידושין";
		case 20:
			return "בבא קמא";
		case 21:
			return "בבא מציעא";
		case 22:
			return "בבא בתרא";
		case 23:
			return "סנהדרין";
		case 24:
			return "מכות";
		case 25:
			return "שבועות";
		case 26:
			return "עבודה זרה";
		case 27:
			return "הוריות";
		case 28:
			return "זבחים";
		case 29:
			return "מנחות";
		case 30:
			return "חולין";
		case 31:
			return "בכורות";
		case 32:
			return "ערכין";
		case 33:
			return "תמורה";
		case 34:
			return "כריתות";
		case 35:
			return "מעילה";
		case 36:
			return "קנים";
		case 37:
			return "תמיד";
		case 38:
			return "מדות";
		case 39:
			return "נידה";
		default:
			// An index outside 0 to 39 gives an empty name.
			return "";
		}
	}

	public static String calc(GDate date) {
		// start of a known cycle
		GDate beg = new GDate(2, 3, 2005);

		// align with cycle (2711 days per cycle)
		while (beg.gt(date)) {
			// Only moves backward. A date more than one cycle after the reference leaves more days
			// than one pass through the tractates, and the wrap below carries the count into the
			// next pass.
			beg = beg.plus(-2711);
		}

		// determine days passed in cycle
		long daysInCycle = date.minus(beg);

		int masechta = 0;
		int daf = 0;

		while (true) {
			if (masechta == TRACTATES_COUNT)
				masechta = 0;
			final int start = tractateFirstPageAtIndex(masechta);
			final int end = tractatePagesAtIndex(masechta);
			// Inclusive span: tractate 0 runs from page 2 to 64, which is 63 days, and tractate 36
			// runs from 23 to 25, which is 3 days.
			final int masechtaSize = end - start + 1;

			// Example: with 62 days left at tractate 0, 63 > 62, so daf = 62 + 2 = 64, its last
			// page; with 63 left, the count drops to 0 and tractate 1 begins at page 2.
			if (masechtaSize <= daysInCycle) {
				daysInCycle -= masechtaSize;
				masechta++;
			} else {
				daf = (int) (daysInCycle + start);
				break;
			}
		}

		final String strMasechta = tractateNameAtIndex(masechta);
		final String strDaf = HebrewUtils.pageNumberToHebrew(daf);
		return strMasechta + " " + strDaf;
	}

	private static int tractateFirstPageAtIndex(final int i) {
		switch (i) {
		case 36: // kinim
			return 23;
		case 37: // tamid
			return 26;
		case 38: // middot
			return 34;
		}

		// Indexes 36 to 38 start on later pages; every other index starts at page 2.
		return 2; // for all other tractates
	}

	/**
	 * Last page number of the tractate
	 */
	private static int tractatePagesAtIndex(final int i) {
		switch (i) {
		case 0:
			return 64;
		case 1:
			return 157;
		case 2:
			return 105;
		case 3:
			return 121;
		case 4:
			return 22;
		case 5:
			return 88;
		case 6:
			return 56;
		case 7:
			return 40;
		case 8:
			return 35;
		case 9:
			return 31;
		case 10:
			return 32;
		case 11:
			return 29;
		case 12:
			return 27;
		case 13:
			return 122;
		case 14:
			return 112;
		case 15:
			return 91;
		case 16:
			return 66;
		case 17:
			return 49;
		case 18:
			return 90;
		case 19:
			return 82;
		case 20:
			return 119;
		case 21:
			return 119;
		case 22:
			return 176;
		case 23:
			return 113;
		case 24:
			return 24;
		case 25:
			return 49;
		case 26:
			return 76;
		case 27:
			return 14;
		case 28:
			return 120;
		case 29:
			return 110;
		case 30:
			return 142;
		case 31:
			return 61;
		case 32:
			return 34;
		case 33:
			return 34;
		case 34:
			return 28;
		case 35:
			return 22;
		case 36:
			return 25;
		case 37:
			return 33;
		case 38:
			return 37;
		case 39:
			return 73;
		default:
			// An index outside 0 to 39 returns 0.
			return 0;
		}
	}
}
