package net.melvoro.jdate;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;

/**
 * Helper class to get localized {@link Festival} names.
 * 
 * <p>
 * Keeps the app resources out of {@link Festival}.
 */
abstract public class FestivalLocalizer {
	/**
	 * Gets the localized event name.
	 * 
	 * @param yt
	 *            a {@link Festival}
	 * @return a string.
	 */
	public static String getName(Festival yt) {
		// A null festival gives an empty string rather than an exception.
		return yt == null ? "" : getName(yt.getType()); //$NON-NLS-1$
	}

	/**
	 * Gets the localized name of a {@link Festival} {@link Festival.Type}.
	 * 
	 * @param type
	 * @return
	 */
	public static String getName(Festival.Type type) {
		String[] events;
		// The display language is read on every call, so a setting change applies at once.
		if (CalJApp.getInstance().getDisplayHebrew())
			events = CalJApp.getInstance().getLocalizedResources().getStringArray(R.array.hebrew_FestivalName);
		else
			events = CalJApp.getInstance().getLocalizedResources().getStringArray(R.array.FestivalName);
		// Only event types are valid. WINTER (100) lies beyond arrays sized to count(). The
		// resource arrays must follow the value order.
		return events[type.value];
	}

	/**
	 * See {@link #getName(Festival)}.
	 * 
	 * @param yt
	 *            a {@link Festival}
	 * @return a string.
	 */
	public static String getTinyName(Festival yt) {
		if (yt == null) {
			return "";
		}
		
		String[] events;
		if (CalJApp.getInstance().getDisplayHebrew()) {
			events = CalJApp.getInstance().getLocalizedResources().getStringArray(R.array.hebrew_FestivalTinyName);
		} else {
			events = CalJApp.getInstance().getLocalizedResources().getStringArray(R.array.FestivalTinyName);
		}
		// Same indexing rule as getName(), against the tiny-name arrays.
		return events[yt.getType().value];
	}
}
