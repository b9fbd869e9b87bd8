/*
 * Builds the rows of one day's zmanim list and renders them into a container view. displayZmanim
 * clears the container and calls buildZmanimList to collect ZmanRow entries in display order and
 * find the next upcoming zman. It then inflates one row view per entry and a final info row for
 * the shaa zmanit. The next-zman row gets its own background and a countdown TextView tagged
 * NEXT_ZMAN_TIMER, which udpateNextZmanTimerDisplay later finds by that tag to refresh the text.
 * No countdown is set up when CalJApp.isInDifferentTimezone reports the city.
 */
package net.melvoro.android.zmanim;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.R;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class ZmanimListDisplay {

	/**
	 * Links the countdown view tagged in createZmanRowView to the static refresh method that looks
	 * it up.
	 */
	private static final String NEXT_ZMAN_TIMER = "nextZmanTimer";
	final LayoutInflater layoutInflater;
	final Context context;

	public ZmanimListDisplay(Context context, LayoutInflater layoutInflater) {
		this.context = context;
		this.layoutInflater = layoutInflater;
	}

	/**
	 * Returns without change when no view carries the tag, as when no row was marked as next or
	 * the city is in another timezone.
	 */
	public static void udpateNextZmanTimerDisplay(long nextZman, ViewGroup container) {
		TextView timerView = container.findViewWithTag(NEXT_ZMAN_TIMER);
		if(timerView==null)
			return;

		timerView.setText(udpateNextZmanTimerDisplay(nextZman,container.getContext()));
	}

	private static String udpateNextZmanTimerDisplay(long nextZman, Context context) {
		// The current time comes from ClockDependency in the selected city's timezone.
		final long NOW = ClockDependency.getInstance(TimeZone.getTimeZone(CalJApp.getInstance().getCity().getTimezone())).getTimeInMillis();
		// A target already passed is moved one day ahead, so the countdown runs to the same time
		// tomorrow.
		if (nextZman < NOW) {
			nextZman += 86400000L;
		}
		//diff time to seconds
		final long timeToNextZmanInSec = (nextZman - NOW) / 1000L;
		// Example: 5430 s left gives hours 5430/3600 = 1 and minutes (5430%3600)/60 = 30.5,
		// truncated to 30; the %24 keeps hours in 0..23.
		final int hours = (int)(timeToNextZmanInSec / 3600L)%24;
		final int minutes = (int)(timeToNextZmanInSec % 3600L / 60.);
		// Minutes are zero-padded to two digits; hours are not padded.
		String min = minutes < 10 ? "0" : "";
		min += minutes;
		final String text = context.getString(R.string.timer_zman_in_hr_min, hours, min);
		return text;
	}

	/**
	 * Returns the next zman time in millis as found by buildZmanimList, or 0 when no row was
	 * marked.
	 */
	public long displayZmanim(boolean isToday, Zmanim zmanim, TextView titleView, boolean isDarkTheme, ViewGroup container) {
		titleView.setText(CalJApp.hebrewResString(R.string.zmanim));

		titleView.setTextColor(context.getResources().getColor(isDarkTheme?R.color.caption_text_color_darktheme : R.color.caption_text_color_lighttheme));

		container.removeAllViews();

		// A date equal to GDate.today() counts as today even if the caller passed false, which
		// enables next-zman marking.
		isToday = isToday || zmanim.getGDate().equals(GDate.today());
		ArrayList<ZmanRow> zmanimList = new ArrayList<ZmanRow>();
		final long nextZman = buildZmanimList(zmanimList, isToday, zmanim);

		final int dataTextColor = context.getResources().getColor(isDarkTheme?R.color.data_text_color_darktheme : R.color.data_text_color_lighttheme);
		final int zmanCaptionColor = context.getResources().getColor(!isDarkTheme?R.color.caption_text_color_lighttheme : R.color.caption_text_color_darktheme);

		final boolean native24h = CalJApp.getInstance().getNative24h();

		// In 24-hour mode the AM/PM column is hidden, because native24h is passed as
		// hideAmPmColumn.
		final String ZMAN_FORMAT_TIME = native24h?"H:i":"g:i";
		final String ZMAN_FORMAT_AMPM = "A";
		for (ZmanRow zman : zmanimList) {
			container.addView(createZmanRowView(zmanim, nextZman, dataTextColor, zmanCaptionColor, native24h, ZMAN_FORMAT_TIME,
					ZMAN_FORMAT_AMPM, zman));
		}
		// The trailing info row always uses the 24-hour format and shows no AM/PM column, next
		// marker or highlight. Its isInfo flag gives it smaller text and extra padding.
		container.addView(createZmanRowView(zmanim, 0, dataTextColor, zmanCaptionColor, true, "H:i", "A", CalJApp.hebrewResString(R.string.zmanim_shaa_zmanit_gra), zmanim.getShaa(), false, false, true));
		return nextZman;
	}


	/**
	 * isNextZman adds the next-zman background and countdown. isHighlight adds the flash
	 * background, but only when the row is not the next zman. An undefined zman shows "-" and
	 * leaves the AM/PM text empty.
	 */
	private ViewGroup createZmanRowView(Zmanim zmanim, long nextZman, int dataTextColor, int zmanCaptionColor, boolean hideAmPmColumn,
										String zmanFormatTime, String zmanFormatAmPm, String title, Zman zman, boolean isNextZman, boolean isHighlight, boolean isInfo) {
		ViewGroup zmanRowView = (ViewGroup) layoutInflater.inflate(R.layout.zmanim_list_row, null);
		TextView zmanTitle = zmanRowView.findViewById(R.id.zman_row_title);
		TextView zmanTextView = zmanRowView.findViewById(R.id.zman_row_zman);
		TextView zmanAmPmTextView = zmanRowView.findViewById(R.id.zman_row_zman_ampm);
		TextView zmanRemaining = zmanRowView.findViewById(R.id.zman_row_zman_remaining);
		if (hideAmPmColumn)
			zmanAmPmTextView.setVisibility(View.GONE);

		zmanTitle.setText(title);
		zmanTitle.setTextColor(zmanCaptionColor);

		zmanTextView.setTextColor(dataTextColor);

		zmanRemaining.setTextColor(dataTextColor);

		zmanAmPmTextView.setTextColor(dataTextColor);

		if(isInfo) {
			zmanTitle.setPadding(0, 10, 0, 10);
			zmanTitle.setTextSize(COMPLEX_UNIT_SP,14);
			zmanTextView.setPadding(0, 10, 0, 10);
			zmanTextView.setTextSize(COMPLEX_UNIT_SP,14);
		}

		StringBuffer zmanTxt = new StringBuffer();
		if (!zman.isUndefined()) {
			zmanTxt.append(zman.format(zmanFormatTime));
			if (!hideAmPmColumn) {
				zmanAmPmTextView.setText(zman.format(zmanFormatAmPm));
			}
		} else {
			zmanTxt.append("-");
		}

		if (isNextZman) {
			// For a city in another timezone, the next zman gets no background or countdown.
			if(!CalJApp.isInDifferentTimezone(zmanim.getCity())) {
				zmanRowView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.next_zman_background, null));
				zmanRemaining.setTag(NEXT_ZMAN_TIMER);
				zmanRemaining.setVisibility(View.VISIBLE);
				// nextZman is the list-wide value returned by buildZmanimList, so only the marked
				// row should show it.
				zmanRemaining.setText(udpateNextZmanTimerDisplay(nextZman, context));
			}
		} else if(isHighlight) {
			zmanRowView.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.zman_background_flash, null));
		}
		zmanTextView.setText(zmanTxt);
		return zmanRowView;
	}

	private ViewGroup createZmanRowView(Zmanim zmanim, long nextZman, int dataTextColor, int zmanCaptionColor, boolean hideAmPmColumn,
										String zmanFormatTime, String zmanFormatAmPm, ZmanRow zmanRow) {
		// Passes ZmanRow.hilight as isNextZman and flash as isHighlight. The label comes from
		// hebrewResString on resId.
		return createZmanRowView(zmanim, nextZman, dataTextColor, zmanCaptionColor, hideAmPmColumn, zmanFormatTime, zmanFormatAmPm,
				CalJApp.hebrewResString(zmanRow.resId), zmanRow.zman, zmanRow.hilight, zmanRow.flash, false);
	}

	/**
	 * Fills the list with the zmanim of the day.
	 *
	 * @param zmanimList
	 *            list to fill
	 * @param updateTV
	 *            whether to mark the next zman to be reached
	 * @param zmanim
	 * @return time in millis of the next zman to be reached, 0 if none is marked
	 */
	public static long buildZmanimList(List<ZmanRow> zmanimList, boolean updateTV, Zmanim zmanim) {
		// Stays 0 unless updateTV is set, the city passes the timezone check, and some row has not
		// yet passed.
		long nextZman = 0;
		ZmanRow zRow;

		// Computes yesterday's zmanim to get its chatzot laila, which can fall early on this day.
		GDate y = zmanim.getGDate().plus(-1);
		HDate hDate = new HDate(zmanim.getGDate());
		boolean israel = zmanim.getCity().isIsrael();
		Zmanim yZmanim = new Zmanim(zmanim.getCity(), y);
		Zman cl = yZmanim.getChatzotLaila();
		// yesterday's chatzot laila falls after midnight
		if (cl.getFday() > 1) {
			// The date marks this row as belonging to yesterday. The highlight check below
			// subtracts 1.0 from getFday for dated rows to bring the time onto today's clock.
			cl.setDate(y);
			zmanimList.add(new ZmanRow(R.string.zmanim_chatzot_laila,cl));
		}

		zmanimList.add(new ZmanRow(/*"Alot HaShachar"*/R.string.zmanim_alot_hashachar,zmanim.getAlotHaShachar()));
		zmanimList.add(new ZmanRow(hDate.isTefilinDay(israel)? R.string.zmanim_earliest_tefilin :R.string.zmanim_earliest_shema, zmanim.getEarliestTefilin()));
		zmanimList.add(new ZmanRow(R.string.zmanim_hanetz, zmanim.getHanetz()));

		Zman ls = zmanim.getLatestShemaGRA();
		Zman lsMa = zmanim.getLatestShemaMA();


		HDate zmanimHDate = zmanim.getHDate();
		// HDate month 1, day 14 adds both chametz rows. Month 1, day 13 with getDayOfWeek() 5 adds
		// only the burning time.
		boolean showErevPesach = zmanimHDate.getMonth() == 1 && zmanimHDate.getDay() == 14;
		boolean burnChametzOnFriday = zmanimHDate.getMonth() == 1 && zmanimHDate.getDay()==13 && zmanimHDate.getDayOfWeek() == 5;

		// The two latest-shema rows are listed in time order using Zman.lt; otherwise the MA time
		// goes first.
		if (Zman.lt(ls, lsMa)) {
			if(ls!=null)
				zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema, ls));
			if(lsMa!=null)
				zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema_ma, lsMa));
		} else {
			if(lsMa!=null)
				zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema_ma, lsMa));
			zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema, ls));
		}


		Zman tfilaLatest = zmanim.getLatestTefila();
		if (tfilaLatest != null) {
			zmanimList.add(new ZmanRow(R.string.zmanim_latest_tefila, tfilaLatest));
		}


		if (showErevPesach) {
			// These rows use the two-argument constructor. It takes the label from the zman's own
			// resource id and sets flash for the highlight background.
			zmanimList.add(new ZmanRow(zmanim.getLatestChametzEat(),true));
			zmanimList.add(new ZmanRow(zmanim.getLatestChametzBurn(),true));
		}

		if (burnChametzOnFriday) {
			zmanimList.add(new ZmanRow(zmanim.getLatestChametzBurn(),true));
		}


		zmanimList.add(new ZmanRow(R.string.zmanim_chatzot, zmanim.getChatzot()));
		zmanimList.add(new ZmanRow(R.string.zmanim_mincha_gdola, zmanim.getMinchaGdola()));
		zmanimList.add(new ZmanRow(R.string.zmanim_mincha_ktana, zmanim.getMinchaKtana()));
		zmanimList.add(new ZmanRow(R.string.zmanim_plag, zmanim.getPlag()));
		zmanimList.add(new ZmanRow(R.string.zmanim_plag_yalkut_yosef, zmanim.getPlagYalkutYosef()));
		if (zmanimHDate.getDayOfWeek() == 5) {
			zRow = new ZmanRow(R.string.zmanim_knissat_shabbat, zmanim.getKnissatShabbat());
			zmanimList.add(zRow);
		}
		zmanimList.add(new ZmanRow(R.string.zmanim_shqiya, zmanim.getShqiya()));
		zmanimList.add(new ZmanRow(R.string.zmanim_tzeit_hakochavim, zmanim.getTzeitHaKochavim()));

		zRow = new ZmanRow(R.string.zmanim_night_rabenu_tam, zmanim.getNightRabenuTam());
		zmanimList.add(zRow);

		zRow = new ZmanRow(R.string.zmanim_chatzot_laila, zmanim.getChatzotLaila());
		zmanimList.add(zRow);

		// Scans rows in list order and marks only the first defined row not yet passed. Its time
		// becomes nextZman, and break stops the scan there.
		if(updateTV){
			if(!CalJApp.isInDifferentTimezone(zmanim.getCity())) { //no timer for a city in another timezone
				for (ZmanRow row : zmanimList) {
					if ((row.zman!=null) && !row.zman.isUndefined()) {
						try {
							// Undated rows are tested against now as they are. Dated rows are
							// first shifted back one day, so an fday of 1.05 is tested as 0.05. An
							// InvalidZmanException skips the row.
							if ((!row.zman.isBeforeNow(zmanim.getCity()) && row.zman.getDate() == null) || (row.zman.getDate() != null && !new Zman(row.zman.getFday() - 1.0).isBeforeNow(zmanim.getCity()))) {
								row.hilight = true;
								GDate d = row.zman.getDate() != null ? (GDate)row.zman.getDate() : zmanim.getGDate();
								Calendar cal = Calendar.getInstance();
								// Calendar months are 0-based, hence getMonth() - 1. The default
								// timezone is used, and seconds are set to 0. Dividing and
								// multiplying by 1000 drops the leftover milliseconds of the
								// current instant.
								cal.set(d.getYear(), d.getMonth() - 1, d.getDay(), row.zman.getHour(), row.zman.getMinute(), 0);
								nextZman = (cal.getTimeInMillis() / 1000L)*1000L;
								break;
							}
						} catch (InvalidZmanException e) {
						}
					}
				}

			}
		}
		return nextZman;
	}

	/**
	 * One list entry. hilight marks the next zman, set by buildZmanimList; flash asks for the
	 * flashing background.
	 */
	public static class ZmanRow {
		final int resId;
		public final Zman zman;
		public boolean hilight;
		boolean flash;

		ZmanRow(int zmanResId, Zman z) {
			resId = zmanResId;
			zman = new Zman(z);
		}

		/**
		 * The label resource comes from z.getResId() instead of being passed in.
		 */
		ZmanRow(Zman z, boolean f) {
			resId = z.getResId();
			zman = new Zman(z);
			flash = f;
		}
	}
}
