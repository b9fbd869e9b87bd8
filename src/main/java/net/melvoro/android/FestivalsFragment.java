/*
 * Lists festivals and personal custom events for three consecutive years (previous, center and
 * next) in one scroll view, keyed either by Hebrew year or by civil year. The fields hdate and
 * gdate hold only the center year. recalcViewNoUpdateAbsolute rebuilds all three sections through
 * recalcViewSection, which builds entries with buildJewishMode or buildGregMode, sorts them, and
 * renders rows through displayFestival and displayCustomEvent, inserting a red line at today's
 * position. Scrolling keeps a floating year header and the prev/next toolbar buttons in step, and
 * holding an overscroll at either end shifts the center year after a delay. A RECALC_NOTIF
 * broadcast, registered in onCreateView and unregistered in onDestroy, triggers a full recalc.
 */
package net.melvoro.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;
import net.melvoro.jdate.JDate;

public class FestivalsFragment extends Fragment {

    /**
     * Action of the broadcast that mMessageReceiver listens for; any such broadcast sent through
     * the application object rebuilds the whole listing.
     */
    public static final String RECALC_NOTIF = "FestivalsFragment.RECALC_NOTIF";
    // When on, the next recalc scrolls to the red line
    private boolean firstRecalc = true;
    /**
     * Year of the center section; only its year field is changed in this class, and the other two
     * sections use this year minus and plus one.
     */
    private final HDate hdate = new HDate();
    /**
     * Civil counterpart of hdate; both are always shifted together, so gdate's year stays a fixed
     * offset from hdate's.
     */
    private final GDate gdate = new GDate();
    /**
     * True lists festivals by Hebrew year, false by civil year; every change is also reported to
     * CalJApp so the choice persists.
     */
    private boolean modeJewishYear = false;
    /**
     * Set by displayRedLine and reset to null at the start of each recalc, so a non-null value
     * after a recalc means the current year is on screen.
     */
    View redLine = null;
    boolean darkTheme;
    boolean israel;
    /**
     * Refreshed on every section build from localized strings; each becomes an empty string when
     * the fragment is not attached to a MainActivity.
     */
    private String strEve;
    private String strFrom;
    private String strTo;
    private String strAnd;

    ScrollView scrollView;
    TextView headerAbsolute;
    TextView headerCenter;
    TextView headerNext;
    private Button btnPrevYear;
    private Button btnNextYear;
    private View festivalsListNext;
    // Section currently being filled
    ViewGroup listViewZmanim;
    /**
     * Flipped once per entry for alternating row colours, and reset to false at the start of each
     * section, so every section starts with an odd row.
     */
    boolean odd;
    /**
     * Screen width in pixels, measured lazily by the first custom event row and then reused.
     */
    Integer screenWidth = null;
    private View rootView;



    /**
     * Animation transforms add to the view's own rotation. From Jewish mode the base is 0 and the
     * animation adds 180, ending at 180, the civil-mode rotation. From civil mode the base is 180
     * and 180 more ends at 360, which looks like 0, the Jewish-mode rotation. This only works
     * because the caller runs it before flipping modeJewishYear.
     */
    private void animateRotateToggleButton(View btn) {
        float startRotation = (modeJewishYear) ? 0.0F : 180.0F;
        float endRotation = 180.0F;

        btn.setRotation(startRotation);

        // Create a RotateAnimation
        RotateAnimation rotateAnimation = new RotateAnimation(
                0.0F,                  // Start angle
                endRotation,         // End angle (180 degrees for a flip)
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot X at the center
                Animation.RELATIVE_TO_SELF, 0.5f  // Pivot Y at the center
        );

        // Set the duration of the animation
        rotateAnimation.setDuration(300); // 300 ms

        // Keep the final position after the animation ends
        rotateAnimation.setFillAfter(true);

        // Apply the animation to the toggle button
        btn.startAnimation(rotateAnimation);
    }


