/*
 * Formats a GDate with SimpleDateFormat, using a pattern from string resources and the app's
 * locale.
 */
package net.melvoro.jdate;

import android.content.res.Resources;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;

public class GDateSystemFormat {

	private final WeakReference<Resources> resources;

	public enum SystemFormatStyle {
		DAY_MONTHNAME
	}

	/**
	 * Resources are only weakly held, so formatWithSystem needs the caller to keep them reachable.
	 */
	public GDateSystemFormat(Resources resources) {
		this.resources = new WeakReference<Resources>(resources);
	}

	public String formatWithSystem(GDate date, SystemFormatStyle style) {
		switch (style) {
		case DAY_MONTHNAME: {
			String pattern = resources.get().getString(R.string.gdate_system_format_day_month);
			SimpleDateFormat format = new SimpleDateFormat(pattern, CalJApp.getInstance().getLocale());
			return format.format(date.toDate());
		}
		default:
			break;

		}
		return "";
	}
}
