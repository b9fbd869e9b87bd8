/*
 * Binds FestivalItem rows into a ListView, where each row is either a festival or a custom event,
 * using three row layouts that are recycled per view type. The constructor resolves colours and
 * strings once for the dark or light theme, so getView only reads fields. Festival rows build
 * their date text from the festival type. A year header appears on Rosh Hashana rows and on rows
 * marked as a GDate new year. Tapping a header broadcasts a jump to that year, and tapping any row
 * broadcasts a request to open its date.
 */
package net.melvoro.android.activities.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.FestivalItem;
import net.melvoro.android.R;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;
import net.melvoro.jdate.JDate;

/**
 * Holds color theming and pre-fetched resources, and array adapter for the festival rows in the listview.
 */
public class FestivalArrayAdapter extends ArrayAdapter<FestivalItem> {

    /**
     * Action and extra keys of the broadcast that onTapYearBar sends; any receiver must read the
     * same keys.
     */
    public static final String BROADCAST_JUMP = "FestivalArrayAdapter.BROADCAST_JUMP";
    public static final String GYEAR = "gyear";
    public static final String HYEAR = "hyear";
    public static final String MODE_JEWISH = "modeJewish";
    /**
     * Each Odd/Even pair shades alternate rows, with even positions using the Odd colour, so
     * position 0 gets colorBgFestivalOdd and position 1 gets colorBgFestivalEven.
     */
    private final int colorBgFestivalOdd, colorBgFestivalEven, colorBgYarzeitOdd,
            colorBgYarzeitEven, colorBgBirthdayOdd, colorBgBirthdayEven, colorBgSecondaryHYear,
            colorBgPrimaryYearHeader, festivalTextColor;
    private final String strEve, strFrom, strTo, strAnd, formatYearProps;
    /**
     * When true, Rosh Hashana headers use the secondary year colour instead of the primary header
     * colour.
     */
    private boolean modeG = false;

    public FestivalArrayAdapter(Context context, boolean darkMode) {
        // Resource 0 means the base class has no default row layout; getView inflates its own
        // layouts.
        super(context, 0);

        Resources res = context.getResources();

        this.colorBgFestivalOdd = res.getColor(darkMode ? R.color.pajama_odd_darktheme : R.color.pajama_odd_lighttheme, null);
        this.colorBgFestivalEven = res.getColor(darkMode ? R.color.pajama_even_darktheme : R.color.pajama_even_lighttheme, null);
        this.colorBgYarzeitOdd = res.getColor(darkMode ? R.color.pajama_customevent_odd_darktheme : R.color.pajama_customevent_odd_lighttheme, null);
        this.colorBgYarzeitEven = res.getColor(darkMode ? R.color.pajama_customevent_even_darktheme : R.color.pajama_customevent_even_lighttheme, null);
        this.colorBgBirthdayOdd = res.getColor(darkMode ? R.color.pajama_ce_birthday_odd_darktheme : R.color.pajama_ce_birthday_odd_lighttheme, null);
        this.colorBgBirthdayEven = res.getColor(darkMode ? R.color.pajama_ce_birthday_even_darktheme : R.color.pajama_ce_birthday_even_lighttheme, null);
        this.colorBgSecondaryHYear = res.getColor(R.color.secondary_festival_year_bar_bg, null);
        this.colorBgPrimaryYearHeader = res.getColor(R.color.black, null);
        this.festivalTextColor = res.getColor(darkMode ? R.color.festival_text_color_darktheme : R.color.festival_text_color_lighttheme, null);
        strEve = context.getString(R.string.eve);
        strFrom = context.getString(R.string.from);
        strTo = context.getString(R.string.to);
        strAnd = context.getString(R.string.and);
        formatYearProps = context.getString(R.string.year_props);
    }