    /**
     * The animation reads the old mode, so it must run before the flip. Setting firstRecalc makes
     * the rebuilt listing scroll to the red line again.
     */
    private void toggleYearMode(View btn) {
        animateRotateToggleButton(btn);

        // Toggle the state
        modeJewishYear = !modeJewishYear;

        CalJApp.getInstance().didChangeModeJewishYear(modeJewishYear);
        firstRecalc = true;
        recalcView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts from the stored mode, then may switch it automatically. Civil mode becomes Jewish
        // mode once today is past the start of Rosh Hashana of the current Hebrew year, while the
        // center civil year is still today's.
        modeJewishYear = CalJApp.getInstance().getModeJewishYear();

        // After this year's Rosh Hashana, civil mode switches to Jewish mode
        if (!modeJewishYear
                && gdate.getYear() == GDate.today().getYear()
                && GDate.today().gt(Festival.makeRoshHashana(HDate.today().getYear(), false).getStartDate())) {
            modeJewishYear = true;
            CalJApp.getInstance().didChangeModeJewishYear(true);
        } else if (modeJewishYear
                && hdate.getYear() == HDate.today().getYear()
                && HDate.today().gt(new GDate(1, 6, hdate.getYear()-3760))) { // after June 1st, back to civil mode
            modeJewishYear = false;
            CalJApp.getInstance().didChangeModeJewishYear(false);
        }

        rootView = inflater.inflate(R.layout.fragment_festivals, container, false);

        scrollView = rootView.findViewById(R.id.scrollview_festivals);
        // Every scroll change goes through onScroll, which updates the headers and detects
        // overscroll at either end.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScroll);

        headerAbsolute = rootView.findViewById(R.id.festival_header_absolute);
        // The floating header, both section headers and both toolbar buttons share one handler.
        // Each carries its target years in the R.id.hdate and R.id.gdate tags, written by
        // recalcViewSection, updateHeaderAbsolute and updateToolbarYears.
        headerAbsolute.setOnClickListener(this::jumpToTaggedYear);

        headerCenter = scrollView.findViewById(R.id.festival_header_center);
        headerCenter.setOnClickListener(this::jumpToTaggedYear);

        headerNext = scrollView.findViewById(R.id.festival_header_next);
        headerNext.setOnClickListener(this::jumpToTaggedYear);

        btnPrevYear = rootView.findViewById(R.id.btn_prev_year);
        btnPrevYear.setOnClickListener(this::jumpToTaggedYear);

        btnNextYear = rootView.findViewById(R.id.btn_next_year);
        btnNextYear.setOnClickListener(this::jumpToTaggedYear);

        // onScroll treats the bottom of this next-year list as the bottom of the content.
        festivalsListNext = scrollView.findViewById(R.id.festival_list_next);

        View toggleModeButton = rootView.findViewById(R.id.btn_toggle_yearmode);
        toggleModeButton.setOnClickListener(this::toggleYearMode);
        // Rotation reflects the current mode
        toggleModeButton.setRotation(modeJewishYear
                ? 0.0f : 180.0f
        );

        // Button that exports the festivals to the calendar
        prepareExportButton();

        // Runs after every view above is found, because it writes the headers and buttons. It also
        // sets the tags the click handlers read.
        recalcView();

        // Registered on the application object rather than the activity, and undone in onDestroy.
        CalJApp.getInstance().registerReceiver(mMessageReceiver, new IntentFilter(RECALC_NOTIF));

        return rootView;
    }

    /**
     * Tags hold boxed Integers written during every recalc, which onCreateView runs before any
     * click. The clicked year becomes the center year. The listing is rebuilt, and a scroll to the
     * center header is queued.
     */
    private void jumpToTaggedYear(View v) {
        hdate.setYear((int) v.getTag(R.id.hdate));
        gdate.setYear((int) v.getTag(R.id.gdate));
        recalcViewNoUpdateAbsolute();
        scrollToCenterYear();
        updateHeaderAbsoluteFromScrollPosition();
    }

    /**
     * Posting waits for layout, so headerCenter.getTop() reflects the rebuilt content. It also
     * restores visibility hidden by the continuous-scroll methods.
     */
    private void scrollToCenterYear() {
        scrollView.post(() -> {
            scrollView.scrollTo(0, headerCenter.getTop());
            scrollView.setVisibility(View.VISIBLE);
            headerAbsolute.setVisibility(View.VISIBLE);
        });

    }

