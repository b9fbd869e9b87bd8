/*
 * Shows a scrolling list of festivals and custom events covering three consecutive years
 * (previous, centre, next), counted either as Hebrew or Gregorian years. recalcView and
 * recalcViewNoUpdateAbsolute build the three yearly lists on a background thread through a
 * synchronized per-year cache, then fill the adapter on the UI thread and resolve a Thenable so
 * callers can chain repositioning. The hdate/gdate fields hold the centre year. Overscrolling, the
 * year buttons, the header tap and broadcasts all change that year or the mode and then
 * recalculate. The header and toolbar labels follow the first visible row.
 */
package net.melvoro.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.FestivalItem;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.activities.components.CustomEventRecord;
import net.melvoro.android.activities.components.FestivalArrayAdapter;
import net.melvoro.android.activities.components.OverscrollableListView;
import net.melvoro.android.tasks.Thenable;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;
import net.melvoro.jdate.JDate;

public class FestivalsFragment extends Fragment
{
    /**
     * Broadcast action that makes the fragment re-read the city's Israel flag and rebuild the
     * list.
     */
    public static final String RECALC_EVENT = "FestivalsFragment.RECALC_EVENT";
    private View toggleButton, rootView;
    TextView headerAbsolute;
    private Button btnPrevYear, btnNextYear;
    OverscrollableListView listView;
    /**
     * Adapter indexes of the first item of the centre year and of the next year; the previous year
     * always starts at 0. They are set on the UI thread just before the Thenable resolves, so
     * chained callbacks see the new values.
     */
    private int posOfCenterHdate, posOfNextYear;
    private FestivalArrayAdapter adapter;
    boolean israel, darkTheme;
    /**
     * Key is built by makeFestivalsMapKey; values are the sorted lists for one year. It is read
     * and written from background threads and cleared from a receiver, hence every access locks on
     * the map itself.
     */
    HashMap<String, ArrayList<FestivalItem>> hdateToDataCache = new HashMap<>();
    /**
     * true lists Hebrew years, false Gregorian years; persisted under "modeJewishYear", defaulting
     * to true.
     */
    private boolean modeJewishYear = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Read before the toggle rotation and adapter are set up, since both depend on the mode.
        modeJewishYear = readModeJewishYear();

        rootView = inflater.inflate(R.layout.fragment_festivals, container, false);

        headerAbsolute = (TextView) rootView.findViewById(R.id.festival_header_absolute);
        headerAbsolute.setOnClickListener(this::onTapAbsoluteHeader);

        btnPrevYear = (Button) rootView.findViewById(R.id.btn_prev_year);
        btnPrevYear.setOnClickListener(this::jumpToTaggedYear);

        btnNextYear = (Button) rootView.findViewById(R.id.btn_next_year);
        btnNextYear.setOnClickListener(this::jumpToTaggedYear);

        toggleButton = rootView.findViewById(R.id.btn_toggle_yearmode);
        toggleButton.setOnClickListener(this::toggleYearMode);
        toggleButton.setRotation(modeJewishYear ? 0 : 180);

        prepareExportButton();

        // Must be known before recalcView, because Festival.make and the cache key both depend on
        // it.
        israel = CalJApp.getInstance().getCity().isIsrael();

        recalcView();

        // Register broadcast receivers
        CalJApp.myRegisterReceiver(mMessageReceiver, RECALC_EVENT);
        // Registered after the first recalcView; each receiver is unregistered in onDestroy.
        CalJApp.myRegisterReceiver(msgRcvJumpToYear, "FestivalArrayAdapter.BROADCAST_JUMP");
        CalJApp.myRegisterReceiver(msgRcvColorSchemeChanged, "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_COLOR_SCHEME");
        CalJApp.myRegisterReceiver(customEventsHasChangedReceiver, "customEventsHaveChanged");

