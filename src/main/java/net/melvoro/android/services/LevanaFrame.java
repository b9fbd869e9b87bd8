/*
 * Fills a calendar caption panel with the Bircat Levana window around the viewing date and places
 * a progress cursor inside it. display first hides the panel when the molad setting is off. It
 * then asks calcEndFrameForHDate for the molad and frame end that cover the viewing date and
 * derives the blessing start from the rite. The panel is hidden again if that start is more than 5
 * days ahead. Otherwise display writes the start–end text, colours both captions by whether the
 * start has been reached, and passes the dates to makeVisual to place and tint the cursor.
 */
package net.melvoro.android.services;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import java.text.SimpleDateFormat;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;

public class LevanaFrame {

    /**
     * Returns the molad and frame end for the first month whose frame has not ended by hDate. When
     * hDate is past the end, it jumps to day 1 of the next month and tries again: on day 20 of a
     * 30-day month it adds 30 - 20 + 1 = 11 days. The recursion stops once the frame end is not
     * before the date.
     */
    Pair<HDate, HDate> calcEndFrameForHDate(HDate hDate) {

        // What is the Molad that matches the viewingDate
        //
        HDate molad = hDate.molad().getHdate();

        // The frame ends 14 days after the Molad
        HDate endOfLevana = molad.plus(14);

        // Molad plus 14 can pass day 14 when the molad falls early in the month: a molad on day 2
        // gives day 16, which is cut back to day 14 here.
        if (endOfLevana.getDay() >= 15) {
            endOfLevana.setDay(14); // 15+ is the next month
        }

        if (hDate.gt(endOfLevana))
            return calcEndFrameForHDate(hDate.plus((hDate.getMonthLength()-hDate.getDay()+1)));

        return new Pair<>(molad, endOfLevana);
    }

    public void display(TextView calendarCaption3LevanaFrame,
                        TextView calendarCaption4BircatLevana,
                        ViewGroup view,
                        HDate viewingHDate,
                        Context context,
                        Resources resources,
                        View.OnClickListener aszcarotOnClickListener) {

        boolean showMolad = CalJApp.getInstance().getSharedProps().getShowMolad();

        // Visibility is set in both branches because the same view may have been hidden on an
        // earlier call.
        if (!showMolad) {
            view.setVisibility(View.GONE);
            return;
        } else {
            view.setVisibility(View.VISIBLE);
        }

        // The frame is from the molad to the end of levana
        Pair<HDate, HDate> levanaFrameHDate = calcEndFrameForHDate(viewingHDate);

        // Both ends are converted to Gregorian so the day offsets and text formatting below work
        // on GDate.
        GDate levanaFrameGDateStart = new GDate(levanaFrameHDate.first);
        GDate levanaFrameGDateEnd = new GDate(levanaFrameHDate.second);

        // The start is the molad plus 3 days for the Ashkenaz rite, or plus 7 days otherwise.
        GDate bircatLevanaStartGDate = levanaFrameGDateStart.plus(
                CalJApp.getInstance().getRiteAshkenaz() ? 3 : 7);
        HDate bircatLevanaStartHDate = new HDate(bircatLevanaStartGDate);

        // bircat levana no sooner than 7/3 after molad; in months 7 and 5 it starts on the 10th
        if (bircatLevanaStartHDate.getMonth() == 7) {
            // The override takes the year of the computed start and replaces the rite offset
            // entirely, whether that moves the start earlier or later.
            bircatLevanaStartGDate = new GDate(new HDate(10, 7, bircatLevanaStartHDate.getYear()));
        } else if (bircatLevanaStartHDate.getMonth() == 5) {
            bircatLevanaStartGDate = new GDate(new HDate(10, 5, bircatLevanaStartHDate.getYear()));
        }

        // Hides the panel while the blessing start is more than 5 days ahead. This matches the
        // 5-day lead-in that makeVisual maps onto the cursor track, so the cursor does not start
        // left of 0.10.
        if ((bircatLevanaStartGDate.minus(viewingHDate) > 5) || !showMolad) {
            view.setVisibility(View.GONE);
            return;
        }

        calendarCaption4BircatLevana.setText(resources.getString(
                CalJApp.getInstance().getDisplayHebrew() ? R.string.hebrew_bircat_levana : R.string.bircat_levana));

        // let's parse date format to get only the day.month
        String mediumDateFormat = ((SimpleDateFormat) DateFormat.getMediumDateFormat(context)).toPattern();
        // Cuts the locale's medium pattern down to day and month. "dd.MM.yyyy" becomes "dd.MM.",
        // then "dd.M.", then "j.M.", and finally "j M ". "MMM d, y" becomes "MMM d, ", then "MMM
        // d", then "M d", and finally "M j".
        mediumDateFormat = mediumDateFormat
                .replaceFirst("y+", "")
                .replaceAll(", ?$", "")
                .replaceFirst("MM+", "M")
                .replaceFirst("d+", "j")
                .replaceAll("\\.", " ");
        // The displayed range runs from the blessing start, not from the molad.
        String lf_start = bircatLevanaStartGDate.format(mediumDateFormat);
        String lf_end = levanaFrameGDateEnd.format(mediumDateFormat);

        calendarCaption3LevanaFrame.setText(
                resources.getString(R.string.bircat_levala_frame_pattern, lf_start, lf_end));

        // Only the "systemStars" theme value selects the dark-theme caption colours; every other
        // setting uses the light ones.
        boolean darkMode = CalJApp.getInstance().getSharedProps().getDarkTheme().equals("systemStars");
        int clearColor = resources.getColor(darkMode ? R.color.caption_text_color_darktheme : R.color.caption_text_color_lighttheme, null);
        int goldColor = resources.getColor(darkMode ? R.color.caption_active_text_color_darktheme : R.color.caption_active_text_color_lighttheme, null);

        // From the blessing start onward, both captions turn gold and the panel becomes clickable
        // with the supplied listener.
        if (viewingHDate.gte(bircatLevanaStartGDate)) {
            TextViewCompat.setTextAppearance(calendarCaption3LevanaFrame, R.style.GregDateToday);
            calendarCaption3LevanaFrame.setTextColor(goldColor);

            TextViewCompat.setTextAppearance(calendarCaption4BircatLevana, R.style.GregDateToday);
            calendarCaption4BircatLevana.setTextColor(goldColor);

            view.setOnClickListener(aszcarotOnClickListener);
            view.setClickable(true);
            view.setFocusable(true);
        } else {
            TextViewCompat.setTextAppearance(calendarCaption3LevanaFrame, R.style.GregDateAnotherDay);
            calendarCaption3LevanaFrame.setTextColor(clearColor);

            TextViewCompat.setTextAppearance(calendarCaption4BircatLevana, R.style.GregDateAnotherDay);
            calendarCaption4BircatLevana.setTextColor(clearColor);

            // The listener and clickability are cleared so that a view left active by an earlier
            // call stops responding.
            view.setOnClickListener(null);
            view.setClickable(false);
            view.setFocusable(false);
        }

        makeVisual(view, viewingHDate, bircatLevanaStartGDate, levanaFrameGDateEnd, resources);
    }

