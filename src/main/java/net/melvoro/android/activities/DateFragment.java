/*
 * Shows everything the app computes for one Hebrew date on a single scrolling page: the Gregorian
 * and Hebrew date labels, daf yomi and tehilim, tachanun, omer, the next festival, Shabbat and
 * parasha, Rosh Chodesh, the city ribbon, bircat levana, custom events, zmanim and tzadikim. The
 * shown date lives in hdate, together with isNow (follow the clock) and isDesync (the Hebrew date
 * has already moved past the civil one). recalcView is the one refresh path, and it redraws every
 * panel from that state. It runs from onCreateView, from the navigation clicks, from several
 * broadcast receivers, from a repeating 15-minute post and from onResume once the next zman has
 * passed. Inside it, arrangeNextHoliday must fill the festival label before displayShabbat, and
 * displayShabbat must set parasha before the panels are ordered and the tutorials run. The
 * 40-second countdown handler stops in onDestroyView, and the receivers are released in onDestroy.
 */
package net.melvoro.android.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import net.melvoro.android.BrachosFragment;
import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.Tzadik;
import net.melvoro.android.activities.components.ChagDisplayer;
import net.melvoro.android.activities.components.NextAnniversariesCard;
import net.melvoro.android.activities.components.OmerDisplayer;
import net.melvoro.android.activities.components.TutoBulb;
import net.melvoro.android.activities.components.WinterDisplayer;
import net.melvoro.android.services.LevanaFrame;
import net.melvoro.android.services.ResourceBridge;
import net.melvoro.android.services.SafeReceivers;
import net.melvoro.android.settings.RitePreferenceFragment;
import net.melvoro.android.tasks.LastLocationFetcher;
import net.melvoro.android.tasks.TzadikimDownloader;
import net.melvoro.android.zmanim.ZmanimListDisplay;
import net.melvoro.jdate.City;
import net.melvoro.jdate.DafYomiCalculator;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.FestivalLocalizer;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;
import net.melvoro.jdate.HebrewUtils;
import net.melvoro.jdate.JDate;
import net.melvoro.jdate.Parasha;
import net.melvoro.jdate.TehilimCalculator;
import net.melvoro.jdate.YerushalmiCalculator;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

/**
 * Acts as the click listener for every date-navigation and date-picker view wired in onCreateView,
 * and as the touch listener of the scroll view that brings back the Shabbat navigation captions.
 */