        return rootView;
    }

    /**
     * Snaps to the start of the year shown by the first visible row. If it is the centre year, go
     * to posOfCenterHdate; if earlier, it can only be the previous year, so go to 0; otherwise go
     * to posOfNextYear.
     */
    private void onTapAbsoluteHeader(View view)
    {
        int curFirstPos = listView.getFirstVisiblePosition();
        FestivalItem item = adapter.getItem(curFirstPos);
        if (item == null) return;
        // H or G year of the first visible item, depending on the mode
        JDate date = item.getDate();
        int year = (modeJewishYear) ? new HDate(date).getYear() : new GDate(date).getYear();

        // The constant to compare it to, is based on H or G mode
        int baseYear = (modeJewishYear) ? hdate.getYear() : gdate.getYear();

        if (year == baseYear) {
            listView.setSelection(posOfCenterHdate);
        } else if (year < baseYear) {
            listView.setSelection(0);
        } else {
            listView.setSelection(posOfNextYear);
        }
    }

    final BroadcastReceiver msgRcvJumpToYear = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            jumpToYear(intent);
        }
    };

    /**
     * Handles a jump request from the adapter: the extras give both calendar years (0 if absent)
     * and the wanted mode. The mode is switched and persisted before recalculating, so the cache
     * key and builders use the new mode, and the list then shows the requested year from its first
     * item.
     */
    private void jumpToYear(Intent intent)
    {
        int gyear = intent.getIntExtra("gyear", 0);
        int hyear =  intent.getIntExtra("hyear", 0);
        boolean modeJewish = intent.getBooleanExtra("modeJewish", false);

        hdate.setYear(hyear);
        gdate.setYear(gyear);

        if (modeJewishYear != modeJewish) {
            animateRotateToggleButton(toggleButton); // NB. Must be at this moment!
            modeJewishYear = modeJewish;
            didChangeModeJewishYear();
        }
        // Set on every jump, not only on a mode change, so the adapter always matches
        // modeJewishYear.
        adapter.setModeG(! modeJewishYear);
        recalcView().then(() -> listView.setSelection(posOfCenterHdate));
    }

    /**
     * Called when the user overscrolls at the top, so index 0 (the old previous year) is visible.
     * After shifting back one year that block becomes the new centre, so selecting
     * posOfCenterHdate keeps the same item at the top.
     */
    private void recalcForContinuousScrollUp()
    {
        hdate.setYear(hdate.getYear()-1);
        gdate.setYear(gdate.getYear()-1);
        recalcViewNoUpdateAbsolute().then(() -> {
            listView.setSelection(posOfCenterHdate);
            updateHeaderAbsoluteFromScrollPosition();
        });
    }

    private void recalcForContinuousScrollBottom()
    {
        // Measured before the recalculation changes posOfNextYear. Example: first visible 130,
        // posOfNextYear 120, so offset 10; after the shift the old next year is the centre block,
        // so selection goes to the new posOfCenterHdate + 10, the same item.
        int offsetFromNearestYear = listView.getFirstVisiblePosition() - posOfNextYear;
        hdate.setYear(hdate.getYear()+1);
        gdate.setYear(gdate.getYear()+1);
        recalcViewNoUpdateAbsolute().then(() -> {
            listView.setSelection(posOfCenterHdate + offsetFromNearestYear);
            updateHeaderAbsoluteFromScrollPosition();
        });
    }

    private void prepareExportButton()
    {
        ImageButton btn = (ImageButton) rootView.findViewById(R.id.btn_export_festivals);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener((v) -> displayExportCalendarDialog());
    }

    private String getLocalizedString(int resId)
    {
        MainActivity activity = (MainActivity) getActivity();
        if (activity == null) return "";

        return activity.getLocalizedString(resId);
    }

    /**
     * Lists every festival falling in Gregorian year g, plus custom events, sorted by date.
     * Festivals are taken from two Hebrew years because a Gregorian year spans both.
     */
    private ArrayList<FestivalItem> buildGregMode(int g)
    {
        ArrayList<FestivalItem> ret = new ArrayList<>();
        int cnt = Festival.getEventsCount();
        int startHebrewMonth = Festival.Type.CHANUKA.value;
        // Picks the first event that reaches into year g: if Chanuka ends in g-1 start one index
        // later, and if Tevet 10 also starts in g-1 start two later.
        if (new GDate(Festival.makeChanuka(g + 3760, false).getEndDate()).getYear() < g) {
            if (new GDate(Festival.makeTevet10(g + 3760, false).getStartDate()).getYear() < g) {
                startHebrewMonth += 2;
            } else
                startHebrewMonth += 1;
        }

        int hebrewYear = g + 3760;
        // Walks event indexes from the start index, wrapping past cnt into the next Hebrew year
        // (the one beginning in autumn of g). The loop ends at the first event starting after year
        // g, or after cnt + 2 steps (a year can run from one Chanuka to the Tevet 10 after the next).
        for (int i = 0; i <= cnt + 1; i++) {
            int jj = (i + startHebrewMonth);
            // On the first wrap past the last index, later events belong to the following Hebrew
            // year.
            if (jj == cnt) hebrewYear++;
            if (jj >= cnt) jj %= cnt;
            Festival fs = Festival.make(jj, hebrewYear, israel);
            // Festival.make can give null for an index in a given year or place; such indexes are
            // skipped without ending the loop.
            if (fs == null) continue;
            if (new GDate(fs.getStartDate()).getYear() > g)
                break;

            ret.add(new FestivalItem(fs));
        }

        if (CalJApp.getInstance().getCustomEvents() != null) {
            for (CustomEvent e : CalJApp.getInstance().getCustomEvents()) {
                List<GDate> l = e.calcForGyear(g);
                if (l.size() > 0) {
                    // calcForGyear may give up to two dates in year g; each is kept only if its
                    // Hebrew year is later than the event's own Hebrew year.
                    if (new HDate(l.get(0)).getYear() > e.getHdate().getYear()) {
                        ret.add(new FestivalItem(new CustomEventRecord(e.getName(), l.get(0), e.getYahrzeit())));
                    }
                    if (l.size() > 1) {
                        if (new HDate(l.get(1)).getYear() > e.getHdate().getYear()) {
                            ret.add(new FestivalItem(new CustomEventRecord(e.getName(), l.get(1), e.getYahrzeit())));
                        }
                    }
                }
            }
        }

        // The first entry of the Gregorian year is flagged as "gregNewYear"
        sortEntries(ret);
        // Flags the earliest entry after sorting; updateHeaderAbsoluteFromScrollPosition then
        // reads its end date, because this festival may start in g-1 and end in g.
        ret.get(0).setGregNewYear();

        return ret;
    }

    /**
     * Lists every festival of Hebrew year h in index order, adds custom events that calcForHyear
     * places in that year (null means none), then sorts by date.
     */
    private ArrayList<FestivalItem> buildJewishMode(int h)
    {
        ArrayList<FestivalItem> ret = new ArrayList<>();
        for (int i = 0; i < Festival.getEventsCount(); i++) {
            Festival fs = Festival.make(i, h, israel);
            if (fs == null)
                continue;

            ret.add(new FestivalItem(fs));
        }

        if (CalJApp.getInstance().getCustomEvents() != null) {
            for (CustomEvent e : CalJApp.getInstance().getCustomEvents()) {
                HDate hd = e.calcForHyear(h);
                if (hd != null) {
                    ret.add(new FestivalItem(new CustomEventRecord(e.getName(), new GDate(hd), e.getYahrzeit())));
                }
            }
        }
        sortEntries(ret);
        return ret;
    }

    private String jewishYearHeaderText(int y)
    {
        // Only the year modulo 1000 is turned into Hebrew letters, e.g. 5784 gives "5784 - "
        // followed by the letters for 784.
        return String.format(Locale.FRANCE, "%d - %s", y, HDateUtil.numberToHebrew(y % 1000, true));
    }

    /**
     * Returns the cached list for the current mode's year or builds and stores it. Callers share
     * the returned list, so it must not be modified.
     */
    ArrayList<FestivalItem> calcOrUseFestivals(int yh, int yg)
    {
        synchronized (hdateToDataCache) {
            ArrayList<FestivalItem> festivals = hdateToDataCache.get(makeFestivalsMapKey(yh, yg));
            if (festivals == null) {
                if (modeJewishYear) {
                    festivals = buildJewishMode(yh);
                } else {
                    festivals = buildGregMode(yg);
                }
                hdateToDataCache.put(makeFestivalsMapKey(yh, yg), festivals);
            }
            return festivals;
        }
    }

    private void updateHeaderAbsolute(int yh, int yg)
    {
        if (modeJewishYear) {
            headerAbsolute.setText(jewishYearHeaderText(yh));
        } else {
            headerAbsolute.setText(String.format(Locale.FRANCE, "%d", yg));
        }
        headerAbsolute.setTag(R.id.hdate, yh);
        headerAbsolute.setTag(R.id.gdate, yg);
    }

    /**
     * Derives the displayed years from the first visible row: a festival's start date, or its end
     * date when it is the Gregorian new-year entry, or a custom event's date. Both calendars'
     * years are taken from that one date.
     */
    private void updateHeaderAbsoluteFromScrollPosition()
    {
        if (adapter.getCount() == 0) return;
        JDate d;
        FestivalItem firstFestival = (FestivalItem) listView.getItemAtPosition(listView.getFirstVisiblePosition());
        if (firstFestival.isFestival()) {
            boolean useEndDate = firstFestival.isGregNewYear();
            Festival fs = firstFestival.getFestival();
            d = useEndDate ? fs.getEndDate() : fs.getStartDate();
        } else {
            d = firstFestival.getEvent().gdate;
        }
        HDate hd = new HDate(d);
        GDate gd = new GDate(d);
        updateToolbarYears(hd.getYear(), gd.getYear());
        updateHeaderAbsolute(hd.getYear(), gd.getYear());
    }

    /**
     * Labels show the neighbouring year in the current mode, but both calendars' years are stored
     * as tags so jumpToTaggedYear can set hdate and gdate together.
     */
    private void updateToolbarYears(int hyear, int gyear)
    {
        btnPrevYear.setText(String.format(Locale.US, "< %d", modeJewishYear ? hyear - 1 : gyear - 1));
        btnPrevYear.setTag(R.id.hdate, hyear - 1);
        btnPrevYear.setTag(R.id.gdate, gyear - 1);

        btnNextYear.setText(String.format(Locale.US, "%d >", modeJewishYear ? hyear + 1 : gyear + 1));
        btnNextYear.setTag(R.id.hdate, hyear + 1);
        btnNextYear.setTag(R.id.gdate, gyear + 1);
    }

    /**
     * Recentres the list on the year tagged on the pressed button, keeping the scroll offset when
     * the first visible row lies outside the centre block.
     */
    private void jumpToTaggedYear(View btnYear)
    {
        int firstVisible = listView.getFirstVisiblePosition();
        Runnable thenSetPosition = null;
        // Example: first visible 5 in the previous-year block; after the recalculation it goes to
        // new posOfCenterHdate + 4, the same offset within the new centre year, one row higher.
        if (firstVisible < posOfCenterHdate){
            // Keep the same item visible after the recalculation
            thenSetPosition = () -> {
                listView.setSelection(posOfCenterHdate + firstVisible - 1);
            };
        } else if (firstVisible >= posOfNextYear) {
            int offsetInNextYear = firstVisible - posOfNextYear;
            thenSetPosition = () -> {
                listView.setSelection(posOfCenterHdate + offsetInNextYear - 1);
            };
        }

        hdate.setYear((int)btnYear.getTag(R.id.hdate));
        gdate.setYear((int)btnYear.getTag(R.id.gdate));
        // Header first follows the current row, then the selection moves; the scroll listener
        // updates the header again if the first row changes.
        recalcViewNoUpdateAbsolute()
                .then(this::updateHeaderAbsoluteFromScrollPosition)
                .then(thenSetPosition);
    }

    private void onOverscroll(boolean scrollUp)
    {
        if (scrollUp)
            recalcForContinuousScrollUp();
        else
            recalcForContinuousScrollBottom();
    }

    private String makeFestivalsMapKey(int yh, int yg)
    {
        // Only the active mode's year enters the key, so the other year argument is ignored.
        // Examples: Jewish mode 5784 in Israel gives "1_5784_1"; Gregorian 2024 in the diaspora
        // gives "0_2024_0".
        return String.format(Locale.US, "%d_%d_%d", modeJewishYear?1:0, modeJewishYear?yh:yg, israel?1:0);
    }

    @Override
    public void onDestroy()
    {
        CalJApp.getInstance().unregisterReceiver(mMessageReceiver);
        CalJApp.getInstance().unregisterReceiver(msgRcvColorSchemeChanged);
        CalJApp.getInstance().unregisterReceiver(customEventsHasChangedReceiver);
        CalJApp.getInstance().unregisterReceiver(msgRcvJumpToYear);
        super.onDestroy();
    }

    final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent on a city change too: the city decides Israel or diaspora dates.
            israel = CalJApp.getInstance().getCity().isIsrael();
            recalcView();
        }
    };

    final BroadcastReceiver msgRcvColorSchemeChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // recalcView only builds an adapter when it is null, so clearing it makes the next
            // call create one with the current darkTheme and re-attach the list listeners.
            adapter = null; // This rebuilds it with correct colors
            recalcView();
        }
    };

    final BroadcastReceiver customEventsHasChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Custom events are stored inside the cached lists, so every cached year must be
            // rebuilt.
            synchronized (hdateToDataCache) { hdateToDataCache.clear(); }
            recalcView();
        }
    };

    /**
     * Builds the previous, current and next year on a background thread, then fills the adapter on the UI thread.
     */
    private Thenable recalcViewNoUpdateAbsolute()
    {
        // Toolbar labels are set at once from the centre year; the header waits for the scroll
        // position.
        updateToolbarYears(hdate.getYear(), gdate.getYear());
        Thenable thenable = new Thenable();
        new Thread(() -> {
            int yh = hdate.getYear(), yg = gdate.getYear();
            ArrayList<FestivalItem> prev = calcOrUseFestivals(yh - 1, yg - 1);
            // The centre block starts right after the previous year's items, and the next block
            // right after the centre ones.
            final int centerPos = prev.size();
            ArrayList<FestivalItem> curr = calcOrUseFestivals(yh, yg);
            final int nextPos = centerPos + curr.size();
            ArrayList<FestivalItem> next = calcOrUseFestivals(yh + 1, yg + 1);

            ArrayList<FestivalItem> festivals = new ArrayList<>(prev);
            festivals.addAll(curr);
            festivals.addAll(next);

            // Computed off the UI thread; it also marks the matching item.
            final int theRedLinePos = calculateRedLinePosition(festivals);
            runOnUiThread(() -> {
                posOfCenterHdate = centerPos;
                posOfNextYear = nextPos;
                adapter.clear();
                adapter.addAll(festivals);
                // Positions on the red line only on the first recalculation after creation or a
                // mode toggle, one row above it. If no red line is found, firstRecalc stays true
                // for the next call.
                if (theRedLinePos > 0 && firstRecalc) {
                    firstRecalc = false;
                    listView.setSelection(theRedLinePos - 1);
                }
                thenable.resolve();
            });
        }).start();
        return thenable;
    }

    /**
     * Always posts, even from the main thread, so the runnable runs later rather than inline.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Set again by toggleYearMode so the red line is sought again after a mode change.
     */
    private boolean firstRecalc = true;

    /**
     * Builds the adapter and list listeners on the first call or after the adapter is cleared,
     * then recalculates and updates the header from the resulting position.
     */
    private Thenable recalcView()
    {
        darkTheme = CalJApp.getInstance().isCurrentlyStarsBackground();

        if (adapter == null) {
            listView = (OverscrollableListView) rootView.findViewById(R.id.list_view);
            adapter = new FestivalArrayAdapter(LocaleHelper.wrap(requireContext()), darkTheme);

            adapter.setModeG(!modeJewishYear);
            listView.setAdapter(adapter);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int previousFirstVisibleItem = 0;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // onScroll fires repeatedly; the header is refreshed only when the first
                    // visible index changes.
                    if (previousFirstVisibleItem != firstVisibleItem) {
                        previousFirstVisibleItem = firstVisibleItem;
                        updateHeaderAbsoluteFromScrollPosition();
                    }
                }
            });

            listView.setOnOverscrollListener(this::onOverscroll);

        }

        return recalcViewNoUpdateAbsolute().then(this::updateHeaderAbsoluteFromScrollPosition);
    }

    /**
     * Returns the index of the first item, never index 0, that falls on or after today while the
     * item before it ended before today, and flags it with the red line. Returns -1 when no such
     * pair exists, for instance when today is inside the previous item's span.
     */
    private int calculateRedLinePosition(ArrayList<FestivalItem> festivals)
    {
        GDate gtoday = GDate.today();
        int pos = 0;
        FestivalItem prev = null;
        for (FestivalItem fi : festivals) {
            if (pos > 0 && fi.getDate().gte(gtoday)) {
                if (prev.getEndDate().lt(gtoday)) {
                    fi.setRedLine();
                    return pos;
                }
            }
            pos++;
            prev = fi;
        }
        return -1;
    }

    /**
     * Hold the centre year in each calendar; only their year parts are read or changed here.
     */
    private final HDate hdate = new HDate();
    private final GDate gdate = new GDate();

    private void sortEntries(ArrayList<FestivalItem> ret)
    {
        Collections.sort(ret, new Comparator<FestivalItem>() {
            @Override
            public int compare(FestivalItem o1, FestivalItem o2)
            {
                if (o1.getDate().lt(o2.getDate()))
                    return -1;
                // Collections.sort is stable, so items with equal dates keep their insertion
                // order: festivals before custom events.
                if (o1.getDate().equals(o2.getDate()))
                    return 0;
                return 1;
            }
        });
    }

    void didChangeModeJewishYear()
    {
        CalJApp.getInstance().getSharedProps().putBoolean("modeJewishYear", modeJewishYear);
    }

    boolean readModeJewishYear()
    {
        return CalJApp.getInstance().getSharedProps().getBoolean("modeJewishYear", true);
    }


    /**
     * Asks for confirmation; only the positive button triggers the activity's export.
     */
    private void displayExportCalendarDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.Theme_AppCompat_Light_Dialog);
        builder.setMessage(getLocalizedString(R.string.dialog_export_calendar));
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            MainActivity activity = (MainActivity) requireActivity();
            activity.tentativeExportEvents();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> { });
        builder.show();
    }

    private void animateRotateToggleButton(View btn)
    {
        // The starting angle comes from the mode before it is flipped (0 for Hebrew, 180 for
        // Gregorian), then a further 180° turn is animated and kept. Callers therefore must call
        // this before changing modeJewishYear.
        btn.setRotation(modeJewishYear ? 0 : 180);
        RotateAnimation spin = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(300);
        spin.setFillAfter(true); // Keep the rotated state after the animation ends
        btn.startAnimation(spin);
    }

    private void toggleYearMode(View btn)
    {
        animateRotateToggleButton(btn);
        modeJewishYear = ! modeJewishYear;
        didChangeModeJewishYear();
        firstRecalc = true;
        adapter.setModeG(! modeJewishYear);
        // Waits for the 300 ms rotation animation before rebuilding the list in the new mode.
        new Handler().postDelayed(this::recalcView, 300);
    }
}
