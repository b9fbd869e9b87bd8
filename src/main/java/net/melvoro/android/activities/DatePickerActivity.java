/*
 * Shows a full-screen date picker with three scales (a month grid, the twelve months of a year,
 * and a block of twelve years), with either the Gregorian or the Hebrew calendar as primary and
 * the other shown as secondary numbers and month ribbons. Every step reads the static dates, mode
 * and scale. recalcView converts the active calendar's date into the other calendar. Then
 * recalcViewGreg or recalcViewHeb derives the first of the month and fills one scrollview through
 * recalcMonth, displayMonthsButtons or displayYearsButtons. Header arrows, the title, the toggle
 * and the month and year buttons only change that state and call recalcView again. Picking a day
 * or Today sets a result Intent and finishes; inflateView must run before any colour lookup, as
 * getColorFromAttr reads the themed inflater.
 */
package net.melvoro.android.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateLocalizer;
import net.melvoro.jdate.HDateUtil;
import net.melvoro.jdate.JDate;

/**
 * Acts as the click listener for the Cancel and Today buttons and for every day cell; month
 * buttons, year buttons, the toggle and the header arrows and title use their own listeners.
 */
public class DatePickerActivity extends AppCompatActivity  implements View.OnClickListener  {
    
    /**
     * Passed to setResult as the result code both when a day is picked and when Today is pressed;
     * Cancel sets no result.
     */
    public static final int INTENT_RESULT_DATE_PICKER = 100;

    /**
     * Picker scales held in the static pickerScale; clicking the header title cycles month, year,
     * twelve years and back to month.
     */
    private static final int PICKER_SCALE_MONTH = 0;
    private static final int PICKER_SCALE_YEAR = 1;
    private static final int PICKER_SCALE_12YEARS = 2;
    /**
     * Boolean extra key set to true in the result Intent when Today is pressed.
     */
    public static final String TODAY = "today";
    private Button cancelButton;
    private Button todayButton;
    private View toggleButton;
    /**
     * First day of the shown month in each calendar, rebuilt from the static initial dates on
     * every redraw; the month and year buttons read their year or month, and the year and decade
     * jumps change their year in place.
     */
    private HDate hdate1stOfMonth;
    private GDate gdate1stOfMonth;
    /**
     * Day number of the cell painted by markSelectedCell: the date passed in the intent, today
     * when none was passed, or the value saved before a rotation.
     */
    private long initialIntentSelectedHdn;
    /**
     * Replaced in onCreate with the app setting; when true, Hebrew letters and Hebrew month names
     * are used instead of digits and localized names.
     */
    private boolean displayHebrew = true;
    /**
     * Read from the noFuture extra; when true, month and year buttons after the current month or
     * year are disabled.
     */
    private boolean noFuture = false;