    // Used to prevent rapid consecutive calls to onScroll functionality, which leads to multiple actions being fired, and confuses other logic
    private boolean onScrollCircuitCutter = false;
    // Year shown when an overscroll was detected, 0 if none is pending
    private int hyearWhenOverscrollStarted = 0;
    /**
     * Rapid events are dropped while the cutter flag is set, and so are events whose scrollY
     * equals the last one seen. Either end must stay reached for 300 ms before the center year
     * shifts, then another 300 ms pass before the rebuild.
     */
    private void onScroll() {
        if (onScrollCircuitCutter)
            return;

        int scrollY = scrollView.getScrollY();

        // Initialize on the first scroll event
        if (previousScrollY == -1) {
            previousScrollY = scrollY;
        }

        // Ignore scroll events where no actual scrolling occurred (such as during ongoing view updates)
        if (scrollY == previousScrollY)
            return;

        previousScrollY = scrollY;

        // Keeps the floating header and toolbar on the section under the viewport top.
        updateHeaderAbsoluteFromScrollPosition();

        // hyearWhenOverscrollStarted doubles as the pending flag: it holds the center year when a
        // check is queued, and 0 otherwise.
        if (hyearWhenOverscrollStarted == 0) { // No overscroll check pending
            if (scrollY <= 0){
                hyearWhenOverscrollStarted = hdate.getYear();
                new Handler().postDelayed(() -> {
                    // Re-checks the real scroll position after the wait. It fires only if the
                    // center year was not changed meanwhile, for example by a header tap.
                    if (scrollView.getScrollY() <= 0 && hyearWhenOverscrollStarted == hdate.getYear()) {
                        onScrollCircuitCutter = true;
                        scrollView.postDelayed(() -> {
                            recalcForContinuousScrollUp();
                            onScrollCircuitCutter = false;
                        }, 300);
                    } else {
                        onScrollCircuitCutter = false;
                    }
                    hyearWhenOverscrollStarted = 0;
                }, 300);
            } else if (scrollView.getHeight() + scrollY >= festivalsListNext.getTop() + festivalsListNext.getHeight()) {
                hyearWhenOverscrollStarted = hdate.getYear();
                new Handler().postDelayed(() -> {
                    if (scrollView.getHeight() + scrollY >= festivalsListNext.getTop() + festivalsListNext.getHeight() && hyearWhenOverscrollStarted == hdate.getYear()) {
                        onScrollCircuitCutter = true;
                        scrollView.postDelayed(() -> {
                            recalcForContinuousScrollBottom();
                            onScrollCircuitCutter = false;
                        }, 300);
                    }
                    // Clears the pending check whether or not the rebuild was queued, so a new
                    // overscroll can be detected.
                    hyearWhenOverscrollStarted = 0;
                    onScrollCircuitCutter = false;

                }, 300);
            }
        }
    }

    // Used ONLY when overscrolled at the top: move one year back and redo the listing
    private void recalcForContinuousScrollUp() {
        // Both views are hidden during the rebuild so the content swap and re-scroll are not seen.
        headerAbsolute.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        // The old previous year becomes the center, and the rebuilt previous section now holds the
        // year before that.
        hdate.setYear(hdate.getYear() - 1);
        gdate.setYear(gdate.getYear() - 1);
        recalcViewNoUpdateAbsolute();

        // Scrolls to the new center header, so the freshly built previous-year section sits above
        // the viewport, ready for further upward scrolling.
        scrollView.post(() -> {
            scrollView.scrollTo(0, headerCenter.getTop());
            scrollView.setVisibility(View.VISIBLE);
            headerAbsolute.setVisibility(View.VISIBLE);
            // The flag is released 100 ms after the scroll, so events fired by scrollTo itself are
            // ignored.
            scrollView.postDelayed(() -> {
                onScrollCircuitCutter = false;
            }, 100);
        });

    }

    // Used ONLY when overscrolled at the bottom: move to the next year and redo the listing
    private void recalcForContinuousScrollBottom() {
        headerAbsolute.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        // The next header's tags hold the center years plus one, which become the new center.
        hdate.setYear((int) headerNext.getTag(R.id.hdate));
        gdate.setYear((int) headerNext.getTag(R.id.gdate));
        recalcViewNoUpdateAbsolute();
        scrollView.post(() -> {
            // Puts the new next header just below the viewport's bottom edge, so the content seen
            // before the rebuild stays in place. Example: header top 6000 and height 1000 give
            // scrollY 5000.
            int y = headerNext.getTop() - scrollView.getHeight();
            scrollView.scrollTo(0, y);
            scrollView.setVisibility(View.VISIBLE);
            headerAbsolute.setVisibility(View.VISIBLE);
            scrollView.postDelayed(() -> {
                onScrollCircuitCutter = false;
            }, 100);
        });
    }

    /**
     * Shows the export button; a tap asks for confirmation before exporting.
     */
    private void prepareExportButton() {
        ImageButton btnExport = rootView.findViewById(R.id.btn_export_festivals);
        btnExport.setVisibility(View.VISIBLE);

        btnExport.setOnClickListener(v -> {
            displayExportCalendarDialog();
        });
    }



