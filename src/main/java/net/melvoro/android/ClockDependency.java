/*
 * Supplies the current Calendar, returning the static calendar instead whenever one is set, or
 * else honouring an optional time zone.
 */
package net.melvoro.android;

import java.util.Calendar;
import java.util.TimeZone;

public class ClockDependency {
	public static Calendar calendar = null;
	
	public static Calendar getInstance() {
		return calendar != null ? calendar : Calendar.getInstance();
	}
	
	public static Calendar getInstance(TimeZone timezone) {
		return calendar != null ? calendar : (timezone == null ? Calendar.getInstance() : Calendar.getInstance(timezone));
	}
}
