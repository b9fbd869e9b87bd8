/*
 * Shows a prayer text as a bundled HTML page in a WebView and answers that page's questions about
 * the current Hebrew day. The intent's "tefila" extra picks the page, and the chosen rite picks
 * between page variants. onPostCreate attaches the action buttons, registers two broadcast
 * receivers and calls loadTefila. loadTefila works out today's Hebrew date, moving it forward one
 * day after nightfall, and loads the page. The page's script then calls the JavascriptInterface
 * methods through the "CalJJSInterface" object. Those methods share the hdate field and a set of
 * lazily filled Boolean flags that loadTefila clears on each load.
 */
package net.melvoro.android.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.activities.components.ActionsBubble;
import net.melvoro.android.services.AssetLoader;
import net.melvoro.android.settings.DisplayPreferenceFragment;
import net.melvoro.jdate.City;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.Festival.Tachanun;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

import org.json.JSONException;
import org.json.JSONObject;

public class SiddurActivity extends AppCompatActivity {

    public static final String INTENT_EXTRA_TEFILA = "tefila";

    public static final String URL_OPEN_MINCHA = "calj://siddur/mincha";
    public static final String URL_OPEN_ARVIT = "calj://siddur/arvit";

    public static final String EXTRA_TEHILIM_HAYOM = "hayom";
    public static final String HIDE_ACTIONS = "hide_actions";
    public static final String HASHCABOT = "hashcabot";
    public static final String TEFILA_ARVIT = "arvit";
    public static final String TEFILA_MINCHA = "mincha";
    public static final String TEFILA_LEVANA = "levana";
    public static final String TEFILA_HAMAPIL = "hamapil";
    public static final String TEFILA_HASHACHAR = "hashachar";
    public static final String SEFIRAT_HAOMER = "omer";
    public static final String TEHILIM = "tehilim";
    public static final String YATSAR = "yatsar";
    public static final String QADDISH = "qaddish";
    public static final String DERECH = "derech";
    public static final String NEFASHOT = "nefashot";
    public static final String PARASHAT_HAMANN = "parashat_hamann";
    public static final String TIKUN_HACLALI = "tikun_haclali";
    public static final String TIKUN_CHATZOT = "tikun_chatzot";
    public static final String SHEVA_BRACHOT = "sheva_brachot";
    public static final String MEEIN_SHALOSH = "meein_shalosh";
    public static final String BIRCAT_HAMAZON = "bircat_hamazon";

    /**
     * Text scale passed to the page's setFontSize script, stored in preferences as a long times
     * 100 (1.7 is stored as 170).
     */
    private float bodyFontSize;

    private HDate hdate;

    /**
     * Set by loadTefila; true after tzeit, or for arvit at any hour from noon on, and then hdate
     * has already been moved to the next day.
     */
    boolean isPastZeitHaKochavim;

    WebView webView;
    View btnRite;
    View btnBulb;

    /**
     * Context wrapped with the app's chosen UI language, so titles and translations follow that
     * setting rather than the device locale.
     */
    ContextWrapper localizedContext;

    /**
     * Cached answers of the is* queries: null means not yet computed for the current hdate.
     * Several queries also fill in other flags, so whichever query runs first can decide the later
     * answers.
     */
    private Boolean teshuva = null;
    private Boolean chodesh = null;
    private Boolean succot = null;
    private Boolean barekh = null;
    private Boolean pesach = null;
    private Boolean chanuka = null;
    private Boolean purim = null;
    private Boolean morid = null;
    private Boolean taanit = null;
    private Boolean elulAdHoshaanaRabba = null;

    private String tefila = null;

    private static final String SP_PAGEFONTSIZE = "siddurPageFontSize";

    ActionsBubble actionsBubble = new ActionsBubble();

    /**
     * Starts true, so installSettings, which runs before the first loadTefila, always treats the
     * page as having several rites.
     */
    private boolean hasSeveralRites = true;

    /**
     * Optional string from the intent, passed to the page unchanged; it is an empty string when
     * absent.
     */
    String extraParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the activity is created with the chosen day or night mode.
        getDelegate().setLocalNightMode(CalJApp.getInstance().calcNightMode(false));
        super.onCreate(savedInstanceState);

        this.localizedContext = LocaleHelper.wrap(this);
        extraParam = getIntent().getStringExtra("extraParam");