    /**
     * Returns an empty string when the fragment has no activity, so section builds can still run
     * while detached.
     */
    private String getLocalizedString(int stringID) {
        MainActivity ma = (MainActivity) getActivity();
        if (ma == null)
            return "";
        else
            return ma.getLocalizedString(stringID);
    }

    /**
     * Builds one civil year's entries starting from Chanuka of Hebrew year gyear + 3760 (2024
     * gives 5784). If that Chanuka ended before gyear, the start moves to Tevet 10, and possibly
     * to the type after it.
     */
    private ArrayList<FestivalItem> buildGregMode(int gyear) {
    	ArrayList<FestivalItem> oneYearEntries = new ArrayList<>();
        int fType = Festival.Type.CHANUKA.value;
        int numEvents = Festival.getEventsCount();
        int hyear = gyear + 3760;
        Festival bush = Festival.makeChanuka(hyear, false);
        // Chanuka ended in the previous civil year: start from Tevet 10
        if (!(new GDate(bush.getEndDate()).getYear()>=gyear)) {
            fType++;
            bush = Festival.makeTevet10(hyear, false);
            if (!(new GDate(bush.getStartDate()).getYear()>=gyear))
                fType++; // Tevet 10 also fell in the previous civil year
        }


        // Runs numEvents + 1 times, walking festival types cyclically from fType. Example: with N
        // types and fType c, i = N - c reaches fes N, which bumps hyear once and wraps to type 0.
        for (int i = 0; i <= numEvents; i++) {
            int fes;
            fes = i + fType;
            if (fes == numEvents) {
                hyear += 1; // wrapped around into the next Hebrew year
            }
            // After the wrap, fes exceeds numEvents (N + 1 gives 1), but hyear was already bumped
            // when fes equalled N.
            if (fes >= numEvents) {
                fes %= numEvents;
            }
            Festival festEntry = Festival.make(fes, hyear, israel);
            if (festEntry == null) {
                continue; /* disabled festival */
            }
            // Stops at the first enabled festival that starts in a later civil year; disabled ones
            // are skipped before this test.
            if (new GDate(festEntry.getStartDate()).getYear() > gyear) {
                break;
            }
            oneYearEntries.add(festEntry);
        }

        // Custom Events (add to the same collection)
        if (CalJApp.getInstance().getCustomEvents() != null) {
            for (CustomEvent ce : CalJApp.getInstance().getCustomEvents()) {
                // Only the first two returned dates are considered, each filtered the same way;
                // any further dates are ignored.
                List<GDate> gregDates = ce.calcForGyear(gyear);
                if (gregDates.size() > 0) {
                    // Only occurrences after the Hebrew year of the original event
                    if ((new HDate(gregDates.get(0)).getYear() > ce.getHdate().getYear())) {
                        oneYearEntries.add(new CustomEventRecord(ce.getName(), gregDates.get(0), ce.getYahrzeit()));
                    }
                    if (gregDates.size() > 1 && (new HDate(gregDates.get(1)).getYear() > ce.getHdate().getYear())) {
                        oneYearEntries.add(new CustomEventRecord(ce.getName(), gregDates.get(1), ce.getYahrzeit()));
                    }
                }
            }
        }
        return oneYearEntries;
    }


    /**
     * Adds every enabled festival of hyear in type order; sortEntries orders them by date
     * afterwards.
     */
    private ArrayList<FestivalItem> buildJewishMode(int hyear) {
        ArrayList<FestivalItem> oneYearEntries = new ArrayList<>();

        for (int e=0 ; e<Festival.getEventsCount() ; e++) {

            Festival festEntry = Festival.make(e, hyear, israel);
            if (festEntry == null) {
                continue; /* disabled festival */
            }
            oneYearEntries.add(festEntry);
        }


        if (CalJApp.getInstance().getCustomEvents() != null) {
            for (CustomEvent ce : CalJApp.getInstance().getCustomEvents()) {
            	// A null result means the event has no occurrence in hyear, and the event is
            	// skipped.
            	HDate hebDate = ce.calcForHyear(hyear);
            	if (hebDate != null) {
                    oneYearEntries.add(new CustomEventRecord(ce.getName(),
                            new GDate(hebDate), ce.getYahrzeit()));
               }
            }
        }

        return oneYearEntries;
    }

