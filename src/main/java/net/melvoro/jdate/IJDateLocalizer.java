/*
 * Names a JDate's weekday and month, each in full and short form.
 */
package net.melvoro.jdate;

public interface IJDateLocalizer {

	String weekdayNameShort(JDate date);

	String weekdayName(JDate date);

	String monthName(JDate date);

	String monthNameShort(JDate date);

}
