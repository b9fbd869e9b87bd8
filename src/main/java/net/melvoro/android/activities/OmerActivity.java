/*
 * Shows the text for counting the current day of the period that starts at Pesach, choosing which
 * prayers appear by the time of day and the user's rite. onCreate binds the text views, records
 * their base sizes and wires a font-size slider that hides itself after a few seconds without
 * touches. onResume recomputes the day number each time the screen returns, from the Hebrew date,
 * the city's time zone and its zmanim. It then builds the worded count and the paired sfirot label
 * for that day. Extras in the launching intent can cancel a notification, store an already-counted
 * marker and change where the up button leads.
 */
package net.melvoro.android.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.slider.Slider;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.android.services.AssetLoader;
import net.melvoro.android.settings.RitePreferenceFragment;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

/**
 * Views must be bound by onCreate, through initTv, before onResume fills the count and sfirot
 * views and before resetTextSize reads the recorded sizes.
 */
public class OmerActivity extends AppCompatActivity {

    /**
     * The slider's value is stored as a long under this key and read back as the starting text
     * scale.
     */
    private static final String PREF_OMER_ACTIVITY_FONT_SIZE = "omer_activity_font_size";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rite_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When opened from the siddur, up behaves like back; otherwise it returns to MainActivity
        // and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            if (isComingFromSiddur) {
                onBackPressed();
                return true;
            } else {
                Intent mainActivityIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP reuses a MainActivity already in the task instead of stacking another
                // on top of it.
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
                finish();
                return true;
            }
        } else if (item.getItemId() == R.id.action_rite) {
            // Opens the rite settings page, passing "nusach_ashkenaz" as the key to show.
            CalJApp.getInstance().goToSettings(this, RitePreferenceFragment.class.getName(), "nusach_ashkenaz");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Word fragments joined with spaces by the count builders below, which pick between the single
     * and plural forms by the day and week numbers.
     */
    private final String YOM = "\u05d9\u05d5\u05b9\u05dd";
    private final String YAMIM = "\u05d9\u05c7\u05de\u05b4\u05d9\u05dd";
    private final String SHAVUA = "\u05e9\u05c1\u05c7\u05d1\u05d5\u05bc\u05e2\u05b7";
    private final String SHAVUOT = "\u05e9\u05c1\u05b8\u05d1\u05d5\u05bc\u05e2\u05d5\u05b9\u05ea";
    private final String SHEHEM = "\u05e9\u05c1\u05b6\u05d4\u05b5\u05dd";
    private final String HAYOM = "\u05d4\u05b7\u05d9\u05bc\u05d5\u05b9\u05dd";
    private final String LAOMER = "\u05dc\u05c7\u05e2\u05d5\u05b9\u05de\u05b6\u05e8";
    private final String VEYOM = "\u05d5\u05b0\u05d9\u05d5\u05b9\u05dd";

    /**
     * Gives cardinal(n) with a prefix chosen by n: one prefix for 2 and 3, another for 4 and 6, a
     * third for 5. Any other n yields an empty string; callers reach it only with a partial week
     * of 2 to 6.
     */
    private String vecardinal(final int n) {
        if (n == 2 || n == 3)
            return "\u05d5\u05bc" + cardinal(n);
        if (n == 4 || n == 6)
            return "\u05d5\u05b0" + cardinal(n);
        if (n == 5)
            return "\u05d5\u05b7" + cardinal(n);
        return "";
    }

    /**
     * Builds a word for n from 1 to 49. Values up to 10 index the table at n-1, so n must be at
     * least 1. The cases below compose larger numbers from these.
     */
    private String cardinal(final int n) {
        if (n <= 10)
            return new String[]{"\u05d0\u05b6\u05d7\u05b8\u05d3", "\u05e9\u05b0\u05c1\u05e0\u05b5\u05d9",
                    "\u05e9\u05b0\u05c1\u05dc\u05e9\u05b8\u05c1\u05d4",
                    "\u05d0\u05b7\u05e8\u05b0\u05d1\u05b8\u05bc\u05e2\u05b8\u05d4",
                    "\u05d7\u05b2\u05de\u05b4\u05e9\u05b8\u05bc\u05c1\u05d4",
                    "\u05e9\u05b4\u05c1\u05e9\u05b8\u05bc\u05c1\u05d4",
                    "\u05e9\u05b4\u05c1\u05d1\u05b0\u05e2\u05b8\u05d4",
                    "\u05e9\u05b0\u05c1\u05de\u05d5\u05b9\u05e0\u05b8\u05d4",
                    "\u05ea\u05b4\u05bc\u05e9\u05b0\u05c1\u05e2\u05b8\u05d4",
                    "\u05e2\u05b2\u05e9\u05b8\u05c2\u05e8\u05b8\u05d4"}[n - 1];
        // For 11 to 19, units 1 and 2 use their own forms; other units reuse cardinal(n % 10). Any
        // of these gets a fixed suffix, so 13 becomes cardinal(3) plus the suffix.
        if (n < 20) {
            return ((n % 10 == 1) ? "\u05d0\u05b7\u05d7\u05b7\u05d3" : (n % 10 == 2) ? "\u05e9\u05b0\u05e0\u05b5\u05d9\u05dd" : cardinal(n % 10)) + " \u05e2\u05b8\u05e9\u05b8\u05c2\u05e8";
        }
        // Exact tens 20, 30 and 40 have single fixed words, so they never go through the composed
        // form below.
        if (n == 20)
            return "\u05e2\u05b6\u05e9\u05c2\u05b0\u05e8\u05b4\u05d9\u05dd";
        if (n == 30) {
            return "\u05e9\u05c1\u05b0\u05dc\u05e9\u05c1\u05b4\u05d9\u05dd";
        }
        if (n == 40)
            return "\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05c7\u05e2\u05b4\u05d9\u05dd";
        // Other values join a units word, with its own form for 2, to a tens word chosen by n /
        // 10. For 23: cardinal(3), a space, then the tens-2 word. Tens outside 2 to 4 give an
        // empty tens part.
        return (n % 10 == 2 ? "\u05e9\u05b0\u05e0\u05b7\u05d9\u05b4\u05dd" : cardinal(n % 10)) + " " + (
                ((n / 10) == 2) ? "\u05d5\u05b0\u05e2\u05b6\u05e9\u05c2\u05b0\u05e8\u05b4\u05d9\u05dd" : ((n / 10) == 3) ? "\u05d5\u05bc\u05e9\u05c1\u05b0\u05dc\u05e9\u05c1\u05b4\u05d9\u05dd" : ((n / 10) == 4) ? "\u05d5\u05b0\u05d0\u05b7\u05e8\u05b0\u05d1\u05bc\u05c7\u05e2\u05b4\u05d9\u05dd" : ""
        );

    }

    /**
     * Seven labels, indexed 0 to 6 by calcSfirotString for both the day within the week and the
     * week.
     */
    private final String[] sfirot = {"\u05d7\u05e1\u05d3", "\u05d2\u05d1\u05d5\u05e8\u05d4", "\u05ea\u05e4\u05d0\u05e8\u05ea",
            "\u05e0\u05e6\u05d7", "\u05d4\u05d5\u05d3", "\u05d9\u05e1\u05d5\u05d3", "\u05de\u05dc\u05db\u05d5\u05ea"};

    /**
     * Days outside 1 to 49 give an empty string, so the caller still shows the number but no
     * words.
     */
    private String hebrewOmerCount(final int dayOfOmer, final boolean ashkenaz) {
        // On the night after the 49th day (or before the first) there is no count to word.
        if (dayOfOmer < 1 || dayOfOmer > 49)
            return "";

        return ashkenaz ? hebrewOmerCount_ashkenazi(dayOfOmer) : hebrewOmerCount_edotMizrach(dayOfOmer);
    }

    /**
     * Days 1 to 6 are counted in days only: day 1 uses YOM with cardinal(1), and days 2 to 6 use
     * cardinal(n) followed by YAMIM.
     */
    private String hebrewOmerCount_ashkenazi(final int dayOfOmer) {
        if (dayOfOmer <= 6) {
            return HAYOM + " " +
                    (dayOfOmer == 1 ? YOM + " " + cardinal(1) : cardinal(dayOfOmer) + " " + YAMIM) +
                    " " + LAOMER + ".";
        }
        // else dayOfOmer >= 7:
        final String dayText = cardinal(dayOfOmer) + " " + ((dayOfOmer <= 10) ? YAMIM : YOM);
        // For day 23: completeWeeks = 3 and partialWeek = 2. The day part is cardinal(23) followed
        // by YOM, because days above 10 take YOM. The week part is cardinal(3) followed by
        // SHAVUOT, and the remainder part is vecardinal(2) followed by YAMIM.
        final int completeWeeks = dayOfOmer / 7;
        final int partialWeek = dayOfOmer % 7;

        final String weekText = (completeWeeks == 1) ?
                (SHAVUA + " " + cardinal(1)) :
                (cardinal(completeWeeks) + " " + SHAVUOT);

        // A remainder of 1 uses VEYOM with cardinal(1); remainders 2 to 6 go through vecardinal.
        // The remainder is left out entirely on whole weeks, as on days 7, 14 and so on.
        final String dayAppendage = partialWeek == 1 ?
                (VEYOM + " " + cardinal(1)) : (vecardinal(partialWeek) + " " + YAMIM);
        // This rite places LAOMER at the very end, after the week and remainder parts.
        return HAYOM + " " + dayText + ", " + SHEHEM + " " + weekText +
                ((partialWeek > 0) ? " " + dayAppendage : "") +
                " " + LAOMER + ".";
    }

    /**
     * Identical to the Ashkenazi builder except for where LAOMER falls in the finished sentence.
     */
    private String hebrewOmerCount_edotMizrach(final int dayOfOmer) {
        if (dayOfOmer <= 6) {
            return HAYOM + " " +
                    (dayOfOmer == 1 ?  YOM + " " + cardinal(1) : cardinal(dayOfOmer) + " " + YAMIM) +
                    " " + LAOMER + ".";
        }
        // else dayOfOmer >= 7:
        final String dayText = cardinal(dayOfOmer) + " " + ((dayOfOmer <= 10) ? YAMIM : YOM);
        final int completeWeeks = dayOfOmer / 7;
        final int partialWeek = dayOfOmer % 7;

        final String weekText = (completeWeeks== 1) ?
                (SHAVUA + " " + cardinal(1)) :
                (cardinal(completeWeeks) + " " + SHAVUOT);

        final String dayAppendage = partialWeek == 1 ?
                (VEYOM + " " + cardinal(1)) : (vecardinal(partialWeek) + " " + YAMIM);
        // Here LAOMER follows the day part directly, and the week breakdown comes after the comma.
        return HAYOM + " " + dayText + " " + LAOMER + ", " + SHEHEM + " " + weekText +
                ((partialWeek > 0) ? " " + dayAppendage : "") +
                ".";
    }

    /**
     * The typeface is created from assets on first use in initTv and then shared by every text
     * view.
     */
    Typeface font = null;

    /**
     * Binds a view, applies the shared font and visibility, and records its layout text size as
     * the base for later scaling. It must run after setContentView.
     */
    private TextView initTv(int id, boolean isHidden) {
        if (font == null)
            font = Typeface.createFromAsset(getAssets(), "AdobeHebrew-Regular.otf");
        TextView textView = (TextView) findViewById(id);
        textView.setTypeface(font);
        textView.setVisibility(isHidden ? View.GONE : View.VISIBLE);

        // The size is captured before any call to resetTextSize, so each rescale starts from the
        // layout size instead of compounding on earlier ones.
        float textSizePx = textView.getTextSize();
        textSizes.put(id, textSizePx);

        return textView;
    }

    /**
     * Base text sizes in pixels, keyed by view id.
     */
    final Map<Integer, Float> textSizes = new HashMap<>();

    ScrollView scrollView;
    ViewGroup sliderContainer;
    Handler handler;
    /**
     * The slider bar's current fade; it is cancelled before each new fade starts.
     */
    ViewPropertyAnimator animator;
    private int shortAnimationDuration;
    private int longAnimationDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both intent readers run before setContentView because they need no views.
        consumeNotifIntent();
        consumeFromSiddurIntent();
        CalJApp.getInstance().forceUiLanguage();
        setContentView(R.layout.activity_omer);
        scrollView = findViewById(R.id.scrollView);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The leshem text and its toggle are hidden for the Ashkenazi rite and shown for any
        // other.
        initTv(R.id.tv_omer_leshem, CalJApp.getInstance().getRiteAshkenaz());
        findViewById(R.id.btn_toggle_leshem).setVisibility(CalJApp.getInstance().getRiteAshkenaz() ? View.GONE : View.VISIBLE);
        updateTextLeshem();

        initTv(R.id.tv_omer_bracha, false)
                .setText(AssetLoader.loadFromAssets("omer_bracha.txt"));
        // Left empty here; onResume fills it with the day's count.
        initTv(R.id.tv_omer_count, false)
                .setText(""); // dummy
        initTv(R.id.tv_omer_harachaman, false);
        updateTextHarachaman();

        initTv(R.id.tv_omer_lamnatseah, false)
                .setText(AssetLoader.loadFromAssets("omer_lamnatseah.txt"));
        initTv(R.id.tv_omer_ana_becoah, false)
                .setText(AssetLoader.loadFromAssets("omer_ana_becoah.txt"));
        initTv(R.id.tv_omer_sfirot, false)
                .setText("");

        Slider slider = findViewById(R.id.font_size_slider);
        sliderContainer = findViewById(R.id.text_size_buttons_bar);

        // The default of 1 gives scale factor 1, which keeps the layout sizes.
        float initialFontSize = (int) CalJApp.getInstance().getPreferenceLong(PREF_OMER_ACTIVITY_FONT_SIZE, 1L);
        resetTextSize(initialFontSize);
        slider.setValue(initialFontSize);
        // Every change is saved and applied immediately, so the scale survives leaving the screen.
        slider.addOnChangeListener((s, value, fromUser) -> {
            CalJApp.getInstance().putPreferenceLong(PREF_OMER_ACTIVITY_FONT_SIZE, (long) value);
            resetTextSize(value);
        });

        shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        longAnimationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        handler = new Handler();
        // The slider bar fades out 3 seconds after opening unless a touch shows it again.
        handler.postDelayed(this::hideSlider, 3000);

        // Returning false leaves the touch to the scroll view itself; this only extends the
        // slider's visible time.
        scrollView.setOnTouchListener((v, event) -> {
            showSlider(3000);
            return false;
        });

        // Touching the slider keeps the bar up longer, 5 seconds, than touching the text does.
        slider.setOnTouchListener((v, event) -> {
            showSlider(5000);
            return false;
        });

        findViewById(R.id.btn_toggle_harachaman)
                .setOnClickListener(v -> {
                    CalJApp.getInstance().didChangeOmerHarachaman();
                    updateTextHarachaman();
                });

        findViewById(R.id.btn_toggle_leshem)
                .setOnClickListener(v -> {
                    CalJApp.getInstance().didChangeOmerLeshem();
                    updateTextLeshem();
                });

    }

    private boolean isComingFromSiddur;

    private void consumeFromSiddurIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing extra leaves this false, so up goes to MainActivity.
        isComingFromSiddur = intent.getBooleanExtra("fromSiddur", false);
    }

    private void updateTextHarachaman() {
        TextView tvHarachaman = findViewById(R.id.tv_omer_harachaman);
        tvHarachaman.setText(AssetLoader.loadFromAssets(
                CalJApp.getInstance().getOmerHarachaman().equals("ishMatsliach") ?
                        "omer_harachaman_ishmatsliah.txt" :
                        "omer_harachaman.txt")
        );
    }

    private void updateTextLeshem() {
        TextView tvLeshem = findViewById(R.id.tv_omer_leshem);
        tvLeshem.setText(AssetLoader.loadFromAssets(
                CalJApp.getInstance().getOmerLeshem().equals("ishMatsliach") ?
                        "omer_leshem_ishmatsliah.txt" :
                        "omer_leshem.txt")
        );
    }

    private void consumeNotifIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // An id of 0 is read as no notification to cancel.
        int notificationId = intent.getIntExtra("notificationId", 0);
        if (notificationId != 0) {
            notificationManager.cancel(notificationId);
        }

        // Nonzero markers are saved under "omerAlreadyCounted"; an absent extra reads as 0 and
        // stores nothing.
        long omerYearAndDay = intent.getLongExtra("omerYearAndDay", 0);
        if (omerYearAndDay != 0) {
            CalJApp.getInstance().putPreferenceLong("omerAlreadyCounted", omerYearAndDay);
        }
    }

    /**
     * Cancels any fade in progress and drops every pending hide before fading in, so only the
     * newest delay counts.
     */
    private void showSlider(int delay) {
        if (animator != null)
            animator.cancel();
        // A null token removes all callbacks and messages on this handler, which here are only the
        // scheduled hides.
        handler.removeCallbacksAndMessages(null);
        sliderContainer.setVisibility(View.VISIBLE);

        // Clearing the listener removes the fade-out's end handler, so it cannot set the bar to
        // GONE after this fade-in.
        animator = sliderContainer.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(null);

        handler.postDelayed(this::hideSlider, delay);
    }

    /**
     * Fades the bar out over the long duration and removes it from layout only when the fade
     * completes.
     */
    private void hideSlider() {
        if (animator != null)
            animator.cancel();
        handler.removeCallbacksAndMessages(null);

        animator = sliderContainer.animate()
                .alpha(0f)
                .setDuration(longAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sliderContainer.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Scales each view from its recorded base: factor = 1 + (size - 1) / 15. A size of 1 keeps the
     * base, 4 gives 1.2 times and 16 doubles it.
     */
    private void resetTextSize(float size) {

        final int[] textViewIds = new int[]{
                R.id.tv_omer_leshem,
                R.id.tv_omer_bracha,
                R.id.tv_omer_count,
                R.id.tv_omer_harachaman,
                R.id.tv_omer_lamnatseah,
                R.id.tv_omer_ana_becoah,
                R.id.tv_omer_sfirot,
        };

        for (int id : textViewIds) {
            float originalSize = getTextSize(id);
            TextView tv = findViewById(id);
            float newSize = originalSize * (1 + (size - 1) / (15f));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        }
    }

    /**
     * A view never passed through initTv has no entry and would be scaled to size 0.
     */
    private float getTextSize(int id) {
        Float res = textSizes.get(id);
        return (res == null) ? 0 : res;
    }

    /**
     * Uses a zero-based day. Day 23 becomes 22, giving index 22 % 7 = 1 and 22 / 7 = 3, so the
     * label is sfirot[1] joined to sfirot[3].
     */
    private String calcSfirotString(int dayOfOmer) {

        if (dayOfOmer < 1) {
            return "";
        }

        dayOfOmer--;
        int nextYomSfirah = dayOfOmer % 7;
        int quantumOfRoam = dayOfOmer / 7;

        // Day 49 gives indices 6 and 6, the last valid pair. Day 50 gives week index 7 and so
        // returns an empty label.
        if (nextYomSfirah >= sfirot.length || quantumOfRoam >= sfirot.length) {
            return "";
        }

        return "(" + sfirot[nextYomSfirah] + " \u05e9\u05d1" + sfirot[quantumOfRoam] + ")";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Time zone, calendar and Hebrew date all come from the selected city, so the day number
        // follows the city rather than the device setting.
        TimeZone z = TimeZone.getTimeZone(CalJApp.getInstance().getCity().getTimezone());
        final Calendar calendar = ClockDependency.getInstance(z);
        HDate today = new HDate(z);

        int thisYear = today.getYear();
        int pesachYear = thisYear;
        // The count starts from the Pesach of the current Hebrew year; a result of 1 means the day
        // after that start date.
        HDate firstDay = Festival.makePesach(pesachYear, true).getStartDate();

        // Before that Pesach, or long after it, this gives a value outside 1 to 49, which yields
        // empty text and an empty label.
        int dayOfOmer = (int) today.minus(firstDay);

        Zmanim zmanim = new Zmanim(CalJApp.getInstance().getCity(), today);
        Zman tzeit = zmanim.getTzeitHaKochavim();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        boolean incrementedDayOfOmer = false;
        try {
            // Start counting the next day 15 minutes before tzeit.
            Zman teaser = new Zman(today, tzeit.getFday() - (15.0 / (60 * 24)));
            if (teaser.isBeforeNow(CalJApp.getInstance().getCity())) {
                incrementedDayOfOmer = true;
                dayOfOmer += 1;
            }
        } catch (InvalidZmanException e) {
            // No tzeit: keep today's count.
        }

        boolean isNight = false;
        Zman alotHaShachar = zmanim.getAlotHaShachar();
        try {
            // Night means the current time, by hour and minute, is before alot hashachar. For
            // example, with alot at 4:30, a time of 4:10 counts as night.
            isNight = currentHour < alotHaShachar.getHour() || (
                    currentHour == alotHaShachar.getHour() &&
                            currentMinute < alotHaShachar.getMinute()
            );
        } catch (InvalidZmanException e) {
            // No alot hashachar: not treated as night.
        }

        // Before alot hashachar the previous night's count may still be recited.
        if (!incrementedDayOfOmer && !isNight) {
            // Daytime: hide the blessing and the texts said with it.
            findViewById(R.id.tv_omer_leshem).setVisibility(View.GONE);
            findViewById(R.id.btn_toggle_leshem).setVisibility(View.GONE);
            findViewById(R.id.tv_omer_bracha).setVisibility(View.GONE);
            findViewById(R.id.tv_omer_lamnatseah).setVisibility(View.GONE);
            findViewById(R.id.tv_omer_ana_becoah).setVisibility(View.GONE);;
        } else {
            // From the evening bump onward, or before alot, the blessing texts are shown; the
            // leshem items still follow the rite.
            findViewById(R.id.tv_omer_leshem).setVisibility(
                    CalJApp.getInstance().getRiteAshkenaz() ? View.GONE : View.VISIBLE);
            findViewById(R.id.btn_toggle_leshem).setVisibility(
                    CalJApp.getInstance().getRiteAshkenaz() ? View.GONE : View.VISIBLE);
            findViewById(R.id.tv_omer_bracha).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_omer_lamnatseah).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_omer_ana_becoah).setVisibility(View.VISIBLE);;
        }

        ((TextView) findViewById(R.id.tv_omer_count))
                .setText(String.format(Locale.US, "(%d) %s", dayOfOmer,
                        hebrewOmerCount(dayOfOmer, CalJApp.getInstance().getRiteAshkenaz())));

        // Uses the same day number as the count text, including any evening increment.
        String sfirotString = calcSfirotString(dayOfOmer);
        ((TextView) findViewById(R.id.tv_omer_sfirot)).setText(sfirotString);

    }
}