    /**
     * Shows the full year plus hyear % 1000 rendered by numberToHebrew; for 5784 the value passed
     * is 784.
     */
    private String jewishYearHeaderText(int hyear) {
        return String.format(Locale.FRANCE, "%d - %s",
                hyear, HDateUtil.numberToHebrew(hyear%1000, true));
    }

    /**
     * yearHeader is null for the previous section, whose year appears only in the floating header.
     * Both years are stored in the tags, so jumps work in either mode.
     */
    private void recalcViewSection(int _hyear, int _gyear, TextView yearHeader, int listViewId){

        if (yearHeader != null) {
            if (modeJewishYear) {
                yearHeader.setText(jewishYearHeaderText(_hyear));
            } else {
                yearHeader.setText(String.format(Locale.FRANCE, "%d", _gyear));
            }

            yearHeader.setTag(R.id.hdate, _hyear);
            yearHeader.setTag(R.id.gdate, _gyear);
        }

    	boolean redLineDisplayed = false;

        // Clear previous entries
        listViewZmanim = rootView.findViewById(listViewId);
        listViewZmanim.removeAllViews();

        // Strings and the Israel flag are refreshed per section, so city or language changes apply
        // on the next recalc. israel must be set before the build, since Festival.make receives
        // it.
        strEve = getLocalizedString(R.string.eve);
        strFrom = getLocalizedString(R.string.from);
        strTo = getLocalizedString(R.string.to);
        strAnd = getLocalizedString(R.string.and);
        israel = CalJApp.getInstance().getCity().isIsrael();
        ArrayList<FestivalItem> oneYearEntries;


        // Build the collection
        if (modeJewishYear) { // Hebrew Mode
            oneYearEntries = buildJewishMode(_hyear);
        } else { // Gregorian Mode
            oneYearEntries = buildGregMode(_gyear);
        }




        darkTheme = CalJApp.getInstance().getDarkTheme();
        // Sorting before rendering lets the red line land before the first entry dated today or
        // later.
        sortEntries(oneYearEntries);
        odd = false; // Used by displayFestival and displayCustomEvent for rows background


        // Determine whether to draw red-line under past festivals, i.e., if we're seeing current year
        boolean currentHebYear = (modeJewishYear && _hyear == new HDate().getYear())
                || (!modeJewishYear && _gyear == new GDate().getYear());


        HDate today = new HDate();
        for (FestivalItem entry : oneYearEntries) {

            if (entry == null) {
                continue; /* disabled festival */
            }
            odd = !odd;


            if (entry instanceof Festival) {
                Festival fesEntry = (Festival) entry;
                // The line goes before a festival starting today or later. Otherwise it goes after
                // the first festival still running. Example: today in the middle of Pesach, the
                // start is past, but the end is not, so the line follows the Pesach row.
                if (currentHebYear && !redLineDisplayed && fesEntry.getStartDate().gte(today)) {
                    redLineDisplayed = true;
                    displayRedLine();
                }
                displayFestival(fesEntry);
                if (currentHebYear && !redLineDisplayed && fesEntry.getEndDate().gte(today)) {
                    redLineDisplayed = true;
                    displayRedLine();
                }
            } else { // It is a CustomEventRecord
                CustomEventRecord ceEntry = (CustomEventRecord) entry;
                // Custom events can only get the line before them, since they have a single date.
                if (currentHebYear && !redLineDisplayed && ceEntry.gdate.gte(today)) {
                    redLineDisplayed = true;
                    displayRedLine();
                }
                displayCustomEvent(ceEntry);
            }
        }
    }

    /**
     * The tags let a tap on the floating header jump to the year it shows.
     */
    private void updateHeaderAbsolute(int _hyear, int _gyear) {
        if (modeJewishYear) {
            headerAbsolute.setText(jewishYearHeaderText(_hyear));
        } else {
            headerAbsolute.setText(String.format(Locale.FRANCE, "%d", _gyear));
        }
        headerAbsolute.setTag(R.id.hdate, _hyear);
        headerAbsolute.setTag(R.id.gdate, _gyear);
    }

    // To be called from both onScroll and after recalcViewSection removed allViews
    private void updateHeaderAbsoluteFromScrollPosition() {
        // Chooses the section containing the viewport top. Above the center header means the
        // previous year, above the next header the center year, and otherwise the next year.
        int scrollY = scrollView.getScrollY();
        if (scrollY < headerCenter.getTop()) {
            updateToolbarYears(hdate.getYear() - 1, gdate.getYear() - 1);
            updateHeaderAbsolute(hdate.getYear() - 1, gdate.getYear() - 1);
        } else if (scrollY < headerNext.getTop()) {
            updateToolbarYears(hdate.getYear(), gdate.getYear());
            updateHeaderAbsolute(hdate.getYear(), gdate.getYear());
        } else {
            updateToolbarYears(hdate.getYear() + 1, gdate.getYear() + 1);
            updateHeaderAbsolute(hdate.getYear() + 1, gdate.getYear() + 1);
        }
    }