public class DateFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * Broadcast actions registered through safeReceivers in onCreateView. RECALC_EVENT only
     * triggers recalcView, and INTENT_RECEIVED_SPONSOR only redraws the sponsor block.
     */
    public static final String RECALC_EVENT = "DateFragment.RECALC_EVENT";
    public static final String INTENT_RECEIVED_SPONSOR = "DateFragment.INTENT_RECEIVED_SPONSOR";
    /**
     * Its receiver reads an optional serialized "hdate" extra. With the extra it jumps to that
     * date and leaves live mode; without it, it returns to today in live mode.
     */
    public static final String SET_DATE_EVENT = "DateFragment.SET_DATE_EVENT";
    /**
     * Tutorial keys passed both to getTutorialStatus, which decides whether a hint bulb is shown,
     * and to markTutoDone when the user presses the dialog's button.
     */
    public static final String TUTO_PARASHA_HINT = "parashaHint";
    public static final String TUTO_ZMANIM_SETTINGS_HINT = "zmanimSettingsHint";
    public static final String TUTO_TEHILIM_SETTINGS_HINT = "tehilimSettingsHint";

    // Light theme or Dark theme.
    private boolean darkTheme = false;

    /**
     * Holds every BroadcastReceiver that onCreateView registers. deregisterAll in onDestroy is the
     * only place they are released.
     */
    private final SafeReceivers safeReceivers = new SafeReceivers();
    /**
     * Inflated in onCreateView. Every display method finds its views through it, so none of them
     * may run before onCreateView has assigned it.
     */
    private View rootView;
    /**
     * Reread from the app settings by recalcView and by displayLeiluiNishmat. It picks Hebrew
     * strings and right-to-left layout direction throughout the page.
     */
    private boolean displayHebrew;
    /**
     * Recomputed by displayShabbat on each recalcView. It stays null until the first
     * displayShabbat, and goToParasha, the panel ordering, the weekly readings and the parasha
     * tutorial all read it afterwards.
     */
    private Parasha parasha;

    // Must be serialized - to save and to restore.
    private HDate hdate;
    /**
     * While true, recalcView ignores the stored date, takes today's date and checks whether
     * nightfall has passed. Every navigation step and every jump to an event clears it.
     */
    private boolean isNow; // true will display the Hebrew date of "now"
    /**
     * Reset to false at the start of each recalcView and set only in live mode, after nightfall.
     * When true, hdate is one day ahead of the civil date, so nextDay and nextWeek add one day
     * less.
     */
    private boolean isDesync; // true if "now" is already the evening of the
    // next Hebrew date

    private long nextZmanChangeTime = 0;

    /**
     * Caption color for the current light or dark choice, set at the top of recalcView.
     * displayCurrentDate and displayTachanun use it for non-highlighted text.
     */
    private int captionColor; // Caption color for the current theme.

    /**
     * Runs the 40-second countdown loop of updateNextZmanTimerDisplay. It is created in
     * onCreateView and its callbacks are removed in onDestroyView.
     */
    private Handler nextZmanTimer;

    /**
     * Inflater over a locale-wrapped, themed context. The layout, the custom-event rows and both
     * anniversary cards inflate through it, so their attributes resolve for the chosen theme.
     */
    LayoutInflater localizedInflater;

    /**
     * Cache of tzadikim keyed by hdate.format("md"), which carries no year. A missing key means
     * nothing has been requested yet. An empty list means a download is pending or the day has
     * none, and both cases hide the panel.
     */
    private final HashMap<String, ArrayList<Tzadik>> tzadikim = new HashMap<>();

    // City ribbon state.
    private enum CityRibbonState {
        // time zone or location has not yet been determined.
        UNKNOWN,

        // near the city, verified by GPS location.
        VERIFIED,

        // city in a different time zone, or far from the GPS location.
        ABROAD,

        // To be verified by GPS.
        PENDING,

        // No GPS location, or the current city changed meanwhile.
        UNVERIFIED,
    }
    /**
     * Starts as UNKNOWN. displayCity resolves UNKNOWN to ABROAD or PENDING, the GPS callback later
     * moves PENDING to VERIFIED, ABROAD or UNVERIFIED, and a city-change broadcast resets it to
     * UNKNOWN.
     */
    private CityRibbonState cityRibbonState = CityRibbonState.UNKNOWN;

    /**
     * Shared by displayBircatLevana, which hands it to LevanaFrame as the tap action of the levana
     * block.
     */
    final View.OnClickListener clickListenerOpenSiddurLevana = view -> {
        Intent intent = new Intent(getActivity(), SiddurActivity.class);
        // Opens the siddur as its own document in a separate task instead of stacking it over the
        // main activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // Add an extra param to mark that we are going to display Levana.
        intent.putExtra("tefila", "levana");
        startActivity(intent);
    };

    /**
     * Built in onCreateView before the first recalcView, because displayCustomEvents draws into
     * both cards on every refresh.
     */
    NextAnniversariesCard nextAzcarotCard;
    NextAnniversariesCard nextBirthdaysCard;

    /**
     * Catches up when the page comes back after the next zman has passed while the fragment was
     * paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A value of 0 means displayZmanim has not produced a time yet, for example when zmanim
        // are hidden, so there is nothing to compare against.
        if (nextZmanChangeTime > 0) {
            // The time is the number of milliseconds since January 1, 1970,
            // 00:00:00 in default time zone.
            long now = System.currentTimeMillis();

            // Both values are epoch milliseconds. A next-zman time of 18:05 seen at 18:20 is in
            // the past, so the zmanim list and everything else are recomputed.
            if (now > nextZmanChangeTime) {
                // Force refreshing the zmanim list.
                recalcView(requireContext());
            }
        }
    }

    private HDate getHDate() {
        return hdate;
    }

    /**
     * Refreshes the view every 15 minutes.
     */
    void scheduleRefreshAtFixedRate() {
        // Each run posts the next one only after recalcView returns, so this chain stays a single
        // 15-minute cycle. If recalcView throws, for example because requireContext fails on a
        // detached fragment, the catch also skips the reschedule and the chain ends.
        rootView.postDelayed(() -> {
            try {
                recalcView(requireContext());
                scheduleRefreshAtFixedRate();
            } catch (Exception ex) {
            }
        }, DateUtils.MINUTE_IN_MILLIS * 15);
    }

    /**
     * Long-click handler for the parasha name. It returns false when Parasha gives no book,
     * chapter and verse, so the long click is not consumed and nothing opens.
     */
    private boolean goToParasha(View view) {
        Parasha.BookPerekPassuk bookPerekPassuk = parasha
                .bookPerekPassuk();
        if (null == bookPerekPassuk)
            return false;

        // Book numbers 1 to 4 map to the first four book names. Every other value keeps this
        // default.
        String sefer = "Deuteronomy";
        switch (bookPerekPassuk.book) {
            case 1:
                sefer = "Genesis";
                break;
            case 2:
                sefer = "Exodus";
                break;
            case 3:
                sefer = "Leviticus";
                break;
            case 4:
                sefer = "Numbers";
                break;
        }

        Intent myWebLink = new Intent(Intent.ACTION_VIEW);
        // Locale.US keeps the chapter and verse numbers in ASCII digits whatever the device locale
        // is, so the web address stays valid.
        Uri link = Uri.parse(String
                .format(Locale.US,
                        "https://www.sefaria.org.il/%s.%d.%d?lang=he&aliyot=1",
                        sefer, bookPerekPassuk.perek, bookPerekPassuk.passuk));
        myWebLink.setData(link);
        startActivity(myWebLink);

        return true;
    }

    /**
     * Only the date state is saved. The string written by toString must stay in the format
     * HDate.unserialize reads back in onCreateView. nextZmanChangeTime and the city ribbon state
     * are rebuilt by the next recalcView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("hdate", getHDate().toString());
        outState.putBoolean("isNow", isNow);
        outState.putBoolean("isDesync", isDesync);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A restored fragment keeps the date the user had navigated to. A new one starts on today
        // in live mode, with no day shift until recalcView checks nightfall.
        if (null != savedInstanceState) {
            String hdString = savedInstanceState.getString("hdate");
            hdate = HDate.unserialize(hdString);
            isNow = savedInstanceState.getBoolean("isNow");
            isDesync = savedInstanceState.getBoolean("isDesync");
        } else {
            hdate = HDate.today();
            isNow = true;
            isDesync = false;
        }

        // The locale wrapper and the night-mode style together give localizedInflater its
        // resources. With calcNightMode(true) answering MODE_NIGHT_YES the dark style is used, and
        // with any other answer the light one.
        Context context = LocaleHelper.wrap(requireActivity());
        int appTheme = CalJApp.getInstance().calcNightMode(true) == AppCompatDelegate.MODE_NIGHT_YES
                ? R.style.AppTheme_DayNight_Dark
                : R.style.AppTheme_DayNight_Light;
        Context contextThemeWrapper = new ContextThemeWrapper(context, appTheme);
        localizedInflater = LayoutInflater.from(contextThemeWrapper);

        rootView = localizedInflater.inflate(R.layout.fragment_date, container,
                false);
        // The touch listener only shows and fades the Shabbat captions. It returns false, so
        // scrolling still works.
        rootView.findViewById(R.id.date_scroll_view).setOnTouchListener(this);

        // All of these views go to onClick, which either steps the date through dispatchClickJump
        // or opens the date picker in one of its three modes.
        final int[] idLinks = { R.id.btn_date_prev_day, R.id.btn_date_prev_week, R.id.button_prev_shabbat,
                R.id.btn_date_search, R.id.btn_date_next_week, R.id.button_next_shabbat,
                R.id.btn_date_next_day, R.id.greg_date_label, R.id.hebrew_date_label, R.id.textView_date_in_heb };
        for (int anIdLinks : idLinks)
            rootView.findViewById(anIdLinks).setOnClickListener(this);

        // Add onclick event for city name.
        rootView.findViewById(R.id.city_name_container).setOnClickListener(view -> {
            // The fragment does not open settings itself. It broadcasts to the main activity,
            // which switches to the city settings.
            CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(
                    new Intent(MainActivity.BROADCADST_GO_TO_SETTINGS_CITIES)));
        });

        installClickOnOmer();

        View vParasha = rootView.findViewById(R.id.parasha_name);
        // The null check allows layouts without a parasha name view. A short tap only shows the
        // tutorial text, and a long press opens the passage through goToParasha.
        if (null != vParasha) {
            vParasha.setOnClickListener(view -> {
                Toast.makeText(requireActivity().getApplicationContext(),
                                getLocalizedString(R.string.tutorial_parasha), Toast.LENGTH_SHORT)
                        .show();
            });
            vParasha.setOnLongClickListener(this::goToParasha);
        }

        rootView.findViewById(R.id.tsadikim_container).setOnClickListener(this::onClickListenerTzaddik);

        // A short tap on the zmanim list only points to the long press, which opens the rite
        // preferences screen.
        rootView.findViewById(R.id.zmanim_list).setOnClickListener(v -> {
            Toast toast = Toast.makeText(requireActivity().getApplicationContext(),
                    getLocalizedString(R.string.long_touch_for_opinion_settings),
                    Toast.LENGTH_SHORT);
            toast.show();
        });

        rootView.findViewById(R.id.zmanim_list).setOnLongClickListener(view -> {
            CalJApp.getInstance().goToSettings(getActivity(),
                    RitePreferenceFragment.class.getName());
            return true;
        });

        // Both cards call onClickNextCustomEvent with the Gregorian date of the tapped
        // anniversary.
        nextAzcarotCard = new NextAnniversariesCard(localizedInflater,
                rootView.findViewById(R.id.next_azcarot_layout),
                this::onClickNextCustomEvent);
        nextBirthdaysCard = new NextAnniversariesCard(localizedInflater,
                rootView.findViewById(R.id.next_birthdays_layout),
                this::onClickNextCustomEvent);

        // The first draw must come after the cards are created and before
        // updateNextZmanTimerDisplay, which reads the nextZmanChangeTime this call computes.
        recalcView(requireContext());

        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recalcView(context);
            }
        }, DateFragment.RECALC_EVENT);

        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sponsor Layout.
                displayLeiluiNishmat();
            }
        }, DateFragment.INTENT_RECEIVED_SPONSOR);

        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A change of color scheme recreates the whole activity instead of redrawing, so
                // the theme chosen in onCreateView is applied again.
                requireActivity().recreate();
            }
        }, CalJApp.BROADCAST_DID_CHANGE_COLOR_SCHEME);

        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resetting to UNKNOWN makes displayCity classify the new city again and start
                // another GPS check when it is in the device's time zone.
                cityRibbonState = CityRibbonState.UNKNOWN;
                recalcView(context);
            }
        }, CalJApp.BROADCAST_DID_CHANGE_CURRENT_CITY);

        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String hdateStr = intent.getStringExtra("hdate");
                // isNow is set before setDate because setDate runs recalcView, which in live mode
                // replaces the passed date with today anyway.
                if (null != hdateStr) {
                    isNow = false;
                    setDate(HDate.unserialize(hdateStr));
                } else {
                    isNow = true;
                    setDate(HDate.today());
                }
            }
        }, SET_DATE_EVENT);

        // Created on the thread running onCreateView. The first updateNextZmanTimerDisplay draws
        // at once and then keeps posting itself every 40 seconds.
        nextZmanTimer = new Handler();
        updateNextZmanTimerDisplay();

        // Scroll view to top.
        new Handler().postDelayed(() -> rootView.scrollTo(0, 0), 100);

        // Results from the tzadikim download, registered under the downloader's class name. The
        // list and the date travel as extras and are stored by updateTzadikim.
        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                ArrayList<Tzadik> tzadiks = intent
                        .getParcelableArrayListExtra("tzadiks");

                HDate hdate = HDate.unserialize(intent
                        .getStringExtra("hdate"));

                DateFragment.this.updateTzadikim(tzadiks, hdate);
            }
        }, TzadikimDownloader.class.getName());

        // Starts one 15-minute refresh chain for this view.
        scheduleRefreshAtFixedRate();

        rootView.findViewById(R.id.container_leilouy_nishmat).setOnClickListener(this::onClickLeilouyNishmat);
        // Drawn once here and again on each INTENT_RECEIVED_SPONSOR broadcast. recalcView does not
        // redraw it.
        displayLeiluiNishmat();

        return rootView;
    }

    private void installClickOnOmer() {
        View vOmer = rootView.findViewById(R.id.omer);
        vOmer.setOnClickListener(view -> {
            // The "omer" extra makes SiddurActivity open on the counting of the omer.
            Intent intent = CalJApp.packagedIntent(new Intent(getActivity(), SiddurActivity.class));
            intent.putExtra("tefila", "omer");
            startActivity(intent);
        });
    }

    private void onClickLeilouyNishmat(View view) {
        CalJApp.getInstance().launchSponsorPage();
    }

    /**
     * Hides the whole block when both sponsor names are empty. Otherwise it shows only the
     * non-empty name lines, picks the dedication phrase from sponsorType and appends a suffix to
     * each name.
     */
    private void displayLeiluiNishmat() {
            ViewGroup vleiluiNishmat = rootView.findViewById(R.id.container_leilouy_nishmat);

            CalJApp.SponsorData sponsor = CalJApp.getInstance().getSponsorData();

            // No sponsor names: hide this block.
            if (sponsor.engName.isEmpty() && sponsor.hebName.isEmpty()) {
                vleiluiNishmat.setVisibility(View.GONE);
                return;
            }
        rootView.findViewById(R.id.leilui_name_eng).setVisibility(
                sponsor.engName.isEmpty() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.leilui_name_heb).setVisibility(
                sponsor.hebName.isEmpty() ? View.GONE : View.VISIBLE);
        vleiluiNishmat.setVisibility(View.VISIBLE);

        // Reread here as well, because the sponsor broadcast can call this method on its own,
        // outside recalcView.
        displayHebrew = CalJApp.getInstance().getDisplayHebrew();
            String neshamaPhrase = displayHebrew ? getString(R.string.heb_leilui_nishmat)
                    : getLocalizedString(R.string.for_elevation_of_soul);
            String refuaShlemaPhrase = displayHebrew ? getString(R.string.heb_lirfua_shelema)
                    : getLocalizedString(R.string.for_healing_of);

        // Only the exact type "refua" selects the healing phrase and empty suffixes. Any other
        // type, including null, gets the other phrase and its suffixes.
        boolean isRefua = "refua".equals(sponsor.sponsorType);
        String sponsorPhrase = isRefua ? refuaShlemaPhrase : neshamaPhrase;
        ((TextView) rootView.findViewById(R.id.this_week_sponsored)).setText(String.format(
                Locale.US,
                getLocalizedString(R.string.this_week_sponsored),
                sponsorPhrase
        ));

        String orthoZ0 = isRefua ? "" : " z\"l";
        String orthoZ1 = isRefua ? "" : " \u05d6\"\u05dc";

            // The boolean name0Eng picks which of the two suffixes follows the English-line name,
            // and name1Eng does the same for the Hebrew line. An empty name stays empty without a
            // suffix.
            String nameZ0Eng = sponsor.engName.isEmpty() ? "" :
            (sponsor.engName + (sponsor.name0Eng ? orthoZ0 : orthoZ1));
            ((TextView) rootView.findViewById(R.id.leilui_name_eng)).setText(nameZ0Eng);

            String nameZ1Heb = sponsor.hebName.isEmpty() ? "" :
            (sponsor.hebName + (sponsor.name1Eng ? orthoZ0 : orthoZ1));
            ((TextView) rootView.findViewById(R.id.leilui_name_heb)).setText(nameZ1Heb);
    }

	/**
	 * Jumps to an anniversary chosen on one of the cards. The Gregorian date becomes the Hebrew
	 * date, and live mode is left so recalcView keeps this date.
	 */
	private void onClickNextCustomEvent(GDate nextEventDate) {
        hdate = new HDate(nextEventDate);
        isNow = false;
        recalcView(requireContext());
    }

    /**
     * Opens the hilula activity with the tzadikim of the displayed day.
     *
     * @param view the clicked view
     */
	private void onClickListenerTzaddik(View view) {

        // The intent is built before the check, but when the day has no cached tzadikim (null, or
        // a pending empty list) the method returns without starting anything.
        Intent i = new Intent(getActivity(), HilulaActivity.class);
        i.putExtra("hdn", getHDate().getHdn());

        List<Tzadik> hilulos = getTzadikimOfTheDay();
        if (hilulos == null || hilulos.isEmpty()) {
            return;
        }

        // Three parallel lists in the same order, so index i of names, descs and sources all
        // describe the same tzadik.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> descs = new ArrayList<>();
        ArrayList<String> sources = new ArrayList<>();
        for (Tzadik t : hilulos) {
            names.add(t.name);
            descs.add(t.desc);
            sources.add(t.source);
        }
        i.putStringArrayListExtra("names", names);
        i.putStringArrayListExtra("descs", descs);
        i.putStringArrayListExtra("sources", sources);

        startActivity(i);
    }

    /**
     * Called every 40 seconds to refresh the timer that displays how much time
     * left before next zman.
     */
    private void updateNextZmanTimerDisplay() {
        // Skips the redraw until displayZmanim has produced a time, but the loop below keeps
        // posting itself either way.
        if (0 != nextZmanChangeTime) {
            ZmanimListDisplay.udpateNextZmanTimerDisplay(nextZmanChangeTime,
                    rootView.findViewById(R.id.zmanim_list));
        }

        // Posts itself again every 40 seconds until onDestroyView removes all callbacks of
        // nextZmanTimer.
        nextZmanTimer.postDelayed(this::updateNextZmanTimerDisplay,
                40 * 1000); // 40 seconds.
    }

    /**
     * Accepts any JDate and converts it to an HDate. The caller decides isNow before calling,
     * since recalcView reads it.
     */
    private void setDate(JDate jdate) {
        hdate = new HDate(jdate);
        recalcView(requireContext());
    }

    private void prevDay() {
        // Steps back one Hebrew day without any desync correction. In the evening after nightfall
        // this lands on the civil date of the current day.
        hdate = hdate.plus(-1);
        isNow = false;
    }

    private void nextDay() {
        // When isDesync is true, hdate already holds tomorrow's Hebrew date. For example, on
        // Tuesday evening after nightfall hdate is Wednesday's date; leaving it unchanged makes
        // recalcView show Wednesday with the Gregorian label moved to match.
        if (!isDesync) {
            hdate = hdate.plus(1);
        }
        isNow = false;
    }

    private void prevWeek() {
        // Always exactly seven days back, because only the forward steps correct for isDesync.
        hdate = hdate.plus(-7);
        isNow = false;

    }

    private void nextWeek() {
        // With isDesync, hdate is already one day ahead, so adding six lands seven days after the
        // civil date, the same place a plain week step reaches in the daytime.
        if (isDesync) {
            hdate = hdate.plus(6);
        } else {
            hdate = hdate.plus(7);
        }
        isNow = false;
    }

    private boolean isHebrewUi() {
        // True only when the interface language is the one matching CalJApp.LanguageCode.IL. In
        // that case the navigation arrows are mirrored.
        return CalJApp.getInstance().getUiLanguageCode().equals(CalJApp.LanguageCode.IL);
    }

    /**
     * Returns true when a date step was made, so onClick knows to recalculate. In the
     * right-to-left interface the "previous" buttons move forward and the "next" buttons move
     * back.
     */
    private boolean dispatchClickJump(int id) {

        if (id == R.id.btn_date_prev_day) {
            if (isHebrewUi())
                nextDay();
            else
                prevDay();
            return true;
        }
        if (id == R.id.btn_date_next_day) {
            if (isHebrewUi())
                prevDay();
            else
                nextDay();
            return true;
        }
        if (id == R.id.btn_date_prev_week || id == R.id.button_prev_shabbat) {
            if (isHebrewUi())
                nextWeek();
            else
                prevWeek();
            return true;
        }
        if (id == R.id.btn_date_next_week || id == R.id.button_next_shabbat) {
            if (isHebrewUi())
                prevWeek();
            else
                nextWeek();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The Shabbat buttons show their captions again and schedule a fade, the same as a touch
        // on the scroll view.
        if (v.getId() == R.id.button_next_shabbat
                || v.getId() == R.id.button_prev_shabbat) {
            bringBackTheShabbatButtons();
            fadeOutTheShabbatButtons();
        }
        // Only the jump buttons change hdate and need a recalcView. The date labels open the
        // picker: the search button without a mode, the Gregorian label in Gregorian mode (true)
        // and the Hebrew labels in Hebrew mode (false).
        if (dispatchClickJump(v.getId())) {
            recalcView(requireContext());
        } else if (v.getId() == R.id.btn_date_search) {
            ((MainActivity) requireActivity()).openDatePicker(hdate);
        } else if (v.getId() == R.id.greg_date_label) {
            ((MainActivity) requireActivity()).openDatePicker(hdate, true);
        } else if (v.getId() == R.id.hebrew_date_label ||
                v.getId() == R.id.textView_date_in_heb) {
            ((MainActivity) requireActivity()).openDatePicker(hdate, false);
        }
    }

    /**
     * Recalculate data-dependent fields of activity (such as times that depend
     * on time/date and weekday/weekend).
     */
    private void recalcView(Context context) {
        final CalJApp cjapp = CalJApp.getInstance();

        // With the starred background the page uses the dark-theme colors, even though the layout
        // itself was inflated with the night-mode style.
        darkTheme = cjapp.isCurrentlyStarsBackground();
            Resources.Theme theme = context.getTheme();
            // Resolved against the given context's theme, so a receiver's context and
            // requireContext can both be passed in.
            captionColor = getResources().getColor(darkTheme
                            ? R.color.caption_text_color_darktheme
                            : R.color.caption_text_color_lighttheme,
                    theme);
            int captionActiveColor = getResources().getColor(darkTheme
                            ? R.color.caption_active_text_color_darktheme
                            : R.color.caption_active_text_color_lighttheme,
                    theme);

            boolean israel = cjapp.getCity().isIsrael();

            boolean showTachanun = cjapp.getSharedProps().getShowTachanun();

            displayHebrew = cjapp.getDisplayHebrew();
            City city = CalJApp.getInstance().getCity();
            // Outside live mode the Gregorian date is derived from the stored Hebrew date.
            GDate today = new GDate(hdate);

            // Cleared on every refresh, so a stepped-to date is never treated as shifted.
            isDesync = false;
            // In live mode both dates are reset to today, then hdate moves one day forward after
            // tzeit hakochavim, or after motsaei Shabbat on a Saturday (6). today stays on the
            // civil date, so the Gregorian label shows Tuesday while the Hebrew label already
            // shows Wednesday's date.
            if (isNow) {
                today = GDate.today();
                hdate = HDate.today();

                // After nightfall (or the end of Shabbat), the Hebrew date is
                // already the next day.

                try {
                    Zmanim zmanim = new Zmanim(city, today);
                    Zman yeshivaHour;
                    if (today.getDayOfWeek() == 6)
                        yeshivaHour = zmanim.getMotsaeiShabbat();
                    else
                        yeshivaHour = zmanim.getTzeitHaKochavim();
                    // When the zman cannot be computed, InvalidZmanException is caught and hdate
                    // stays on the civil date, with isDesync false.
                    if (yeshivaHour.isBeforeNow(city)) {
                        hdate.add(1);
                        isDesync = true;
                    }
                } catch (InvalidZmanException e) {
                }
            }

            // These panels read hdate (possibly shifted) and today, and need nothing from the
            // panels drawn later.
            displayCurrentDate(captionActiveColor, today);
            displayDafYomi(today);
            displayTehilimYomi();
            displayTachanun(rootView.findViewById(R.id.tachanun), showTachanun, hdate);
            new WinterDisplayer((MainActivity) requireActivity())
                    .display(rootView.findViewById(R.id.winter_container), hdate, isDesync, darkTheme);
            displayOmer();

            // Must run before displayShabbat. When Shabbat falls on a festival without its own
            // case, displayShabbat copies the festival name this call has just written to
            // nextHolidayName.
            JDate hfestival = arrangeNextHoliday();

            // The Shabbat and zmanim panels both use the zmanim of hdate, which in live mode after
            // nightfall is already the next day.
            Zmanim zman = new Zmanim(city, hdate);
            String zmanFormat = CalJApp.getInstance().systemClockZmanFormat();

            // In dark theme the Shabbat caption is almost white.
            int shabbbatCaptionColor = darkTheme ?
                    getResources().getColor(R.color.almost_white, null) : captionColor;
            // displayShabbat also sets parasha, which the panel ordering below needs.
            displayShabbat(israel, zman,
                    zmanFormat,
                    displayHebrew,
                    shabbbatCaptionColor, darkTheme);

            JDate rchodesh = nextRoshChodesh();

            int lowerPanelId = R.id.shabbatPanelContainer;

            // Orders the next-festival and Shabbat panels by date. A festival starting before this
            // week's Shabbat goes on top; otherwise Shabbat stays on top. lowerPanelId records
            // which panel ended up lower, so displayRoshChodesh can fit its panel around them.
            if ((null != hfestival) && (null != parasha) && hfestival.lt(parasha.getShabbatDate())) {
                placeViewAboveView(R.id.nextFestivalPanelContainer, R.id.shabbatPanelContainer);
            } else {
                placeViewAboveView(R.id.shabbatPanelContainer,
                        R.id.nextFestivalPanelContainer);
                lowerPanelId = R.id.nextFestivalPanelContainer;
            }

            displayRoshChodesh(rchodesh, lowerPanelId, hfestival);

            displayCity(city);

            displayBircatLevana();

            displayCustomEvents();

            displayZmanim(zman);

            displayTzadikim();

        // Both tutorial checks come last, because initShowTutoParasha reads the parasha just
        // computed.
        initShowTutoTehilim();

        initShowTutoParasha();
    }

    /**
     * Fills the Gregorian label and the Hebrew label. The Latin-letter Hebrew date shows only when
     * displayHebrew is off, and the Hebrew-script date only when it is on.
     */
    private void displayCurrentDate(int captionActiveColor, GDate today) {
        TextView dateLabel = (TextView) rootView
                .findViewById(R.id.greg_date_label);

        Locale ccLocale = CalJApp.getInstance().getLocale();
        // The FULL style gives the long localized form including the weekday, in the app locale
        // rather than the device's.
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.FULL, ccLocale);
        String smallGreg = dateInstance.format(today.toDate());
        dateLabel.setText(smallGreg);
        // today is compared with the current civil date, so a stepped-to date gets the plain
        // style. The color is set after setTextAppearance because the appearance style would
        // otherwise override it.
        if (today.equals(new GDate())) {
            TextViewCompat.setTextAppearance(dateLabel, R.style.GregDateToday);
            dateLabel.setTextColor(captionActiveColor);
        } else {
            TextViewCompat.setTextAppearance(dateLabel, R.style.GregDateAnotherDay);
            dateLabel.setTextColor(captionColor);
        }

        dateLabel = (TextView) rootView.findViewById(R.id.hebrew_date_label);

        if (!displayHebrew) {
            // The pattern "j F Y" renders day, month name and year, as also used for the tzadikim
            // date with "j F".
            dateLabel.setText(hdate.format("j F Y"));
            dateLabel.setVisibility(View.VISIBLE);

            int textColor = getResources().getColor(darkTheme
                            ? R.color.data_text_color_darktheme
                            : R.color.data_text_color_lighttheme,
                    null);
            dateLabel.setTextColor(textColor);
        } else {
            dateLabel.setVisibility(View.GONE);
        }

        dateLabel = (TextView) rootView.findViewById(R.id.textView_date_in_heb);
        dateLabel.setText(HDateUtil.fullDateFormat(hdate));
        dateLabel.setVisibility(displayHebrew ? View.VISIBLE : View.GONE);
        int textColor = getResources().getColor(darkTheme
                        ? R.color.data_text_color_darktheme
                        : R.color.data_text_color_lighttheme,
                null);
        dateLabel.setTextColor(textColor);
    }

    /**
     * Inserts the Rosh Chodesh panel into the vertical order of the Shabbat and festival panels by
     * comparing dates. It does nothing when no Rosh Chodesh is announced (null). Each
     * placeViewAboveView(a, b) puts b under a and moves a to the top.
     */
    private void displayRoshChodesh(JDate rchodesh, int lowerPanelId, JDate hfestival) {
        if (null == rchodesh)
            return;

        // Entry order here is Shabbat above the festival. Rosh Chodesh before Shabbat gives Rosh
        // Chodesh, Shabbat, festival; before the festival only gives Shabbat, Rosh Chodesh,
        // festival; later than both gives Shabbat, festival, Rosh Chodesh.
        if (lowerPanelId == R.id.nextFestivalPanelContainer) {
            if ((null != parasha) && rchodesh.lt(parasha.getShabbatDate())) {
                placeViewAboveView(R.id.roshChodeshPanelContainer,
                        R.id.shabbatPanelContainer);
            } else {
                if ((null != hfestival) && rchodesh.lt(hfestival)) {
                    placeViewAboveView(R.id.roshChodeshPanelContainer,
                            R.id.nextFestivalPanelContainer);
                    placeViewAboveView(R.id.shabbatPanelContainer,
                            R.id.roshChodeshPanelContainer);
                } else {
                    placeViewAboveView(R.id.nextFestivalPanelContainer,
                            R.id.roshChodeshPanelContainer);
                    placeViewAboveView(R.id.shabbatPanelContainer,
                            R.id.nextFestivalPanelContainer);
                }
            }
        } else {
            // Entry order here is the festival above Shabbat. Rosh Chodesh before Shabbat gives
            // festival, Rosh Chodesh, Shabbat; before the festival gives Rosh Chodesh, festival,
            // Shabbat; otherwise festival, Shabbat, Rosh Chodesh.
            if ((null != parasha) && rchodesh.lt(parasha.getShabbatDate())) {
                placeViewAboveView(R.id.roshChodeshPanelContainer,
                        R.id.shabbatPanelContainer);
                placeViewAboveView(R.id.nextFestivalPanelContainer,
                        R.id.roshChodeshPanelContainer);
            } else if ((null != hfestival) && rchodesh.lt(hfestival)) {
                // rchodesh shift up.
                placeViewAboveView(R.id.roshChodeshPanelContainer,
                        R.id.nextFestivalPanelContainer);
            } else {
                placeViewAboveView(R.id.shabbatPanelContainer,
                        R.id.roshChodeshPanelContainer);
                placeViewAboveView(R.id.nextFestivalPanelContainer,
                        R.id.shabbatPanelContainer);
            }
        }
    }

    /**
     * Paints the ribbon for cityRibbonState. VERIFIED keeps the default background, ABROAD gets
     * its own color, and the other three states share the unverified color. PENDING also adds an
     * hourglass after the city name.
     */
    private void updateCityRibbon(Resources resources) {
        View city_ribbon = rootView.findViewById(R.id.city_ribbon);

        int colorId = R.color.city_background;

        switch(cityRibbonState) {
            case ABROAD:
                colorId = R.color.city_background_abroad;
                break;
            case VERIFIED:
                break;
            case UNVERIFIED:
            case UNKNOWN:
            case PENDING:
                colorId = R.color.city_background_unverified;
                break;
        }
        city_ribbon.setBackgroundColor(resources.getColor(colorId, null));

        TextView cityName = rootView.findViewById(R.id.city_name);
        if (cityRibbonState == CityRibbonState.PENDING) {
            Drawable hourglass = ResourcesCompat.getDrawable(
                    resources, R.drawable.hourglass, null);
            // setCompoundDrawables uses only the bounds set here, so the hourglass is drawn at
            // three quarters of its intrinsic size. A 48 by 48 pixel image becomes 36 by 36.
            float resizeFactor = 0.75f;

            hourglass.setBounds(0, 0,
                    (int) Math.floor(resizeFactor*hourglass.getIntrinsicWidth()),
                    (int) Math.floor(resizeFactor*hourglass.getIntrinsicHeight()));
            cityName.setCompoundDrawables(null, null, hourglass, null);
        } else {
            // Clears the hourglass left over from an earlier PENDING draw.
            cityName.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Shows the city name and settles an UNKNOWN state. A city in a different time zone is ABROAD
     * at once, with no GPS check; otherwise the state becomes PENDING and a location check starts.
     */
    private void displayCity(City city) {
        TextView cityName = rootView.findViewById(R.id.city_name);
        // Always the light-theme data color, whatever darkTheme is, because the text sits on the
        // ribbon background rather than the page.
        cityName.setTextColor(getResources().getColor(R.color.data_text_color_lighttheme, null));
        cityName.setText(city.getNameWithStateAndCountry());
        if (cityRibbonState == CityRibbonState.UNKNOWN) {
            if (CalJApp.isInDifferentTimezone(city)) {
                cityRibbonState = CityRibbonState.ABROAD;
            } else {
                cityRibbonState = CityRibbonState.PENDING;
            }
        }

        // The time zone label is filled and visible only for ABROAD and hidden in every other
        // state.
        TextView tzLabel = rootView.findViewById(R.id.city_timezone);
        tzLabel.setText(cityRibbonState == CityRibbonState.ABROAD ? city.getTimezone(): "");
        tzLabel.setVisibility(cityRibbonState == CityRibbonState.ABROAD ?
                View.VISIBLE:
                View.GONE);

        updateCityRibbon(getResources());

        // The state leaves PENDING only 2 seconds after the location callback, so a recalcView in
        // between starts another fetch.
        if (cityRibbonState == CityRibbonState.PENDING) {
            triggerVerifyCurrentCityGps(city);
        }
    }

    /**
     * Applies the GPS verdict after a fixed 2000 ms delay. It uses the application's resources,
     * since Fragment.getResources needs an attached fragment.
     */
    private void changeCityRibbon(CityRibbonState state) {
        new Handler().postDelayed(() -> {
            cityRibbonState = state;
            updateCityRibbon(CalJApp.getInstance().getResources());
        }, 2000);
    }

    /**
     * Compares the device's last known location with the city. A missing location, or a city
     * changed while waiting, gives UNVERIFIED; otherwise the city is VERIFIED within 10 km and
     * ABROAD beyond.
     */
    private void triggerVerifyCurrentCityGps(City city) {
        LastLocationFetcher lastLocationFetcher = new LastLocationFetcher(getContext());
        lastLocationFetcher.fetch(location -> {
            final int TEN_KM = 10000; // meters.

            // Check if the city is still the currently-selected city.
            if ((null != location) &&
                    city.toString().equals(
                            CalJApp.getInstance().getCity().toString())) {
                Location cityLoc = new Location("cityChecker");
                cityLoc.setLatitude(city.getLatitude());
                cityLoc.setLongitude(city.getLongitude());
                // distanceTo returns meters. At 3200 m the city is VERIFIED; at 25000 m it is
                // ABROAD.
                float distance = location.distanceTo(cityLoc);

                if (distance <= TEN_KM) {
                    changeCityRibbon(CityRibbonState.VERIFIED);
                } else {
                    changeCityRibbon(CityRibbonState.ABROAD);
                }
            } else {
                changeCityRibbon(CityRibbonState.UNVERIFIED);
            }
        });
    }

    /**
     * Displays Daf Yomi entry, and the Yerushalmi daf when enabled.
     *
     * @param today
     */
    private void displayDafYomi(GDate today) {
        // The Yerushalmi row lives inside the daf yomi container. When daf yomi is off, the whole
        // container is hidden and the Yerushalmi setting has no effect.
        boolean showDafYomi = CalJApp.getInstance().getShowDafYomi();
        boolean showDafYerushalmi = CalJApp.getInstance()
                .getShowDafYerushalmi();

        View dafYomiContainerView = rootView
                .findViewById(R.id.daf_yomi_container);
        if (showDafYomi) {
            TextView dafTextView = rootView.findViewById(R.id.daf_yomi);

            // The bavli daf is computed from the Gregorian date, as is the Yerushalmi daf below,
            // not from the possibly shifted hdate.
            dafTextView.setText(DafYomiCalculator.calc(today));

            rootView.findViewById(R.id.daf_yerushalmi_container).setVisibility(
                    showDafYerushalmi ? View.VISIBLE : View.GONE);
            if (showDafYerushalmi) {
                dafTextView = rootView.findViewById(R.id.daf_yerushalmi);
                dafTextView.setText(YerushalmiCalculator.calc(today));
            }

            dafYomiContainerView.setVisibility(View.VISIBLE);
        } else {
            dafYomiContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Displays the Tehilim Yomi.
     */
    private void displayTehilimYomi() {
        View containerView = rootView
                .findViewById(R.id.tehilim_yomi_container);
        // The direction is set before the visibility check, so it is right even while the
        // container is hidden.
        containerView
                .setLayoutDirection(displayHebrew ? View.LAYOUT_DIRECTION_RTL
                        : View.LAYOUT_DIRECTION_LTR);

        if (!CalJApp.getInstance().getShowTehilimYomi()) {
            containerView.setVisibility(View.GONE);
            return;
        }
        TextView tref = rootView.findViewById(R.id.tehilim_yomi);
        // Unlike daf yomi, the portion comes from hdate and follows the Hebrew day shift after
        // nightfall.
        tref.setText(TehilimCalculator.calc(hdate).format(displayHebrew));

        TextView tcaption = rootView
                .findViewById(R.id.caption_tehilim_yomi);
        // "Tehilim Yomi"
        tcaption.setText(CalJApp.hebrewResString(R.string.tehilim_hayom_caption));
        containerView.setVisibility(View.VISIBLE);
        containerView.setOnClickListener(view -> {
            // Display "tehilim hayom" when the day of month is today's, and
            // display Tehilim Yomi for other dates.
            String extra = "hayom";
            // Only the day of month is compared with today's. Any date with the same day number,
            // even in another month, opens the "hayom" portion; other days open the portion
            // computed for hdate.
            if (hdate.getDay() != HDate.today().getDay()) {
                extra = SiddurActivity.makeTehilimExtraParam(hdate);
            }
            BrachosFragment.openSiddur((MainActivity) requireActivity(), "tehilim", extra);
        });
    }

    /**
     * Shows the tachanun status of hdate for the current city. The no-tachanun case is highlighted
     * in white on blue; every other status uses the caption color on a transparent background,
     * which resets a highlight left by an earlier draw.
     */
    private void displayTachanun(View tachanunView, boolean showTachanun, HDate hdate) {
        if (showTachanun) {
            tachanunView.setVisibility(View.VISIBLE);
            final TextView tachanunText = tachanunView.findViewById(R.id.tachanun_text);

            Festival.Tachanun tachanun = Festival.calcTachanun(hdate, CalJApp.getInstance().getCity());
            tachanunText.setText((new ResourceBridge(getActivity())).tachanunString(tachanun));
            if (tachanun == Festival.Tachanun.NO_TACHANUN) {
                tachanunText.setTextColor(this.getResources().getColor(R.color.white, null));
                tachanunText.setBackgroundColor(this.getResources().getColor(android.R.color.holo_blue_light, null));
            } else {
                tachanunText.setTextColor(captionColor);
                tachanunText.setBackgroundColor(this.getResources().getColor(android.R.color.transparent, null));
            }
        } else {
            tachanunView.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the moved view directly below the reference and removes any BELOW rule from the
     * reference, which then sits at the top of the RelativeLayout. Rules persist between
     * refreshes, so the last call made for a view decides its place.
     */
    private void placeViewAboveView(int idReferenceView, int idMovedView) {
        RelativeLayout.LayoutParams rLayout = (RelativeLayout.LayoutParams) rootView
                .findViewById(idMovedView).getLayoutParams();
        rLayout.addRule(RelativeLayout.BELOW, idReferenceView);
        rootView.findViewById(idMovedView).setLayoutParams(rLayout);

        rLayout = (RelativeLayout.LayoutParams) rootView.findViewById(
                idReferenceView).getLayoutParams();
        rLayout.removeRule(RelativeLayout.BELOW);
        rootView.findViewById(idReferenceView).setLayoutParams(rLayout);
    }

    /**
     * Display next Rosh Chodesh information.
     *
     * @return the first day of the next month when the next Rosh Chodesh is
     *         announced, or null otherwise.
     */
    private JDate nextRoshChodesh() {
        TextView captionForNext = rootView
                .findViewById(R.id.next_roshchodesh_caption);
        TextView nextMonthTv = rootView
                .findViewById(R.id.next_roshchodesh_month);

        TextView captionForCurrent = rootView
                .findViewById(R.id.current_roshchodesh_caption);
        View rhPanel = rootView.findViewById(R.id.next_roshchodesh);

        // Both Rosh Chodesh elements start hidden on each refresh, so an early return leaves them
        // hidden.
        captionForCurrent.setVisibility(View.GONE);
        rhPanel.setVisibility(View.GONE);

        // No Rosh Chodesh sign in Elul, except on its first day.
        if (hdate.getMonth() == 6 && hdate.getDay() != 1)
            return null;

        // Announce from the week of the last Shabbat of the month.
        HDate lastDayOfMonth = new HDate(hdate.getMonthLength(), hdate.getMonth(),
                hdate.getYear());
        // Finds the Sunday of the week of the last Shabbat on or before the month's last day; day
        // 6 is Saturday. If the last day is a Tuesday (2), (2+1)%7 = 3 steps back reach Shabbat
        // and 6 more reach the Sunday before it. A Saturday last day gives 0 and then 6 back.
        HDate announceFrom = lastDayOfMonth.plus(-((lastDayOfMonth.getDayOfWeek() + 1) % 7) - 6);

        // When the 30th is itself Shabbat, the Sunday found is the 24th, and the announcement
        // starts one more week earlier, on the 17th.
        if (hdate.getMonthLength() == 30 && announceFrom.getDay() == 24)
            announceFrom = announceFrom.plus(-7);

        // Only the day numbers are compared. Before the start day nothing is shown and null is
        // returned, except on the first of the month.
        if ((hdate.getDay() != 1) && (hdate.getDay() < announceFrom.getDay())) {
            return null;
        }

        // The 30th, and the 1st in any month but month 7, is Rosh Chodesh itself, so the "current"
        // caption replaces the "next" one.
        if ((hdate.getDay() == 1 && hdate.getMonth() != 7) || hdate.getDay() == 30) {
            // Rosh Chodesh now.
            captionForNext.setVisibility(View.GONE);
            captionForCurrent.setVisibility(View.VISIBLE);
            captionForCurrent.setText(displayHebrew ? R.string.hebrew_current_roshchodesh
                    : R.string.rosh_chodesh_caption);
        } else {
            // The next Rosh Chodesh is announced in anticipation.
            captionForNext.setVisibility(View.VISIBLE);
            captionForCurrent.setVisibility(View.GONE);
            captionForNext.setText(displayHebrew ? R.string.hebrew_next_roshchodesh
                    : R.string.next_roshchodesh);
        }

        JDate roshChodesh = null;

        // On the 1st and the 30th only the caption is shown, the dates panel stays hidden and the
        // method returns null.
        if (hdate.getDay() != 1 && hdate.getDay() != 30) {
            rhPanel.setVisibility(View.VISIBLE);

            // Announcements start on the 17th or later, so adding 20 days always reaches the next
            // month. Day 25 of a 29-day month gives the 16th of the next month, and setDay(1)
            // brings it back to the 1st.
            HDate nextMonth = hdate.plus(20);
            nextMonth.setDay(1);
            GDate gnextMonth = new GDate(nextMonth);

            // After a 30-day month, Rosh Chodesh lasts two days.
            HDate roshChodesh2 = null;
            // The day before the 1st is the 30th only after a full month. In that case Rosh
            // Chodesh has two days, starting on the 30th.
            HDate lastDay = nextMonth.plus(-1);
            if (lastDay.getDay() == 30)
                roshChodesh2 = lastDay;

            String dates;
            if (null != roshChodesh2) {
                GDate groshChodesh2 = new GDate(roshChodesh2);
                GDate rchEve = groshChodesh2.plus(-1);
                // When both days fall in the same Gregorian month, the month name is written once,
                // at the end of the range; otherwise each day carries its own month name.
                if (groshChodesh2.getMonth() == gnextMonth.getMonth()) {
                    dates = rchEvePrefix(rchEve)
                            + groshChodesh2.format("D j")
                            + " - "
                            + gnextMonth.format("D j F");
                } else {
                    dates = rchEvePrefix(rchEve)
                            + groshChodesh2.format("D j F")
                            + " - "
                            + gnextMonth.format("D j F");
                }
            } else {
                dates = rchEvePrefix(gnextMonth.plus(-1))
                        + gnextMonth.format("D j F");
            }

            nextMonthTv
                    .setText(displayHebrew ? HDateUtil.monthName(nextMonth)
                            : nextMonth.format("F"));

            TextView dateTextView = rootView
                    .findViewById(R.id.next_roshchodesh_dates);
            dateTextView.setText(dates);

            // The molad line is optional; its Hebrew pattern string is passed to the molad
            // formatter unchanged.
            if (CalJApp.getInstance().getSharedProps().getShowMolad()) {
                TextView moladTextView = rootView
                        .findViewById(R.id.next_roshchodesh_molad);
                moladTextView.setText(getString(R.string.formatMolad,
                        nextMonth.molad().format("D",
                                "@, \u05e9H \u05d3i \u05d7p")));
                rootView.findViewById(R.id.next_roshchodesh_molad)
                        .setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.next_roshchodesh_molad)
                        .setVisibility(View.GONE);
            }

            roshChodesh = nextMonth;
        }

        // See what today is.
        HDate today = new HDate();
        // Shown only when the displayed date equals the real current Hebrew date and that date is
        // the 29th.
        View roshChodeshTonightView = rootView
                .findViewById(R.id.roshchodesh_tonight);
        roshChodeshTonightView
                .setVisibility((today.getDay() == 29 && hdate.equals(today)) ? View.VISIBLE
                        : View.GONE);

        return roshChodesh;
    }

    /**
     * Formats the eve of Rosh Chodesh as a prefix line.
     *
     * @param rchEve
     * @return
     */
    private String rchEvePrefix(GDate rchEve) {
        // Produces a first line such as the weekday and day number followed by the localized word
        // for eve, a comma and a line break. The Rosh Chodesh dates follow on the second line.
        return rchEve.format("D j") + " " + getLocalizedString(R.string.eve) + ",\n";
    }

    private String getLocalizedString(int stringId) {
        // Casts the host to MainActivity, so this fragment works only inside that activity, like
        // the other MainActivity calls here.
        return ((MainActivity) requireActivity()).getLocalizedString(stringId);
    }

    private void displayOmer() {
        // A new OmerDisplayer is made on each refresh with the localized resources and the current
        // darkTheme.
        OmerDisplayer omerDisplayer = new OmerDisplayer(rootView, CalJApp.getInstance().getLocalizedResources(), darkTheme);
        omerDisplayer.displayOmer(getHDate());
    }

    /**
     * Fills the Shabbat panel for the Shabbat that Parasha finds from hdate: title, parasha or
     * festival name, candle-lighting and motsaei Shabbat times, mevarchim, the Pirkei Avot
     * chapter, then the weekly Torah readings.
     */
    private void displayShabbat(boolean israel, final Zmanim myzman, String systemClockZmanFormat,
                                boolean displayHebrew, int captionColor, boolean isBackgroundStarred) {
        int frameColor = getResources().getColor(
                isBackgroundStarred ? R.color.white_transparent
                        : android.R.color.white, null);
        rootView.findViewById(R.id.shabbat_frame_elevated)
                .setBackgroundColor(frameColor);

        // "Shabbat"
        TextView shlabelTextView = rootView
                .findViewById(R.id.shabbat_label);
        String shabbatTitle = displayHebrew ? "\u05e9\u05d1\u05ea" : getLocalizedString(R.string.Shabbat);
        shlabelTextView.setText(shabbatTitle);
        shlabelTextView.setTextColor(captionColor);

        TextView shabTextView = rootView
                .findViewById(R.id.parasha_name);

        // Recomputed on every refresh, because the date, or Israel versus diaspora, may have
        // changed.
        parasha = new Parasha(hdate, israel);

        String name = displayHebrew ? parasha.getHebrewName()
                : parasha.getName();

        // The special Shabbat name is added in parentheses after the parasha name, but only when
        // the parasha name exists.
        if (null != name && !name.isEmpty()) {
            String parashaSpecial = displayHebrew ? parasha.getHebrewSpecial()
                    : parasha.getSpecialName();

            if (parashaSpecial != null && !parashaSpecial.isEmpty()) {
                name += " (" + parashaSpecial + ")";
            }

            shabTextView.setText(name);
        } else {
            // Shabbat is on a festival
            if ((hdate.getMonth() == 7)
                    && ((parasha.getShabbatDate().getDay() == 10) ||
                    ((hdate.getDay() == 4) && (hdate.getDayOfWeek() == 0)))) {
                // With no parasha name, month-7 dates fall back to the Yom Kippur or Succot names;
                // any other case copies the festival label that arrangeNextHoliday has already
                // written.
                shabTextView.setText(FestivalLocalizer
                        .getName(Festival.Type.YOM_KIPPUR));
            } else if ((hdate.getMonth() == 7) && (hdate.getDay() >= 3)
                    && (hdate.getDay() <= 10)) {
                shabTextView
                        .setText(Festival.makeSuccot(parasha.getShabbatDate().getYear(), false)
                                .getName());
            } else if ((parasha.getShabbatDate().getMonth() == 7)
                    && (parasha.getShabbatDate().getDay() > 15)
                    && (parasha.getShabbatDate().getDay() <= 21)) {
                shabTextView
                        .setText(Festival.makeSuccot(parasha.getShabbatDate().getYear(), false)
                                .getName());
            } else {
                shabTextView
                        .setText(((TextView) rootView.findViewById(R.id.nextHolidayName))
                                .getText());
            }
        }

        TextView shabbatKodesh = ((TextView) rootView
                .findViewById(R.id.shabbat_times));
        // getShortWeekdays is indexed by the Calendar constants, which start at 1 for Sunday, so
        // FRIDAY and SATURDAY select their own abbreviations directly.
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(CalJApp.getInstance().getLocale());
        String[] shortWeekdays = dateFormatSymbols.getShortWeekdays();
        String fridayShort = shortWeekdays[Calendar.FRIDAY];
        String saturdayShort = shortWeekdays[Calendar.SATURDAY];
        if (CalJApp.getInstance().getUiLanguageCode() == CalJApp.LanguageCode.IL) {
            // motsa'sh
            saturdayShort = "\u05DE\u05D5\u05E6\u05D0\"\u05E9";
        }
        // Locale.US only fixes the format pattern. The weekday names stay localized, and the times
        // use the app's clock format.
        shabbatKodesh.setText(String.format(Locale.US, "%s %s - %s %s",
                fridayShort, myzman.getKnissatShabbat().format(systemClockZmanFormat),
                saturdayShort, myzman.getMotsaeiShabbat().format(systemClockZmanFormat)));

        // "Mevarechim Chodesh Tevet"
        TextView mevTextView = rootView
                .findViewById(R.id.shabbat_mevarechim);
        mevTextView.setVisibility(parasha.isShabbatMevarchim() ? View.VISIBLE
                : View.GONE);

        TextView shabbatCaption = (TextView) rootView
                .findViewById(R.id.pirkei_avot);
        // The Pirkei Avot chapter shows only for a Shabbat strictly between the end of Pesach and
        // the start of Shavuot.
        HDate cursor = parasha.getShabbatDate();
        HDate pesach = Festival.makePesach(cursor.getYear(), israel).getEndDate();
        HDate shavuot = Festival
                .makeShavuot(cursor.getYear(), israel).getStartDate();
        if (cursor.lte(pesach) || cursor.gte(shavuot)) {
            shabbatCaption.setVisibility(View.GONE);
        } else {
            shabbatCaption.setVisibility(View.VISIBLE);
            // Counts weeks from the end of Pesach. A Shabbat 1 day later gives (1-1)/7+1 = 1, and
            // one 8 days later gives 7/7+1 = 2. The Hebrew form converts the same number to Hebrew
            // letters.
            String pos = String.valueOf((int) (cursor.minus(pesach) - 1) / 7
                    + 1);
            shabbatCaption.setText(getString(
                    displayHebrew ? R.string.hebrew_pirkei_avot_N
                            : R.string.pirkei_avot_N,
                    displayHebrew ? HebrewUtils.pageNumberToHebrew(Integer
                            .parseInt(pos)) : pos));
        }

        // Both readings depend on the parasha set above.
        displayWeeklyRishon();
        displayParashatMincha();
    }

    private void displayParashatMincha() {
        View tLayout = rootView
                .findViewById(R.id.parasha_mincha_container);
        // Shown only when this week's Shabbat is a festival, except Yom Kippur. The reading is the
        // weekday portion of the parasha found from the day after that Shabbat.
        if (!parasha.isShabbatChag() || parasha.getFestivalType() == Festival.Type.YOM_KIPPUR) {
            tLayout.setVisibility(View.GONE);
            return;
        }

        tLayout.setVisibility(View.VISIBLE);
        tLayout.setLayoutDirection(displayHebrew ? View.LAYOUT_DIRECTION_RTL
                : View.LAYOUT_DIRECTION_LTR);

        Parasha parasha2 = new Parasha(parasha.getShabbatDate().plus(1), parasha.getIsrael());
        int parashaId = parasha2.getWeekRishon();
        TextView tv = rootView
                .findViewById(R.id.parasha_mincha_name);
        String tvName = displayHebrew ? Parasha.getSidraHebrewName(parashaId)
                : Parasha.getLocalizer().getSidraName(parashaId);
        tv.setText(tvName);

        tv = rootView.findViewById(R.id.parasha_mincha_caption);
        tv.setText(CalJApp.hebrewResString(R.string.parasha_mincha_caption));
    }

    private void displayWeeklyRishon() {
        View tLayout = rootView
                .findViewById(R.id.parasha_rishon_container);
        // Only on Mondays (1) and Thursdays (4).
        if (!parasha.isShabbatChag() || parasha.getFestivalType() == null
                || ((hdate.getDayOfWeek() != 1) && (hdate.getDayOfWeek() != 4))) {
            tLayout.setVisibility(View.GONE);
            return;
        }

        // Built for hdate's year. The reading is hidden while hdate is inside the festival itself,
        // and when no festival can be built.
        Festival motherFestival = Festival.make(parasha.getFestivalType(),
                hdate.getYear(), parasha.getIsrael());
        if (motherFestival == null || motherFestival.contains(hdate)) {
            tLayout.setVisibility(View.GONE);
            return;
        }

        tLayout.setLayoutDirection(displayHebrew ? View.LAYOUT_DIRECTION_RTL
                : View.LAYOUT_DIRECTION_LTR);

        int parashaId = parasha.getWeekRishon();
        TextView tv = rootView
                .findViewById(R.id.parasha_rishon);
        String tvName = displayHebrew ? Parasha.getSidraHebrewName(parashaId)
                : Parasha.getLocalizer().getSidraName(parashaId);
        tv.setText(tvName);

        tv = rootView.findViewById(R.id.caption_parasha_rishon);
        tv.setText(CalJApp.hebrewResString(R.string.parasha_rishon_caption));
        tLayout.setVisibility(View.VISIBLE);
    }

    private List<Tzadik> getTzadikimOfTheDay() {
        // The key "md" has no year, so a list downloaded for one date serves the same Hebrew day
        // in every year.
        String md = hdate.format("md");
        return tzadikim.get(md);
    }

    /**
     * Displays the tzadikim of the day, requesting their download when not yet known.
     */
    private void displayTzadikim() {
        View panel = rootView.findViewById(R.id.tsadikim_container);

        if (!CalJApp.getInstance().getShowTzadik()) {
            panel.setVisibility(View.GONE);
            return;
        }
        panel.setVisibility(View.VISIBLE);

        TextView tv = (TextView) rootView.findViewById(R.id.tzadikimNames);

        TextView tvDate = (TextView) rootView
                .findViewById(R.id.tzadikimDate);
        // Both date colors are the light-theme captions, whatever darkTheme is. The active color
        // marks the real current Hebrew date.
        int color1 = getResources().getColor(R.color.caption_text_color_lighttheme, null);
        int color2 = getResources().getColor(R.color.caption_active_text_color_lighttheme, null);
        tvDate.setTextColor(HDate.today().equals(hdate) ? color2 : color1);
        tvDate.setText(hdate.format("j F"));

        String md = hdate.format("md");
        List<Tzadik> hilulos = getTzadikimOfTheDay();
        // On the first visit to a day, an empty placeholder is stored before the download starts,
        // so refreshes during the download do not request it again. updateTzadikim later replaces
        // the placeholder and redraws.
        if (hilulos == null) {
            panel.setVisibility(View.GONE);
            tzadikim.put(md, new ArrayList<>());
            ((MainActivity) requireActivity()).downloadTzadikim(hdate);
            return;
        } else if (hilulos.isEmpty()) {
            panel.setVisibility(View.GONE);
            return;
        }

        // Re-checks that the fragment is attached before writing the names.
        if (null == getActivity())
            return;

        StringBuilder bld = new StringBuilder();

        // One name per line, with a trailing line break after the last one.
        for (int i = 0; i < hilulos.size(); ++i) {
            Tzadik tzadik = hilulos.get(i);
            bld.append(tzadik.name).append("\n");
        }

        panel.setVisibility(View.VISIBLE);
        tv.setText(bld.toString());
    }

    private void displayBircatLevana() {
        // LevanaFrame receives a locale-wrapped application context and its resources to build its
        // own texts, plus the shared siddur click listener.
        Context context = LocaleHelper.wrap(requireActivity().getApplicationContext());
        LevanaFrame levanaFrame = new LevanaFrame();
        levanaFrame.display((TextView) rootView.findViewById(R.id.textview_levana),
                (TextView) rootView.findViewById(R.id.caption_levana),
                rootView.findViewById(R.id.levana_group),
                hdate, context, context.getResources(), clickListenerOpenSiddurLevana);
    }

    /**
     * Shows the custom events of the day and of the night before, and the
     * next anniversaries.
     */
    private void displayCustomEvents() {

        // Decides the caption wording: "today" and "tonight" when the shown date is today, and
        // "that night" for the evening before any other date.
        boolean potentiallyToday = hdate.equals(GDate.today());

        List<CustomEvent> todayEvents = new ArrayList<>();
        List<CustomEvent> tonightEvents = new ArrayList<>();

        int totalEventsForCurrentDay = 0;
        for (CustomEvent c : CalJApp.getInstance().getCustomEvents()) {
            // Each event is placed in hdate's Hebrew year and skipped when it has no date that
            // year. An event falling on the day after hdate goes to the tonight list; for example,
            // with an event on the 10th and hdate on the 9th, it shows as tonight.
            HDate thisHdate = c.calcForHyear(hdate.getYear());
            if (null == thisHdate)
                continue;

            if (hdate.equals(thisHdate)) {
                todayEvents.add(c);
                ++totalEventsForCurrentDay;
            } else if (hdate.equals(thisHdate.plus(-1))) {
                tonightEvents.add(c);
                ++totalEventsForCurrentDay;
            }
        }

        boolean hasCustomEvents = totalEventsForCurrentDay > 0;

        if (hasCustomEvents) {
            int color = getResources().getColor(R.color.caption_active_text_color_lighttheme, null);
            ViewGroup todayEventsContainer = rootView
                    .findViewById(R.id.customevents_list_today);
            // The rows are rebuilt on every refresh, so the old ones are removed first to avoid
            // duplicates.
            todayEventsContainer.removeAllViews();
            todayEventsContainer
                    .setVisibility(todayEvents.isEmpty() ? View.GONE : View.VISIBLE);
            TextView captionTV = rootView
                    .findViewById(R.id.custom_events_caption_today);
            captionTV.setVisibility(potentiallyToday && !todayEvents.isEmpty() ? View.VISIBLE
                    : View.GONE);
            captionTV.setTextColor(color);

            // The zebra flag carries on from the today list into the tonight list, so adjacent
            // rows alternate across both.
            boolean alternateOddEven = true;
            for (CustomEvent c : todayEvents) {
                addCustomEventDisplay(hdate.getYear(), c, alternateOddEven, todayEventsContainer);
                alternateOddEven = !alternateOddEven;
            }

            ViewGroup tonightEventsContainer = rootView
                    .findViewById(R.id.customevents_list_tonight);
            tonightEventsContainer.removeAllViews();
            tonightEventsContainer
                    .setVisibility(tonightEvents.isEmpty() ? View.GONE : View.VISIBLE);
            captionTV = rootView
                    .findViewById(R.id.custom_events_caption_tonight);
            TextView captionThatNight = rootView
                    .findViewById(R.id.custom_events_caption_thatnight);
            // Display tonight-caption for today.
            captionTV.setVisibility(potentiallyToday && !tonightEvents.isEmpty() ? View.VISIBLE
                    : View.GONE);
            // Display that-night-caption for other days, when we speak about
            // the previous night.
            captionThatNight.setVisibility(!potentiallyToday && !tonightEvents.isEmpty() ? View.VISIBLE
                    : View.GONE);

            captionTV.setTextColor(color);

            // The zebra continues from the today list.
            for (CustomEvent c : tonightEvents) {
                addCustomEventDisplay(hdate.getYear(), c, alternateOddEven, tonightEventsContainer);
                alternateOddEven = !alternateOddEven;
            }
        }

        rootView.findViewById(R.id.custom_events_list_container).setVisibility(
                        hasCustomEvents ? View.VISIBLE : View.GONE);

        // Each setting is a number of days. An anniversary counts only when it falls no later than
        // that many days after focusDate; for example, with 30 an anniversary 12 days ahead is
        // listed and one 40 days ahead is not.
        int NEXT_AZCAROT_MAX = CalJApp.getInstance().getSharedProps().getNextAzcarotAmplitude();
        int NEXT_BIRTHDAYS_MAX = CalJApp.getInstance().getSharedProps().getNextBirthdaysAmplitude();

        // Counting starts two days after the displayed date.
        GDate focusDate = new GDate(hdate).plus(2);
        HashMap<String, List<CustomEvent>> nextAzcarotEvents = new HashMap<>();
        HashMap<String, List<CustomEvent>> nextBirthdaysEvents = new HashMap<>();

        // When both settings are 0 the loop is skipped, but both cards are still drawn, with empty
        // lists.
        if (NEXT_AZCAROT_MAX + NEXT_BIRTHDAYS_MAX > 0)
        for (CustomEvent customEvent : CalJApp.getInstance().getCustomEvents()) {

            GDate nextAnniversaryDate = customEvent.calcNext(focusDate);
            long daysTillNext = nextAnniversaryDate.minus(focusDate);

            if (customEvent.getYahrzeit()) {
                if (daysTillNext > NEXT_AZCAROT_MAX)
                    continue;
            } else {
                if (daysTillNext > NEXT_BIRTHDAYS_MAX)
                    continue;
            }

            HashMap<String, List<CustomEvent>> customEvents =
                    customEvent.getYahrzeit() ? nextAzcarotEvents : nextBirthdaysEvents;

            // Events falling on the same date share one key. The key is the GDate string that
            // GDate.unserialize reads back below.
            String nextKey = nextAnniversaryDate.toString();

            // A list taken from the map already holds at least one event, so it reaches size 1
            // only when the default was just created. Only that new list has to be put into the
            // map.
            List<CustomEvent> nextEventNamesList = customEvents.getOrDefault(nextKey, new ArrayList<>());
            nextEventNamesList.add(customEvent);
            if (nextEventNamesList.size() == 1) // Only store a newly created list.
                customEvents.put(nextKey, nextEventNamesList);
        }

        // HashMap order is arbitrary, so the groups are sorted by date before the card draws them.
        List<NextAnniversariesCard.NextCustomEvent> nextAzcarotList = new ArrayList<>();
        if (!nextAzcarotEvents.isEmpty()) {
            nextAzcarotEvents.forEach((strDate, aitems) -> {
                NextAnniversariesCard.NextCustomEvent item = new NextAnniversariesCard.NextCustomEvent(
                        GDate.unserialize(strDate), aitems);
                nextAzcarotList.add(item);
            });
            nextAzcarotList.sort((a1, a2) -> JDate.compare(a1.nextDate, a2.nextDate));
        }
        nextAzcarotCard.draw(nextAzcarotList);

        List<NextAnniversariesCard.NextCustomEvent> nextBirthdaysList = new ArrayList<>();
        if (!nextBirthdaysEvents.isEmpty()) {
            nextBirthdaysEvents.forEach((strDate, aitems) -> {
                NextAnniversariesCard.NextCustomEvent item = new NextAnniversariesCard.NextCustomEvent(
                        GDate.unserialize(strDate), aitems);
                nextBirthdaysList.add(item);
            });
            nextBirthdaysList.sort((a1, a2) -> JDate.compare(a1.nextDate, a2.nextDate));
        }
        nextBirthdaysCard.draw(nextBirthdaysList);
    }

    /**
     * A birthday label gets the age, the displayed Hebrew year minus the year of the stored date;
     * for example, 5785 and 5750 give "Name (35)". Yahrzeits get no number. The background color
     * comes from the event kind, odd or even row, and darkTheme.
     */
    private void addCustomEventDisplay(int hyear, final CustomEvent c,
                                       boolean alternate, ViewGroup eventsContainer) {
        String label = c.getName();
        if (!c.getYahrzeit()) {
            label += " (" + (hyear - c.getHdate().getYear()) + ")";
        }
        View itemView = localizedInflater.inflate(R.layout.date_customevent_row,
                eventsContainer, false);
        TextView tv = itemView.findViewById(R.id.textViewCustomEvent);
        tv.setText(label);

        if (c.getYahrzeit())
            itemView.setBackgroundColor(getResources().getColor(
                    alternate ? darkTheme ? R.color.pajama_customevent_odd_darktheme
                            : R.color.pajama_customevent_odd_lighttheme
                            : darkTheme ? R.color.pajama_customevent_even_darktheme
                            : R.color.pajama_customevent_even_lighttheme, null));
        else
            itemView.setBackgroundColor(getResources().getColor(
                    alternate ? darkTheme ? R.color.pajama_ce_birthday_odd_darktheme
                            : R.color.pajama_ce_birthday_odd_lighttheme
                            : darkTheme ? R.color.pajama_ce_birthday_even_darktheme
                            : R.color.pajama_ce_birthday_even_lighttheme, null));

        // A tap asks the app to show this event in the custom-events screen.
        itemView.setOnClickListener(view -> CalJApp.getInstance().locateCustomEvent(getActivity(), c));

        eventsContainer.addView(itemView);
    }

    /**
     * Tutorial bubble.
     */
    boolean tutoZmanimHintStarted = false;

    /**
     * Called from displayZmanim before its visibility check, so the decision is made even when
     * zmanim are hidden. A bulb appears only if the tutorial is not marked done.
     */
    private void initShowTutoZmanim() {
        if (tutoZmanimHintStarted) return;
        tutoZmanimHintStarted = true;
        if (CalJApp.getInstance().getTutorialStatus(TUTO_ZMANIM_SETTINGS_HINT))
            return;
        // Display the bulb.
        TutoBulb tutoBulb = new TutoBulb((ViewGroup) rootView.findViewById(R.id.include_zmanim));
        tutoBulb.getButton().setOnClickListener(view -> {
            tutoBulb.stop();
            DateFragment.this.showDialogTutoForZmanim();
        });
        tutoBulb.start();
    }

    /**
     * Unlike the zmanim flag, this one is cleared again when a festival Shabbat stops the bulb.
     */
    boolean tutoParashaHintStarted = false;

    /**
     * Shows the tutorial for Parasha when appropriate. On a festival Shabbat
     * the hint bulb is hidden.
     */
    private void initShowTutoParasha() {
        // The first call shows the bulb unless the tutorial is done or this week's Shabbat is a
        // festival. A later call on a festival Shabbat stops the bulb and clears the flag, so the
        // next ordinary week tests again.
        if (!tutoParashaHintStarted) {
            tutoParashaHintStarted = true;

            if (CalJApp.getInstance().getTutorialStatus(TUTO_PARASHA_HINT) ||
                    parasha.isShabbatChag())
                return;

            // Display the bulb.
            TutoBulb tutoBulb = new TutoBulb((ViewGroup) rootView
                    .findViewById(R.id.include_hintbulb_parasha));
            tutoBulb.getButton().setOnClickListener(view -> {
                tutoBulb.stop();
                DateFragment.this.showDialogTutoForParasha();
            });
            tutoBulb.start();
        } else if (parasha.isShabbatChag()) {
            // A new TutoBulb is made over the same container only to stop the bulb that is already
            // running there.
            TutoBulb tutoBulb = new TutoBulb((ViewGroup) rootView
                    .findViewById(R.id.include_hintbulb_parasha));
            tutoBulb.stop();

            tutoParashaHintStarted = false;
        }
    }

    boolean tutoTehilimHintStarted = false;

    /**
     * Shows the tutorial for Tehilim Yomi when appropriate.
     */
    private void initShowTutoTehilim() {
        // Tested once per fragment instance. If Tehilim Yomi was off at that moment, turning it on
        // later shows no bulb until a new fragment is made.
        if (!tutoTehilimHintStarted) {
            tutoTehilimHintStarted = true;

            if (!CalJApp.getInstance().getShowTehilimYomi())
                return;

            if (CalJApp.getInstance().getTutorialStatus(TUTO_TEHILIM_SETTINGS_HINT))
                return;

            // Display the bulb.
            TutoBulb tutoBulb = new TutoBulb((ViewGroup) rootView
                    .findViewById(R.id.include_hintbulb_tehilim_yomi));
            tutoBulb.getButton().setOnClickListener(view -> {
                tutoBulb.stop();
                DateFragment.this.showDialogTutoForTehilim();
            });
            tutoBulb.start();
        }
    }

    /**
     * Called when user clicks the bulb for Zmanim tutorial.
     */
    private void showDialogTutoForZmanim() {
        // The dialog cannot be dismissed by back or by touching outside, so the only way out is
        // the button, which marks the tutorial done and hides the bulb from then on.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(),
                android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(getLocalizedString(R.string.tutorial_zmanim_list_settings))
                .setPositiveButton(getLocalizedString(R.string.got_it),
                        (di, i) -> CalJApp.getInstance().markTutoDone(TUTO_ZMANIM_SETTINGS_HINT, true));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Called when user clicks the bulb for Parasha tutorial.
     */
    private void showDialogTutoForParasha() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(),
                android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(getLocalizedString(R.string.tutorial_parasha))
                .setPositiveButton(getLocalizedString(R.string.got_it),
                        (di, i) -> CalJApp.getInstance().markTutoDone(TUTO_PARASHA_HINT, true));

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Called when user clicks the bulb for Tehilim tutorial.
     */
    private void showDialogTutoForTehilim() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext(),
                android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage(getLocalizedString(R.string.tutorial_tehilim_settings))
                .setPositiveButton(getLocalizedString(R.string.got_it),
                        (di, i) -> CalJApp.getInstance().markTutoDone(TUTO_TEHILIM_SETTINGS_HINT, true));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Display the zmanim of the day.
     *
     * @param zman
     *            Zmanim to display.
     */
    private void displayZmanim(final Zmanim zman) {
        // Runs before the visibility check, so the tutorial decision does not depend on whether
        // zmanim are shown.
        initShowTutoZmanim();

        TextView sectionCaption = rootView
                .findViewById(R.id.zmanim_section_title);
        ViewGroup zmanimList = rootView.findViewById(R.id.zmanim_list);

        if (!CalJApp.getInstance().getShowZmanim()) {
            sectionCaption.setVisibility(View.GONE);
            zmanimList.setVisibility(View.GONE);
            return;
        }

        sectionCaption.setVisibility(View.VISIBLE);
        zmanimList.setVisibility(View.VISIBLE);

        Context context = LocaleHelper.wrap(requireContext());

        // A new list renderer is made on each refresh. displayZmanim fills the list and returns
        // the epoch time of the next zman, which onResume and the 40-second countdown read.
        ZmanimListDisplay zmanimListDisplay = new ZmanimListDisplay(context, localizedInflater);

        nextZmanChangeTime = zmanimListDisplay.displayZmanim(isDesync, zman, sectionCaption, darkTheme, zmanimList);

        // Make sure that the next zman time is always in the future.
        final long MILLIS_PER_DAY = 86400000L;
        // When the returned time has already passed in the city's time zone, one day is added. A
        // last zman at 20:00 seen at 21:00 then points to 20:00 tomorrow, so onResume does not
        // recalculate on every return.
        if (nextZmanChangeTime < ClockDependency.getInstance(
                TimeZone.getTimeZone(CalJApp.getInstance().getCity().getTimezone())).getTimeInMillis())
            nextZmanChangeTime += MILLIS_PER_DAY;
    }

    /**
     * This will arrange the section holding the next holiday's name, it's
     * Jewish and Gregorian dates, and the zmanBegin/zmanEnd.
     *
     * @return the start date of the displayed festival, or null.
     */
    private JDate arrangeNextHoliday() {
        // Invisible by default.
        rootView.<ViewGroup> findViewById(R.id.view_next_holiday)
                .setVisibility(View.GONE);

        // Every festival below is built for hdate's Hebrew year, except the last test, which looks
        // at Rosh Hashana of the next year.
        int hyear = hdate.getYear();

        JDate jdate = null;
        boolean holidayWithEve = false;

        City city = CalJApp.getInstance().getCity();
        boolean israel = city.isIsrael();

        // The same color goes to all five labels of the festival section.
        int textColor = getResources().getColor(darkTheme ? R.color.next_event_text_dark
                : R.color.next_event_text_light, null);
        ((TextView) rootView.findViewById(R.id.nextHolidayCaption))
                .setTextColor(textColor);
        ((TextView) rootView.findViewById(R.id.nextHolidaySubtitle))
                .setTextColor(textColor);
        ((TextView) rootView.findViewById(R.id.nextHolidayName))
                .setTextColor(textColor);
        ((TextView) rootView.findViewById(R.id.nextHolidayDate))
                .setTextColor(textColor);
        ((TextView) rootView.findViewById(R.id.nextHolidayTimes))
                .setTextColor(textColor);

        Festival firstTime;
        Festival gedalia;

        Festival rosh = Festival.makeRoshHashana(hyear, israel);
        // During Rosh Hashana itself the section shows it as active, with times from the eve to
        // the end.
        if (hdate.gte(rosh.getStartDate())
                && hdate.lte(rosh.getEndDate())) {
            Zmanim zman2 = new Zmanim(city, rosh.getStartDate());

            return prepareChagDisplay(ChagDisplayer.builder()
                    .withFestival(rosh)
                    .withName(rosh.getName())
                    .withStart(rosh.getStartDate())
                    .withEnd(rosh.getEndDate())
                    .withActive(true)
                    .withZman1(rosh.getZmaner().getStart(new Zmanim(city, rosh.getStartDate())))
                    .withZman2(rosh.getZmaner().getEnd(zman2))
                    .withDateZ1(rosh.getStartDate().plus(-1))
                    .withDateZ2(rosh.getEndDate())
                    .withNoEndShabbat(true).build());
        } else if (hdate
                .gte((gedalia = Festival.makeGdalia(hyear, israel)).getStartDate().plus(-1))
                && hdate.lte(gedalia.getStartDate())) {
            // The fast of Gedalia is shown from the day before it through the fast day, and is
            // active only on the day itself.
            return prepareChagDisplay(ChagDisplayer.builder()
                    .withFestival(gedalia)
                    .withName(gedalia.getName())
                    .withStart(gedalia.getStartDate())
                    .withActive(hdate.equals(gedalia.getStartDate()))
                    .withZman1(gedalia.getZmaner().getStart(new Zmanim(city, gedalia.getStartDate())))
                    .withZman2(gedalia.getZmaner().getEnd(new Zmanim(city, gedalia.getStartDate())))
                    .build());
        }

        firstTime = Festival.makeYomKippur(hyear, israel);
        // Every date up to the start of Yom Kippur that is not caught above shows Yom Kippur,
        // which covers the days after Gedalia.
        if (hdate.lte(firstTime.getStartDate())) {
            holidayWithEve = true;
            jdate = firstTime.getStartDate();
            Zmanim zman = new Zmanim(city, firstTime.getStartDate().copy());
            Zmanim zman2 = new Zmanim(city, firstTime.getStartDate().copy());
            return prepareChagDisplay(firstTime.getName(), holidayWithEve,
                    jdate, hdate.equals(firstTime.getStartDate()),
                    firstTime.getZmaner().getStart(zman), firstTime.getZmaner().getEnd(zman2));
        }
        firstTime = Festival.makeSuccot(hyear, israel);
        // Succot is shown from 4 days before it through its yom tov, which is the first day in
        // Israel and the first two in the diaspora.
        if (hdate.gte(firstTime.getStartDate().plus(-4))
                && hdate.lte(firstTime.getStartDate().plus(israel ? 0 : 1))) {
            Zmanim zman = new Zmanim(city, firstTime.getStartDate().copy());
            Zmanim zman2 = new Zmanim(city, firstTime.getStartDate().copy());
            return prepareChagDisplay(ChagDisplayer.builder()
                    .withFestival(firstTime)
                    .withName(firstTime.getName())
                    .withEve(true)
                    .withStart(firstTime.getStartDate())
                    .withEnd(firstTime.getEndDate())
                    .withActive(hdate.gte(firstTime.getStartDate())
                            && hdate.lte(firstTime.getEndDate()))
                    .withZman1(firstTime.getZmaner().getStart(zman))
                    .withZman2(firstTime.getZmaner().getEnd(zman2))
                    .withDateZ1(firstTime.getStartDate().plus(-1))
                    .withDateZ2(firstTime.getStartDate().plus(israel ? 0 : 1))
                    .withNoEndShabbat(true).build());
        }
        firstTime = Festival.makeShminiAtseret(hyear, israel);
        // Shmini Atseret is shown from 6 days before it through its yom tov, one day in Israel and
        // two in the diaspora.
        if (hdate
                .gte(firstTime.getStartDate().plus(-6)) && hdate.lte(firstTime.getStartDate().plus(israel ? 0 : 1))) {
            Zmanim zman = new Zmanim(city, firstTime.getStartDate().copy());
            Zmanim zman2 = new Zmanim(city, firstTime.getStartDate().copy());
            return prepareChagDisplay(ChagDisplayer.builder()
                    .withFestival(firstTime)
                    .withName(firstTime.getName())
                    .withEve(true)
                    .withStart(firstTime.getStartDate())
                    .withEnd(firstTime.getEndDate())
                    .withActive(hdate.gte(firstTime.getStartDate())
                            && hdate.lte(firstTime.getEndDate()))
                    .withZman1(firstTime.getZmaner().getStart(zman))
                    .withZman2(firstTime.getZmaner().getEnd(zman2))
                    .withDateZ1(firstTime.getStartDate().plus(-1))
                    .withDateZ2(firstTime.getStartDate().plus(israel ? 0 : 1))
                    .withNoEndShabbat(true).build());
        }
        firstTime = Festival.makeChanuka(hyear, israel);
        // From here on each festival is tested only once hdate has reached its 6-day window. An
        // earlier date leaves the chain and ends with null, so the section stays hidden in those
        // gaps.
        if (hdate.gte(firstTime.getStartDate().plus(-6))) {
            if (hdate.lte(firstTime.getEndDate())) {
                jdate = firstTime.getStartDate();
                // Counts candles for the coming evening. The eve gives -1+2 = 1 and the first day
                // gives 2; after nightfall in live mode hdate has already moved forward, so one is
                // taken off. Outside 1 to 8, for example 6 days before (-6+2 = -4), there is no
                // subtitle.
                int day = (int) hdate.minus(jdate) + 2;
                if (isDesync)
                    --day;

                String dayStr = null;
                if (day >= 1 && day <= 8) {
                    final String CHANUKA_CANDLES[] = ((MainActivity) requireActivity()).getLocalizedResources()
                            .getStringArray(R.array.chanukaCandleNum);
                    dayStr = CHANUKA_CANDLES[day - 1];
                }
                return prepareChagDisplay(ChagDisplayer.builder()
                        .withFestival(firstTime)
                        .withName(firstTime.getName())
                        .withSubtitle(dayStr)
                        .withEve(true)
                        .withStart(firstTime.getStartDate())
                        .withEnd(firstTime.getEndDate())
                        .withActive(hdate.gte(firstTime.getStartDate())
                                && hdate.lte(firstTime.getEndDate()))
                        .build());
            }
            // Reached only after Chanuka's last day. The 10th of Tevet then shows from 6 days
            // before through the fast itself.
            firstTime = Festival.makeTevet10(hyear, israel);
            if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                if (hdate.lte(firstTime.getStartDate())) {
                    holidayWithEve = false;
                    jdate = firstTime.getStartDate();
                    Zmanim zman = new Zmanim(city, firstTime.getStartDate().copy());
                    Zmanim zman2 = new Zmanim(city, firstTime.getStartDate().copy());
                    return prepareChagDisplay(firstTime.getName(),
                            holidayWithEve, jdate,
                            hdate.equals(firstTime.getStartDate()),
                            firstTime.getZmaner().getStart(zman), firstTime.getZmaner().getEnd(zman2));
                }
                firstTime = Festival.makeShvat15(hyear, israel);
                if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                    if (hdate.lte(firstTime.getStartDate())) {
                        holidayWithEve = true;
                        jdate = firstTime.getStartDate().copy();
                        return prepareChagDisplay(firstTime.getName(),
                                holidayWithEve, jdate,
                                hdate.equals(firstTime.getStartDate()), null,
                                null);
                    }
                    // This festival may not exist in a given year (null), and then the chain goes
                    // straight to the next one.
                    firstTime = Festival.makePurimQatan(hyear, israel);
                    if (null != firstTime
                            && hdate.gte(firstTime.getStartDate().plus(-6))
                            && hdate.lte(firstTime.getStartDate())) {
                        holidayWithEve = false;
                        jdate = firstTime.getStartDate().copy();
                        return prepareChagDisplay(firstTime.getName(),
                                holidayWithEve, jdate,
                                hdate.equals(firstTime.getStartDate()), null,
                                null);
                    }
                    firstTime = Festival.makePurimFast(hyear, israel);
                    if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                        if (hdate.lte(firstTime.getStartDate())) {
                            holidayWithEve = false;
                            jdate = firstTime.getStartDate().copy();
                            Zmanim zman = new Zmanim(city, firstTime.getStartDate()
                                    .copy());
                            Zmanim zman2 = new Zmanim(city, firstTime.getStartDate()
                                    .copy());
                            return prepareChagDisplay(firstTime.getName(),
                                    holidayWithEve, jdate,
                                    hdate.equals(firstTime.getStartDate()),
                                    firstTime.getZmaner().getStart(zman),
                                    firstTime.getZmaner().getEnd(zman2));
                        }
                        firstTime = Festival.makePurim(hyear, israel);
                        if (hdate.gte(firstTime.getStartDate().plus(-6))
                                && hdate.lte(firstTime.getStartDate())) {
                            holidayWithEve = false;
                            jdate = firstTime.getStartDate().copy();
                            return prepareChagDisplay(firstTime.getName(),
                                    holidayWithEve, jdate,
                                    hdate.equals(firstTime.getStartDate()),
                                    null, null);
                        }
                        firstTime = Festival.makePurimShushan(hyear, israel);
                        if (hdate.gte(firstTime.getStartDate().plus(-6))
                                && hdate.lte(firstTime.getStartDate())) {
                            holidayWithEve = false;
                            jdate = firstTime.getStartDate().copy();
                            return prepareChagDisplay(firstTime
                                            .getName(),
                                    holidayWithEve, jdate, hdate.equals(firstTime.getStartDate()),
                                    null, null);
                        }
                        firstTime = Festival.makePesach(hyear, israel);
                        if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                            // The first Pesach window runs from 6 days before to the end of its
                            // yom tov, one day in Israel or two in the diaspora, with times from
                            // the eve.
                            if (hdate.lte(firstTime.getStartDate().plus(israel ? 0 : 1))) {
                                JDate yomTov = firstTime.getStartDate();
                                Zmanim zman = new Zmanim(city, yomTov.copy());
                                Zmanim zman2 = new Zmanim(city, yomTov.copy());
                                return prepareChagDisplay(ChagDisplayer.builder()
                                        .withFestival(firstTime)
                                        .withName(firstTime.getName())
                                        .withEve(true)
                                        .withStart(firstTime.getStartDate())
                                        .withEnd(firstTime.getEndDate())
                                        .withActive(hdate.gte(yomTov) && hdate.lte(firstTime.getEndDate()))
                                        .withZman1(firstTime.getZmaner().getStart(zman))
                                        .withZman2(firstTime.getZmaner().getEnd(zman2))
                                        .withDateZ1(firstTime.getStartDate().plus(-1))
                                        .withDateZ2(firstTime.getStartDate().plus(israel ? 0 : 1))
                                        .withNoEndShabbat(true).build());
                            }
                            // During the rest of Pesach, the section switches to the closing yom
                            // tov: the last day in Israel, or the last two days in the diaspora,
                            // starting on end-1.
                            if (hdate.gte(firstTime.getStartDate())
                                    && hdate.lte(firstTime.getEndDate())) {
                                // Chol Hamoed.
                                Zmanim zman = new Zmanim(city, firstTime.getEndDate()
                                        .plus(israel ? 0 : -1).copy());
                                Zmanim zman2 = new Zmanim(city, firstTime.getEndDate()
                                        .plus(israel ? 0 : -1).copy());
                                return prepareChagDisplay(ChagDisplayer.builder()
                                        .withFestival(firstTime)
                                        .withName(firstTime.getName())
                                        .withEve(true)
                                        .withStart(firstTime.getEndDate().plus(israel ? 0 : -1))
                                        .withEnd(firstTime.getEndDate())
                                        .withActive(hdate.gte(firstTime.getEndDate().plus(israel ? 0 : -1)))
                                        .withZman1(firstTime.getZmaner().getStart(zman))
                                        .withZman2(firstTime.getZmaner().getEnd(zman2))
                                        .withDateZ1(firstTime.getEndDate().plus(israel ? -1 : -2))
                                        .withDateZ2(firstTime.getEndDate())
                                        .withNoEndShabbat(true).build());
                            }
                            firstTime = Festival.makeYomHaShoa(hyear, israel);
                            if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                                if (hdate.lte(firstTime.getStartDate())) {
                                    holidayWithEve = true;
                                    jdate = firstTime.getStartDate().copy();
                                    return prepareChagDisplay(firstTime.getName(),
                                            holidayWithEve, jdate,
                                            hdate.equals(firstTime.getStartDate()),
                                            null, null);
                                }
                                // When this festival exists, a date before its 6-day window
                                // returns null at once, and the Atsmaut check works the same way.
                                // Pesach Sheni is reached only when it does not exist, or after
                                // Atsmaut.
                                firstTime = Festival.makeYomHaZicaron(hyear, israel);
                                if (null != firstTime) {
                                    if (!hdate.gte(firstTime.getStartDate().plus(-6)))
                                        return null;
                                    if (hdate.lte(firstTime.getStartDate())) {
                                        holidayWithEve = true;
                                        jdate = firstTime.getStartDate().copy();
                                        return prepareChagDisplay(firstTime.getName(),
                                                holidayWithEve, jdate,
                                                hdate.equals(firstTime.getStartDate()),
                                                null, null);
                                    }
                                    firstTime = Festival.makeYomHaAtsmaut(hyear, israel);
                                    if (null == firstTime
                                            || !hdate.gte(firstTime.getStartDate().plus(-6)))
                                        return null;
                                    if (hdate.lte(firstTime.getStartDate())) {
                                        holidayWithEve = true;
                                        jdate = firstTime.getStartDate().copy();
                                        return prepareChagDisplay(
                                                firstTime.getName(),
                                                holidayWithEve,
                                                jdate,
                                                hdate.equals(firstTime.getStartDate()),
                                                null, null);
                                    }
                                }
                                firstTime = Festival.makePesachSheni(hyear, israel);
                                if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                                    if (hdate.lte(firstTime.getStartDate())) {
                                        holidayWithEve = true;
                                        jdate = firstTime.getStartDate().copy();
                                        return prepareChagDisplay(firstTime.getName(),
                                                holidayWithEve, jdate, hdate
                                                        .equals(firstTime.getStartDate()),
                                                null, null);
                                    }
                                    firstTime = Festival.makeOmer33(hyear, israel);
                                    if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                                        if (hdate.lte(firstTime.getStartDate())) {
                                            holidayWithEve = true;
                                            jdate = firstTime.getStartDate().copy();
                                            return prepareChagDisplay(firstTime.getName(),
                                                    holidayWithEve, jdate,
                                                    hdate.equals(firstTime.getStartDate()),
                                                    null, null);
                                        }
                                        firstTime = Festival.makeYomYerushalaym(hyear, israel);
                                        if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                                            if (hdate.lte(firstTime.getStartDate())) {
                                                holidayWithEve = true;
                                                jdate = firstTime.getStartDate().copy();
                                                return prepareChagDisplay(
                                                        firstTime.getName(),
                                                        holidayWithEve, jdate, hdate
                                                                .equals(firstTime.getStartDate()),
                                                        null, null);
                                            }
                                            firstTime = Festival.makeShavuot(hyear, israel);
                                            if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                                                // Shavuot is shown from 6 days before it through its
                                                // yom tov, with the end time taken on its end date.
                                                if (hdate.lte(firstTime.getStartDate().plus(israel ? 0 : 1))) {
                                                    Zmanim zman = new Zmanim(city, firstTime.getStartDate().copy());
                                                    Zmanim zman2 = new Zmanim(city, firstTime.getStartDate()
                                                            .copy());
                                                    return prepareChagDisplay(ChagDisplayer.builder()
                                                            .withFestival(firstTime)
                                                            .withName(firstTime.getName())
                                                            .withEve(true)
                                                            .withStart(firstTime.getStartDate())
                                                            .withEnd(firstTime.getEndDate())
                                                            .withActive(hdate.gte(firstTime.getStartDate())
                                                                    && hdate.lte(firstTime.getEndDate()))
                                                            .withZman1(firstTime.getZmaner().getStart(zman))
                                                            .withZman2(firstTime.getZmaner().getEnd(zman2))
                                                            .withDateZ1(firstTime.getStartDate().plus(-1))
                                                            .withDateZ2(firstTime.getEndDate())
                                                            .withNoEndShabbat(true).build());
                                                }
                                                firstTime = Festival.makeTamuz17(hyear, israel);
                                                if (hdate.gte(firstTime.getStartDate().plus(-6))) {
                                                    if (hdate.lte(firstTime.getStartDate())) {
                                                        holidayWithEve = false;
                                                        jdate = firstTime.getStartDate().copy();
                                                        return prepareChagDisplay(
                                                                firstTime.getName(),
                                                                holidayWithEve,
                                                                jdate,
                                                                hdate.equals(firstTime
                                                                        .getStartDate()),
                                                                firstTime
                                                                        .getZmaner()
                                                                        .getStart(
                                                                                new Zmanim(
                                                                                        city,
                                                                                        firstTime.getStartDate())),
                                                                firstTime
                                                                        .getZmaner()
                                                                        .getEnd(
                                                                                new Zmanim(
                                                                                        city,
                                                                                        firstTime.getStartDate())));
                                                    }
                                                    firstTime = Festival.makeAv9(hyear, israel);
                                                    // The 9th of Av uses a 5-day window instead of 6 and
                                                    // is treated as starting from the eve.
                                                    if (hdate.gte(firstTime.getStartDate().plus(-5))
                                                            && hdate.lte(firstTime.getStartDate())) {
                                                        holidayWithEve = true;
                                                        jdate = firstTime.getStartDate().copy();
                                                        return prepareChagDisplay(
                                                                firstTime.getName(),
                                                                holidayWithEve,
                                                                jdate,
                                                                hdate.equals(firstTime
                                                                        .getStartDate()),
                                                                firstTime
                                                                        .getZmaner()
                                                                        .getStart(
                                                                                new Zmanim(
                                                                                        city,
                                                                                        firstTime.getStartDate())),
                                                                firstTime
                                                                        .getZmaner()
                                                                        .getEnd(
                                                                                new Zmanim(
                                                                                        city,
                                                                                        firstTime.getStartDate())));
                                                    }
                                                    firstTime = Festival.makeRoshHashana(hyear + 1, israel);
                                                    // Next year's Rosh Hashana shows from 8 days before
                                                    // it and is never active here, because the days
                                                    // themselves fall in the next Hebrew year and are
                                                    // handled by the first test.
                                                    if (hdate.gte(firstTime.getStartDate().plus(-8))
                                                            && hdate.lt(firstTime.getStartDate())) {
                                                        Zmanim zman = new Zmanim(city, firstTime.getStartDate().copy());
                                                        Zmanim zman2 = new Zmanim(city, firstTime.getStartDate()
                                                                .copy());
                                                        return prepareChagDisplay(
                                                                ChagDisplayer.builder()
                                                                        .withFestival(firstTime)
                                                                        .withName(firstTime.getName())
                                                                        .withStart(firstTime.getStartDate())
                                                                        .withEnd(firstTime.getEndDate())
                                                                        .withActive(false)
                                                                        .withZman1(firstTime.getZmaner().getStart(zman))
                                                                        .withZman2(firstTime.getZmaner().getEnd(zman2))
                                                                        .withDateZ1(firstTime.getStartDate().plus(-1))
                                                                        .withDateZ2(firstTime.getEndDate())
                                                                        .withNoEndShabbat(true).build()
                                                        );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when a festival in the chain matched no window, for example between the 9th of
        // Av and 8 days before Rosh Hashana.
        return null;
    }

        /**
         * An active festival hides the "next" caption and gets a bold name and a solid background;
         * an upcoming one shows the caption with a normal name and the dotted background.
         */
        private void setNextHolidayActive(ViewGroup holderView, boolean active) {
            TextView caption = (TextView) holderView.findViewById(R.id.nextHolidayCaption);
            TextView name = (TextView) holderView.findViewById(R.id.nextHolidayName);
            if (active) {
                caption.setVisibility(View.INVISIBLE);
                name.setTypeface(null, Typeface.BOLD);
                holderView.setBackground(ResourcesCompat.getDrawable(
                        getResources(), darkTheme ? R.color.next_event_background_dark
                                : R.color.next_event_background_light, null));
            } else {
                caption.setVisibility(View.VISIBLE);
                name.setTypeface(null, Typeface.NORMAL);
                holderView.setBackground(ResourcesCompat.getDrawable(
                        getResources(),
                        darkTheme ? R.drawable.dotted_next_holiday_background_dark
                                : R.drawable.dotted_next_holiday_background_light, null));
            }
        }

        /**
         * Fill in the Next-Holiday section from a ChagDisplayer.
         *
         * @param chagDisplayer the festival data to display
         * @return JDate Start date of the holiday.
         */
        private JDate prepareChagDisplay(ChagDisplayer chagDisplayer)
        {
            String festivalName = chagDisplayer.festivalName;
            boolean startsEve = chagDisplayer.startsEve;
            JDate chagNextBegin = chagDisplayer.startDate;
            JDate chagNextEnd = chagDisplayer.endDate;
            boolean active = chagDisplayer.active;
            Zman zman = chagDisplayer.zman1;
            Zman zman2 = chagDisplayer.zman2;
            JDate firstDay = chagDisplayer.dateZ1;
            JDate lastDay = chagDisplayer.dateZ2;
            boolean noEndShabbat = chagDisplayer.noEndShabbat;

            // The start date is copied before it is returned, so a caller that changes the result
            // cannot change the festival's own date.
            final JDate nextEventDate = chagNextBegin.copy();

            ViewGroup holderView = (ViewGroup) rootView.findViewById(R.id.view_next_holiday);
            holderView.setVisibility(View.VISIBLE);
            TextView tvHolidayName = (TextView) holderView
                    .findViewById(R.id.nextHolidayName);
            TextView tvHolidaySubtitle = (TextView) holderView.findViewById(R.id.nextHolidaySubtitle);
            TextView tvHolidayDate = (TextView) holderView
                    .findViewById(R.id.nextHolidayDate);
            TextView tvHolidayZman = (TextView) holderView
                    .findViewById(R.id.nextHolidayTimes);

            // The separate times line is cleared; this form writes any times into the date line.
            tvHolidayZman.setText("");

            // Only the Chanuka case sets a subtitle, the candle count. Every other case leaves it
            // null, which hides the line.
            tvHolidaySubtitle.setVisibility(chagDisplayer.subtitle == null
                    ? View.GONE : View.VISIBLE);
            tvHolidaySubtitle.setText(chagDisplayer.subtitle);

            String zmanFormat = CalJApp.getInstance().systemClockZmanFormat();

            tvHolidayName.setText(festivalName);

            setNextHolidayActive(holderView, active);

            // Without a start zman and without an explicit first day, the date line is a plain
            // range: from the eve to the end when startsEve is true, otherwise from the start to
            // the end.
            if (zman == null) {
                if (firstDay == null) {
                    String dateString = GDate.format(chagNextEnd, "D d M");
                    tvHolidayDate.setText(startsEve ? String.format(
                        Locale.US,
                        "%s %s - %s",
                        GDate.format(chagNextBegin.plus(-1), "D d M"),
                        getLocalizedString(R.string.eve),
                        dateString) // spaces around the ndash ' - '
                        : String.format(Locale.US, "%s - %s",
                        GDate.format(nextEventDate, "D d M"), dateString));
                }
            } else {
                // Missing first and last days fall back to the start date, giving a one-day line.
                if (firstDay == null)
                    firstDay = chagNextBegin;
                if (lastDay == null)
                    lastDay = chagNextBegin;

                // Ends on a Friday (5): the end is Shabbat.
                int nesachim = lastDay.getDayOfWeek() == 5 ? 1 : 0;

                // When noEndShabbat is set and the last day is a Friday (5), the end shows the
                // word Shabbat instead of a time. For example, a diaspora Shavuot ending on a
                // Friday has no motsaei time.
                String zman1String;

                // Starts on Shabbat (6): begins at motsa'ei Shabbat.
                if (firstDay.getDayOfWeek() == 6) {
                    // A first day on Saturday (6) begins after Shabbat ends, so a fixed motsaei
                    // Shabbat label replaces the start time.
                    zman1String = CalJApp.getInstance().getDisplayHebrew() ? "\u05de\u05d5\u05e6\"\u05e9" : "motsa\"sh";
                } else {
                    // Regular behavior.
                    zman1String = zman.format(zmanFormat);
                }

                // The same first and last day gives "day, start - end"; different days use the
                // two-date resource format.
                tvHolidayDate.setText(firstDay.equals(lastDay) ? String.format(
                    Locale.US,
                    "%s, %s - %s",
                    GDate.format(firstDay, "D d"),
                        zman1String,
                    noEndShabbat && nesachim==1 ? getLocalizedString(R.string.Shabbat) :
                            zman2.format(zmanFormat))
                : getString(R.string.formatDateCommaZmanDashDateCommaZman,
                        GDate.format(firstDay, "D d"),
                        zman1String,
                        GDate.format(lastDay, "D d"),
                        noEndShabbat && nesachim==1 ? getLocalizedString(R.string.Shabbat) :
                                    zman2.format(zmanFormat))
                	);
            }
        return nextEventDate;
    }

        /**
         * Fill in the Next-Holiday section for a one-day event.
         *
         * @param chagNextBegin
         * @param active
         * @return the start date of the event
         */
    private JDate prepareChagDisplay(final String name,
                                     boolean startsEve, final JDate chagNextBegin, boolean active,
                                     Zman zman, final Zman zman2) {

        // The older form for one-day events without a subtitle. The start date is copied for the
        // same reason as in the ChagDisplayer form.
        final JDate nextEventDate = chagNextBegin.copy();

        ViewGroup holderView = (ViewGroup) rootView.findViewById(R.id.view_next_holiday);
        holderView.setVisibility(View.VISIBLE);
        TextView tvHolidayName = (TextView) holderView
                .findViewById(R.id.nextHolidayName);

        TextView tvHolidayZman = (TextView) holderView
                .findViewById(R.id.nextHolidayTimes);
        TextView tvHolidayDate = (TextView) holderView
                .findViewById(R.id.nextHolidayDate);
        holderView.findViewById(R.id.nextHolidaySubtitle).setVisibility(View.GONE);
        setNextHolidayActive(holderView, active);

        String zmanFormat = CalJApp.getInstance().systemClockZmanFormat();

        tvHolidayName.setText(name);
        final GDate greg2 = new GDate(chagNextBegin);
        // With an eve, the line runs from the eve to the day, carrying the zmanim when known, and
        // the times line is emptied. Without an eve, only the day is shown, with the start and end
        // times on the separate line.
        if (startsEve) {
            if (zman == null) {
                tvHolidayDate.setText(getString(R.string.formatDateEveDashDate,
                        greg2.plus(-1).format("D j M"),
                        getLocalizedString(R.string.eve),
                        greg2.format("D j M")));
            } else {
                tvHolidayDate.setText(getString(R.string.formatDateCommaZmanDashDateCommaZman,
                        greg2.plus(-1).format("D j M"), zman.format(zmanFormat),
                        greg2.format("D j M"), zman2.format(zmanFormat)));
            }
            tvHolidayZman.setText("");
        } else {
            // e.g. Tue, Jan 2
            tvHolidayDate.setText(greg2.format("D j M"));

			if (zman != null) {
                tvHolidayZman.setText(getString(R.string.formatZman1DashZman2,
                        zman.format(zmanFormat), zman2.format(zmanFormat)));
            } else
                tvHolidayZman.setText("");
        }
        return nextEventDate;
    }

    /**
     * Stores the downloaded tzadikim of a date and refreshes the display.
     *
     * @param tzadiks
     * @param hdate
     */
    public void updateTzadikim(ArrayList<Tzadik> tzadiks, HDate hdate) {
        // A null list from the broadcast is ignored, so the empty placeholder stays and the panel
        // stays hidden.
        if (null == tzadiks) {
            return;
        }
        // Stored under the broadcast's own date, not the shown one. displayTzadikim then shows the
        // list only if it matches hdate's month and day.
        tzadikim.put(hdate.format("md"), tzadiks);

        displayTzadikim();
    }

    /**
     * Show the shabbat-navigation buttons when user touch the screen. The
     * button should fade out when user stops touching the screen.
     */
    private long lastTimeScreenTouched;
    /**
     * True between ACTION_DOWN and ACTION_UP, so a run of ACTION_MOVE events brings the captions
     * back only once.
     */
    private boolean inTouchMoving = false;

    private void bringBackTheShabbatButtons() {
        // Recording the time lets each delayed fade compare against the most recent touch.
        lastTimeScreenTouched = System.currentTimeMillis();

        for (final int idShabbatButton: idShabbatButtons) {
            rootView.findViewById(idShabbatButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * These are the caption views of the two Shabbat buttons; only they are shown and faded, not
     * the buttons.
     */
    final int[] idShabbatButtons = new int[] { R.id.caption_button_prev_shabbat,
            R.id.caption_button_next_shabbat };

    private void fadeOutTheShabbatButtons()
    {
        for (final int idShabbatButton: idShabbatButtons) {
            final View button = rootView.findViewById(idShabbatButton);

            // Each check runs 800 ms after the fade was scheduled and hides the caption only if no
            // touch has happened since. With a last touch at 1000 ms and a check running at 2000,
            // the gap of 1000 is at least 800, so it hides; a touch at 1500 gives a gap of 500, so
            // it stays.
            button.postDelayed(() -> {
                long duration = System.currentTimeMillis()
                        - lastTimeScreenTouched;
                if (duration >= 800)
                    button.setVisibility(View.INVISIBLE);
            }, 800);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // performClick is called to keep accessibility click handling for the custom touch
        // listener. Returning false leaves scrolling to the scroll view.
        view.performClick();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inTouchMoving = true;
                bringBackTheShabbatButtons();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!inTouchMoving) {
                    inTouchMoving = true;
                    bringBackTheShabbatButtons();
                }
                break;
            case MotionEvent.ACTION_UP:
                inTouchMoving = false;
                fadeOutTheShabbatButtons();
                break;
        }
        return false;
    }

    @Override
    public void onDestroyView()
    {
        // Ends the 40-second loop; onCreateView starts a new one with a new view.
        nextZmanTimer.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // The receivers registered in onCreateView are released only here, when the fragment
        // itself is destroyed, not with each view.
        safeReceivers.deregisterAll();
        super.onDestroy();
    }
}