        // Default font size = 1.7
        bodyFontSize = (float) CalJApp.getInstance().getPreferenceLong(SP_PAGEFONTSIZE, 170) / 100f;

        inflateLayout();
    }

    private void installSettings() {
        // When the launching intent asks to hide actions, neither the bubble nor any of the four
        // buttons gets a listener.
        if (getIntent().getBooleanExtra(HIDE_ACTIONS, false))
            return;

        actionsBubble.attach(getResources(),
                findViewById(R.id.actions),
                findViewById(R.id.btn_settings),
                findViewById(R.id.btn_bulb));

        if (hasSeveralRites) {
            actionsBubble.show();
            // The bubble fades after 3000 ms. Every touch on the page brings it back, and the
            // listener returns false so the WebView still scrolls and handles the touch.
            actionsBubble.delayedFadeOut(3000);
            webView.setOnTouchListener((v, p1) -> {
                actionsBubble.fadeIn(3000);
                return false;
            });
        }

        btnRite.setOnClickListener(p1 -> onClickRite());
        btnBulb.setOnClickListener(p1 -> onClickBulb());
        findViewById(R.id.btn_font_plus).setOnClickListener(p1 -> onClickFont(true));
        findViewById(R.id.btn_font_minus).setOnClickListener(p1 -> onClickFont(false));
    }

    // Hebrew resources when Hebrew display is on but the UI language isn't Hebrew
    Resources getOptHebrewResources() {
        // Returns the normal resources when Hebrew display is off, or when the UI is already
        // Hebrew; otherwise it builds a configuration context with the "iw" locale.
        if (!CalJApp.getInstance().getDisplayHebrew() ||
                CalJApp.getInstance().getUiLanguageCode().equals(CalJApp.LanguageCode.IL)) {
            return getResources();
        }
        Configuration conf = getResources().getConfiguration();
        Configuration hebConf = new Configuration(conf);
        hebConf.setLocale(Locale.forLanguageTag("iw"));
        Context hebrewContext = createConfigurationContext(hebConf);
        return hebrewContext.getResources();
    }

    private void saveFontSize(float delta) {
        bodyFontSize += delta;
        // The cast truncates toward zero, so the stored value can be a hundredth lower than the
        // float.
        CalJApp.getInstance().putPreferenceLong(SP_PAGEFONTSIZE, (long) (bodyFontSize * 100));
    }

    private void setFontSize() {
        // Locale.US makes the number use a dot as its decimal mark whatever the device locale, so
        // the script parses it.
        webView.evaluateJavascript(String.format(Locale.US, "setFontSize(%f)", bodyFontSize), null);
    }

    private void onClickFont(boolean plus) {
        // Keeps the bubble visible while the user is adjusting the size.
        actionsBubble.buyTime();

        // The checks run before the 0.15 step, so the size can end slightly past the bounds: from
        // 2.9, plus gives 3.05 and the next press does nothing; from 1.05, minus gives 0.9.
        if (plus && bodyFontSize < 3.0f)
            saveFontSize(.15f);
        else if (!plus && bodyFontSize > 1)
            saveFontSize(-.15f);
        // Pushed to the page even when the size did not change.
        setFontSize();
    }

    private void onClickRite() {
        AlertDialog.Builder builder= new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.CalJ_Theme_Settings));
        builder.setTitle(getString(R.string.pref_title_nusach));
        // The labels may come from Hebrew resources, but the chosen index is looked up in
        // yesNoValues, so the two arrays must keep the same order.
        builder.setItems(getOptHebrewResources().getStringArray(R.array.ashkenazSefarad),
                (dialog, index) -> {
                    CalJApp.getInstance().didChangeRiteAshkenaz(
                            getResources().getStringArray(R.array.yesNoValues)[index]);
                });
        builder.create().show();
    }

    private void onClickBulb() {
       DisplayPreferenceFragment.showColorSchemeDialog(this, this);
    }

    private String getLocalizedString(int resid) {
        return localizedContext.getString(resid);
    }

    private void inflateLayout() {
        setTitle(getLocalizedString(R.string.title_activity_siddur_webview));
        setContentView(R.layout.activity_siddur);
        // In light mode the root is painted white before the page loads.
        if (!CalJApp.getInstance().isCurrentlyDark(false))
            // avoid transient black background
            findViewById(R.id.main).setBackgroundColor(getResources().getColor(R.color.white, getTheme()));

        webView = (WebView) findViewById(R.id.webView);
        btnRite = findViewById(R.id.btn_rite);
        btnBulb = findViewById(R.id.btn_bulb);
        // The interface is registered before the first page load so the page's scripts can reach
        // it from the start.
        addJavascriptInterface();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        tefila = getIntent().getStringExtra("tefila");
        webView.getSettings().setSupportMultipleWindows(false);
        webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // This one address is opened by an external viewer and the WebView does not
                    // navigate to it; every other URL loads in place.
                    if (request.getUrl().toString().startsWith("https://www.melvoro.net/html/donate.html")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                        return true;
                    }
                    return false;
                }
            }
        );
    }


    /**
     * Returns false when the zman cannot be computed, so a failing location counts as before
     * nightfall.
     */
    private boolean isPastTzeit() {
        try {
            City city = CalJApp.getInstance().getCity();
            Zmanim zm = new Zmanim(city, hdate);
            return (zm.getTzeitHaKochavim().isBeforeNow(city));
        } catch (InvalidZmanException e) {
            return false;
        }
    }

    private void loadTefila() {
        // Stays "not-found" when the tefila extra is null or matches no branch, and that asset
        // name is loaded as is.
        String pageName = "not-found";
        hasSeveralRites = true;
        hdate = HDate.today();
        // All cached flags are cleared because the date may have changed since the last load, for
        // example after a rite change broadcast.
        teshuva = chodesh = succot = barekh = pesach = chanuka = purim = morid = taanit = elulAdHoshaanaRabba = null;
        // Computed while hdate is still today's civil date.
        isPastZeitHaKochavim = isPastTzeit();
        if (TEFILA_ARVIT.equals(tefila)) {
            try {
                // For arvit, any hour from 12 on also counts as past nightfall, so the page shows
                // the next Hebrew day's texts; a failure to read the time leaves the earlier
                // result.
                isPastZeitHaKochavim |= (Zman.now(CalJApp.getInstance().getCity()).getHour() >= 12);
            } catch (InvalidZmanException e) {
                // ignore
            }
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "arvit_ashkenaz.html" : "arvit_mizrah.html";
            CalJApp.getInstance().bi("arvit");
        } else if (TEFILA_MINCHA.equals(tefila)) {
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "mincha_ashkenaz.html" : "mincha_mizrah.html";
            CalJApp.getInstance().bi("mincha");
        } else if (TEFILA_LEVANA.equals(tefila)) {
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "levana_ashkenaz.html" : "levana_mizrah.html";
            CalJApp.getInstance().bi("levana");
        } else if (TEFILA_HAMAPIL.equals(tefila)) {
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "hamapil_ashkenaz.html" : "hamapil_mizrah.html";
            CalJApp.getInstance().bi("hamapil");
        } else if (SEFIRAT_HAOMER.equals(tefila)) {
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "omer-ashke.html" : "omer-sef.html";
            CalJApp.getInstance().bi("omer");
        } else if (TEFILA_HASHACHAR.equals(tefila)) {
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "hashachar_ashkenaz.html" : "hashachar_mizrah.html";
            CalJApp.getInstance().bi("hashachar");
        } else if (TEHILIM.equals(tefila)) {
            // Pages with a single version turn off the rite button bubble.
            hasSeveralRites = false;
            pageName = "psalms.html";
            CalJApp.getInstance().bi("psalms");
        } else if (YATSAR.equals(tefila)) {
            hasSeveralRites = false;
            pageName = "yatsar.html";
            CalJApp.getInstance().bi("yatsar");
        } else if (QADDISH.equals(tefila)) {
            hasSeveralRites = false;
            pageName = "qaddish.html";
            CalJApp.getInstance().bi("qaddish");
        } else if (DERECH.equals(tefila)) {
            hasSeveralRites = false;
            pageName = "tefilat_haderech.html";
            CalJApp.getInstance().bi("derech");
        } else if (NEFASHOT.equals(tefila)) {
            hasSeveralRites = false;
            pageName = "nefashot.html";
            CalJApp.getInstance().bi("nefashot");
        } else if (PARASHAT_HAMANN.equals(tefila)) {
            hasSeveralRites = false;
            pageName = "parashat_hamann.html";
            CalJApp.getInstance().bi("nefashot");
        } else if (TIKUN_HACLALI.equals(tefila)) {
            hasSeveralRites = false;
            pageName = "tikun_haclali.html";
            CalJApp.getInstance().bi("nefashot");
        } else if (TIKUN_CHATZOT.equals(tefila)) {
            hasSeveralRites = false;
            pageName = "tikun_chatzot.html";
            CalJApp.getInstance().bi("nefashot");
        } else if (SHEVA_BRACHOT.equals(tefila)) {
            hasSeveralRites = false;
            pageName  = "sheva_brachot.html";
            CalJApp.getInstance().bi("7brachot");
        } else if (MEEIN_SHALOSH.equals(tefila)) {
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "meeinshalosh_ashkenaz.html" : "meeinshalosh_mizrah.html";
            CalJApp.getInstance().bi("meein_shalosh");
        } else if (BIRCAT_HAMAZON.equals(tefila)) {
            pageName = CalJApp.getInstance().getRiteAshkenaz() ? "bircathamazon_ashke.html" : "bircathamazon_mizrah.html";
            CalJApp.getInstance().bi("bircat_hamazon");
        }

        if (isPastZeitHaKochavim)
            // after nightfall the Hebrew date is the next one
            hdate = hdate.plus(1);

        // A rite change only switches the page name, so reloading here picks up the new variant.
        webView.loadUrl("file:///android_asset/" + pageName);

        actionsBubble.show(hasSeveralRites);
    }


    // Exposes this activity to the page's scripts
    public void addJavascriptInterface() {
        this.webView.addJavascriptInterface(this, "CalJJSInterface");
    }

    @JavascriptInterface
    public boolean isDarkMode() {
        return (CalJApp.getInstance().isCurrentlyDark(false));
    }

    @JavascriptInterface
    public void makeVisible() {
        webView.post(() -> webView.setVisibility(View.VISIBLE));
    }

    @JavascriptInterface
    public String calcContext() {
        // A JSONException from put ends the filling early, and the page then gets whatever was
        // added before it.
        JSONObject obj = new JSONObject();
        try {
            // Fonts
            obj.put("fontSize", bodyFontSize);

            // Variables
            obj.put("purim", isPurim());
            obj.put("chanuka", isChanuka());
            obj.put("pesach", isPesach());
            obj.put("succot", isSuccot());
            obj.put("chodesh", isChodesh());
            obj.put("yaalei", isYaalei());
            obj.put("teshuva10", is10Teshuva());
            obj.put("shishi", isShishi());
            obj.put("motsash", isMotsash());
            obj.put("motsashOrMotsaYT", isMotsashOrMotsaYT());
            obj.put("omer", isOmer());
            obj.put("israel", isIsrael());
            obj.put("elulAdHoshaanaRabba", isElulAdHoshaanaRabba());
            obj.put("barekh", isBarekh());
            obj.put("moridHaTal", isMoridHaTal());
            obj.put("tachanunMincha", isTachanunMincha());

            obj.put("taanit", isTaanit());
            obj.put("av9", isAv9());

            obj.put("language", getInterfaceLanguage());
            // todaysDay and monthLength use the shifted hdate, so after nightfall they describe
            // the coming day.
            obj.put("todaysDay", hdate.getDay());
            obj.put("monthLength", hdate.getMonthLength());
            obj.put("extraParam", extraParam == null ? "" : extraParam);

            // Page-specific values
            if (BIRCAT_HAMAZON.equals(tefila)) {
                obj.put("translate", computeTranslate());
                obj.put("shouldAskChodeshMeal", shouldAskChodeshMeal());
                obj.put("teshuva", is10Teshuva());
            } else if (TIKUN_CHATZOT.equals(tefila)) {
                obj.put("hasTikkunChatzot", hasTikkunChatzot());
                obj.put("hasTikkunRachel", hasTikkunRachel());
            } else if (TEFILA_HAMAPIL.equals(tefila))
                computeTachanunHamapil(obj);
            else if (SEFIRAT_HAOMER.equals(tefila))
                computeOmer(obj);

            obj.put("within30Days", isWithin30Days());
        } catch (JSONException ignored) {
        }

        return obj.toString();
    }

    private void computeOmer(JSONObject obj) throws JSONException {
        // OmerPageUtils has to see the notification intent before the day is computed.
        OmerPageUtils.consumeNotifIntent();
        int omerDay = OmerPageUtils.calcOmerDay();
        // isDay is the opposite of isWithBracha.
        obj.put("isDay", !OmerPageUtils.isWithBracha());
        obj.put("omerNumber", OmerPageUtils.calcOmerDay());
        obj.put("omerWords", OmerPageUtils.calcOmerWordingCount());
        obj.put("sefiraDay", OmerPageUtils.calcOmerSefiraDay(omerDay));
        obj.put("sefiraWeek", OmerPageUtils.calcOmerSefiraWeek(omerDay));
        obj.put("nisuach", CalJApp.getInstance().getOmerHarachaman());
    }

    @JavascriptInterface
    public void setNisuach(String nisuach) {
        CalJApp.getInstance().didChangeOmerHarachaman(nisuach);
    }

    private void computeTachanunHamapil(JSONObject obj) throws JSONException {
        City city = CalJApp.getInstance().getCity();
        boolean withTachanun;

        // The tachanun status is taken for the day before hdate.
        Tachanun tachanun = Festival.calcTachanun(hdate.plus(-1), city);
        boolean pastTzeit = isPastTzeit();

        // After tzeit the page never gets tachanun when the previous day only said it in the
        // morning. With no tachanun it is also skipped before tonight's chatzot; hdate already
        // points to the new day here.
        if (pastTzeit)
            // no tachanun when it is only said in the morning, or when there is none and chatzot hasn't passed
            withTachanun = (tachanun != Tachanun.TACHANUN_SAYMORNING)
                    && !((tachanun == Tachanun.NO_TACHANUN) &&
                    (Zman.now(city).getFday() <
                            new Zmanim(city, hdate).getChatzotLaila().getFday()));
        else {
            // before tzeit, tonight's chatzot is computed from the previous day
            HDate oneDayEarlier = hdate.plus(-1);
            // Before tzeit hdate has not been moved, so tonight's chatzot belongs to the previous
            // day's zmanim.
            Zman chatzotLaila = new Zmanim(city, oneDayEarlier).getChatzotLaila();
            withTachanun = !((tachanun == Tachanun.NO_TACHANUN) &&
                    (Zman.now(city).getFday() < chatzotLaila.getFday()));
        }

        obj.put("tachanunHamapil", withTachanun);
        // Gives the weekday of the night being read: hdate as is after tzeit, otherwise the next
        // day.
        obj.put("nightNumber", hdate.plus(isPastTzeit() ? 0 : 1).getDayOfWeek());
    }

    private boolean hasTikkunRachel() {
        // Tikkun Rachel is offered only when every condition holds. It is not offered during the
        // ten days, Succot or the Omer, in a seventh year in Israel, or after the molad but before
        // the new month. The previous day must have had full-day tachanun.
        return !is10Teshuva() &&
               !isSuccot() &&
                !isOmer() &&
                isTachanunMinchaOfPreviousDaytime() &&
                !isShnatShmitaIsrael() &&
                !isAfterMoladBeforeRCh();
    }

    private boolean isTachanunMinchaOfPreviousDaytime() {
        // The previous day is used because a night reading belongs to the daytime before it.
        return Festival.calcTachanun(hdate.plus(-1), CalJApp.getInstance().getCity()) ==
               Festival.Tachanun.TACHANUN_SAYFULLDAY;
    }

    private boolean isAfterMoladBeforeRCh() {
        // Only days 24 to 29 are checked; day 30 and days before 24 return false right away.
        if (this.hdate.getDay() < 24 || this.hdate.getDay() == 30)
            return false;
        // Day 1 plus the month length gives the first day of the next month, whose molad is then
        // compared with today.
        HDate molad = this.hdate.withDay(1).plus(this.hdate.getMonthLength());
        return (molad.molad().getHdate().lte(this.hdate));
    }

    private boolean isShnatShmitaIsrael() {
        // Example: 5782 % 7 is 0, so 5782 counts when the city is in Israel.
        return isIsrael() && ((hdate.getYear() % 7) == 0);
    }

    private boolean hasTikkunChatzot() {
        return !isPesach();
    }

    private boolean isWithin30Days() {
        // True from day 23 of month 7 through day 23 of month 8, or from day 16 of month 1 through
        // day 15 of month 2, both ends included.
        return (hdate.lte(new HDate(23, 8, hdate.getYear())) && hdate.gte(new HDate(23, 7, hdate.getYear()))) ||
                (hdate.lte(new HDate(15, 2, hdate.getYear()))) && (hdate.gte(new HDate(16, 1, hdate.getYear())));
    }

    private boolean shouldAskChodeshMeal() {
        // hdate reaches day 2 after nightfall of day 1, so the meal question appears only in the
        // evening that opens day 2.
        return 2 == hdate.getDay() && isPastTzeit();
    }

    private boolean isMotsash() {
        // Shabat to sunday 4am
        int dow = GDate.today().getDayOfWeek();
        @SuppressLint("DefaultTimeZone")
        Calendar now = ClockDependency.getInstance(TimeZone.getDefault());
        int h = now.get(Calendar.HOUR_OF_DAY);
        // True all through day 6, and on day 0 only before 04:00.
        return ((dow == 6) ||
                (dow == 0) && (h < 4));
    }

    private boolean isMotsashOrMotsaYT() {
        if (isMotsash())
            return true;

        // Uses today's civil Hebrew date, not the shifted hdate.
        HDate today = HDate.today();
        int y = today.getYear();
        boolean israel = CalJApp.getInstance().getCity().isIsrael();
        Festival pesach = Festival.makePesach(y, israel);
        // Outside Israel one day is added to the Pesach and Succot start dates, so the second
        // festival day is the one matched.
        if (pesach.getStartDate().plus((israel ? 0 : 1)).equals(today))
            return true;
        if (pesach.getEndDate().equals(today))
            return true;
        if (Festival.makeShavuot(y, israel).getEndDate().equals(today))
            return true;
        if (Festival.makeSuccot(y, israel).getStartDate().plus((israel ? 0 : 1)).equals(today))
            return true;
        return (Festival.makeSimchatTorah(y, israel).getEndDate().equals(today));
    }

    @JavascriptInterface
    public void openOmer() {
        // Opens a new siddur page on the omer count, marked as coming from the siddur.
        Intent intent = CalJApp.packagedIntent(new Intent(this, SiddurActivity.class));
        intent.putExtra("tefila", SEFIRAT_HAOMER);
        intent.putExtra("fromSiddur", true);
        startActivity(intent);
    }

    @JavascriptInterface
    public boolean isAv9() {
        // Always uses the Israel variant of the 9 Av festival and compares its end date.
        return hdate.equals(Festival.makeAv9(hdate.getYear(), true).getEndDate());
    }

    @JavascriptInterface
    public boolean is10Teshuva() {
        if (this.teshuva != null)
            return this.teshuva;

        // Month 7 days 1 to 9. When true, it fixes six other flags to false and morid to true, so
        // those queries then return cached values without checking their dates.
        this.teshuva = (hdate.getMonth() == 7) && (hdate.getDay() < 10);
        if (this.teshuva) {
            this.barekh = false;
            this.purim = false;
            this.chanuka = false;
            this.pesach = false;
            this.succot = false;
            this.chodesh = false;
            this.morid = true;
        }

        return this.teshuva;
    }

    @JavascriptInterface
    public boolean isSuccot() {
        if (this.succot != null)
            return this.succot;

        Festival succot = Festival.makeSuccot(hdate.getYear(), CalJApp.getInstance().getCity().isIsrael());
        // Both bounds are strict, so the first and last festival dates are excluded.
        this.succot = (hdate.gt(succot.getStartDate())) && (hdate.lt(succot.getEndDate()));
        if (this.succot) {
            this.teshuva = false;
            this.barekh = false;
            this.chodesh = false;
            this.pesach = false;
            this.chanuka = false;
            this.purim = false;
        }


        return this.succot;
    }

    @JavascriptInterface
    public boolean isPesach() {
        if (this.pesach != null)
            return this.pesach;

        Festival pesach = Festival.makePesach(hdate.getYear(), CalJApp.getInstance().getCity().isIsrael());
        // Strict bounds here too; a true result also rules out taanit and sets morid to true.
        this.pesach = (hdate.gt(pesach.getStartDate())) && (hdate.lt(pesach.getEndDate()));
        if (this.pesach) {
            this.barekh = false;
            this.teshuva = false;
            this.taanit = false;
            this.purim = false;
            this.chodesh = false;
            this.succot = false;
            this.chanuka = false;
            this.morid = true;
        }

        return this.pesach;
    }

    @JavascriptInterface
    public boolean isYaalei() {
        // Each of the three queries may fill in flags used by the others.
        return (isChodesh() ||
                isPesach() ||
                isSuccot());
    }

    @JavascriptInterface
    public boolean isChodesh() {
        if (this.chodesh != null)
            return this.chodesh;

        // Day 30, or day 1 of any month except 7, counts as new month.
        this.chodesh = (hdate.getDay() == 30) || ((hdate.getMonth() != 7) && hdate.getDay() == 1);
        if (this.chodesh) {
            this.pesach = false;
            this.teshuva = false;
            this.succot = false;
            this.purim = false;
        }

        return this.chodesh;
    }

    @JavascriptInterface
    public boolean isChanuka() {
        if (this.chanuka != null)
            return this.chanuka;

        // The Chanuka range is always computed with the false flag, and both ends are included.
        Festival chanuka = Festival.makeChanuka(hdate.getYear(), false);
        this.chanuka = (hdate.gte(chanuka.getStartDate())) && (hdate.lte(chanuka.getEndDate()));
        if (this.chanuka) {
            this.pesach = false;
            this.teshuva = false;
            this.succot = false;
            this.purim = false;
        }

        return this.chanuka;
    }

    @JavascriptInterface
    public boolean isPurim() {
        if (this.purim != null)
            return this.purim;

        // In Jerusalem only the Shushan date counts, and not when it falls on day-of-week 0;
        // elsewhere it is the Purim start date.
        if (CalJApp.getInstance().getCity().isJerusalemCity()) {
            HDate shushan = Festival.makePurimShushan(hdate.getYear(), true).getStartDate();
            this.purim = hdate.equals(shushan) && (shushan.getDayOfWeek() != 0);
        } else
            this.purim = hdate.equals(Festival.makePurim(hdate.getYear(), false).getStartDate());

        if (this.purim) {
            this.morid = false;
            this.teshuva = false;
            this.chodesh = false;
            this.succot = false;
            this.pesach = false;
            this.chanuka = false;
            this.barekh = true;
        }

        return this.purim;
    }

    @JavascriptInterface
    public boolean isTachanunMincha() {
        return Festival.calcTachanun(hdate, CalJApp.getInstance().getCity()) == Festival.Tachanun.TACHANUN_SAYFULLDAY;
    }

    @JavascriptInterface
    public boolean isShishi() {
        // False once nightfall has moved hdate forward, so a Friday evening already counts as
        // Shabbat.
        return !isPastZeitHaKochavim && (hdate.getDayOfWeek() == 5);
    }

    @JavascriptInterface
    public boolean isMoridHaTal() {
        if (this.morid != null)
            return this.morid;

        // True from day 16 of month 1 through day 22 of month 7: day 15 of month 1 gives false,
        // day 16 true; day 22 of month 7 true, day 23 false.
        this.morid = ((hdate.getMonth() > 1) || ((hdate.getMonth() == 1) && (hdate.getDay() > 15)))
                && (hdate.getMonth() < 7 || ((hdate.getMonth() == 7) && (hdate.getDay() <= 22)));
        if (this.morid) {
            this.chanuka = false;
            this.purim = false;
        }

        return this.morid;
    }

    @JavascriptInterface
    public boolean isBarekh() {
        if (this.barekh != null)
            return this.barekh;

        // Days 1 to 14 of month 1 always give true.
        if (hdate.getMonth() == 1 && hdate.getDay() <= 14)
            return (this.barekh = true);

        // In Israel true from day 7 of month 8 to the end of the year; month 1 after day 14 and
        // months 2 to 7 give false.
        if (CalJApp.getInstance().getCity().isIsrael())
            return (this.barekh =
                    (hdate.getMonth() >= 8) &&
                    (hdate.getMonth() != 8 || hdate.getDay() >= 7));

        GDate gnow = new GDate(hdate);

        // Outside Israel a Gregorian date is used. The Gregorian year plus 3760 gives the Hebrew
        // year of that spring's Pesach, and every date before it gives true.
        if (gnow.lt(Festival.makePesach(gnow.getYear() + 3760, false).getStartDate()))
            return (this.barekh = true);
        if (gnow.getMonth() < 12)
            return (this.barekh = false);

        // In December the threshold is the 6th when the next Gregorian year is leap, otherwise the
        // 5th. For example, before 2024 the 5th gives false and the 6th gives true.
        return (this.barekh =
                 (gnow.getDay() >=
                 (GDate.isLeapYear(gnow.getYear() + 1) ? 6 : 5)));
    }

    public static String makeTehilimExtraParam(HDate date) {
        // For example, day 5 of a 29-day month gives "5/29".
        return String.format(Locale.US, "%d/%d",
                date.getDay(), date.getMonthLength());
    }

    @JavascriptInterface
    public boolean isOmer() {
        HDate today = this.hdate;
        // Strictly between Pesach start and Shavuot start, always with the non-Israel dates.
        return (today.gt(Festival.makePesach(today.getYear(), false).getStartDate()) &&
                (today.lt(Festival.makeShavuot(today.getYear(), false).getStartDate())));
    }

    @JavascriptInterface
    public boolean isTaanit() {
        if (this.taanit != null)
            return this.taanit;

        int year = hdate.getYear();
        boolean israel = CalJApp.getInstance().getCity().isIsrael();
        // True when hdate is the start date of any of the five listed fasts, with Israel or
        // diaspora dates following the current city.
        return (this.taanit =
                (Festival.makeAv9(year, israel).getStartDate().equals(hdate)) ||
                (Festival.makeGdalia(year, israel).getStartDate().equals(hdate)) ||
                (Festival.makePurimFast(year, israel).getStartDate().equals(hdate)) ||
                (Festival.makeTamuz17(year, israel).getStartDate().equals(hdate)) ||
                (Festival.makeTevet10(year, israel).getStartDate().equals(hdate)));
    }

    @JavascriptInterface
    public boolean isElulAdHoshaanaRabba() {
        if (this.elulAdHoshaanaRabba != null)
            return this.elulAdHoshaanaRabba;
        // All of month 6, plus days 1 to 21 of month 7.
        return (this.elulAdHoshaanaRabba =
                (hdate.getMonth() == 6 ||
                hdate.getMonth() == 7 && hdate.getDay() <= 21));
    }

    @JavascriptInterface
    public boolean isIsrael() {
        return (CalJApp.getInstance().getCity().isIsrael());
    }

    @JavascriptInterface
    public String getInterfaceLanguage() {
       return CalJApp.getInstance().getUiLanguage();
    }

    // Loads an asset file, filling in the device id placeholder
    @JavascriptInterface
    public String load(String fileName) {
        // The pattern is a regex, so the braces and brackets are escaped to match the literal
        // placeholder text; every occurrence is replaced.
        return AssetLoader.loadFromAssets(fileName).replaceAll("\\{\\[\\[deviceid]]\\}", CalJApp.getInstance().getDeviceID());
    }

    @Override
    public void onBackPressed() {
        // The page's handler decides: a result of "1" means the page dealt with back itself. Any
        // other value, including an error or no answer, closes the activity.
        webView.evaluateJavascript("caljOnClickBack()", s -> {
            if (!"1".equals(s))
                super.onBackPressed();
        });
    }

    // Loads the translations into a json object
    public JSONObject computeTranslate() throws JSONException {
        JSONObject obj = new JSONObject();

        // The keys are the names the page looks up; the values follow the wrapped UI language.
        obj.put("AFTER", getLocalizedString(R.string.after));
        obj.put("BEFORE", getLocalizedString(R.string.before));
        obj.put("REPAS_AVANT_LA_NUIT", getLocalizedString(R.string.did_you_start_your_meal_before_nightfall));

        return obj;
    }

    //******* broadcast receivers *******/

    private final BroadcastReceiver msgReceiverDidChangeColorScheme = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the activity so the new color scheme applies from onCreate on.
            recreate();
        }
    };

    private final BroadcastReceiver msgReceiverDidChangeRite = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the page with the current rite and clears the cached date flags.
            loadTefila();
        }
    };

    //******* activity *******/

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after setContentView in onCreate, so the button views exist; loadTefila comes last
        // so the page loads after the receivers are registered.
        installSettings();
        CalJApp.myRegisterReceiver(msgReceiverDidChangeColorScheme, "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_COLOR_SCHEME");
        CalJApp.myRegisterReceiver(msgReceiverDidChangeRite, "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_RITE");
        loadTefila();
    }

    @Override
    protected void onDestroy() {
        // Both receivers are removed here, matching the registration in onPostCreate.
        CalJApp.getInstance().unregisterReceiver(msgReceiverDidChangeColorScheme);
        CalJApp.getInstance().unregisterReceiver(msgReceiverDidChangeRite);
        super.onDestroy();
    }
}