    /**
     * Buttons target one year before and after the given years, labelled in the active mode.
     * Example: civil mode with 2024 gives "< 2023" and "2025 >".
     */
    private void updateToolbarYears(int _hyear, int _gyear) {
        // Prev Button
        btnPrevYear.setText(String.format(Locale.US, "< %d",
                (modeJewishYear) ? _hyear - 1 : _gyear - 1));
        btnPrevYear.setTag(R.id.hdate, _hyear - 1);
        btnPrevYear.setTag(R.id.gdate, _gyear - 1);

        // Next Button
        btnNextYear.setText(String.format(Locale.US, "%d >",
                (modeJewishYear) ? _hyear + 1 : _gyear + 1));
        btnNextYear.setTag(R.id.hdate, _hyear + 1);
        btnNextYear.setTag(R.id.gdate, _gyear + 1);
    }

    // Last seen scroll position, -1 until the first scroll event
    private int previousScrollY = -1;


    /**
     * Full rebuild followed by a floating header update from the current scroll position.
     */
    private void recalcView() {
        recalcViewNoUpdateAbsolute();
        updateHeaderAbsoluteFromScrollPosition();
    }

    private void recalcViewNoUpdateAbsolute() {
        updateToolbarYears(hdate.getYear(), gdate.getYear());

        // Cleared so only a red line drawn by this rebuild can trigger the scroll below.
        redLine = null;
        int hyear = hdate.getYear();
        int gyear = gdate.getYear();
        recalcViewSection(hyear - 1, gyear - 1, null, R.id.festival_list_previous);
        recalcViewSection(hyear, gyear, headerCenter, R.id.festival_list_center);
        recalcViewSection(hyear + 1, gyear + 1, headerNext, R.id.festival_list_next);

        // Scrolls to the red line only on the first recalc after creation or a mode toggle, not on
        // jumps or broadcasts.
        if (redLine != null && firstRecalc) {
            firstRecalc = false;
            scrollView.post(() -> {
                // Posting waits for layout. The absolute offset adds the line's top within its
                // list to the list's own top, then backs off 50 px so a gap shows above the line.
                int absoluteRedLineTop = redLine.getTop() + ((View)redLine.getParent()).getTop();
                int padding = 50;
                int y = absoluteRedLineTop - padding;
                scrollView.scrollTo(0, y);
            });
        }
    }

    // Sort by start date, using JDate comparisons
    private void sortEntries(ArrayList<FestivalItem> gregEntries) {
        // Entries are ordered by start date, and custom events by their single date.
        // Collections.sort is stable, so equal dates keep insertion order, with festivals before
        // custom events.
        Collections.sort(gregEntries, (festivale, festivale2) -> {
            JDate d1;
            if (festivale instanceof Festival) {
                d1 = ((Festival) festivale).getStartDate();
            } else { // It is a CustomEventRecord
                d1 = (JDate) (((CustomEventRecord) festivale).gdate);
            }
            JDate d2;
            if (festivale2 instanceof Festival) {
                d2 = ((Festival) festivale2).getStartDate();
            } else // It is a CustomEventRecord
            {
                d2 = (JDate) (((CustomEventRecord) festivale2).gdate);
            }


            if (d1.lt(d2))
                return -1;
            else if (d1.equals(d2))
                return 0;
            else
                return 1;
        });
    }

