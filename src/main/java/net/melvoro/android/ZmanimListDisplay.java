/*
 * Builds the list of a day's zmanim for a city and renders it as inflated rows, one per ZmanRow
 * plus a closing shaa zmanit row. buildZmanimList fills the rows in display order. Only for
 * today's date, it also marks the first row still ahead of now and returns its epoch time in
 * milliseconds, or 0 otherwise. displayZmanim passes that timestamp to the row builder, which tags
 * the highlighted row's countdown view. The static updater later finds that view by its tag and
 * refreshes its hours-and-minutes text.
 */
package net.melvoro.android;

import android.annotation.SuppressLint;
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

import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

class ZmanimListDisplay {

    /**
     * This tag is put only on the highlighted row's countdown view, and the static updater
     * searches for it.
     */
    private static final String NEXT_ZMAN_TIMER="nextZmanTimer";

    Context context;
    LayoutInflater layoutInflater;

    public ZmanimListDisplay(Context context, LayoutInflater layoutInflater) {
        this.context=context;
        this.layoutInflater=layoutInflater;
    }

    public static void udpateNextZmanTimerDisplay(long nextZman, ViewGroup contentZmanim, Context context) {
        TextView nextZmanTimer = contentZmanim.findViewWithTag(NEXT_ZMAN_TIMER);
        // No row carries the tag when nothing was highlighted, for example in a different timezone
        // or on a date other than today, so there is nothing to refresh.
        if (nextZmanTimer == null) {
            return;
        }
        nextZmanTimer.setText(udpateNextZmanTimerDisplay(nextZman, context));
    }

    private static String udpateNextZmanTimerDisplay(long nextZman, Context context) {
        long now = ClockDependency.getInstance(TimeZone.getTimeZone(CalJApp.getInstance().getCity().getTimezone())).getTimeInMillis();
        // A target that has already passed is moved one day ahead, so the difference stays
        // non-negative right after a zman is crossed.
        if (nextZman < now) {
            nextZman += (3600 * 24 * 1000);
        }
        // The difference is converted to whole seconds. For 5,430 s ahead, hours is 5430/3600 = 1
        // and minutes is (5430 % 3600)/60 = 30.5, truncated to 30.
        nextZman = (nextZman - now) / 1000;
        long hours = nextZman / 3600 % 24;
        long minutes = (long) ((nextZman % 3600) / 60f);
        // Minutes are zero-padded to two digits, so 7 becomes "07"; hours are passed unpadded as
        // an int.
        String minutesLabel = (minutes < 10 ? "0" : "") + minutes;
        return context.getString(R.string.timer_zman_in_hr_min, (int) hours, minutesLabel);
    }


    @SuppressLint("SetTextI18n")
    long displayZmanim(boolean forceToToday, Zmanim zmanim, TextView captionZmanim, boolean isDarkTheme, ViewGroup contentZmanim) {
        long nextZmanTimestamp;
        captionZmanim.setText(CalJApp.hebrewResString(R.string.zmanim));
        captionZmanim.setTextColor(context.getResources().getColor(isDarkTheme ? R.color.caption_text_color_darktheme : R.color.caption_text_color_lighttheme));
        contentZmanim.removeAllViews();

        // forceToToday makes the list highlight the next zman even when the Zmanim date is not
        // today.
        boolean isZmanimToday = forceToToday || zmanim.getGDate().equals(GDate.today());

        ArrayList<ZmanRow> zmanimList = new ArrayList<>();
        nextZmanTimestamp = buildZmanimList(zmanimList, isZmanimToday, zmanim, CalJApp.getInstance().getShitatLailaRabbenuTam());
        int dataTextColor = context.getResources().getColor(isDarkTheme ? R.color.data_text_color_darktheme : R.color.data_text_color_lighttheme);
        int captionTextColor = context.getResources().getColor(!isDarkTheme ? R.color.caption_text_color_lighttheme : R.color.caption_text_color_darktheme);
        boolean compact24 = CalJApp.getInstance().getNative24h();
        // With 24-hour display on, the time uses the H pattern and the AM/PM view is hidden;
        // otherwise g is used and the separate "A" pattern fills that view.
        String pattern24 = compact24 ? "H:i" : "g:i";
        String patternAmPm = "A";
        for (ZmanRow zmanRow : zmanimList) {
            contentZmanim.addView(createZmanRowView(zmanim, nextZmanTimestamp, dataTextColor, captionTextColor, compact24, pattern24, patternAmPm, zmanRow));
        }
        // The shaa zmanit row is always formatted as compact 24-hour and never highlighted, so its
        // 0 timestamp is never read.
        contentZmanim.addView(createZmanRowView(zmanim, 0, dataTextColor, captionTextColor, true, "H:i", "A", CalJApp.hebrewResString(R.string.zmanim_shaa_zmanit_gra), zmanim.getShaa(), false, false, true));
        return nextZmanTimestamp;
    }