    /**
     * Maps the viewing date onto the guideline. The 5 days before the start span 0.10 to 0.35, and
     * the rest of the frame spans 0.35 to 0.90.
     */
    private void makeVisual(ViewGroup view, HDate viewingHDate, GDate bircatLevanaStartGDate, GDate levanaFrameGDateEnd, Resources resources) {
        Guideline cursorGuideline = view.findViewById(R.id.guideline_cursor);
        long daysDiff = viewingHDate.minus(bircatLevanaStartGDate);
        float cursorPosition = 0.10f;
        // Before or on the start, each day adds 0.05. Three days before gives 0.10 + 2 × 0.05 =
        // 0.20, and the start itself gives 0.35.
        if (daysDiff <= 0) {
            final int fiveDaysBeforeBlessing = 5;
            float percentPerOneDay = (0.35f-0.10f) / fiveDaysBeforeBlessing;
            cursorPosition += (daysDiff + fiveDaysBeforeBlessing) * percentPerOneDay;
        } else {
            // After the start, the 0.55 range is split over the start-to-end length. With 11 days,
            // each day adds 0.05, so day 4 lands at 0.55 and the end lands at 0.90.
            float percentPerOneDay = (0.90f-0.35f) / (levanaFrameGDateEnd.minus(bircatLevanaStartGDate));
            cursorPosition = 0.35f + percentPerOneDay * viewingHDate.minus(bircatLevanaStartGDate);
        }
        cursorGuideline.setGuidelinePercent(cursorPosition);
        View cursorView = view.findViewById(R.id.levana_cursor);
        Drawable drawable = cursorView.getBackground();
        // Wrapping lets the DrawableCompat tint apply on every API level.
        drawable = DrawableCompat.wrap(drawable);
        if (viewingHDate.lt(bircatLevanaStartGDate)) { // before blessing
            // The before-start tint uses the dark-theme caption colour whatever theme is active.
            int col = resources.getColor(R.color.caption_text_color_darktheme, null);
            DrawableCompat.setTint(drawable, col);
        } else { // after blessing
            int col = resources.getColor(R.color.active_text_color, null);
            DrawableCompat.setTint(drawable, col);
        }
    }
}