    /**
     * A view that already has a parent cannot be added to another ViewGroup, so the line is
     * detached from the inflated layout before joining the current section.
     */
    private void displayRedLine() {

        // Inflate the festival_cursor layout and move its red line into the current section
        LayoutInflater inflater = (LayoutInflater) (getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View dummy = inflater.inflate(R.layout.festival_cursor, null);
        redLine = dummy.findViewById(R.id.festival_red_line_cursor);
        redLine.setVisibility(View.VISIBLE);
        ViewGroup parent = (ViewGroup) redLine.getParent();
        parent.removeView(redLine);
        listViewZmanim.addView(redLine);
    }


    /**
     * Adds two rows, a name row and a date row, both tagged with the record so a tap opens its
     * date in MainActivity. The background depends on the yahrzeit flag, row parity and theme.
     */
    private void displayCustomEvent(CustomEventRecord rec) {
        final int rowTextColor;
        final int backgroundColor;

        int foregroundColorResource;
        if (darkTheme)
            foregroundColorResource = R.color.festival_text_color_darktheme;
        else
            foregroundColorResource = R.color.festival_text_color_lighttheme;
        rowTextColor = getResources().getColor(foregroundColorResource);

        int bgResource;
        if (rec.yahrzeit) {
            if (odd) {
                if (darkTheme)
                    bgResource = R.color.pajama_customevent_odd_darktheme;
                else
                    bgResource = R.color.pajama_customevent_odd_lighttheme;
            } else {
                if (darkTheme)
                    bgResource = R.color.pajama_customevent_even_darktheme;
                else
                    bgResource = R.color.pajama_customevent_even_lighttheme;
            }
        } else {
            if (odd) {
                if (darkTheme)
                    bgResource = R.color.pajama_ce_birthday_odd_darktheme;
                else
                    bgResource = R.color.pajama_ce_birthday_odd_lighttheme;
            } else {
                if (darkTheme)
                    bgResource = R.color.pajama_ce_birthday_even_darktheme;
                else
                    bgResource = R.color.pajama_ce_birthday_even_lighttheme;
            }
        }

        backgroundColor = getResources().getColor(bgResource);
        View row = getLayoutInflater().inflate(R.layout.festival_row, null);
        row.setBackgroundColor(backgroundColor);
        listViewZmanim.addView(row);
        row.setClickable(true);
        row.setOnClickListener(v -> ((MainActivity) getActivity()).openDate(((CustomEventRecord) v.getTag()).gdate));

        TextView tvRow = row.findViewById(R.id.name);
        tvRow.setTextColor(rowTextColor);
        tvRow.setText(rec.name);
        tvRow.setSingleLine();
        tvRow.setEllipsize(TextUtils.TruncateAt.END);
        if (screenWidth == null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        // Caps the name at 90% of screen width, so long names end with an ellipsis. Example: 1080
        // px gives 972.
        tvRow.setMaxWidth((int) Math.round(Math.floor(screenWidth * 0.9)));

        row.setTag(rec);

        TableRow tr = new TableRow(getActivity());
        tr.setTag(rec);
        tr.setBackgroundColor(backgroundColor);
        listViewZmanim.addView(tr);
        tr.setClickable(true);
        tr.setOnClickListener(v -> ((MainActivity) getActivity()).openDate(((CustomEventRecord) v.getTag()).gdate));

        FitTextView tv = new FitTextView(getActivity());
        tv.setTextAppearance(getActivity(), R.style.datepageTextSmall);
        tv.setPadding(100, 0, 0, 30);
        tv.setFitTextToBox(true);
        tr.addView(tv);
        String evDate = rec.gdate.format("D j M Y");
        tv.setText(evDate);
        tv.setTextColor(rowTextColor);
    }

    /**
     * Any date in hyear gives the year's month count and length, which fill the year_props format
     * string.
     */
    private void displayYearProperties(int hyear){
        View parashaElem = getLayoutInflater().inflate(R.layout.festivals_year_type, null);

        TextView festEventText1 = parashaElem.findViewById(R.id.year_props);
        HDate testHdate=new HDate(1, 1, hyear);
        festEventText1.setText(String.format(Locale.US, getLocalizedString(R.string.year_props),
                testHdate.getNumberOfMonths(), testHdate.getYearLength()));
        listViewZmanim.addView(parashaElem);
    }

    private void displayFestival(Festival festEntry) {

        // A Rosh Hashana row is preceded by the properties of the year its end date belongs to.
        if (festEntry.getType().equals(Festival.Type.ROSH_HASHANA)) {
            displayYearProperties(festEntry.getEndDate().getYear());
        }

        final int rowTextColor;
        final int backgroundColor;

        int foregroundColorResource;
        if (darkTheme)
            foregroundColorResource = R.color.festival_text_color_darktheme;
        else
            foregroundColorResource = R.color.festival_text_color_lighttheme;
        rowTextColor = getResources().getColor(foregroundColorResource);

        int bgResource;
        if (odd) {
            if (darkTheme)
                bgResource = R.color.pajama_odd_darktheme;
            else
                bgResource = R.color.pajama_odd_lighttheme;
        } else {
            if (darkTheme)
                bgResource = R.color.pajama_even_darktheme;
            else
                bgResource = R.color.pajama_even_lighttheme;
        }

        backgroundColor = getResources().getColor(bgResource);
        View row = getLayoutInflater().inflate(R.layout.festival_row, null);
        row.setBackgroundColor(backgroundColor);
        listViewZmanim.addView(row);
        row.setClickable(true);
        row.setOnClickListener(v -> ((MainActivity) getActivity()).openDate(((Festival) v.getTag()).getStartDate()));

        TextView tvRow = (TextView) row.findViewById(R.id.name);
        tvRow.setText(festEntry.getName());
        tvRow.setTextColor(rowTextColor);

        row.setTag(festEntry);
        // Without a start date only the name row is shown; there is no date row.
        if (festEntry.getStartDate() == null)
            return;

        TableRow tr = new TableRow(getActivity());
        tr.setTag(festEntry);
        tr.setBackgroundColor(backgroundColor);
        listViewZmanim.addView(tr);
        tr.setClickable(true);
        tr.setOnClickListener(v -> ((MainActivity) getActivity()).openDate(((Festival) v.getTag()).getStartDate()));

        FitTextView tv = new FitTextView(getActivity());
        tv.setTextAppearance(getActivity(), R.style.datepageTextSmall);
        tv.setPadding(100, 0, 0, 30);
        tv.setFitTextToBox(true);
        tr.addView(tv);
        GDate startDate = new GDate(festEntry.getStartDate());
        GDate startEve = startDate.plus(-1);
        GDate startNext = startDate.plus(1);
        GDate endDate = new GDate(festEntry.getEndDate());
        String startDateStr = "";
        String eve = "";
        // The eve line shows the month only when the eve falls in a different month than the
        // start, for example the last day of one month before a festival starting on the 1st.
        if (festEntry.getStartsEve()) {

            if (startEve.getMonth() != startDate.getMonth()) {
                eve = startEve.format("D j M") + " ";
            } else {
                eve = startEve.format("D j") + " ";
            }
            eve += strEve + "\n";
        }

        // Multi-day festivals show "from start / to end". Rosh Hashana, and Shavuot outside
        // Israel, show two consecutive days. The start omits its month when the next day is in the
        // same month, since the following date carries the month and year.
        switch (festEntry.getType()) {
            case CHANUKA:
            case PESACH:
            case SUCCOT: {
                if (startDate.getMonth() != startNext.getMonth()) {
                    startDateStr = startDate.format("D j M");
                } else {
                    startDateStr = startDate.format("D j");
                }
                startDateStr = eve
                        + strFrom + " "
                        + startDateStr
                        + "\n"
                        + strTo + " "
                        + endDate.format("D j M Y");
                break;
            }
            case ROSH_HASHANA: {
                if (startDate.getMonth() != startNext.getMonth()) {
                    startDateStr = startDate.format("D j M");
                } else {
                    startDateStr = startDate.format("D j");
                }
                startDateStr = eve
                        + startDateStr + " " + strAnd + "\n"
                        + startNext.format("D j M Y");
                break;
            }
            case SHAVUOT: {
                if (israel) {
                    startDateStr = eve + startDate.format("D j M");
                } else {
                    if (startDate.getMonth() != startNext.getMonth()) {
                        startDateStr = startDate.format("D j M");
                    } else {
                        startDateStr = startDate.format("D j");
                    }
                    startDateStr = eve + startDateStr + " " + strAnd + "\n"
                            + startNext.format("D j M Y");
                }
                break;
            }
            default:
                startDateStr = eve + startDate.format("D j M Y");
                break;
        }
        tv.setText(startDateStr);
        tv.setTextColor(rowTextColor);
    }

    @Override
    public void onDestroy()
    {
        // Balances the registration in onCreateView, so broadcasts no longer reach this fragment.
        CalJApp.getInstance().unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Any RECALC_NOTIF broadcast rebuilds all three sections and refreshes the floating header.
     */
    BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recalcView();
        }
    };

    /**
     * Confirming hands the export to MainActivity.tentativeExportEvents; cancelling does nothing.
     */
    private void displayExportCalendarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(),
                R.style.Theme_AppCompat_Light_Dialog);
        builder.setMessage(this.getLocalizedString(R.string.dialog_export_calendar));
        builder.setPositiveButton(android.R.string.yes, (dialog, which) ->
                ((MainActivity)requireActivity()).tentativeExportEvents());
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {});
        builder.show();
    }

}