    public void setModeG(boolean modeG) {
        this.modeG = modeG;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values that getItemViewType returns (0, 1 and 2), so
        // ListView recycles views only between rows that share a layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        FestivalItem item = getItem(position);
        // Every item that is not a festival is treated as an event, so getEvent must be non-null
        // for it; yahrzeit events are type 1 and all other events are type 2.
        if (item.isFestival()) return 0;
        return item.getEvent().yahrzeit ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FestivalItem item = getItem(position);
        // ListView only offers a convertView of the same view type, so a recycled view already has
        // the right layout and inflation happens only when none is offered.
        if (convertView == null) {
            int type = getItemViewType(position);
            int layout = type == 0 ? R.layout.festival_row :
                    type == 1 ? R.layout.festival_row_azcara : R.layout.festival_row_birthday;
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }

        if (item.isFestival()) {
            Festival festival = item.getFestival();
            displayYearProperties(convertView, festival);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(festival.getName());
            name.setTextColor(festivalTextColor);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            date.setText(makeFestivalDateLine(festival));
            date.setTextColor(festivalTextColor);

            convertView.setBackgroundColor(position % 2 == 0 ? colorBgFestivalOdd : colorBgFestivalEven);
            TextView year = convertView.findViewById(R.id.year_header);
            // Only Rosh Hashana rows show the year header, and both the header and the year
            // properties card jump with flipMode false.
            if (festival.getType() == Festival.Type.ROSH_HASHANA) {
                year.setVisibility(View.VISIBLE);
                year.setText(jewishYearHeaderText(festival.getStartDate().getYear()));
                year.setBackgroundColor(modeG ? colorBgSecondaryHYear : colorBgPrimaryYearHeader);
                convertView.findViewById(R.id.header_overlay)
                        .setOnClickListener(view -> onTapYearBar(festival.getStartDate(), false));
                convertView.findViewById(R.id.yearprop_overlay)
                        .setOnClickListener(view -> onTapYearBar(festival.getStartDate(), false));
            } else if (item.isGregNewYear()) {
                year.setVisibility(View.VISIBLE);
                year.setBackgroundColor(colorBgPrimaryYearHeader);
                year.setText(String.valueOf(new GDate(festival.getEndDate()).getYear()));
                convertView.findViewById(R.id.header_overlay)
                        .setOnClickListener(view -> onTapYearBar(item.getEndDate(), true));
            } else {
                // Header visibility is set in every branch because a recycled view may still carry
                // it from an earlier row.
                year.setVisibility(View.GONE);
            }
        } else if (item.isEvent()) {
            CustomEventRecord event = item.getEvent();

            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(event.name);
            name.setTextColor(festivalTextColor);
            TextView date = (TextView) convertView.findViewById(R.id.date);
            date.setText(event.gdate.format("D j M Y"));
            date.setTextColor(festivalTextColor);
            ImageView icon = convertView.findViewById(R.id.icon);
            icon.setColorFilter(festivalTextColor);

            // Shading depends on both row parity and the yahrzeit flag, so each of the two event
            // layouts alternates between its own pair of colours.
            convertView.setBackgroundColor(position % 2 == 0 ?
                        (event.yahrzeit ? colorBgYarzeitOdd : colorBgBirthdayOdd) :
                        (event.yahrzeit ? colorBgYarzeitEven : colorBgBirthdayEven));
            TextView year = convertView.findViewById(R.id.year_header);

            if (item.isGregNewYear()) {
                year.setVisibility(View.VISIBLE);
                year.setText(String.valueOf(event.gdate.getYear()));
                year.setBackgroundColor(colorBgPrimaryYearHeader);
            } else {
                year.setVisibility(View.GONE);
            }

        }
        // The red line and the tap listener are reset for every item, so a recycled view never
        // keeps the previous row's state; INVISIBLE keeps the line's space in the layout.
        convertView.findViewById(R.id.redline).setVisibility(item.isRedLine() ? View.VISIBLE : View.INVISIBLE);
        convertView.findViewById(R.id.overlay).setOnClickListener(view -> openDate(new HDate(item.getDate())));
        return convertView;
    }

