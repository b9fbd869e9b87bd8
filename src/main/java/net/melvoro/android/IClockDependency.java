/*
 * Interface for getting the current time in a given time zone.
 */
package net.melvoro.android;

import java.util.Calendar;
import java.util.TimeZone;

public interface IClockDependency {
    Calendar now(TimeZone zone);
}
