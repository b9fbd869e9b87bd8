/*
 * Builds and refreshes a home-screen widget showing the Hebrew date, parasha, tachanun status,
 * omer count, next zman and optionally the daf yomi. Both entry points, onUpdate and
 * onAppWidgetOptionsChanged, call fetchViews and then recalcView. fetchViews runs calcDimensions,
 * which stores the widget size and a one- or two-row and one- or two-column grid in instance
 * fields. recalcView then reads those fields to set layout weights and font sizes before it fills
 * each text view. Last, recalcView pushes the views to the AppWidgetManager and schedules the next
 * refresh from the zman it displayed.
 */
package net.melvoro.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;

import java.util.TimeZone;

import net.melvoro.android.services.Notificator;
import net.melvoro.android.services.ResourceBridge;
import net.melvoro.android.settings.SharedProps;
import net.melvoro.jdate.City;
import net.melvoro.jdate.DafYomiCalculator;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;
import net.melvoro.jdate.Parasha;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class CalJAppWidgetProvider extends AppWidgetProvider {
	/**
	 * Widget size taken from the launcher options or the provider info (dp for the options
	 * bundle); gridLines and gridCols are 1 or 2 once calcDimensions has set them.
	 */
	int widgetWidth = 0, widgetHeight = 0;
	int gridLines, gridCols;

	/**
	 * Recomputing the dimensions here has a side effect: the instance fields read later by
	 * recalcView are refreshed before every rebuild.
	 */
	private RemoteViews fetchViews(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId) {
		// Compute the widget size before building the layout
		final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		calcDimensions(context, appWidgetManager, appWidgetId, options);

		return new RemoteViews(context.getPackageName(), R.layout.appwidget);
	}

	private void setClickListener(Context context, RemoteViews views) {
		Intent startCal = new Intent(Intent.ACTION_VIEW);
		startCal.setData(Uri.parse("calj://today"));
		startCal.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startCal.putExtra("comingFromWidget", true);
		PendingIntent pendingCal = PendingIntent.getActivity(context,
				CalJApp.PendingIntentRequestCode.WIDGET.value, startCal,
				Notificator.makePendingItentFlags());
		views.setOnClickPendingIntent(R.id.widget_container, pendingCal);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = fetchViews(context, appWidgetManager, appWidgetId);

			recalcView(context, views, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Prefers the size the launcher reports in the options bundle; a missing bundle or a zero min
	 * width falls back to the provider's declared minimum size, and with no provider info the size
	 * becomes 0x0 and the grid fields are left as they were.
	 */
	private void calcDimensions(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle options) {
		int minWidth;
		int minHeight;
		int maxWidth;
		int maxHeight;

		if (options != null && options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 0) {
			minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			maxWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			maxHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		} else {
			AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
			if (info == null) {
				widgetWidth = widgetHeight = 0;
				return;
			}

			minWidth = maxWidth = info.minWidth;
			minHeight = maxHeight = info.minHeight;
		}

		Configuration config = context.getResources().getConfiguration();
		boolean isPortrait = (config.orientation == Configuration.ORIENTATION_PORTRAIT);

		// Portrait: narrow and tall; landscape: wide and short
		widgetWidth = isPortrait ? minWidth : maxWidth;
		widgetHeight = isPortrait ? maxHeight : minHeight;
		// Thresholds in the same units: with 140x180, height 180 >= 120 gives 2 lines and width
		// 140 < 160 gives 1 column.
		gridLines = widgetHeight >= 120 ? 2 : 1;
		gridCols = widgetWidth >= 160 ? 2 : 1;
	}

	/**
	 * The order matters: visibility and weights are set before content, and updateAppWidget runs
	 * only after every field is filled, so the widget never shows a half-built state.
	 */
	private void recalcView(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId) {
		context = LocaleHelper.wrap(context);

		showOrHideWidgetIngredients(views);
		setClickListener(context, views);

		CalJApp cal = CalJApp.getInstance();
		City city = cal.getCity();
		boolean isIsrael = city.isIsrael();

		HDate today = new HDate();
		GDate gdate = new GDate(today);
		Zmanim z = new Zmanim(city, today);
		// Once nightfall has passed the Hebrew date moves to the next day, but gdate was taken
		// first, so the Friday check, next zman and daf yomi still use the civil date; if
		// nightfall cannot be computed the date stays unchanged.
		try {
			if (z.getTzeitHaKochavim().isBeforeNow(city)) {
				today = today.plus(1);
			}
		} catch (InvalidZmanException e1) {
			// ignore
		}

		boolean displayHebrew = new SharedProps().getDisplayHebrew(context);
		displayHebrewDate(views, today, displayHebrew);

		displayParasha(context, views, isIsrael, today, displayHebrew, city, gdate);

		displayTachanun(context, today, views);

		displayOmer(today, views);

		Zman nextZman = displayNextZman(context, views, city, gdate);

		displayDafYomi(views, gdate);

		appWidgetManager.updateAppWidget(appWidgetId, views);
		CalJApp.scheduleWidgetUpdater(context, nextZman);
	}

	private void displayHebrewDate(RemoteViews views, HDate today, boolean displayHebrew) {
		// The Hebrew form joins the day written as a Hebrew numeral with the month name; otherwise
		// the HDate "j F" pattern is used.
		String hebrewToday = displayHebrew
				? (HDateUtil.numberToHebrew(today.getDay(), false) + " " + HDateUtil.monthName(today))
				: today.format("j F");
		views.setTextViewText(R.id.widget_hebew_date, hebrewToday);
	}

	/**
	 * When the weekly parasha has no name, the Shabbat falls on a festival; the festival date
	 * ranges are tested in a fixed order and the first one containing that Shabbat picks a Hebrew
	 * label, used even when displayHebrew is false; if none match, the text is empty.
	 */
	private void displayParasha(Context context, RemoteViews views, boolean isIsrael, HDate today, boolean displayHebrew, City city, GDate gdate) {
		final Parasha parasha = new Parasha(today, isIsrael);
		String parshaStr;
		if (displayHebrew) {
			parshaStr = parasha.getHebrewName();
		} else {
			parshaStr = parasha.getName();
		}
		if (parshaStr == null || parshaStr.isEmpty()) {
			int y = parasha.getShabbatDate().getYear();
			if (Festival.makeRoshHashana(y, isIsrael).contains(parasha.getShabbatDate())) {
				parshaStr = "שבת ראש השנה";
			} else if (Festival.makeYomKippur(y, isIsrael).contains(parasha.getShabbatDate())) {
				parshaStr = "שבת יום כיפור";
			} else if (Festival.makeShminiAtseret(y, isIsrael).contains(parasha.getShabbatDate())) {
				parshaStr = "שבת שמיני עצרת";
			} else if (Festival.makeSuccot(y, isIsrael).contains(parasha.getShabbatDate())) {
				parshaStr = "שבת סוכות";
			} else if (Festival.makePesach(y, isIsrael).contains(parasha.getShabbatDate())) {
				parshaStr = "שבת פסח";
			} else if (Festival.makeShavuot(y, isIsrael).contains(parasha.getShabbatDate())) {
				parshaStr = "שבת שבועות";
			} else {
				parshaStr = "";
			}
		} else {
			String specialParsha;
			if (displayHebrew) {
				specialParsha = parasha.getHebrewSpecial();
			} else {
				specialParsha = parasha.getSpecialName();
			}
			if (specialParsha != null && !specialParsha.isEmpty()) {
				// A regular parasha with a special Shabbat name shows as "Name (Special)".
				parshaStr += " (" + specialParsha + ")";
			}

		}
		views.setTextViewText(R.id.widget_parasha, parshaStr);
		// Sized as if the view had a third of the widget height.
		fitTextViewFont(views, R.id.widget_parasha, parshaStr, 3);

		// Friday: show the Shabbat entry time
		if (gdate.getDayOfWeek() == 5) {
			Zmanim z = new Zmanim(city, gdate);
			String parshaTime = z.getKnissatShabbat().format(getZmanFormat(context));
			views.setTextViewText(R.id.widget_shabbat_time, parshaTime);
			views.setViewVisibility(R.id.widget_shabbat_time_bar, View.VISIBLE);
			// Weight sum 2 gives the Friday time bar an equal share of the container; 1 lets the
			// parasha fill it when the bar is gone.
			views.setFloat(R.id.widget_shabbat_container, "setWeightSum", 2);
		} else {
			views.setViewVisibility(R.id.widget_shabbat_time_bar, View.GONE);
			views.setFloat(R.id.widget_shabbat_container, "setWeightSum", 1);
		}
	}

	/**
	 * Width budget is one column minus 25, height budget one of the given lines minus 15, and
	 * sizing starts from 30. Example: a 250x150 widget with 2 columns and 3 lines gives 125-25=100
	 * wide and 50-15=35 tall.
	 */
	private void fitTextViewFont(RemoteViews views, @IdRes int textViewId, String text, int lines) {
		float textSize = (float) widgetWidth / gridCols, maxTextSize = (float) widgetHeight / lines;

		textSize = this.adjustedTextSize((int) (textSize - 25), (int) (maxTextSize - 15), 30, text);
		views.setTextViewTextSize(textViewId, TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	/**
	 * Tries sizes downward in steps of 1 from maxTextSize, measuring the whole string with a
	 * default TextPaint, and returns the first size whose bounds fit. From 30, sizes 30 through 11
	 * are tried; if 11 still fails, the loop ends at 10 and returns 10. An empty string measures
	 * 0x0 and fits at once unless a budget is negative.
	 */
	private float adjustedTextSize(float widthPx, float heightPx, float maxTextSize, String text) {
		TextPaint textPaint = new TextPaint();
		Rect bounds = new Rect();
		int boundsCharCount = text.length();

		do {
			textPaint.setTextSize(maxTextSize);
			textPaint.getTextBounds(text, 0, boundsCharCount, bounds);

			if (bounds.width() <= widthPx && bounds.height() <= heightPx) {
				return maxTextSize;
			}

			maxTextSize -= 1;
		} while (maxTextSize > 10);

		// satisfy a smallest size
		return maxTextSize;
	}

	/**
	 * A single column hides col_2 entirely. col_2's weight sum grows from 3 to 4 so the daf yomi
	 * row gets its own share.
	 */
	private void showOrHideWidgetIngredients(RemoteViews rv) {
		if (gridCols == 1) {
			rv.setViewVisibility(R.id.col_2, View.GONE);
			rv.setFloat(R.id.widget_container, "setWeightSum", 1);
		} else {
			rv.setViewVisibility(R.id.col_2, View.VISIBLE);
			rv.setFloat(R.id.widget_container, "setWeightSum", 2);
		}

		if (shouldShowDafYomi()) {
			rv.setFloat(R.id.col_2, "setWeightSum", 4);
			rv.setViewVisibility(R.id.daf_yomi, View.VISIBLE);
		} else {
			rv.setFloat(R.id.col_2, "setWeightSum", 3);
			rv.setViewVisibility(R.id.daf_yomi, View.GONE);
		}
	}

	private boolean shouldShowDafYomi() {
		// Needs the app setting and at least two grid rows.
		return CalJApp.getInstance().getShowDafYomi() && gridLines > 1 && gridCols >= 1;
	}

	/**
	 * The text is set only while the view is visible; a hidden view keeps its old text.
	 */
	private void displayDafYomi(RemoteViews rv, GDate gdate) {
		if (shouldShowDafYomi()) {
			rv.setTextViewText(R.id.daf_yomi, DafYomiCalculator.calc(gdate));
		}
	}

	/**
	 * A positive calcOmer result is the count to show, and col_1 gains a third weight unit for it;
	 * zero or less hides the row.
	 */
	private void displayOmer(HDate today, RemoteViews rv) {
		int omerStatus = CalJApp.calcOmer(today);
		if (omerStatus > 0) {
			rv.setViewVisibility(R.id.widget_omer, View.VISIBLE);
			rv.setTextViewText(R.id.widget_omer, "עומר " + omerStatus);
			rv.setFloat(R.id.col_1, "setWeightSum", 3);
		} else {
			rv.setViewVisibility(R.id.widget_omer, View.GONE);
			rv.setFloat(R.id.col_1, "setWeightSum", 2);
		}
	}

	private void displayTachanun(Context context, HDate today, RemoteViews rv) {
		CalJApp cal = CalJApp.getInstance();
		City city = cal.getCity();
		// A day with tachanun said all day gets black text on a transparent background; every
		// other status is highlighted with white text on light blue.
		Festival.Tachanun todayTachanun = Festival.calcTachanun(today, city);
		ResourceBridge resBridge = new ResourceBridge(context);

		rv.setTextViewText(R.id.widget_tachanun, resBridge.tachanunString(todayTachanun));
		int textColor = todayTachanun == Festival.Tachanun.TACHANUN_SAYFULLDAY ?
				android.R.color.black : android.R.color.white;
		int bgColor = todayTachanun == Festival.Tachanun.TACHANUN_SAYFULLDAY ?
				android.R.color.transparent : android.R.color.holo_blue_light;
		rv.setInt(R.id.widget_tachanun, "setBackgroundColor", context.getResources().getColor(bgColor, null));
		rv.setTextColor(R.id.widget_tachanun, context.getResources().getColor(textColor, null));
	}

	private String getZmanFormat(Context context) {
		return CalJApp.systemClockZmanFormat(context);
	}

	/**
	 * Walks the day's zmanim in order from hanetz to nightfall and shows the first one for which
	 * isPastNow(tz) returns true. If none does, it shows tomorrow's hanetz. The chosen Zman is
	 * returned for scheduling the next refresh.
	 */
	private Zman displayNextZman(Context context, RemoteViews views, City city, GDate gdate) {
		String zmanFormat = getZmanFormat(context);
		Zmanim zmanim = new Zmanim(city, gdate);
		TimeZone tz = TimeZone.getTimeZone(city.getTimezone());

		ResourceBridge resBridge = new ResourceBridge(context);

		Zman z;
		String nextZmanLabel;

		try {
			z = zmanim.getHanetz();
			if (z.isPastNow(tz)) {
				nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_hanetz);
			} else {
				z = zmanim.getLatestShemaGRA();
				if (z.isPastNow(tz)) {
					nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_latest_shema);
				} else {
					z = zmanim.getLatestTefila();
					if (z.isPastNow(tz)) {
						nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_latest_tefila);
					} else {
						z = zmanim.getMinchaGdola();
						if (z.isPastNow(tz)) {
							nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_mincha_gdola);
						} else {
							z = zmanim.getMinchaKtana();
							if (z.isPastNow(tz)) {
								nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_mincha_ktana);
							} else {
								z = zmanim.getPlag();
								if (z.isPastNow(tz)) {
									nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_plag);
								} else {
									z = zmanim.getShqiya();
									if (z.isPastNow(tz)) {
										nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_shqiya);
									} else {
										z = zmanim.getTzeitHaKochavim();
										if (z.isPastNow(tz)) {
											nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_tzeit_hakochavim);
										} else {
											Zmanim tomorrowsZmanim = new Zmanim(city, gdate.plus(1));
											z = tomorrowsZmanim.getHanetz();
											nextZmanLabel = resBridge.hebrewResString(R.string.zmanim_hanetz);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (InvalidZmanException e) {
			// Any zman that cannot be computed leaves the label and time views as they were and
			// hands null to scheduleWidgetUpdater.
			return null;
		}

		String nextZmanTime = z.format(zmanFormat);
		views.setTextViewText(R.id.textview_widget_nextzman_label, nextZmanLabel);
		views.setTextViewText(R.id.textview_widget_nextzman_time, nextZmanTime);

		// One more line than the rows in the second column: 5 with daf yomi, 4 without.
		int lines = 1 + (shouldShowDafYomi() ? 4 : 3);
		fitTextViewFont(views, R.id.textview_widget_nextzman_label, nextZmanLabel, lines);
		fitTextViewFont(views, R.id.textview_widget_nextzman_time, nextZmanTime, lines);

		return z;
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		// Sizes are reread from the manager rather than from newOptions.
		calcDimensions(context, appWidgetManager, appWidgetId, appWidgetManager.getAppWidgetOptions(appWidgetId));

		RemoteViews views = fetchViews(context, appWidgetManager, appWidgetId);
		recalcView(context, views, appWidgetManager, appWidgetId);
	}
}