    /**
     * Month buttons carry their month number as tag; the click moves the active calendar to day 1
     * of that month in the year on screen and returns to the month grid.
     */
    private final View.OnClickListener listenerMonthButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int month = (int) view.getTag();
            if (modeGreg){
                gInitialDate = new GDate(1, month, gdate1stOfMonth.getYear());
            } else {
                hInitialDate = new HDate(1, month, hdate1stOfMonth.getYear());
            }
            pickerScale = PICKER_SCALE_MONTH;
            recalcView();
        }
    };

    /**
     * Year buttons carry their year as tag; the click keeps the month on screen, changes the year
     * and opens the twelve-month view of that year.
     */
    private final View.OnClickListener listenerYearButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int year = (int) view.getTag();
            if (modeGreg) {
                gInitialDate = new GDate(1, gdate1stOfMonth.getMonth(), year);
            } else {
                hInitialDate = new HDate(1, hdate1stOfMonth.getMonth(), year);
            }
            pickerScale = PICKER_SCALE_YEAR;
            recalcView();
        }
    };
    /**
     * The three scale containers; recalcMonth, recalcViewYear and recalcView12Years each make one
     * of them visible and the other two gone.
     */
    View scrollviewMonth;
    View scrollviewYear;
    View scrollview12Year;
    /**
     * Text sizes and widths cached in pixels for the day cells; zero means not measured yet, and
     * recalcMonth resets them to zero so each month grid measures once against the current
     * display.
     */
    private int appropriateMainNumberTextSize = 0;
    private int mainNumberCellWidthPx = 0;
    int secondaryNumberTextWidth = 0;
    int secondaryNumberTextSizePx = 0;
    
    ViewGroup rowWeekdays;
    LayoutInflater inflater;
    
    
    /**
     * Derives gdate1stOfMonth from gInitialDate, refreshes the header and draws whichever scale
     * pickerScale selects.
     */
    protected void recalcViewGreg() {
        gdate1stOfMonth = new GDate(1, gInitialDate.getMonth(), gInitialDate.getYear());
        displayScaleLocator();
        if (pickerScale == PICKER_SCALE_MONTH) {
            recalcMonth();
        } else if (pickerScale == PICKER_SCALE_YEAR) {
            recalcViewYear();
        } else {
            recalcView12Years();
        }
    }

    private void recalcViewYear() {
        scrollviewMonth.setVisibility(View.GONE);
        scrollviewYear.setVisibility(View.VISIBLE);
        scrollview12Year.setVisibility(View.GONE);
        // INVISIBLE keeps the weekday row's space in the layout while the month or year buttons
        // are shown.
        rowWeekdays.setVisibility(View.INVISIBLE);
        displayMonthsButtons();
    }

    private void recalcView12Years() {
        scrollviewMonth.setVisibility(View.GONE);
        scrollviewYear.setVisibility(View.GONE);
        scrollview12Year.setVisibility(View.VISIBLE);
        rowWeekdays.setVisibility(View.INVISIBLE);
        displayYearsButtons();
    }

    /**
     * Fills six rows of seven cells for the primary month. gday counts days of the primary month
     * and hides cells once past its length; this_day, month and year track the secondary calendar
     * and roll into its next month inside the loop; hdn rises by one per shown day and keys the
     * event, festival and selection lookups.
     */
    private void recalcMonth() {
        // Clears cached sizes so setMainNumberFontSize and setSecondaryNumberFontSize measure
        // again for this grid.
        mainNumberCellWidthPx=0;
        appropriateMainNumberTextSize = 0;
        secondaryNumberTextWidth = 0;
        secondaryNumberTextSizePx = 0;
        long hdn;
        JDate jDate;
        scrollviewMonth.setVisibility(View.VISIBLE);
        scrollviewYear.setVisibility(View.GONE);
        scrollview12Year.setVisibility(View.GONE);
        displayWeekDays();
        JDate jdate1 = modeGreg ? gdate1stOfMonth : hdate1stOfMonth;
        int firstDayColumn = jdate1.getDayOfWeek();
        // Day of week of the first gives its column; 0 becomes 7, which leaves the whole first row
        // empty and starts the month in the first column of the second row.
        if (firstDayColumn == 0) {
            firstDayColumn = 7;
        }
        
        // Same day in the other calendar; its day, month, year and month length drive the
        // secondary numbers and the ribbons.
        jDate = modeGreg ? new HDate(jdate1) : new GDate(jdate1);
        hdn = jDate.getHdn();
        int this_day = jDate.getDay();
        int month = jDate.getMonth();
        int year = jDate.getYear();
    
        int days_in_this_month = jDate.getMonthLength();
        int yearForCustomEvents = modeGreg ? year : jdate1.getYear(); // Hebrew year in both modes
        // Event and festival maps are per Hebrew year and keyed by day number; they are fetched
        // again when the secondary Hebrew month reaches 7 inside the loop.
        Map<Long,Collection<CustomEvent>> customEventsCache = CalJApp.getInstance().
                getCustomEventsCacheForHYear(yearForCustomEvents);
        
        Map<Long,Festival> festivalCache = CalJApp.getInstance().
                getFestivalsCacheForHYear(CalJApp.getInstance().getCity().isIsrael(), yearForCustomEvents);
        
        boolean past_this_month = false;
        // Starts negative so the first firstDayColumn cells stay blank: with firstDayColumn 3 the
        // counter reads -2, -1, 0 in columns 0 to 2 and 1 in column 3, where day 1 is drawn.
        int day_of_month =  - firstDayColumn;
        int day_of_gmonth = jdate1.getMonthLength();
        int gday = jdate1.getDay();

        // Today in the primary calendar; a cell is marked as today only when month and year both
        // match and gday equals today's day.
        JDate jdateStartOfToday = modeGreg ? GDate.today() :  HDate.today();
        int today_day = jdateStartOfToday.getDay();
    
        final ViewGroup weekRowsParent = findViewById(R.id.date_picker_weekrowsparent);
        // Rows are rebuilt from scratch on every redraw, so no cell keeps state from an earlier
        // month.
        weekRowsParent.removeAllViews();
        
        boolean showtoday = (jdate1.getMonth() == jdateStartOfToday.getMonth() &&
                jdate1.getYear() == jdateStartOfToday.getYear());
        // Ribbon colour of the current secondary month; it alternates between the two theme
        // colours each time the secondary month ends.
        int nextRibbonColor = getColorFromAttr(R.attr.datePickerMonthRibbonStart);
        JDate monthDate = jDate;
        for (int week=0; week<6; week++) {
            LinearLayout dummyLL = new LinearLayout(this); // parent for layout params only
            View weekRow = inflater.inflate(R.layout.datepicker_daysrow, dummyLL, false);
            weekRowsParent.addView(weekRow);  // keep this line! this is where we display our view.
            View monthWeekLayout = weekRow.findViewById(R.id.table_date_picker_monthweek);
            for (int day_of_week=0; day_of_week<7; day_of_week++) {
                ViewGroup cell = (ViewGroup)((ViewGroup)monthWeekLayout).getChildAt(day_of_week);
                day_of_month++; // values below 1 are days of the previous month
                if (day_of_month < 1) {
                    cell.setVisibility(View.INVISIBLE);
                } else {
                    // Cells after the primary month's last day are hidden but still filled, as the
                    // counters keep running.
                    if (past_this_month) {
                        cell.setVisibility(View.INVISIBLE);
                    } else {
                        cell.setVisibility(View.VISIBLE);
                    }
    
                    ViewGroup subCell = cell.findViewById(R.id.table_date_picker_cell_texts_container);
                    View thisDayCircle = (View)cell.findViewById(R.id.table_date_picker_cell_circle);
                    View ribbonText = (View)cell.findViewById(R.id.ribbonText);
                    subCell.setOnClickListener(this);
                    // The base ribbon colour is set before prepareBulletsAndRibbon so its festival
                    // and Omer colours can overwrite it.
                    setRibbonColor(subCell, nextRibbonColor);
                    prepareBulletsAndRibbon(customEventsCache, festivalCache, subCell, hdn);
                    // At most one cell matches, since hdn rises by one per shown day.
                    if (initialIntentSelectedHdn == hdn) {
                        markSelectedCell(subCell);
                    }
                    // A ribbon label appears on the first and last day of either calendar's month,
                    // so the secondary month's name shows at the edges of each stretch.
                    if (this_day == 1 /*month start*/ || this_day == days_in_this_month/*month end*/
                            || gday == 1 /*gmonth start*/ || gday == day_of_gmonth/*gmonth end*/) {
                        ribbonText.setVisibility(View.VISIBLE);
                        if (modeGreg) {
                            // even is true at the start of a secondary month, or at the start of
                            // the primary month unless that day also ends a secondary month; it
                            // picks which side of the name the caret goes on.
                            boolean even = (((gday==1 && this_day!= days_in_this_month) || this_day==1) );
                            printHebrewMonthInRibbon((TextView) ribbonText, (HDate)monthDate, even);
                        } else {
                            // With the Gregorian calendar as secondary, the caret side is chosen
                            // by whether either month starts on this day.
                            printGregMonthInRibbon((TextView) ribbonText, (GDate)monthDate, gday==1 || this_day==1);
                        }
                    } else {
                        ribbonText.setVisibility(View.GONE);
                    }
        
                    // Tag is the primary day of month; onClick checks for an Integer tag and adds
                    // tag minus one days to the first of the month to rebuild the picked date.
                    subCell.setTag(Integer.valueOf(gday));
                    // hebDay is the Hebrew day number in either mode; the main number always shows
                    // the primary calendar's day and the secondary number the other's, with the
                    // Hebrew one in letters when displayHebrew is set.
                    int hebDay = modeGreg ? this_day : gday;
                    String hebDays = displayHebrew ? HDateUtil.numberToHebrew(hebDay, false) : String.valueOf(hebDay);
                    String gregStringDigits = modeGreg ? String.valueOf(gday) : hebDays;
                    String hebStringDigits = !modeGreg ? String.valueOf(this_day) : hebDays;
                    TextView mainNumberTv = subCell.findViewById(R.id.table_date_picker_cell_main_number);
                    mainNumberTv.setText(gregStringDigits);
                    setMainNumberFontSize(mainNumberTv);
                    if (showtoday && gday == today_day) {
                        mainNumberTv.setTextColor(getResources().getColor(R.color.active_text_color, null));
                        thisDayCircle.setVisibility(View.VISIBLE);
                    }
        		    
                    TextView secondaryNumberTv = subCell.findViewById(R.id.table_date_picker_cell_secondary_number);
                    secondaryNumberTv.setText(hebStringDigits);
                    setSecondaryNumberFontSize(secondaryNumberTv);
        		    
                    // Secondary counters and hdn advance only for shown days, so they stay aligned
                    // with each cell's date.
                    this_day++;
                    hdn++;
                    if (this_day > days_in_this_month) {
                        // Toggles the ribbon colour: from the next colour it goes back to the
                        // start colour, from any other colour to the next colour.
                        nextRibbonColor = nextRibbonColor == getColorFromAttr(R.attr.datePickerMonthRibbonNext) ?
                                getColorFromAttr(R.attr.datePickerMonthRibbonStart) : getColorFromAttr(R.attr.datePickerMonthRibbonNext);
                        this_day = 1;
                        month++;
                        // Hebrew as secondary: the year number goes up when month 7 begins and the
                        // caches are reloaded for that year; the month wraps to 1 after the last
                        // month of the starting Hebrew year.
                        if (modeGreg) {
                            if (month == 7) {
                                year++;
                                customEventsCache = CalJApp.getInstance().
                                        getCustomEventsCacheForHYear(year);
                                festivalCache = CalJApp.getInstance().getFestivalsCacheForHYear(CalJApp.getInstance().getCity().isIsrael(), year);
                            } else if (month > ((HDate)jDate).getNumberOfMonths()) {
                                month = 1;
                            }
                            monthDate = new HDate(1, month, year);
                        } else {
                            // Gregorian as secondary: the month wraps from 12 back to 1.
                            if (month > 12) {
                                month = 1;
                            }
                            monthDate = new GDate(1, month, year);
                        }
                        // The new secondary month's length decides when the next rollover happens.
                        days_in_this_month = monthDate.getMonthLength();
                    }
                    gday++;
                    // Once the primary month is exhausted, every remaining cell is hidden.
                    if (gday > day_of_gmonth) {
                        past_this_month = true;
                    }
                }
            }
        }
    }
    
    /**
     * Computes the main number size once per grid. Cell width is two thirds of a seventh of the
     * display; the size starts four pixels below it and drops by 2 until the sample text "390"
     * fits. Example: a 1080 px display gives floor(1080/7*2/3) = 102 px, so measuring starts at 98
     * px.
     */
    private void setMainNumberFontSize(TextView tv) {
        Paint p = null;
        if (appropriateMainNumberTextSize == 0) {
            // first time. Each top TextView has 2/3 width.
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
    
            mainNumberCellWidthPx = (int) Math.floor((double) displaySize.x / 7 * 2d / 3);
            appropriateMainNumberTextSize = mainNumberCellWidthPx - 4;
            p = tv.getPaint();
            Rect bounds = new Rect();
            p.setTypeface(tv.getTypeface());
            p.setTextSize(appropriateMainNumberTextSize);
            p.getTextBounds("390", 0, "390".length(), bounds);
            while (bounds.width() > mainNumberCellWidthPx - 4) {
                appropriateMainNumberTextSize -= 2;
                p.setTextSize(appropriateMainNumberTextSize);
                p.getTextBounds("390", 0, "390".length(), bounds);
            }
        }
        // The size is set in raw pixels because it was measured with the paint in pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, appropriateMainNumberTextSize);
        tv.setWidth(mainNumberCellWidthPx);
    }
    
    /**
     * Width is a seventh of the display and the text size 0.3 of that width: a 1080 px display
     * gives a width of 154 px and a size of (int)(77*0.6) = 46 px.
     */
    private void setSecondaryNumberFontSize(TextView tv) {
        if (secondaryNumberTextSizePx == 0) {
            // first time. Width is one seventh of the display.
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
        
            secondaryNumberTextWidth = (int) Math.floor((double) displaySize.x / 7);
            secondaryNumberTextSizePx = (int) (secondaryNumberTextWidth/2d * 0.6);
        }
       tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryNumberTextSizePx);
       tv.setWidth(secondaryNumberTextWidth);
    }
    
    /**
     * Each cell has three colour strips; all three get the same colour here, while the Omer mark
     * later recolours only strip 2.
     */
    private void setRibbonColor(View subcell, int color) {
        setRibbonColor0(subcell, color);
        setRibbonColor1(subcell, color);
        setRibbonColor2(subcell, color);
    }
    
    private void setRibbonColor0(View subcell, int color) {
        View blueColorRibbon = (View) subcell.findViewById(R.id.datepicker_daycell_month_color_ribbon0);
        blueColorRibbon.setBackgroundColor(color);
    }
    private void setRibbonColor1(View subcell, int color) {
        View blueColorRibbon = (View) subcell.findViewById(R.id.datepicker_daycell_month_color_ribbon1);
        blueColorRibbon.setBackgroundColor(color);
    }
    private void setRibbonColor2(View subcell, int color) {
        View blueColorRibbon = (View) subcell.findViewById(R.id.datepicker_daycell_month_color_ribbon2);
        blueColorRibbon.setBackgroundColor(color);
    }
    
    /**
     * Shows the cell's bullets and festival short name for day number hdn and recolours the ribbon
     * for yom tov or tzom. Any yahrzeit event sets hasYahrzeit and any other event sets
     * hasOnlyBirthday, so a day with both kinds shows both bullets.
     */
    private void prepareBulletsAndRibbon(Map<Long, Collection<CustomEvent>> customEventsCache, Map<Long, Festival> festivalCache, View subcell, long hdn) {
        View bulletBirthday = subcell.findViewById(R.id.bullet_birthday);
        View bulletYahrzeit = subcell.findViewById(R.id.bullet_yahrzeit);
        View bulletFestival = subcell.findViewById(R.id.bullet_festival);
        View bulletNotachanun = subcell.findViewById(R.id.bullet_notachanun);
        // get returns null for days with no events, which the null check treats as none.
        Collection<CustomEvent> thisDayCustomEvents = customEventsCache.get(hdn);
        boolean hasYahrzeit = false;
        boolean hasOnlyBirthday = false;
        if (thisDayCustomEvents != null) {
            for (CustomEvent ce: thisDayCustomEvents) {
                hasYahrzeit |= ce.getYahrzeit();
                hasOnlyBirthday |= !ce.getYahrzeit();
            }
        }
        Festival festival = festivalCache.get(hdn);
        boolean hasFestival = festival != null;
        boolean hasNotachanun = false;
        
        String tinyDesc = hasFestival ? festival.getTinyName() : "";
        TextView festivalTiny = ((TextView)subcell.findViewById(R.id.festival_tiny_desc));
        festivalTiny.setText(tinyDesc);
        
        
        if (hasFestival) {
            // Yom tov takes precedence over tzom; other festivals keep the month ribbon colour.
            if (festival.isYomTov(hdn)) {
                setRibbonColor(subcell, getColor(R.color.ribbon_yom_tov));
            } else if (festival.isTzom()) {
                setRibbonColor(subcell, getColor(R.color.ribbon_tzom));
            }
        } else {
            // Tachanun is computed only on days without a festival entry, for the current city;
            // the pink disk is used for NO_TACHANUN and the semi-transparent one for
            // TACHANUN_SAYMORNING.
            Festival.Tachanun tachanun = Festival.calcTachanun(HDate.withHdn(hdn), CalJApp.getInstance().getCity());
            if (tachanun == Festival.Tachanun.NO_TACHANUN) {
                ((ImageView)bulletNotachanun).setImageResource(R.drawable.pink_disk);
                hasNotachanun =true;
            } else if (tachanun == Festival.Tachanun.TACHANUN_SAYMORNING) {
                ((ImageView)bulletNotachanun).setImageResource(R.drawable.pink_semitransparent_disk);
                hasNotachanun =true;
            }
        }
        
        
        // INVISIBLE rather than GONE keeps each bullet's slot in place within the cell.
        bulletBirthday.setVisibility(hasOnlyBirthday ? View.VISIBLE : View.INVISIBLE);
        bulletYahrzeit.setVisibility(hasYahrzeit ? View.VISIBLE : View.INVISIBLE);
        bulletFestival.setVisibility(hasFestival ? View.VISIBLE : View.INVISIBLE);
        bulletNotachanun.setVisibility(hasNotachanun ? View.VISIBLE : View.INVISIBLE);
        
        // The Omer check runs last, so its colour on strip 2 wins over a yom tov or tzom colour.
        if (Festival.isOmer(HDate.withHdn(hdn))) {
            setRibbonColor2(subcell, getColor(android.R.color.holo_orange_dark));
        }
        
        
    }
    
    /**
     * alignRight puts the ▶ caret before a Hebrew name but after a non-Hebrew name; otherwise ◀
     * goes after a Hebrew name or before a non-Hebrew one.
     */
    private void printHebrewMonthInRibbon(TextView tv, HDate hdate1, boolean alignRight) {
        String monthName;
        if (displayHebrew) {
            monthName = HDateUtil.monthName(hdate1);
        } else {
            monthName = hdate1.format("F");
        }
        final String carretLeft = "\u25c0"; // ◀
        final String carretRight = "\u25b6"; // ▶
        monthName = displayHebrew
                ? (alignRight ? carretRight + monthName : monthName + carretLeft)
                : (alignRight ? monthName + carretRight : carretLeft + monthName);
        
        printAdaptiveTextinView(monthName, tv);
 
    }
    
    /**
     * Gregorian names always use the non-Hebrew caret placement: ▶ after the name when alignRight,
     * ◀ before it otherwise.
     */
    private void printGregMonthInRibbon(TextView tv, GDate gdate, boolean alignRight) {
		String monthName = gdate.format("M");
	    final String carretLeft = "\u25c0"; //◀
	    final String carretRight = "\u25b6"; //▶
	    monthName = (alignRight ? monthName + carretRight : carretLeft + monthName);
	    printAdaptiveTextinView(monthName, tv);
    }
    
    /**
     * Shrinks the label in 3 px steps until it measures under the cell width less one pixel; the
     * cell is a seventh of the real display width minus 12 px of margins. Example: 1080 px gives
     * 154.3 - 12 = 142.3 px, so shrinking stops below 141.3 px. p is the view's own paint, so each
     * measure reflects the size just set; the size is never raised, and recalcMonth inflates fresh
     * rows that start from the layout size.
     */
    private void printAdaptiveTextinView(String monthName, TextView tv) {
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(displaySize);
        double cellWidth = (((double)displaySize.x / 7) - 2*6d); // one seventh of the display, minus margins
    
    
        tv.setText(monthName);
        Paint p = tv.getPaint();
        float textWidth = p.measureText(monthName);
        while (textWidth>=cellWidth-1) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() - 3);
            textWidth = p.measureText(monthName);
        }
    
    }
    
    /**
     * Fills the four-row month grid; row 1 has a fourth slot that is hidden for Gregorian years
     * and for Hebrew years without month 13. afterCurrentMonth starts true for years after the
     * current one; in the current year it turns on at the current month, and with noFuture that
     * disables every later button.
     */
    private void displayMonthsButtons() {
        ViewGroup monthsButtons = findViewById(R.id.months_buttons);
        JDate now = modeGreg ? new GDate() : new HDate(); //today
        int day;
        
        boolean showMark = now.getYear() == (modeGreg ? gdate1stOfMonth.getYear() :  hdate1stOfMonth.getYear());
        boolean showAdar2 = false;
        if (!modeGreg && hdate1stOfMonth.isEmbolismic()) {
            // embolismic year: show the Adar II button
            showAdar2 = true;
        }
        boolean afterCurrentMonth =
                (modeGreg ? gdate1stOfMonth.getYear() :  hdate1stOfMonth.getYear()) > now.getYear();
                
        for (int row=0; row<4; row++ ) {
            ViewGroup monthButtonsRow = (ViewGroup) monthsButtons.getChildAt(row);
            for (int col=0; col < (row==1?4:3); col++) {
                // Gregorian months 1 to 12 run left to right, three per row. afterCurrentMonth is
                // updated before setEnabled, so with today in month 5, month 5 stays enabled and
                // months 6 onwards are disabled.
                if (modeGreg) {
                    ViewGroup fullMonth = (ViewGroup) monthButtonsRow.getChildAt(col);
                    if (col == 3) {
                        fullMonth.setVisibility(View.GONE);
                        ((LinearLayout)monthButtonsRow).setWeightSum(3f);
                    } else {
                        fullMonth.setVisibility(View.VISIBLE);
                        TextView tvButton = (TextView) fullMonth.getChildAt(0);
                        int month = row * 3 + col + 1;
                        View monthDot = (View) fullMonth.getChildAt(1);
                        monthDot.setVisibility(showMark && now.getMonth() == month ? View.VISIBLE : View.GONE);
                        tvButton.setTag(Integer.valueOf(month));
                        day = row * 3 + col;
                        if (showMark && row * 3 + col + 1 > now.getMonth()) afterCurrentMonth = true;
                        tvButton.setText(GDate.getGDateLocalizer().nameOfMonth(day + 1));
                        tvButton.setOnClickListener(listenerMonthButtonClick);
                        tvButton.setEnabled(noFuture? !afterCurrentMonth : true);
                    }
                    
                } else {
                    // Hebrew: the fourth slot of row 1 is child 0 and holds month 13, shown only
                    // in an embolismic year; weightSum 4 or 3 lets the visible buttons share the
                    // row.
                    if (col == 3) {
                        ((LinearLayout)monthButtonsRow).setWeightSum(showAdar2?4f:3f);
                        ViewGroup fullMonth =
                                (ViewGroup)monthButtonsRow.getChildAt(0);
                        if (showAdar2) {
                            TextView tvButton = (TextView)fullMonth.getChildAt(0);
                            View m = (View)fullMonth.getChildAt(1);
                            m.setVisibility(showMark && now.getMonth() == 13 ? View.VISIBLE : View.GONE);
                            tvButton.setTag(Integer.valueOf(13));
                            tvButton.setText(displayHebrew ? HDateUtil.monthName(13) : HDateLocalizer.nameOfMonth(hdate1stOfMonth, 13));
                            tvButton.setOnClickListener(listenerMonthButtonClick);
                            fullMonth.setVisibility(View.VISIBLE);
                            tvButton.setEnabled(noFuture? !afterCurrentMonth : true);
                            if (showMark && !afterCurrentMonth &&  13 == now.getMonth() ) afterCurrentMonth = true;
                        } else {
                            fullMonth.setVisibility(View.GONE);
                        }
                    } else {
                        // Hebrew buttons fill the row's children from the end, so col 0 lands in
                        // the last child; in row 1, children 3 to 1 are used because child 0 is
                        // month 13.
                        ViewGroup fullMonth = (ViewGroup) monthButtonsRow.getChildAt(row==1?3-col:2-col);
                        fullMonth.setVisibility(View.VISIBLE);
                        TextView tvButton = (TextView) fullMonth.getChildAt(0);
                        // Row by row this gives months 7, 8, 9 / 10, 11, 12 (plus 13) / 1, 2, 3 /
                        // 4, 5, 6.
                        int month = (row * 3 + col + 6 /*start from tishrey*/) % 12 + 1 ;
                        View batechila = (View) fullMonth.getChildAt(1);
                        batechila.setVisibility(showMark && now.getMonth() == month ? View.VISIBLE : View.GONE);
                        tvButton.setTag(Integer.valueOf(month));
                        // showAdar2 is passed so the label can depend on whether the year has
                        // month 13.
                        tvButton.setText(displayHebrew ? HDateUtil.monthName(month, showAdar2) : HDateLocalizer.nameOfMonth(hdate1stOfMonth, month));
                        tvButton.setOnClickListener(listenerMonthButtonClick);
                        // Here afterCurrentMonth is updated after setEnabled, so the current month
                        // stays enabled and later buttons in this order are disabled; month 13
                        // follows 12, and 1 follows 13.
                        tvButton.setEnabled(noFuture? !afterCurrentMonth : true);
                        if (showMark && !afterCurrentMonth && month == now.getMonth() ) afterCurrentMonth = true;
                    }
                }
            }
        }
    }
    
    /**
     * Shows twelve years starting one before the decade: for 2024, minPickedYear is 2024 - 4 - 1 =
     * 2019 and the buttons run from 2019 to 2030. A Hebrew year with displayHebrew shows its
     * digits above the letters for year minus 5000, so 5784 gets the letters for 784.
     */
    private void displayYearsButtons() {
        ViewGroup yearsButtons = findViewById(R.id.years_buttons);
        
        JDate now = modeGreg ? GDate.today() :  HDate.today();
        int todayYear = now.getYear();
        int midPickedYear = modeGreg ? gdate1stOfMonth.getYear() : hdate1stOfMonth.getYear();
        int minPickedYear = midPickedYear - midPickedYear % 10 - 1;
        todayYear = modeGreg ? GDate.today().getYear() : HDate.today().getYear();
    
        for (int row=0; row<4; row++ ) {
            ViewGroup yearButtonsRow = (ViewGroup) yearsButtons.getChildAt(row);
            for (int col=0; col<3;col++) {
                ViewGroup fullYear = (ViewGroup) yearButtonsRow.getChildAt(col);
                TextView tvButton = (TextView)fullYear.getChildAt(0);
                int year = row * 3 + col + (minPickedYear);
                String yearShowString = (!modeGreg && displayHebrew) ? year + "\n" + HDateUtil.numberToHebrew(year-5000, true) : String.valueOf(year);
                tvButton.setTag(Integer.valueOf(year));
                tvButton.setText(yearShowString);
                // With noFuture, only years up to today's year stay enabled; the dot marks today's
                // year.
                tvButton.setEnabled(noFuture? year <= todayYear : true);
                tvButton.setOnClickListener(listenerYearButtonClick);
                View yearDot = (View) fullYear.getChildAt(1);
                yearDot.setVisibility(year == todayYear ? View.VISIBLE : View.GONE);
            }
        }
    }
    
    /**
     * Writes the header title for the current scale. On the month scale with Hebrew display, the
     * title is the month name with year mod 1000 in letters, plus the full year in parentheses
     * unless the UI language is IL. On the twelve-year scale it shows the decade: 2024 gives "2020
     * - 2030".
     */
    private void displayScaleLocator() {
        TextView scaleLocatorTV = findViewById(R.id.btn_pick_date_header_title);
    
        JDate jdate = modeGreg ? gdate1stOfMonth : hdate1stOfMonth;

        if (pickerScale == PICKER_SCALE_MONTH) {
            if (!modeGreg && displayHebrew) {
                String monthHebrewText = HDateUtil.monthName((HDate) jdate);
                String hebYearCode = HDateUtil.numberToHebrew(jdate.getYear()%1000, true);
                monthHebrewText += " " + hebYearCode;
                if (!CalJApp.getInstance().getUiLanguageCode().equals(CalJApp.LanguageCode.IL)) {
                    // Locale.US keeps the year in ASCII digits whatever the default locale is.
                    monthHebrewText = String.format(Locale.US, "%s (%d)", monthHebrewText, jdate.getYear());
                }
                scaleLocatorTV.setText(monthHebrewText);
            } else {
                scaleLocatorTV.setText(jdate.format("F Y"));
            }
        } else if (pickerScale == PICKER_SCALE_YEAR) {
            String yearTxt;
            if (modeGreg || !displayHebrew) {
                yearTxt = String.valueOf(jdate.getYear());
            } else {
                yearTxt = HDateUtil.numberToHebrew(jdate.getYear()%1000, true);
            }
            scaleLocatorTV.setText(yearTxt);
        } else {
            int orgYear = jdate.getYear();
            int flooredYear = orgYear - orgYear % 10;
            scaleLocatorTV.setText(String.format("%s - %s", flooredYear, flooredYear+10));
        }
    }
    
    /**
     * Headers use Gregorian short names unless the display is Hebrew and the Hebrew calendar is
     * primary; two leading spaces pad each name.
     */
    private void displayWeekDays() {
        rowWeekdays.setVisibility(View.VISIBLE);
        for (int i=0;i<7;i++) {
            TextView weekDayHeader = (TextView) rowWeekdays.getChildAt(i);
            String weekdayStr = String.format("  %s",
                    (!displayHebrew | modeGreg) ? GDate.getGDateLocalizer().nameOfWeekdayShort(i) : HDateLocalizer.nameOfWeekdayShort(i));
            weekDayHeader.setText(weekdayStr);
        }
    }
    
    /**
     * Hebrew counterpart of recalcViewGreg: derives hdate1stOfMonth from hInitialDate, refreshes
     * the header and draws the current scale.
     */
    protected void recalcViewHeb() {
        hdate1stOfMonth = new HDate(1, hInitialDate.getMonth(), hInitialDate.getYear());
    
        displayScaleLocator();
        if (pickerScale == PICKER_SCALE_MONTH) {
            recalcMonth();
        } else if (pickerScale == PICKER_SCALE_YEAR) {
            recalcViewYear();
        } else {
            recalcView12Years();
        }
    }
    
    /**
     * Resolves each attribute against the theme, following references, and returns each result's
     * data word, which holds the colour for colour attributes; one TypedValue is reused across the
     * loop.
     */
    static int[] getColorsFromAttrs(Context context, int... attrs) {
        int len = attrs.length;
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        int[] colors = new int[len];
        for(int i = 0; i < len; i ++) {
            theme.resolveAttribute(attrs[i], tv, true);
            colors[i] = tv.data;
        }
        return colors;
    }
    
    /**
     * Uses the inflater's context, which carries the picker theme from inflateView, so colours
     * come from that theme; inflater must already be set.
     */
    public int getColorFromAttr(int attr) {
        LayoutInflater li = this.inflater;
        Context context = li.getContext();
        return getColorsFromAttrs(context, attr)[0];
        
    }
    
    /**
     * Chooses the dark or light picker theme from the app's night mode, wraps the activity with
     * LocaleHelper and builds the inflater on that themed context; the inflater is kept because
     * getColorFromAttr and recalcMonth depend on it.
     */
    protected void inflateView() {
        int theme = CalJApp.getInstance().calcNightMode(false)==AppCompatDelegate.MODE_NIGHT_YES ?
                R.style.CalJ_Theme_DatePicker_Dark : R.style.CalJ_Theme_DatePicker_Light;
        ContextWrapper context = LocaleHelper.wrap(this);
        this.inflater = LayoutInflater.from(new ContextThemeWrapper(context, theme));
        final LayoutInflater inf = this.inflater;
        setContentView(inf.inflate(R.layout.activity_date_picker, null));
    
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getColorFromAttr(R.attr.colorPrimary));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Night mode is set on the delegate before super.onCreate, so the activity is created with
    	// it.
    	getDelegate().setLocalNightMode(CalJApp.getInstance().calcNightMode(false));

        super.onCreate(savedInstanceState);

        Object jdate = null;
        if (getIntent().getExtras() != null) {
            jdate = getIntent().getExtras().get("jdate");
        }
        // savedStateBeforeRotate is written by onSaveInstanceState; when it is present, the static
        // date and mode from before recreation are kept.
        boolean isRestored = savedInstanceState!=null && savedInstanceState.getBoolean("savedStateBeforeRotate");
        // Without a jdate extra the static dates are cleared, so the picker opens on today rather
        // than on the previous launch's month. After a rotation they are kept.
        if (!isRestored && null == jdate) {
            gInitialDate = null;
            hInitialDate = null;
        }
    
        if (!isRestored) {
            // The mode extra applies only to a fresh launch, so a mode toggled before a rotation
            // survives it; without the extra, the static value stays.
            modeGreg = getIntent().getBooleanExtra("mode", modeGreg);
        }
    
        // Only "years" changes the scale; otherwise pickerScale keeps its static value from the
        // previous picker.
        if ("years".equals(getIntent().getStringExtra("pickerScale"))) {
            pickerScale = PICKER_SCALE_12YEARS;
        }
        noFuture = getIntent().getBooleanExtra("noFuture", noFuture);
    
        // A passed JDate is converted into both calendars so both static dates agree.
        if (!isRestored && jdate instanceof JDate) {
            gInitialDate = new GDate((JDate) jdate);
            hInitialDate = new HDate(gInitialDate);
        }

        // Today is used when neither the intent nor an earlier picker left a date.
        if (gInitialDate == null) {
            gInitialDate = new GDate();
            hInitialDate = new HDate(gInitialDate);
        }
        // After a rotation the selected day comes from the bundle; otherwise it is the day the
        // picker opens on.
        initialIntentSelectedHdn = isRestored
                ? savedInstanceState.getLong("selectedHdn", gInitialDate.getHdn())
                : gInitialDate.getHdn();
        displayHebrew = CalJApp.getInstance().getDisplayHebrew();
        // inflateView must precede findViewById and every colour lookup.
        inflateView();
    
        cancelButton = findViewById(R.id.btn_pick_date_cancel);
        cancelButton.setOnClickListener(this);

        todayButton = findViewById(R.id.btn_pick_date_today);
        todayButton.setOnClickListener(this);

        toggleButton = findViewById(R.id.btn_pick_date_toggle);
        // The animation reads modeGreg before it flips, then the view is redrawn in the new mode.
        toggleButton.setOnClickListener((v) -> {
            animateRotateToggleButton();
            modeGreg = !modeGreg;
            recalcView();
        });

        scrollviewMonth = findViewById(R.id.date_picker_scrollview_month);
        scrollviewYear = findViewById(R.id.date_picker_scrollview_year);
        scrollview12Year = findViewById(R.id.date_picker_scrollview_12years);

        rowWeekdays = findViewById(R.id.table_date_picker_weekdays);

        ((View) findViewById(R.id.btn_pick_date_header_prev)).setOnClickListener((v) -> {
            onClickHeaderPrev();
        });
        ((View) findViewById(R.id.btn_pick_date_header_next)).setOnClickListener((v) -> {
           onClickHeaderNext();
        });
        ((View) findViewById(R.id.btn_pick_date_header_title)).setOnClickListener((v) -> {
            onClickHeaderTitle();
        });

        recalcView();
        // Rotation 180 marks Gregorian mode; animateRotateToggleButton keeps this relation when
        // toggling.
        toggleButton.setRotation(modeGreg?180:0);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the flag and the selected day are saved; dates, mode and scale live in the static
        // fields, which survive recreation in the same process.
        outState.putBoolean("savedStateBeforeRotate", true);
        outState.putLong("selectedHdn", initialIntentSelectedHdn);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Brings the inactive calendar's static date in line with the active one before drawing, so a
     * later toggle starts from the same day. Example: with Gregorian active on 1 March,
     * hInitialDate becomes the Hebrew date of that day, and after a toggle recalcViewHeb takes its
     * month.
     */
    private void recalcView() {
        if (modeGreg) {
            hInitialDate = new HDate(gInitialDate);
            recalcViewGreg();
        } else {
            gInitialDate = new GDate(hInitialDate);
            recalcViewHeb();
        }
        displayScaleLocator();
    }

    private void onClickHeaderPrev() {
        if (isHebrewUi()) {
            // right-to-left UI: header arrows are mirrored
            onJumpNext();
        } else {
            onJumpPrev();
        }
      }
    /**
     * Steps back one unit of the current scale. Month: the day before the first is the previous
     * month's last day, and the redraw takes its first. Year and twelve-year scales change the
     * year of the first-of-month in place and make it the initial date. The step is skipped unless
     * the result stays at or above 1599 for a Gregorian year, 1600 for a Gregorian decade, and
     * 5359 or 5360 for Hebrew.
     */
    private void onJumpPrev() {
        if (pickerScale == PICKER_SCALE_MONTH) {
            if (modeGreg) {
                gInitialDate = gdate1stOfMonth.plus(-1);
            } else {
                hInitialDate = hdate1stOfMonth.plus(-1);
            }
        } else if (pickerScale == PICKER_SCALE_YEAR) {
            if (modeGreg) {
                if (gdate1stOfMonth.getYear() >= 1600) {
                    gdate1stOfMonth.setYear(gdate1stOfMonth.getYear()-1);
                    // gInitialDate now refers to the same object as gdate1stOfMonth;
                    // recalcViewGreg replaces gdate1stOfMonth with a new object, which ends the
                    // sharing.
                    gInitialDate = gdate1stOfMonth;
                }
            } else {
                if (hdate1stOfMonth.getYear()>=5360) {
                    hdate1stOfMonth.setYear(hdate1stOfMonth.getYear()-1);
                    hInitialDate = hdate1stOfMonth;
                }
            }
      
        } else {
            if (modeGreg) {
                if (gdate1stOfMonth.getYear() >= 1610) {
                    gdate1stOfMonth.setYear(gdate1stOfMonth.getYear()-10);
                    gInitialDate = gdate1stOfMonth;
                }
            } else {
                if (hdate1stOfMonth.getYear() >= 5370) {
                    hdate1stOfMonth.setYear(hdate1stOfMonth.getYear()-10);
                    hInitialDate = hdate1stOfMonth;
                }
            }
        }
        recalcView();
      
    }

    private boolean isHebrewUi() {
        return CalJApp.getInstance().getUiLanguageCode().equals(CalJApp.LanguageCode.IL);
    }

    private void onClickHeaderNext() {
        if (isHebrewUi()) {
            // right-to-left UI: header arrows are mirrored
            onJumpPrev();
        } else {
            onJumpNext();
        }
      }

    /**
     * Month: adding the month length to the first gives the next month's first. Year and
     * twelve-year scales assign the first-of-month as the initial date, then raise its year by 1
     * or 10, with no upper bound.
     */
    private void onJumpNext() {
        if (pickerScale == PICKER_SCALE_MONTH) {
            if (modeGreg) {
                gInitialDate = gdate1stOfMonth.plus(gdate1stOfMonth.getMonthLength());
            } else {
                hInitialDate = hdate1stOfMonth.plus(hdate1stOfMonth.getMonthLength());
            }
        } else if (pickerScale == PICKER_SCALE_YEAR) {
            if (modeGreg) {
                gdate1stOfMonth.setYear((gInitialDate = gdate1stOfMonth).getYear() + 1);
            } else {
                hdate1stOfMonth.setYear((hInitialDate = hdate1stOfMonth).getYear() + 1);
            }
        } else {
            if (modeGreg) {
                gdate1stOfMonth.setYear((gInitialDate = gdate1stOfMonth).getYear() + 10);
            } else {
                hdate1stOfMonth.setYear((hInitialDate = hdate1stOfMonth).getYear() + 10);
            }
        }
        recalcView();
    }

    /**
     * Each click moves one scale up and wraps from twelve years back to month; the date on screen
     * is kept.
     */
    private void onClickHeaderTitle() {
        if (pickerScale == PICKER_SCALE_MONTH) {
    	    pickerScale = PICKER_SCALE_YEAR;
        } else if (pickerScale == PICKER_SCALE_YEAR) {
    	    pickerScale = PICKER_SCALE_12YEARS;
        } else {
    	    pickerScale = PICKER_SCALE_MONTH;
        }
        recalcView();
    }

    /**
     * Day cells are the only views reaching this listener with an Integer tag. The picked date is
     * the first of the shown month plus tag minus one days, sent as an HDate under "hdate" in both
     * modes. Example: tag 15 gives the first plus 14 days, the 15th.
     */
    @Override
    public void onClick(View view) {
        if (view == todayButton) {
            Intent result = new Intent();
            result.putExtra(TODAY, true);
            // The today result carries only the TODAY flag and no date.
            setResult(INTENT_RESULT_DATE_PICKER, result);
            finish();
        } else if (view == cancelButton) {
    	    // Finishing without setResult returns RESULT_CANCELED to the caller.
    	    finish();
        } else if (view.getTag() instanceof Integer) {
    	    highlightDayCell(view);
    	    Intent result = new Intent();
            if (modeGreg) {
        	    GDate gdate = new GDate(gdate1stOfMonth);
        	    gdate = gdate.plus((int)view.getTag()-1);
                result.putExtra("hdate", new HDate(gdate));
            } else {
                // If the first of the month has not been computed, the click ends after the
                // highlight and no result is set.
                if (hdate1stOfMonth == null) return;
		        HDate hdate = new HDate(hdate1stOfMonth);
                result.putExtra("hdate", hdate.plus((int)view.getTag()-1));
            }
            setResult(INTENT_RESULT_DATE_PICKER, result);
            finish();
        }

    }
    
    /**
     * Paints the clicked cell and its three ribbon strips in the active colour just before the
     * activity finishes.
     */
    private void highlightDayCell(View subcell) {
        int color = getColor(R.color.active_text_color);
        View mainShape = subcell.findViewById(R.id.daycell_highlightable_container);
        mainShape.setBackgroundColor(color);
        setRibbonColor(subcell, color);
    }
    
    /**
     * Gives the day from the intent or saved state a next_zman_hilight background and leaves its
     * ribbons unchanged.
     */
    private void markSelectedCell(View subcell) {
        int color = getResources().getColor(R.color.next_zman_hilight, null);
        View mainShape = subcell.findViewById(R.id.daycell_highlightable_container);
        mainShape.setBackgroundColor(color);
    }

    /**
     * Static state shared by every instance. It outlives the activity, so it carries the month,
     * mode and scale across rotations and into the next launch in the same process; onCreate
     * clears the dates when a fresh launch passes no jdate.
     */
    private static HDate hInitialDate;
    private static GDate gInitialDate;
    /**
     * True makes Gregorian the primary calendar; it starts true and is replaced by the mode extra
     * only on fresh launches.
     */
    private static boolean modeGreg=true;
    private static int pickerScale = PICKER_SCALE_MONTH;

    /**
     * Called before modeGreg flips: it sets the resting rotation for the old mode, then animates a
     * further 180 degrees and keeps the end state. The result matches onCreate's rule: from
     * Gregorian, 180 plus 180 shows as 360, which is 0 for Hebrew; from Hebrew, 0 plus 180 gives
     * 180 for Gregorian.
     */
    private void animateRotateToggleButton() {
    
        toggleButton.setRotation(modeGreg?180:0);
        // set anim rotation 180 degrees, relatively to center of object
        RotateAnimation anim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        toggleButton.startAnimation(anim);
    }
}