    /**
     * Sends the date in string form as a packaged broadcast through the application instance, not
     * through the adapter's context.
     */
    private static void openDate(HDate hDate) {
        Intent packaged = CalJApp.packagedIntent(new Intent("INTENT_OPEN_DATE_FRAGMENT"));
        packaged.putExtra("INTENT_OPEN_DATE_FRAGMENT_EXTRA_HDATE", hDate.toString());
        CalJApp.getInstance().sendBroadcast(packaged);
    }

    /**
     * Builds one to three lines: an optional eve line, then the start and end dates, with the
     * month or year dropped from the start date when it matches the end date. For example, a
     * Pesach that stays within one month gives strFrom plus the start in "D j", a newline, and
     * then strTo plus the end in "D j M Y".
     */
    private String makeFestivalDateLine(Festival festival) {
        String result;
        GDate start = new GDate(festival.getStartDate()),
                eve = start.plus(-1),
                end = new GDate(festival.getEndDate());

        String ePrefix = "";
        // The eve line shows a month only when the eve falls in a different month, for example
        // when the start is on the 1st.
        if (festival.getStartsEve()) {
            ePrefix = eve.format(eve.getMonth() == start.getMonth() ? "D j" : "D j M") + " " + strEve + "\n";
        }

        switch (festival.getType()) {
            case CHANUKA:
                result = ePrefix + strFrom + " " + start.format(start.getMonth() == end.getMonth() ? "D j" : start.getYear() == end.getYear() ? "D j M" : "D j M Y") + "\n" + strTo + " " + end.format("D j M Y");
                break;
            case ROSH_HASHANA:
                result = ePrefix + start.format(start.getMonth() == end.getMonth() ? "D j" : "D j M") + " " + strAnd + "\n" + end.format("D j M Y");
                break;
            case PESACH:
            case SUCCOT:
                result = ePrefix + strFrom + " " + start.format(start.getMonth() == end.getMonth() ? "D j" : "D j M") + "\n" + strTo + " " + end.format("D j M Y");
                break;
            case SHAVUOT:
                // When getIsrael is true, Shavuot shows only its start date; otherwise it shows
                // the start and end joined by strAnd, like Rosh Hashana.
                result = festival.getIsrael() ? ePrefix + start.format("D j M Y") : ePrefix + start.format(start.getMonth() == end.getMonth() ? "D j" : "D j M") + " " + strAnd + "\n" + end.format("D j M Y");
                break;
            // Every other type shows only its full start date.
            default:
                result = ePrefix + start.format("D j M Y");
                break;
        }
        return result;
    }

    private static String jewishYearHeaderText(int year) {
        // A fixed locale keeps %d independent of the device locale; only year % 1000 goes to
        // numberToHebrew, so 5784 passes 784.
        return String.format(Locale.FRANCE, "%d - %s", year, HDateUtil.numberToHebrew(year % 1000, true));
    }

    private void displayYearProperties(View convertView, Festival festival) {
        ViewGroup propertiesView = convertView.findViewById(R.id.card_year_properties);
        if (festival.getType() != Festival.Type.ROSH_HASHANA) {
            propertiesView.setVisibility(View.GONE);
        } else {
            propertiesView.setVisibility(View.VISIBLE);
            TextView textView = convertView.findViewById(R.id.year_props);
            HDate date = festival.getStartDate();
            // The format receives the month count and the year length, both read from the Rosh
            // Hashana start date.
            textView.setText(String.format(Locale.US, formatYearProps, date.getNumberOfMonths(), date.getYearLength()));
        }
    }

    /**
     * Broadcasts both year numbers of the date; MODE_JEWISH is the negation of flipMode, so Rosh
     * Hashana headers send true and GDate new year headers send false.
     */
    public void onTapYearBar(JDate date, boolean flipMode) {
        int gyear = new GDate(date).getYear();
        int hyear = new HDate(date).getYear();
        Intent intent = new Intent(BROADCAST_JUMP);
        intent.putExtra(GYEAR, gyear);
        intent.putExtra(HYEAR, hyear);
        intent.putExtra(MODE_JEWISH, !flipMode);
        getContext().sendBroadcast(CalJApp.packagedIntent(intent));
    }
}