    private ViewGroup createZmanRowView(Zmanim zmanim, long nextZmanTimestamp, int dataTextColor, int captionTextColor, boolean compact24, String pattern24, String patternAmPm, String title, Zman zman, boolean hilight, boolean flash, boolean isShaaRow) {
        ViewGroup row = (ViewGroup) layoutInflater.inflate(R.layout.zmanim_list_row, null);
        TextView titleView = row.findViewById(R.id.zman_row_title);
        TextView zmanView = row.findViewById(R.id.zman_row_zman);
        TextView ampmView = row.findViewById(R.id.zman_row_zman_ampm);
        TextView remainingView = row.findViewById(R.id.zman_row_zman_remaining);
        if (compact24) {
            ampmView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        titleView.setTextColor(captionTextColor);
        zmanView.setTextColor(dataTextColor);
        remainingView.setTextColor(dataTextColor);
        ampmView.setTextColor(dataTextColor);
        // Text size unit 2 is TypedValue.COMPLEX_UNIT_SP, so the shaa row gets 14sp text with 10px
        // vertical padding.
        if (isShaaRow) {
            titleView.setPadding(0, 10, 0, 10);
            titleView.setTextSize(2, 14.0f);
            zmanView.setPadding(0, 10, 0, 10);
            zmanView.setTextSize(2, 14.0f);
        }
        StringBuffer zmanText = new StringBuffer();
        // An undefined zman shows a dash and leaves the AM/PM view empty.
        if (!zman.isUndefined()) {
            zmanText.append(zman.format(pattern24));
            if (!compact24) {
                ampmView.setText(zman.format(patternAmPm));
            }
        } else {
            zmanText.append("-");
        }
        // Highlight is checked before flash, so a flashing row that is also the next zman only
        // gets the next-zman background.
        if (hilight) {
            // The countdown only makes sense in the device's own timezone
            if (!CalJApp.getInstance().isInDifferentTimezone(zmanim.getCity())) {
                row.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.next_zman_background, null));
                remainingView.setTag(NEXT_ZMAN_TIMER);
                remainingView.setVisibility(View.VISIBLE);
                remainingView.setText(udpateNextZmanTimerDisplay(nextZmanTimestamp, context));
            }
        } else if (flash) {
            row.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.zman_background_flash, null));
        }
        zmanView.setText(zmanText);
        return row;
    }

    private ViewGroup createZmanRowView(Zmanim zmanim, long nextZmanTimestamp, int dataTextColor, int captionTextColor, boolean compact24, String pattern24, String patternAmPm, ZmanRow zmanRow) {
        // Rows from the list are never styled as the shaa row; their title comes from the row's
        // resource id.
        return createZmanRowView(zmanim, nextZmanTimestamp, dataTextColor, captionTextColor, compact24, pattern24, patternAmPm, CalJApp.hebrewResString(zmanRow.resId), zmanRow.zman, zmanRow.hilight, zmanRow.flash, false);
    }

    /**
     * One list entry holds the title's string resource, its zman, and the flash and hilight flags
     * read by the row builder; hilight is set later by buildZmanimList.
     */
    public static class ZmanRow {
        ZmanRow(int resId, Zman zman) {
            this.resId = resId;
            this.zman = new Zman(zman);
        }

        /**
         * Used for the chametz rows, which take their title resource from the zman itself.
         */
        ZmanRow(Zman zman, boolean flash) {
            this.resId = zman.getResId();
            this.zman = new Zman(zman);
            this.flash = flash;
        }

        int resId;
        public Zman zman;
        boolean flash;
        public boolean hilight;
    }


    public static long buildZmanimList(List<ZmanRow> zmanimList, boolean isZmanimToday, Zmanim zmanim, String shitatLailaRabbenuTam) {
        // Yesterday's zmanim are computed only to obtain its chatzot laila.
        GDate yesterday = zmanim.getGDate().plus(-1);
        HDate hdi = new HDate(zmanim.getGDate());
        boolean il = zmanim.getCity().isIsrael();
        // Yesterday's chatzot laila is listed when it falls after midnight
        Zmanim yesterdayZmanim = new Zmanim(zmanim.getCity(), yesterday);
        Zman chatzotLaila = yesterdayZmanim.getChatzotLaila();

        // setDate marks this row as dated, which switches the highlight test below to the check
        // built from getFday() minus 1.
        if (chatzotLaila.getFday() > 1) {
            chatzotLaila.setDate(yesterday);
            zmanimList.add(new ZmanRow(R.string.zmanim_chatzot_laila, chatzotLaila));
        }
        zmanimList.add(new ZmanRow(R.string.zmanim_alot_hashachar, zmanim.getAlotHaShachar()));
        zmanimList.add(new ZmanRow(hdi.isTefilinDay(il) ? R.string.zmanim_earliest_tefilin : R.string.zmanim_earliest_shema, zmanim.getEarliestTefilin()));
        zmanimList.add(new ZmanRow(R.string.zmanim_hanetz, zmanim.getHanetz()));


        Zman lsgra = zmanim.getLatestShemaGRA();
        Zman lsma = zmanim.getLatestShemaMA();
        // The two latest shema times are added earliest first, so the highlight scan, which takes
        // the first upcoming row, meets them in time order.
        if (Zman.lt(lsgra, lsma)) {
            if (lsgra != null) zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema, lsgra));
            if (lsma != null) zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema_ma, lsma));
        } else {
            if (lsma != null) zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema_ma, lsma));
            zmanimList.add(new ZmanRow(R.string.zmanim_latest_shema, lsgra));
        }

        HDate hdate = zmanim.getHDate();
        // Month 1 day 14 adds both chametz rows with flash, while month 1 day 13 with day of week
        // 5 adds only the burn row.
        boolean ereyPesach = hdate.getMonth() == 1 && hdate.getDay() == 14;
        boolean ereyPesachOnFriday = hdate.getMonth() == 1 && hdate.getDay() == 13 && hdate.getDayOfWeek() == 5;

        Zman latestTefila = zmanim.getLatestTefila();
        if (latestTefila != null) {
            zmanimList.add(new ZmanRow(R.string.zmanim_latest_tefila, latestTefila));
        }
        if (ereyPesach) {
            zmanimList.add(new ZmanRow(zmanim.getLatestChametzEat(), true));
            zmanimList.add(new ZmanRow(zmanim.getLatestChametzBurn(), true));
        }
        if (ereyPesachOnFriday) {
            zmanimList.add(new ZmanRow(zmanim.getLatestChametzBurn(), true));
        }
        zmanimList.add(new ZmanRow(R.string.zmanim_chatzot, zmanim.getChatzot()));
        zmanimList.add(new ZmanRow(R.string.zmanim_mincha_gdola, zmanim.getMinchaGdola()));
        zmanimList.add(new ZmanRow(R.string.zmanim_mincha_ktana, zmanim.getMinchaKtana()));
        zmanimList.add(new ZmanRow(R.string.zmanim_plag, zmanim.getPlag()));
        zmanimList.add(new ZmanRow(R.string.zmanim_plag_yalkut_yosef, zmanim.getPlagYalkutYosef()));
        zmanimList.add(new ZmanRow(R.string.zmanim_shqiya, zmanim.getShqiya()));
        zmanimList.add(new ZmanRow(R.string.zmanim_tzeit_hakochavim, zmanim.getTzeitHaKochavim()));
        zmanimList.add(new ZmanRow(R.string.zmanim_night_rabenu_tam, zmanim.getNightRabenuTam(shitatLailaRabbenuTam)));
        zmanimList.add(new ZmanRow(R.string.zmanim_chatzot_laila, zmanim.getChatzotLaila()));
        // Only today's list gets a highlight; other dates return 0 before scanning.
        if (!isZmanimToday) {
            return 0;
        }
        // Rows are scanned in list order, and the method returns at the first one not yet passed,
        // so a single call highlights at most one row.
        for (ZmanRow zr : zmanimList) {
            if (zr.zman == null || zr.zman.isUndefined()) {
                continue;
            }
            // A zman that throws InvalidZmanException is skipped and the scan goes on to the next
            // row.
            try {
                // An undated row is upcoming when it is not before now. A dated row is instead
                // tested through a Zman built from its getFday() minus 1.
                if ((!zr.zman.isBeforeNow(zmanim.getCity()) && zr.zman.getDate() == null) ||
                        zr.zman.getDate() != null && !new Zman(zr.zman.getFday() - 1).isBeforeNow(zmanim.getCity())
                ) {
                    zr.hilight = true;
                    Calendar glendar = Calendar.getInstance(TimeZone.getTimeZone(zmanim.getCity().getTimezone()));
                    GDate gd;
                    if (zr.zman.getDate() != null) {
                        gd = (GDate) zr.zman.getDate();
                    } else {
                        gd = zmanim.getGDate();
                    }
                    // Calendar months are zero-based, hence getMonth() - 1; the zman's hour and
                    // minute are set in the city's timezone with seconds at 0.
                    glendar.set(gd.getYear(), gd.getMonth() - 1, gd.getDay(), zr.zman.getHour(), zr.zman.getMinute(), 0);
                    // set() leaves the current milliseconds in place, so dividing and multiplying
                    // by 1000 drops them; for example, 1234567 becomes 1234000.
                    return glendar.getTimeInMillis() / 1000 * 1000;
                }
            } catch (InvalidZmanException e) {
            }
        }
        // When no row is still upcoming today, the result is 0, which displayZmanim returns as is.
        return 0;
    }


}
