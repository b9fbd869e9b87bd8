package net.melvoro.jdate;

public abstract class HebrewUtils {

	/**
	 * A page or chapter number in Hebrew letters, without gershayim: 2 gives "ב", 15 "טו".
	 */
	public static String pageNumberToHebrew(int number) {
		return HDateUtil.numberToHebrew(number);
	}
}
