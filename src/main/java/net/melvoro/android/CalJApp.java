/*
 * Acts as the process-wide hub of the calendar app. Settings are cached in nullable fields that
 * are filled from SharedPreferences (partly through SharedProps) on first read, and each didChange
 * method updates both the field and the stored value, then sends package-restricted broadcasts so
 * open screens recalculate. Alarms for zmanim, Shabbat, tachanun and custom events are
 * PendingIntents to AlarmReceiver, told apart by a request code plus a data URI, so a cancel must
 * rebuild both. Bookmarked cities and custom events are stored as string sets and mirrored to a
 * server through a queue of pending modifications that mergeSettings reconciles. getInstance works
 * only after attachBaseContext has run.
 */
package net.melvoro.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import net.melvoro.android.activities.CustomEventsActivity;
import net.melvoro.android.activities.Pslam119Activity;
import net.melvoro.android.alarms.Scheduler;
import net.melvoro.android.facebook.FbEventNotifyAsyncTask;
import net.melvoro.android.services.Notificator;
import net.melvoro.android.settings.FacebookPreferenceFragment;
import net.melvoro.android.settings.SharedProps;
import net.melvoro.android.settings.ZmanimRemindersFragment;
import net.melvoro.android.tasks.PostBiEvent;
import net.melvoro.jdate.City;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.GDateLocalizer;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateLocalizer;
import net.melvoro.jdate.JDate;
import net.melvoro.jdate.Parasha;
import net.melvoro.jdate.ParashaLocalizer;
import net.melvoro.jdate.zmanim.InvalidZmanException;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initializeMaps registers this object as the maps initialisation callback. The callback body does
 * nothing, so the chosen renderer is not recorded.
 */
public class CalJApp extends Application implements OnMapsSdkInitializedCallback {

    public static final String INTENT_EXTRA_COMING_FROM_NOTIF = "comingFromNotif";
    public static final String INTENT_EXTRA_COMING_FROM_NOTIF_ID = "comingFromNotifId";
    public static final String INTENT_EXTRA_SHOULD_REMOVE_NOTIF = "shouldRemoveNotif";
    static final String INTENT_EXTRA_COMING_FROM_WIDGET = "comingFromWidget";
    /**
     * These are the two values that getOmerHarachaman and getOmerLeshem toggle between. Both
     * getters fall back to OMER_HARACHAMAN_PATACH_ELYAHU when nothing is stored.
     */
    public static final String OMER_HARACHAMAN_PATACH_ELYAHU = "patachEliyahu";
    public static final String OMER_HARACHAMAN_ISH_MATSLIACH = "ishMatsliach";
    /**
     * These actions are sent through packagedIntent, which pins the package, and receivers
     * register through myRegisterReceiver as not exported, so the broadcasts stay inside the app.
     */
    public static final String BROADCAST_DID_CHANGE_CURRENT_CITY = "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_CURRENT_CITY";
    public static final String BROADCAST_OPEN_TIMEZONES = "net.melvoro.android.CalJApp.BROADCAST_OPEN_TIMEZONES";
    public static final String BROADCAST_DID_PICK_TIMEZONE = "net.melvoro.android.CalJApp.BROADCAST_DID_PICK_TIMEZONE";
    /**
     * Preference key holding a JSON object that maps each zman code to a reminder amplitude in
     * minutes, for example {"plag":15}. getZmanNotifs reads it and didChangeZmanNotif rewrites it
     * whole.
     */
    private static final String KEY_ZMAN_NOTIFS_MAP = "zmanNotifsMap";
    /**
     * Together with the next key, this remembers which zman alarm was last notified and on which
     * date string. Readers honour the stored code only when the stored date equals the date they
     * ask about, so a record from an earlier day is ignored.
     */
    private static final String PREF_LAST_DATE_ZMAN_ALARM_NOTIFIED = "last_date_zman_alarm_notified";
    private static final String PREF_LAST_ZMANID_ALARM_NOTIFIED = "last_zmanid_alarm_notified";
    public static final String BROADCAST_DID_CHANGE_RITE = "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_RITE";
    public static final String BROADCAST_DID_CHANGE_COLOR_SCHEME = "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_COLOR_SCHEME";

    /**
     * Mutable holder shared through getSponsorData. didReceiveSponsor overwrites its fields in
     * place, so any code holding the object sees the new values. name0Eng receives the maleSponsor
     * flag and name1Eng receives the igui flag.
     */
    public static class SponsorData {

        public String engName = "", hebName = "", sponsorType = "";
        public boolean name0Eng, name1Eng;
    }

    /**
     * Key of a string set listing the names of tutorials marked done.
     */
    private final String KEY_TUTORIAL_PREF = "tutorials";

    /**
     * Set in attachBaseContext. Before that it is null and getInstance throws
     * NullPointerException, so static helpers such as packagedIntent, myRegisterReceiver and
     * hebrewResString need the application to be attached.
     */
    private static WeakReference<CalJApp> instance;
    /**
     * Hebrew-locale resources, built once by hebrewResString and kept for the life of the process.
     * resetUiLanguage does not clear them; they use the Hebrew locale whatever the UI language is.
     */
    private static Resources hebrewResources;

    /**
     * Receives this application at construction. It handles the rosh chodesh alerts requested by
     * rescheduleNotifs, refreshAllNotifs and didChangeRoshChodeshNotifTime.
     */
    private final Scheduler scheduler = new Scheduler(this);
    /**
     * Looks up the system service once and caches it in the alarmManager field declared below.
     */
    public AlarmManager getAlarmManager() {
        if (alarmManager == null)
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        return alarmManager;
    }
    private AlarmManager alarmManager;
    /**
     * Context whose configuration carries the UI locale, created lazily by getLocalizedResources.
     * resetUiLanguage nulls it so the next call rebuilds it for the new language.
     */
    private Context localizedContext;
    /**
     * Default locale captured in attachBaseContext, before forceUiLanguage can replace the
     * default. getUiLanguage falls back to its language when no UI language is stored.
     */
    private Locale vmLocale;

    private SharedProps sharedProps;

    /**
     * Creates the SharedProps wrapper on first use. String preferences are read through it, while
     * booleans, longs and sets go through getPrefs directly.
     */
    public SharedProps getSharedProps() {
        if (sharedProps == null)
            sharedProps = new SharedProps();
        return sharedProps;
    }

    /**
     * Raw stored sort order, "name" or "date". getCustomEventsSorting maps anything other than
     * "name" to DATE.
     */
    private String customEventsSorting = null;

    InputMethodManager imm;

    private List<City> bookmarkedCities;
    SponsorData sponsorData = new SponsorData();
    /**
     * Tri-state caches: null means not read yet, and each getter loads its preference on the first
     * call. A handler that sets only the field, as didChangeOmerNotifShowPrev does, leaves the
     * stored preference as it was.
     */
    private Boolean riteAshkenaz = null, showZmanim = null, zmaninAlertsActive = null,
            showTzadik = null, showDafYomi = null, showDafYerushalmi = null, showTehilimYomi = null;
    private City currentCity = null;
    /**
     * The Integer caches follow the same null-until-read rule. Their preferences are stored as
     * strings and parsed with Integer.valueOf, so a non-numeric stored value throws
     * NumberFormatException on the first read.
     */
    private Integer omerNotifTime = null, shabbatNotifTime = null, rchNotifTime = null, rchDayNotifTime = null,
            azcaraNotifDay = null, birthdaysNotifDay = null, customEventNotifHour = null;
    private ArrayList<CustomEvent> customEvents = null;
    private String uiLanguage = null;
    private LanguageCode uiLanguageCode = null;
    private String shitatChametz = null, shitatAlotHaShachar = null, shitatUndefAlot = null, shitatEarliestTefilin = null,
            shitatLailaRabbenuTam = null, shitatLatestShemaMA = null, shitatKochavim = null;
    String omerHarachaman;
    String omerLeshem;
    boolean returningFromSearhCity;
    private Boolean minchaGdolaLachumra = null, omerAlarmShowPreviousCount = null, tachanunNotif = null;
    private final Notificator notificator = new Notificator();

    /**
     * For each Hebrew year, maps a day number (getHdn) to the custom events falling on that day.
     * saveCustomEvents clears it after edits, and getCustomEventsCacheForHYear clears it once 20
     * years are cached.
     */
    private final Map<Integer, Map<Long, Collection<CustomEvent>>> customEventsCache = new HashMap<>();
    /**
     * The key is "1-" or "0-" followed by the Hebrew year, so Israel and diaspora festivals for
     * the same year are cached separately. No method here clears it.
     */
    private final Map<String, Map<Long, Festival>> festivalsCache = new HashMap<>();

    /**
     * The code is removed and then written again through separate apply calls, so the net stored
     * code is zmanCode. Passing empty strings, as didSwitchZmanimAlerts and didChangeZmanNotif do,
     * replaces the record so that scheduleZmanimAlerts no longer skips the code notified earlier
     * in the day.
     */
    public void storeLastZmanAlarm(String gdate, String zmanCode) {
        putPreferenceString(PREF_LAST_DATE_ZMAN_ALARM_NOTIFIED, gdate);
        removePreference(PREF_LAST_ZMANID_ALARM_NOTIFIED);
        putPreferenceString(PREF_LAST_ZMANID_ALARM_NOTIFIED, zmanCode);
    }

    /**
     * Returns the stored zman code only when forDate equals the stored date. Otherwise it returns
     * "", so a stale record from another day causes nothing to be skipped.
     */
    String getlastZmanAlarm(String forDate) {
        if (forDate.equals(getPreferenceString(PREF_LAST_DATE_ZMAN_ALARM_NOTIFIED, "")))
            return getPreferenceString(PREF_LAST_ZMANID_ALARM_NOTIFIED, "");
        else
            return "";
    }

    /**
     * Opens the custom events screen with the id of the event to locate. The birthday flag is true
     * whenever the event is not a yahrzeit.
     */
    public void locateCustomEvent(Activity fromActivity, CustomEvent evt) {
        Intent intent = new Intent(fromActivity, CustomEventsActivity.class);
        intent.putExtra("locateEvent", evt.getId());
        intent.putExtra("locateEventKindBirthday", !evt.getYahrzeit());
        fromActivity.startActivity(intent);
    }

    /**
     * Logged in means a non-empty account id is stored. getFbUserId falls back to "", so a missing
     * key also reads as logged out.
     */
    public boolean isLoggedIn() {
        return (getFbUserId() != null) && (!getFbUserId().isEmpty());
    }

    public String getFbUserId() {
        return getPreferenceString("facebook_id", "");
    }

    public void setFbUserId(String id) {
        putPreferenceString("facebook_id", id);
    }

    /**
     * Has the same effect as the private removePreference, but is public; apply writes
     * asynchronously.
     */
    public void deletePreference(String key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * XORs each byte of msg with the key's code points in turn and restarts the key when it runs
     * out. With a three-character key, bytes 0 to 6 use key positions 0, 1, 2, 0, 1, 2, 0. Each
     * result is appended as one char, so the output has one char per input byte.
     */
    private String xorStrings(byte[] msg, String key) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < msg.length; )
            for (int j = 0; j < key.length() && i < msg.length; j++, i++)
                out.append((char) (msg[i] ^ key.codePointAt(j)));
        return out.toString();
    }

    public static boolean getNative24h(final Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Chooses between the two Zman format patterns according to the system 24-hour setting.
     * scheduleOneZman uses it to pre-format the zman carried by the alarm intent.
     */
    public static String systemClockZmanFormat(final Context context) {
        return getNative24h(context) ? "H:i" : "g:i A";
    }

    public String systemClockZmanFormat() {
        return systemClockZmanFormat(this);
    }

    /**
     * Decodes the login confirmation message ("fbId=id:id:id", xored with the device id)
     * and stores the Facebook id when all three copies match.
     *
     * @param b64msg
     */
    public void confirmFbLogin(String b64msg) {
        // The payload is base64 text that, once decoded, is XORed with getDeviceID, so decoding
        // depends on the same device id the sender used.
        byte[] bytemsg = FbEventNotifyAsyncTask.base64Decode(b64msg);
        String msg = xorStrings(bytemsg, getDeviceID());

        if (!msg.startsWith("fbId="))
            return;
        // Both colons are required. The "fbId=" prefix contains none, so the first colon found is
        // the one after the first id.
        int firstColon = msg.indexOf(":");
        if (firstColon < 0)
            return;
        int secondColon = msg.indexOf(":", firstColon + 1);
        if (secondColon < 0)
            return;

        // For "fbId=123:123:123" the colons are at 8 and 12, giving the substrings 5..8, 9..12 and
        // 13..end, each equal to "123".
        String fbId1 = msg.substring("fbId=".length(), firstColon);
        String fbId2 = msg.substring(firstColon + 1, secondColon);
        String fbId3 = msg.substring(secondColon + 1);

        // Any mismatch between the three copies returns before the pending flag is cleared or an
        // id is stored.
        if (!fbId1.equals(fbId2))
            return;
        if (!fbId1.equals(fbId3))
            return;

        // Reached only after the check passes: the pending flag is cleared, the id is stored and
        // the server is told of the login. Its reply is merged with shouldRemoveUnfoundItems
        // false, so local cities and events missing remotely are kept.
        FacebookPreferenceFragment.clearAuthPending();
        setFbUserId(fbId1);

        new FbEventNotifyAsyncTask().notifyLogin(fbId1, obj -> mergeSettings(obj, false));
    }

    /**
     * Works in two modes. With no generic name, the niftar URI is passed on and flags come from
     * which of the query parameters n, m and f are present in uri, so uri must be non-null in that
     * case. With a generic name, only sex "m" or "f" sets a flag and uri is not read.
     */
    public void openT119(Activity activity, String genericNiftarName, String niftarUri,
                         Uri uri, String sex) {
        Intent intent = new Intent(this, Pslam119Activity.class);

        if (genericNiftarName == null) {
            intent.putExtra("niftarUri", niftarUri);
            if (uri.getQueryParameterNames().contains("n"))
                intent.putExtra("neshamaFlag", true);
            if (uri.getQueryParameterNames().contains("m"))
                intent.putExtra("maleFlag", true);
            if (uri.getQueryParameterNames().contains("f"))
                intent.putExtra("femaleFlag", true);
        } else {
            intent.putExtra("niftarName", genericNiftarName);
            if ("m".equals(sex))
                intent.putExtra("maleFlag", true);
            else if ("f".equals(sex))
                intent.putExtra("femaleFlag", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Builds a Locale from getUiLanguage, which may itself store a default language on first use.
     */
    public Locale getLocale() {
        return new Locale(getUiLanguage());
    }

    /**
     * Creates the localized context once from the current configuration with the UI locale set,
     * then returns its resources. Language changes are not reflected here until resetUiLanguage
     * clears localizedContext.
     */
    public Resources getLocalizedResources() {
        if (this.localizedContext == null) {
            Configuration config = getResources().getConfiguration();
            Locale designatedLocale = getLocale();
            config.setLocale(designatedLocale);
            this.localizedContext = createConfigurationContext(config);
        }

        return this.localizedContext.getResources();
    }

    public Notificator getNotificator() {

        return notificator;
    }

    /**
     * True means the tutorial name is in the dismissed set. An absent set reads as empty, so every
     * tutorial starts as not done.
     */
    public boolean getTutorialStatus(String tutorialName) {
        Set<String> allAlreadyDismissed = getPreferenceSet(KEY_TUTORIAL_PREF);
        return allAlreadyDismissed.contains(tutorialName);
    }

    /**
     * Adds the name to the stored set or removes it. Both helpers copy the set before editing it.
     */
    public void markTutoDone(String tutorialName, boolean done) {
        if (done)
            putPreferenceSetAdd(KEY_TUTORIAL_PREF, tutorialName);
        else
            putPreferenceSetDel(KEY_TUTORIAL_PREF, tutorialName);
    }

    public void clearAllTutos() {
        removePreference(KEY_TUTORIAL_PREF);
    }

    /**
     * A city without a time zone counts as different, and an identical zone ID counts as the same.
     * Otherwise the current hour and minute are compared in both zones, so distinct IDs with the
     * same present offset count as the same. A device at 14:05 with the city at 14:05 gives false;
     * a city at 15:05 gives true.
     */
    public static boolean isInDifferentTimezone(City city) {
        String tzStr = TimeZone.getDefault().getID();

        if (city.getTimezone() == null) {
            return true;
        } else if (city.getTimezone().equals(tzStr)) {
            return false;
        }

        Calendar localCal = Calendar.getInstance();
        Calendar cityCal = Calendar.getInstance(TimeZone.getTimeZone(city.getTimezone()));

        if (cityCal.get(Calendar.HOUR_OF_DAY) == localCal.get(Calendar.HOUR_OF_DAY) &&
                cityCal.get(Calendar.MINUTE) == localCal.get(Calendar.MINUTE)) {
            return false;
        }

        return true;
    }

    /**
     * commit writes synchronously, which matters because System.exit ends the process right after.
     * An apply could still be pending at that point.
     */
    public void resetAllData() {
        getPrefs().edit().clear().commit();
        System.exit(0);
    }

    /**
     * Both actions are plain strings matched by the receivers' filters, and packagedIntent
     * restricts delivery to this package.
     */
    public void broadcastTerminateMainActivity() {
        sendBroadcast(packagedIntent(new Intent("FINISH_ACTIVITY_NOTIF")));
    }

    public void broadcastRestartMainActivity() {
        sendBroadcast(packagedIntent(new Intent("RESTART_ACTIVITY_NOTIF")));
    }

    public String getOmerHarachaman() {
        if (omerHarachaman == null)
            omerHarachaman = getPreferenceString("omerHarachaman", OMER_HARACHAMAN_PATACH_ELYAHU);
        return omerHarachaman;
    }

    /**
     * Any value other than the two known constants is ignored, leaving both the cache and the
     * preference unchanged.
     */
    public void didChangeOmerHarachaman(String omerHarachaman) {
        if (omerHarachaman.equals(OMER_HARACHAMAN_PATACH_ELYAHU) ||
                omerHarachaman.equals(OMER_HARACHAMAN_ISH_MATSLIACH)) {
            this.omerHarachaman = omerHarachaman;
            putPreferenceString("omerHarachaman", omerHarachaman);
        }
    }

    /**
     * Flips the current choice: ISH_MATSLIACH becomes PATACH_ELYAHU, and any other value becomes
     * ISH_MATSLIACH.
     */
    public void didChangeOmerHarachaman() {
        didChangeOmerHarachaman(getOmerHarachaman().equals(OMER_HARACHAMAN_ISH_MATSLIACH) ?
                OMER_HARACHAMAN_PATACH_ELYAHU : OMER_HARACHAMAN_ISH_MATSLIACH);
    }

    public String getOmerLeshem() {
        if (omerLeshem == null)
            omerLeshem = getPreferenceString("omerLeshem", OMER_HARACHAMAN_PATACH_ELYAHU);
        return omerLeshem;
    }

    /**
     * Performs the same flip as the argument-free didChangeOmerHarachaman, for the leshem setting
     * stored under "omerLeshem" with the same two constants.
     */
    public void didChangeOmerLeshem() {
        omerLeshem = getOmerLeshem().equals(OMER_HARACHAMAN_ISH_MATSLIACH) ?
                OMER_HARACHAMAN_PATACH_ELYAHU : OMER_HARACHAMAN_ISH_MATSLIACH;
        putPreferenceString("omerLeshem", omerLeshem);
    }

    /**
     * The zone is sent as the "timezone" extra. broadcastDidPickTimezone uses the same extra name
     * for the chosen zone.
     */
    public void broadcastOpenTimezones(String curTimezone) {
        Intent intent = packagedIntent(new Intent(BROADCAST_OPEN_TIMEZONES), "timezone", curTimezone);
        sendBroadcast(intent);
    }

    public void broadcastDidPickTimezone(String timezone) {
        Intent intent = packagedIntent(new Intent(BROADCAST_DID_PICK_TIMEZONE), "timezone", timezone);
        sendBroadcast(intent);
    }

    public void didChangeLevanaNotif(boolean levanaNotif) {
        getSharedProps().setLevanaNotif(levanaNotif);
        notificator.scheduleLevanaAlerts();
    }

    /**
     * Writes the same shita to six keys and nulls each cached field, so loadZmanimSettings
     * re-reads them and pushes them into Zmanim. Without the nulling, the getters would return the
     * old cached values. shitat_undef_alot is not touched.
     */
    public void resetZmanimShita(String newShita) {
        shitatAlotHaShachar = null;
        putPreferenceString("shitat_alot_hashachar", newShita);
        shitatChametz = null;
        putPreferenceString("shitat_chametz", newShita);
        shitatEarliestTefilin = null;
        putPreferenceString("shitat_earliest_tefilin", newShita);
        shitatLailaRabbenuTam = null;
        putPreferenceString("shitat_laila_rabbenu_tam", newShita);
        shitatKochavim = null;
        putPreferenceString("shitat_kochavim", newShita);
        shitatLatestShemaMA = null;
        putPreferenceString("shitat_latest_shema_ma", newShita);
        loadZmanimSettings();
    }

    public void didChangeNextAzcarotAmplitude(Integer newVal) {
        broadcastDateFragmentRefresh();
    }

    public void didChangeNextBirthdaysAmplitude(Integer newVal) {
        broadcastDateFragmentRefresh();
    }

    public void closeSettings() {
        sendBroadcast(packagedIntent(new Intent("SettingsActivity.INTENT_CLOSE_SETTINGS")));
    }

    /**
     * The shared holder is filled before the broadcast, so a receiver reading getSponsorData sees
     * complete data.
     */
    public void didReceiveSponsor(String customName, String customNameHeb, boolean maleSponsor, boolean igui, String sponsorType) {
        SponsorData sponsorData = this.sponsorData;
        sponsorData.sponsorType = sponsorType;
        sponsorData.name0Eng = maleSponsor;
        sponsorData.name1Eng = igui;
        sponsorData.engName = customName;
        sponsorData.hebName = customNameHeb;
        sendBroadcast(packagedIntent(new Intent("DateFragment.INTENT_RECEIVED_SPONSOR")));
    }

    public SponsorData getSponsorData() {
        return sponsorData;
    }

    @Override
    protected void attachBaseContext(Context base) {
        instance = new WeakReference<>(this);
        vmLocale = Locale.getDefault();
        super.attachBaseContext(base);
    }

    public boolean getNative24h() {
        return getNative24h(this);
    }

    @Override
    public void onCreate() {
        // Localizers are installed before loadSavedSettings. GDateLocalizer takes getLocale, which
        // reads or initialises the UI language from vmLocale, captured in attachBaseContext.
        super.onCreate();
        GDate.setLocalizer(new GDateLocalizer(getLocale()));
        HDate.setLocalizer(new HDateLocalizer());
        Parasha.setLocalizer(new ParashaLocalizer());
        loadSavedSettings();
    }

    /**
     * Maps isCurrentlyDark to the AppCompatDelegate modes. isDesiredNightMode compares the result
     * with MODE_NIGHT_YES.
     */
    public int calcNightMode(boolean systemStars) {
        boolean nightMode = isCurrentlyDark(systemStars);
        return nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    public boolean isDesiredNightMode(boolean systemStars) {
        return calcNightMode(systemStars) == AppCompatDelegate.MODE_NIGHT_YES;
    }


    /**
     * Masks uiMode down to the night bits, so other UI mode flags do not affect the answer.
     */
    public static boolean isNativelyDarkMode(Context ctx) {
        int nightModeFlags =
                ctx.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;

        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Requests the latest renderer with this object as the callback. A SecurityException is
     * swallowed and maps stay uninitialised.
     */
    public void initializeMaps() {
        try {
            MapsInitializer.initialize(getApplicationContext(),
                    MapsInitializer.Renderer.LATEST, this);
        } catch (SecurityException se) {
            return;
        }
    }

    /**
     * Pushes each shita into the static Zmanim configuration. Each getter loads its preference
     * lazily with a default, so this also works on first launch.
     */
    private void loadZmanimSettings() {
        Zmanim.setMinchaGdolaLachumra(getMinchaGdolaLachumra());
        Zmanim.setShitatTzeitHaKochavim(getShitatKochavim());
        Zmanim.setShitatAlotHaShachar(getShitatAlotHaShachar());
        Zmanim.setShitatUndefAlot(getShitatUndefAlot());
        Zmanim.setShitatEarliestTefilin(getShitatEarliestTefilin());
        Zmanim.setShitatLatestShemaMA(getShitatLatestShemaMA());
        Zmanim.setShitatChametz(getShitatChametz());
        Zmanim.setShitatLailaRabbenuTam(getShitatLailaRabbenuTam());
    }

    /**
     * getOmerNotifTime is called for its side effect: it loads the cache and resets any stored
     * positive value to 0.
     */
    private void loadSavedSettings() {
        loadZmanimSettings();
        getOmerNotifTime();
    }

    /**
     * Dereferences the weak reference set in attachBaseContext.
     */
    public static CalJApp getInstance() {
        return instance.get();
    }

    /**
     * Counts days from the Pesach start of the same Hebrew year, using the current city's Israel
     * flag, and keeps only 1 to 49. A date one day after the start gives 1 and forty-nine days
     * after gives 49; day 50, the start itself or any earlier date gives 0.
     */
    public static int calcOmer(HDate date) {
        HDate pesachdate = Festival.makePesach(date.getYear(), CalJApp.getInstance().getCity().isIsrael()).getStartDate();
        int n = (int) date.minus(pesachdate);

        if (n > 0 && n < 50) {
            return n;
        } else {
            return 0;
        }
    }

    void scheduleZmanimAlerts() {
        // Returns when reminders are switched off, without scheduling or cancelling; cancelling is
        // done by clearAllZmanimAlerts.
        if (!getZmaninAlertsActive())
            return;

        GDate today = GDate.today();
        String todayStr = today.toString();
        // The last notified code counts only when it was recorded for today's date string.
        // Otherwise the value is null, which no zman code equals.
        String lastZmanAlertDay = todayStr.equals(getPreferenceString(PREF_LAST_DATE_ZMAN_ALARM_NOTIFIED)) ?
                getPreferenceString(PREF_LAST_ZMANID_ALARM_NOTIFIED) : null;

        Zmanim zmanim = new Zmanim(getCity(), today);
        String cityName = getCity().getName();
        String timezone = getCity().getTimezone();
        TimeZone tz = TimeZone.getTimeZone(timezone);

        // Returns without scheduling when the device's default zone differs from the city's,
        // because the trigger times below are computed from the device-local date plus a fraction
        // of a day.
        if (!TimeZone.getDefault().equals(tz)) {
            return;
        }

        // Iteration 0 is today and iteration 1 is tomorrow. hasScheduledClearNotif becomes true as
        // soon as any code has a non-zero amplitude, meaning at least one reminder is active.
        int iterations = 0;
        boolean hasScheduledClearNotif = false;

        // current zman scheduling iteration (today, tomorrow)
        rollWhileScheduling:
        while (iterations <= 1) {
            // Codes are tried in ZmanimRemindersFragment.zmanCodes order, and the first eligible
            // one is scheduled. A code with no amplitude is still eligible; its alarm then carries
            // cancel=true.
            for (String zman : ZmanimRemindersFragment.zmanCodes) {
                Integer amplitude = getZmanNotifs().get(zman);
                boolean shouldClear = amplitude == null || amplitude == 0;
                if (!shouldClear)
                    hasScheduledClearNotif = true;

                Zman zmanObj = getZmanForZmanCode(zmanim, zman);

                if (zmanObj == null)
                    continue; // zman object does not make sense today (dawn while polar, etc.)

                // getFday gives the time as a fraction of the day; it is converted to milliseconds
                // below.
                double triggerTime = zmanObj.getFday();

                if (!shouldClear) {
                    // An amplitude of 1 keeps the trigger at the zman itself. A larger amplitude
                    // moves it earlier by that many minutes: 15 gives plusSeconds(-900).
                    if (amplitude > 1) {
                        triggerTime = zmanObj.plusSeconds(-60 * amplitude);
                    }
                }

                // today, skip what has already passed or has already been notified
                if (iterations == 0 && (triggerTime < Zman.now(tz).getFday() || zman.equals(lastZmanAlertDay)))
                    continue;

                // Adds fday of a day, in milliseconds, to today's date. fday 0.5 adds 0.5 ×
                // 86,400,000 = 43,200,000 ms.
                long triggerAt = today.toDate().getTime() + (long) (triggerTime * 86400.0 * 1000.0);

                scheduleOneZman(cityName, zman, zmanObj, triggerAt, todayStr, shouldClear);
                // Leaves both loops after the first alarm, so each run sets at most one zman
                // alarm.
                break rollWhileScheduling; // we don't want to schedule more than one at once
            }

            // With no active reminder, there is nothing to roll over to tomorrow.
            if (!hasScheduledClearNotif)
                // no zman reminder is active
                break;

            // Tomorrow's pass skips the passed-time and already-notified checks. The first code in
            // list order that has a zman on that day is scheduled.
            ++iterations;
            today = today.plus(1);
            zmanim = new Zmanim(getCity(), today);
        }
    }

    /**
     * The data URI calj:zman#alarm/<code> makes each zman a distinct PendingIntent even though all
     * of them share the SCHED_ZMAN request code, because intent matching compares data but not
     * extras. clearAllZmanimAlerts rebuilds the same URI to cancel. gDate is the trigger time in
     * epoch milliseconds.
     */
    public void scheduleOneZman(String cityName, String zman, Zman zmanObj, long gDate, String todayStr, boolean mustCancel) {
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("type", "zman");
        intent.setData(Uri.fromParts("calj", "zman", "alarm/" + zman));
        intent.putExtra("zmanCode", zman);
        intent.putExtra("formattedZman", zmanObj.format(systemClockZmanFormat()));
        intent.putExtra("cityName", cityName);
        intent.putExtra("date", todayStr);
        intent.putExtra("cancel", mustCancel);

        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                PendingIntentRequestCode.SCHED_ZMAN.value, intent,
                Notificator.makePendingItentFlags());

        // RTC_WAKEUP wakes the device. Since API 19 the platform may deliver a set alarm
        // inexactly.
        getAlarmManager()
                .set(AlarmManager.RTC_WAKEUP, gDate, pi);
    }

    /**
     * With no data URI, every call builds the same intent identity under WIDGET_UPDATE. With a
     * next zman, the alarm fires at its date (today when it has none) plus fday of a day plus
     * 10,000 ms; fday 0.75 gives 64,800,000 + 10,000 ms after that date's start. Without one, it
     * fires 600,000 ms (10 minutes) from now.
     */
    public static void scheduleWidgetUpdater(Context ctx, Zman nextZman) {
        Intent intent = new Intent(ctx.getApplicationContext(), AlarmReceiver.class);
        intent.putExtra("type", "WIDGET_UPDATE");

        PendingIntent pi = PendingIntent.getBroadcast(ctx.getApplicationContext(),
                PendingIntentRequestCode.WIDGET_UPDATE.value, intent, Notificator.makePendingItentFlags());

        long at;
        if (nextZman != null) {
            // schedule the next alert 10 sec after the zman
            long ms =  10000;
            at =  (nextZman.getDate() == null ? GDate.today() : new GDate(nextZman.getDate()))
                    .toDate().getTime() + (long) (nextZman.getFday() * 86400.0 * 1000.0) + ms;
        } else {
            long ms =  600000;
            at = System.currentTimeMillis() + ms;
        }

        ctx.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, at, pi);
    }


    /**
     * Maps the eight known codes to Zmanim getters. Any other code, or a getter returning null,
     * yields null, and scheduleZmanimAlerts skips it.
     */
    private Zman getZmanForZmanCode(Zmanim zmanim, String zmanType) {
        Zman z = null;
        switch (zmanType) {
            case "shqiya":
                z = zmanim.getShqiya();
                break;
            case "hanetz":
                z = zmanim.getHanetz();
                break;
            case "latest_shema":
                z = zmanim.getLatestShemaGRA();
                break;
            case "latest_tefila":
                z = zmanim.getLatestTefila();
                break;
            case "plag":
                z = zmanim.getPlag();
                break;
            case "mincha_gdola":
                z = zmanim.getMinchaGdola();
                break;
            case "mincha_ktana":
                z = zmanim.getMinchaKtana();
                break;
            case "tzeit_hakochavim":
                z = zmanim.getTzeitHaKochavim();
                break;
        }
        return z;
    }

    /**
     * Sends the full stack trace text as the value of a "securityEx" event through bi, which posts
     * it in the background.
     */
    public void logSecurityException(SecurityException e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        bi("securityEx", sw.toString());
    }

    /**
     * Each block checks where today falls in the Hebrew year and passes computed dates, given as
     * HDate (day, month, year) numbers, to a put helper. With flag false the same calls cancel
     * instead, which matches only alarms whose dates, and so whose data URIs, come out the same
     * today.
     */
    void scheduleTachanunAlerts(boolean flag) {
        HDate today = HDate.today();
        // In month 7 the alert targets day 2 of month 8. Month 7 can also reach the last block,
        // which sets an off alert for other dates.
        if (today.getMonth() == 7) {
            HDate nextFirst3 = new HDate(2, 8, today.getYear());
            putTachanunOnAlertMorning(flag, nextFirst3);
        }

        // Month 1 likewise targets day 2 of month 2.
        if (today.getMonth() == 1) {
            HDate nextFirst3 = new HDate(2, 2, today.getYear());
            putTachanunOnAlertMorning(flag, nextFirst3);
        }

        // Up to day 12 of month 3, the target is day 13, moved one day later when it falls on
        // day-of-week value 6.
        if (today.getMonth() == 3 && (today.getDay() <= 12)) {
            HDate nextErevTaanit = new HDate(13, 3, today.getYear());
            nextErevTaanit = nextErevTaanit.getDayOfWeek() == 6 ? nextErevTaanit.plus(1) : nextErevTaanit;
            putTachanunOnAlertMorning(flag, nextErevTaanit);
        }

        // In months 9 or 10, up to the festival's end date, the on alert goes to the day after it
        // ends.
        if (today.getMonth() == 9 || today.getMonth() == 10) {
            Festival chanukah = Festival.makeChanuka(today.getYear(), getCity().isIsrael());
            if (today.lte(chanukah.getEndDate())) {
                HDate no3trow = chanukah.getEndDate().plus(1);
                putTachanunOnAlertMorning(flag, no3trow);
            }
        }

        // From 15 days before day 1 of month 1 through day 2 of month 1, tachanun goes off at
        // mincha on the eve of day 1. It comes back on day 2 of month 2, moved one day when that
        // falls on day-of-week value 6.
        HDate yomShlish = HDate.with(1, 1, today.getYear());
        if (today.gt(yomShlish.plus(-15)) && today.lte(HDate.with(2, 1, today.getYear()))) {
            HDate holhmd = HDate.with(2, 2, yomShlish.getYear());
            holhmd = holhmd.getDayOfWeek() == 6 ? holhmd.plus(1) : holhmd;
            putTachanunOffAlertMincha(flag, yomShlish.plus(-1), holhmd);
        }

        // Uses the same window around day 1 of month 3. The return date is day 13 of month 3,
        // moved one day for day-of-week value 6 and two days for value 5.
        HDate taanitEstherFDay = HDate.with(1, 3, today.getYear());
        if (today.gt(taanitEstherFDay.plus(-15)) && today.lte(HDate.with(2, 3, today.getYear()))) {
            HDate taanitEsther = HDate.with(13, 3, taanitEstherFDay.getYear());
            if (taanitEsther.getDayOfWeek() == 6) {
                taanitEsther = taanitEsther.plus(1);
            } else if (taanitEsther.getDayOfWeek() == 5) {
                taanitEsther = taanitEsther.plus(2);
            }
            putTachanunOffAlertMincha(flag, taanitEstherFDay.plus(-1), taanitEsther);
        }

        // Up to day 9 of month 7, an off alert is set for the morning of that day, returning on
        // day 2 of month 8 with the same value-6 shift.
        HDate erevTzomGedaliya = HDate.with(9, 7, today.getYear());
        if (today.lte(erevTzomGedaliya)) {
            HDate no3trow = HDate.with(2, 8, erevTzomGedaliya.getYear());
            no3trow = no3trow.getDayOfWeek() == 6 ? no3trow.plus(1) : no3trow;
            putTachanunOffAlertMorning(flag, erevTzomGedaliya, no3trow);
        }
    }

    /**
     * The URI uses the HDate's string and is identical for setting and cancelling, so a cancel
     * finds the alarm only for the same no3Mincha. The alarm fires at 13:00 device time on the
     * Gregorian equivalent, and the gdate and gdateBackAgain extras carry both dates.
     */
    void putTachanunOffAlertMincha(boolean active, HDate no3Mincha, HDate no3Morning) {
        String gdateStr = no3Mincha.toString();
        Intent intent = new Intent(getInstance(), AlarmReceiver.class);
        intent.setData(Uri.fromParts("calj", "tachanunOff", gdateStr));
        if (active) {
            GDate no3MinchaGDate = new GDate(no3Mincha);

            intent.putExtra("type", "TACHANUN_OFF");
            intent.putExtra("gdate", no3MinchaGDate.toString());
            intent.putExtra("gdateBackAgain", GDate.convert(no3Morning).toString());

            PendingIntent pi = PendingIntent.getBroadcast(getInstance(),
                    PendingIntentRequestCode.SCHED_TACHANUN_OFF.value, intent,
                    Notificator.makePendingItentFlags());
            // Starts from now and overwrites every field down to the millisecond. Calendar
            // recomputes only in getTimeInMillis, so setting the day before the month does not
            // roll over into another month. MONTH is 0-based, hence the minus one.
            Calendar cal = GregorianCalendar.getInstance();
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.DAY_OF_MONTH, no3MinchaGDate.getDay());
            cal.set(Calendar.MONTH, no3MinchaGDate.getMonth() - 1);
            cal.set(Calendar.YEAR, no3MinchaGDate.getYear());
            cal.set(Calendar.HOUR_OF_DAY, 13); // 1oclock
            cal.set(Calendar.MINUTE, 0);
            getAlarmManager()
                    .set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            PendingIntent pi = PendingIntent.getBroadcast(getInstance(),
                    PendingIntentRequestCode.SCHED_TACHANUN_OFF.value, intent,
                    Notificator.makePendingItentFlags());
            getAlarmManager()
                    .cancel(pi);
        }
    }

    /**
     * Follows the same scheme as putTachanunOffAlertMincha, but fires at 06:00 device time and is
     * keyed by no3Morning. The return-date extra is added only when no3Mincha is not null.
     */
    void putTachanunOffAlertMorning(boolean active, HDate no3Morning, HDate no3Mincha) {
        String gdateStr = no3Morning.toString();
        Intent intent = new Intent(getInstance(), AlarmReceiver.class);
        intent.setData(Uri.fromParts("calj", "tachanunOff", gdateStr));
        if (active) {
            GDate no3MorningGDate = new GDate(no3Morning);

            intent.putExtra("type", "TACHANUN_OFF");
            intent.putExtra("gdate", no3MorningGDate.toString());
            if (no3Mincha != null)
                intent.putExtra("gdateBackAgain", GDate.convert(no3Mincha).toString());

            PendingIntent pi = PendingIntent.getBroadcast(getInstance(),
                    PendingIntentRequestCode.SCHED_TACHANUN_OFF.value, intent,
                    Notificator.makePendingItentFlags());
            Calendar cal = GregorianCalendar.getInstance();
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.DAY_OF_MONTH, no3MorningGDate.getDay());
            cal.set(Calendar.MONTH, no3MorningGDate.getMonth() - 1);
            cal.set(Calendar.YEAR, no3MorningGDate.getYear());
            cal.set(Calendar.HOUR_OF_DAY, 6); // 6 oclock AM
            cal.set(Calendar.MINUTE, 0);
            getAlarmManager()
                    .set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        } else {
            PendingIntent pi = PendingIntent.getBroadcast(getInstance(),
                    PendingIntentRequestCode.SCHED_TACHANUN_OFF.value, intent,
                    Notificator.makePendingItentFlags());
            getAlarmManager()
                    .cancel(pi);
        }
    }

    /**
     * On alerts use the tachanunOn data path and their own request code, so they stay separate
     * from off alerts even on the same date. They fire at 06:00, and a SecurityException when
     * setting is logged through bi rather than thrown.
     */
    void putTachanunOnAlertMorning(boolean active, HDate tachanunOn) {
        String gdateStr = tachanunOn.toString();
        Intent intent = new Intent(getInstance(), AlarmReceiver.class);
        intent.setData(Uri.fromParts("calj", "tachanunOn", gdateStr));
        if (active) {
            GDate tachanunOnGDate = new GDate(tachanunOn);
            intent.putExtra("type", "TACHANUN_ON");
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                    PendingIntentRequestCode.SCHED_TACHANUN_ON.value, intent,
                    Notificator.makePendingItentFlags());
            Calendar calToday = GregorianCalendar.getInstance();
            calToday.set(Calendar.SECOND, 0);
            calToday.set(Calendar.MILLISECOND, 0);
            calToday.set(Calendar.DAY_OF_MONTH, tachanunOnGDate.getDay());
            calToday.set(Calendar.MONTH, tachanunOnGDate.getMonth() - 1);
            calToday.set(Calendar.YEAR, tachanunOnGDate.getYear());
            calToday.set(Calendar.HOUR_OF_DAY, 6); // 6 oclock AM
            calToday.set(Calendar.MINUTE, 0);
            try {
                getAlarmManager()
                        .set(AlarmManager.RTC_WAKEUP, calToday.getTimeInMillis(), pi);
            } catch (SecurityException se) {
                logSecurityException(se);
            }
        } else {
            PendingIntent pi = PendingIntent.getBroadcast(getInstance(),
                    PendingIntentRequestCode.SCHED_TACHANUN_ON.value, intent,
                    Notificator.makePendingItentFlags());
            getAlarmManager()
                    .cancel(pi);
        }
    }

    /**
     * Sets an RTC_WAKEUP alarm at gdate epoch milliseconds and logs a SecurityException instead of
     * throwing it.
     */
    public void scheduleOneAlert(long gdate, PendingIntent pi) {
        try {
            getAlarmManager()
                    .set(AlarmManager.RTC_WAKEUP, gdate, pi);
        } catch (SecurityException se) {
            logSecurityException(se);
        }
    }

    /**
     * today is first moved off day-of-week value 6, then advanced by 6 minus its value and stepped
     * back one day. From value 2 it moves 4 days to value 6, then back to value 5, which is the
     * date alerted on.
     */
    void scheduleShabbatAlerts(int amplitude) {
        GDate today = new GDate();

        if (today.getDayOfWeek() == 6) {
            today = today.plus(1);
        }

        GDate currWeekFriday = new GDate(today.plus(6 - today.getDayOfWeek()));
        currWeekFriday = currWeekFriday.plus(-1);

        String gdateStr = currWeekFriday.toString();
        Intent intent = new Intent(this, AlarmReceiver.class);
        // The data URI holds no date, so setting and cancelling address the same alarm whatever
        // the week.
        intent.setData(Uri.fromParts("calj", "shabbat", ""));

        // Amplitude 0 means off: the pending alarm is cancelled and nothing else is done.
        if (amplitude == 0) {
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                    PendingIntentRequestCode.SCHED_SHABBAT.value, intent, Notificator.makePendingItentFlags());
            getAlarmManager().cancel(pi);
            return;
        }

        City city = getCity();
        Zmanim z = new Zmanim(city, today);
        Zman candlesLighting = z.getKnissatShabbat();

        // Moves candle lighting earlier by amplitude times the constant. With the 86,400 seconds
        // per day used for fday elsewhere, the default amplitude of 60 gives 0.041666 of a day,
        // which is 3,600 seconds.
        Zman zman = new Zman(candlesLighting.getFday() - 0.0006944444444444445 * amplitude);

        intent.putExtra("candles", z.getKnissatShabbat().getFday());
        intent.putExtra("cityName", city.getName());
        intent.putExtra("type", "shabbat");

        intent.putExtra("gdate", gdateStr);

        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                PendingIntentRequestCode.SCHED_SHABBAT.value, intent, Notificator.makePendingItentFlags());

        Calendar fridayAlertCal = GregorianCalendar.getInstance();
        fridayAlertCal.set(Calendar.SECOND, 0);
        fridayAlertCal.set(Calendar.MILLISECOND, 0);
        fridayAlertCal.set(Calendar.DAY_OF_MONTH, currWeekFriday.getDay());
        fridayAlertCal.set(Calendar.MONTH, currWeekFriday.getMonth() - 1);
        fridayAlertCal.set(Calendar.YEAR, currWeekFriday.getYear());
        // If the shifted zman has no valid hour or minute, the method returns without setting an
        // alarm, and any earlier pending one is left as it was.
        try {
            fridayAlertCal.set(Calendar.HOUR_OF_DAY, zman.getHour());
            fridayAlertCal.set(Calendar.MINUTE, zman.getMinute());
        } catch (InvalidZmanException e) {
            return;
        }

        try {
            getAlarmManager()
                    .set(AlarmManager.RTC_WAKEUP, fridayAlertCal.getTimeInMillis(), pi);
        } catch (SecurityException se) {
            logSecurityException(se);
        }
    }

    /**
     * Stored as a string with default "60", the same amplitude that scheduleShabbatAlerts
     * receives.
     */
    public int getShabbatNotifTime() {
        if (shabbatNotifTime == null)
            shabbatNotifTime = Integer.valueOf(getPreferenceString("shabbat_notification_time", "60"));
        return shabbatNotifTime;
    }

    /**
     * The defaults are "1" here and "8" in getRoshChodeshDayNotifPreference. Both values are
     * passed unchanged to the scheduler.
     */
    public int getRoshChodeshNotifPreference() {
        if (rchNotifTime == null)
            rchNotifTime = Integer.valueOf(getPreferenceString("roshchodesh_notification_time", "1"));
        return rchNotifTime;
    }

    public int getRoshChodeshDayNotifPreference() {
        if (rchDayNotifTime == null)
            rchDayNotifTime = Integer.valueOf(getPreferenceString("roshchodesh_day_notification_time", "8"));
        return rchDayNotifTime;
    }

    /**
     * days -1 means off and returns before anything else, even when mustCancel is set. A null or
     * empty list also returns.
     */
    public void scheduleCustomEventNotifs(Context ctx, ArrayList<CustomEvent> evtArr, int days, int hour, boolean mustCancel, CustomEvent.Type type) {
        if (days == -1)
            return;
        if (evtArr == null || evtArr.isEmpty())
            return;

        // The scan starts days ahead of today, so an event closer than that is looked up in the
        // following Hebrew year.
        HDate forward = new HDate().plus(days);

        ArrayList<String> names = new ArrayList<>();

        // find the earliest upcoming date and the names of all events falling on it
        HDate earliestDate = null;
        for (CustomEvent evt : evtArr) {
            // Keeps only the requested kind: yahrzeits for AZCARA, and all other events for
            // BIRTHDAY.
            if (evt.getYahrzeit() != (type == CustomEvent.Type.AZCARA)) {
                continue;
            }

            // Uses this year's occurrence, or next year's when this year's is missing or before
            // forward. Events with no date in either year are skipped.
            HDate evtInFuture = evt.calcForHyear(forward.getYear());
            if (evtInFuture == null || evtInFuture.lt(forward)) {
                evtInFuture = evt.calcForHyear(forward.getYear() + 1);
                if (evtInFuture == null)
                    continue;
            }
            // A strictly earlier date restarts the name list, and an equal date appends to it, so
            // the notification lists every event on the earliest date, for example "A, B".
            if (earliestDate == null || evtInFuture.lt(earliestDate)) {
                earliestDate = evtInFuture;
                names.clear();
                names.add(evt.getName());
                continue;
            }
            if (evtInFuture.equals(earliestDate)) {
                names.add(evt.getName());
            }
        }

        // no anniversaries to be celebrated
        if (earliestDate == null)
            return;

        String eventsList = TextUtils.join(", ", names);
        // The alarm date is days before the event, at hour:00: an event 5 days ahead with days 3
        // alarms 2 days from today. The data URI carries the event date, so a cancel must run
        // against the list that produced the alarm, which is why callers cancel before editing
        // events.
        GDate gdateAlarm = new GDate(earliestDate).plus(-days);
        GDate gdateEvt = new GDate(earliestDate);

        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setData(Uri.fromParts("calj", "customEvent", gdateEvt.toString()));

        if (mustCancel) {
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                    PendingIntentRequestCode.SCHED_CUSTOM_EVENT.value, intent,
                    Notificator.makePendingItentFlags());
            getAlarmManager().cancel(pi);
        } else {
            intent.putExtra("gdate", gdateEvt.toString());
            intent.putExtra("type", "customEvent");
            intent.putExtra("eventsList", eventsList);
            intent.putExtra("azcara", type == CustomEvent.Type.AZCARA);

            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                    PendingIntentRequestCode.SCHED_CUSTOM_EVENT.value, intent,
                    Notificator.makePendingItentFlags());

            Calendar cal = GregorianCalendar.getInstance();
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.DAY_OF_MONTH, gdateAlarm.getDay());
            cal.set(Calendar.MONTH, gdateAlarm.getMonth() - 1); // android months are 0 based
            cal.set(Calendar.YEAR, gdateAlarm.getYear());
            cal.set(Calendar.HOUR_OF_DAY, hour);
            try {
                getAlarmManager()
                        .set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
            } catch (SecurityException se) {
                logSecurityException(se);
            }
        }
    }

    /**
     * Stored as a string with default "-1", which scheduleCustomEventNotifs treats as off.
     */
    public int getAzcaraNotifDay() {
        if (azcaraNotifDay == null)
            azcaraNotifDay = Integer.valueOf(getPreferenceString("customevent_notification_days", String.valueOf(-1)));
        return azcaraNotifDay;
    }

    /**
     * When no birthday value has been stored, the azcara setting is used instead, so both kinds
     * share one offset until a birthday value is stored.
     */
    public int getBirthdaysNotifDay() {
        if (birthdaysNotifDay == null) {
            String r = getPreferenceString("birthdays_notification_days", null);
            if (r == null)
                birthdaysNotifDay = getAzcaraNotifDay();
            else
                birthdaysNotifDay = Integer.valueOf(r);
        }
        return birthdaysNotifDay;
    }

    public CustomEventsSorting getCustomEventsSorting() {
        if (customEventsSorting == null)
            customEventsSorting = getPreferenceString("customEventsSorting", "name");

        return customEventsSorting.equals("name") ? CustomEventsSorting.NAME : CustomEventsSorting.DATE;
    }

    /**
     * Parses the stored set, drops the entries CustomEvent.fromJsonString rejects, and sorts by
     * the chosen order because the set has none. It then writes the list back, so unreadable
     * entries are removed from storage on the first load.
     */
    public ArrayList<CustomEvent> getCustomEvents() {
        if (customEvents == null) {
            customEvents = new ArrayList<>();
            Set<String> evtStrArr = getPreferencesList(this, "customEvents");

            if (evtStrArr == null)
                evtStrArr = new HashSet<>();

            Iterator<String> it = evtStrArr.iterator();
            while (it.hasNext()) {
                String json = it.next();
                CustomEvent evt = CustomEvent.fromJsonString(json);
                if (evt != null)
                    customEvents.add(evt);
            }

            sortCustomEvents();

            storePreferenceCustomEvents(customEvents);
        }

        return customEvents;
    }

    /**
     * Reads the field as it is and does not load it, so before the first getCustomEvents call it
     * returns an empty list. getYahrzeitsCustomEvents below is the complementary filter.
     */
    public ArrayList<CustomEvent> getBirthdaysCustomEvents() {
        if (customEvents != null && !customEvents.isEmpty()) {
            ArrayList<CustomEvent> filtered = new ArrayList<>(customEvents.size());
            for (CustomEvent e : customEvents) {
                if (!e.getYahrzeit())
                    filtered.add(e);
            }
            return filtered;
        } else
            return new ArrayList<>(0);
    }

    public ArrayList<CustomEvent> getYahrzeitsCustomEvents() {
        if (customEvents != null && !customEvents.isEmpty()) {
            ArrayList<CustomEvent> filtered = new ArrayList<>(customEvents.size());
            for (CustomEvent e : customEvents) {
                if (e.getYahrzeit())
                    filtered.add(e);
            }
            return filtered;
        } else
            return new ArrayList<>(0);
    }

    /**
     * Hour of day for custom event alarms, used as HOUR_OF_DAY. It is stored as a string with
     * default "10".
     */
    int getCustomEventNotifHour() {
        if (customEventNotifHour == null)
            customEventNotifHour = Integer.valueOf(getPreferenceString("customevent_notification_hour", String.valueOf(10)));
        return customEventNotifHour;
    }

    /**
     * Returns null when the key is absent; callers replace null with an empty collection.
     */
    private static Set<String> getPreferencesList(Context context, String key) {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);

        return s.getStringSet(key, null);
    }

    /**
     * Defaults to 0 when no version code has been kept. The stored long is narrowed to int.
     */
    public int getStoredVersionCode() {
        return (int) getPreferenceLong("stored_version_code");
    }

    public void keepStoredVersionCode() {
        putPreferenceLong("stored_version_code", (long) getCurrentVersionCode());
    }

    /**
     * Returns a fixed value rather than reading the installed package.
     */
    public int getCurrentVersionCode() {
        return 602;
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * Strings are read through SharedProps, while the other getters and every put method use the
     * default SharedPreferences directly.
     */
    public String getPreferenceString(String key, String defaultVal) {
        return getSharedProps().getString(key, defaultVal);
    }

    public String getPreferenceString(String key) {
        return getPreferenceString(key, "");
    }

    public boolean getPreferenceBoolean(String key, boolean defaultVal) {
        return getPrefs().getBoolean(key, defaultVal);
    }

    public void putPreferenceBoolean(String key, boolean val) {
        getPrefs().edit().putBoolean(key, val).apply();
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    private void removePreference(String key) {
        getPrefs().edit().remove(key).apply();
    }

    /**
     * Copies the stored set because the set returned by getStringSet must not be modified. An
     * absent key gives a new empty set.
     */
    Set<String> getPreferenceSet(String key) {
        return new HashSet<>(getPrefs().getStringSet(key, new HashSet<>()));
    }

    /**
     * Writes a fresh set instance; putting back the same instance that was read from preferences
     * risks the change not being saved.
     */
    void putPreferenceSetAdd(String key, String val) {
        Set<String> set = new HashSet<>(getPreferenceSet(key));
        set.add(val);
        getPrefs().edit().putStringSet(key, set).apply();
    }

    void putPreferenceSetDel(String key, String val) {
        Set<String> set = new HashSet<>(getPreferenceSet(key));
        set.remove(val);
        getPrefs().edit().putStringSet(key, set).apply();
    }

    public long getPreferenceLong(String key) {
        return getPreferenceLong(key, 0);
    }

    public long getPreferenceLong(String key, long defaultVal) {
        return getPrefs().getLong(key, defaultVal);
    }

    public void putPreferenceLong(String key, Long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public void putPreferenceString(String key, String val) {
        getPrefs().edit().putString(key, val).apply();
    }

    /**
     * Stores the toString of each non-null element as a set member, so order is lost and elements
     * with equal strings collapse into one. City.parse and CustomEvent.fromJsonString read these
     * strings back, and readers sort after loading. A null list writes nothing.
     */
    void putPreferencesList(String key, List<?> val) {
        if (val == null) {
            return;
        }

        Set<String> set2 = new HashSet<>();
        for (Object o : val) {
            if (o != null)
                set2.add(o.toString());
        }

        SharedPreferences.Editor s = getPrefs().edit();
        s.putStringSet(key, set2);
        s.apply();
    }

    public boolean getRiteAshkenaz() {
        if (riteAshkenaz == null) {
            riteAshkenaz = getPreferenceBoolean("riteAshkenaz", false);
        }
        return riteAshkenaz;
    }

    /**
     * Updates the cache and the boolean preference. didChangeRiteAshkenaz calls it only on the
     * first call or when the value changes.
     */
    void setRiteAshkenaz(boolean pref) {
        riteAshkenaz = pref;
        putPreferenceBoolean("riteAshkenaz", riteAshkenaz);
    }

    /**
     * Stored as "1" or "0" with default "1"; any value other than "1" reads as false.
     */
    public boolean getShowZmanim() {
        if (showZmanim == null) {
            showZmanim = getPreferenceString("show_zmanim", "1").equals("1");
        }
        return showZmanim;
    }

    public void didChangeShowTzadik(boolean showTzadik) {
        setShowTzadik(showTzadik);
        broadcastDateFragmentRefresh();
    }

    /**
     * Only the cache is updated here, not the preference, before the omer alerts are rescheduled.
     */
    public void didChangeOmerNotifShowPrev(String omerNotifShow) {
        omerAlarmShowPreviousCount = omerNotifShow.equals("1");
        notificator.scheduleOmerAlerts();
    }

    public void broadcastDidChangeCurrentCity() {
        sendBroadcast(packagedIntent(new Intent(BROADCAST_DID_CHANGE_CURRENT_CITY)));
    }

    /**
     * The action is a plain string that receivers match exactly, so renaming it means renaming the
     * receiver's filter as well.
     */
    public void broadcastDateFragmentRefresh() {
        sendBroadcast(packagedIntent(new Intent("DateFragment.RECALC_EVENT")));
    }

    private void broadcastDidChangeRite() {
        sendBroadcast(packagedIntent(new Intent(BROADCAST_DID_CHANGE_RITE)));
    }

    private void broadcastDidChangeColorScheme() {
        sendBroadcast(packagedIntent(new Intent(BROADCAST_DID_CHANGE_COLOR_SCHEME)));
    }

    private void broadcastFestivalFragmentRefresh() {
        sendBroadcast(packagedIntent(new Intent("FestivalsFragment.RECALC_EVENT")));
    }

    private void broadcastCustomEventsHaveChanged() {
        sendBroadcast(packagedIntent(new Intent("customEventsHaveChanged")));
    }

    private void broadcastSiddurFragmentRefresh() {
        sendBroadcast(packagedIntent(new Intent("BrachosFragment.RECALC")));
    }

    public void broadcastSettingsCityRefresh() {
        sendBroadcast(packagedIntent(new Intent("CitiesPreferenceFragment.REFRESH_NOTIF")));
    }

    public void broadcastOnboardingCityRefresh() {
        sendBroadcast(packagedIntent(new Intent("OnboardingActivity.CITY_WAS_CHANGED")));
    }

    private void broadcastBackgroundImageRefresh() {
        sendBroadcast(packagedIntent(new Intent("RESET_IMAGE_NOTIF")));
    }

    public void didChangeShowTachanun(boolean showTachanun) {
        getSharedProps().setShowTachanun(showTachanun);
        broadcastDateFragmentRefresh();
    }

    /**
     * Stores "1" or "0" as a string, matching how getShowZmanim reads it.
     */
    public void didChangeShowZmanim(boolean showZmanim) {
        this.showZmanim = showZmanim;
        putPreferenceString("show_zmanim", showZmanim ? "1" : "0");
        broadcastDateFragmentRefresh();
    }

    /**
     * If the string read throws ClassCastException, the value is read as a boolean (default true),
     * removed and rewritten as "1" or "0", so later reads succeed as strings.
     */
    public boolean getShowTzadik() {
        if (showTzadik == null) {
            try {
                showTzadik = getPreferenceString("show_tzadik", "1").equals("1");
            } catch (ClassCastException ce) {
                // migrate the old setting from boolean to string
                showTzadik = getPreferenceBoolean("show_tzadik", true);
                removePreference("show_tzadik");
                putPreferenceString("show_tzadik", showTzadik ? "1" : "0");
            }
        }
        return showTzadik;
    }

    /**
     * parseInt throws on a non-numeric value before anything changes. The snooze timestamp is
     * reset to 0 before rescheduling, and the omer time preference itself is not written here.
     */
    public void didChangeOmerNotifTime(String omerNotifTime) {
        this.omerNotifTime = Integer.parseInt(omerNotifTime);
        putPreferenceLong("omer_snoozed", 0L);
        notificator.scheduleOmerAlerts();
    }

    /**
     * Clears the last-fired Shabbat marker, then schedules with the new amplitude; an amplitude of
     * 0 cancels the alarm in scheduleShabbatAlerts.
     */
    public void didChangeShabbatNotifTime(String shabbatNotifTime) {
        this.shabbatNotifTime = Integer.parseInt(shabbatNotifTime);
        AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_SHABBAT_NOTIF, 0L);
        scheduleShabbatAlerts(this.shabbatNotifTime);
    }

    /**
     * A null argument leaves that value as it is. The scheduler always receives both current
     * values, and any value not yet cached is loaded.
     */
    public void didChangeRoshChodeshNotifTime(String rchNotifTime, String rchDayNotifTime) {
        if (rchNotifTime != null) {
            this.rchNotifTime = Integer.parseInt(rchNotifTime);
            putPreferenceString("roshchodesh_notification_time", rchNotifTime);
        }
        if (rchDayNotifTime != null) {
            this.rchDayNotifTime = Integer.parseInt(rchDayNotifTime);
            putPreferenceString("roshchodesh_day_notification_time", rchDayNotifTime);
        }
        AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_RCH_NOTIF, 0L);
        scheduler.scheduleRoshChodeshAlerts(getRoshChodeshNotifPreference(), getRoshChodeshDayNotifPreference());
    }

    /**
     * previous is read before the field changes because the pending alarm's date, and so its data
     * URI, came from the old offset. The customEvents field is used as it is, so when events are
     * not loaded yet both calls return at once. The cancel call's getCustomEventNotifHour argument
     * loads customEventNotifHour, so the later call can unbox the field directly.
     */
    public void didChangeAzcarotNotifDay(String azcaraNotifDay) {
        int previous = getAzcaraNotifDay();
        this.azcaraNotifDay = Integer.parseInt(azcaraNotifDay);
        AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_AZCARA_NOTIF, 0L);

        // # clear previous alarm
        scheduleCustomEventNotifs(this, customEvents,
                previous, getCustomEventNotifHour(), true, CustomEvent.Type.AZCARA);

        // # set new alarm
        if (this.azcaraNotifDay != -1)
            scheduleCustomEventNotifs(this, customEvents,
                    this.azcaraNotifDay, customEventNotifHour, false, CustomEvent.Type.AZCARA);
        // else turned off - just do nothing as we've already removed the previous
    }

    /**
     * Runs the same sequence as didChangeAzcarotNotifDay for birthdays, with its own last-fired
     * marker.
     */
    public void didChangeBirthdaysNotifDay(String birthdayNotifDay) {
        int previous = getBirthdaysNotifDay();
        this.birthdaysNotifDay = Integer.parseInt(birthdayNotifDay);
        AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_BIRTHDAY_NOTIF, 0L);

        // # clear previous alarm
        scheduleCustomEventNotifs(this, customEvents,
                previous, getCustomEventNotifHour(), true, CustomEvent.Type.BIRTHDAY);

        // # set new alarm
        if (this.birthdaysNotifDay != -1)
            scheduleCustomEventNotifs(this, customEvents,
                    this.birthdaysNotifDay, customEventNotifHour, false, CustomEvent.Type.BIRTHDAY);
        // else turned off - just do nothing as we've already removed the previous
    }

    /**
     * On the first call, if no city is stored, the default city is saved through setCity, which
     * also reschedules notifications. Otherwise the stored string is parsed, and a Jerusalem city
     * with 0 candle minutes is given 40.
     */
    public City getCity() {
        if (currentCity == null) {
            String lastCityString = getPreferenceString("current_city", null);
            if (null == lastCityString) {
                setCity(City.defaultCity());
            } else {
                currentCity = City.parse(lastCityString);
                if (currentCity.isJerusalemCity() && currentCity.getCandleMinutes() == 0)
                    currentCity.setCandleMinutes(40);
            }
        }
        return currentCity;
    }

    /**
     * Sets the field before the preference and the preference before the refresh, because
     * refreshAllNotifs calls getCity, which must already return the new city.
     */
    public void setCity(City city) {
        currentCity = city;
        putPreferenceString("current_city", city.toString());
        refreshAllNotifs();
    }

    /**
     * Uses the same string migration as getShowTzadik, with default "0".
     */
    public boolean getShowDafYomi() {
        if (showDafYomi == null) {
            try {

                showDafYomi = getPreferenceString("show_dafyomi", "0").equals("1");
            } catch (ClassCastException ce) {
                // migrate the old setting from boolean to string
                showDafYomi = getPreferenceBoolean("show_dafyomi", true);
                removePreference("show_dafyomi");
                putPreferenceString("show_dafyomi", showDafYomi ? "1" : "0");
            }
        }
        return showDafYomi;
    }

    public boolean getShowDafYerushalmi() {
        if (showDafYerushalmi == null) {
            showDafYerushalmi = getPreferenceString("show_dafyerushalmi", "0").equals("1");
        }
        return showDafYerushalmi;
    }

    public boolean getShowTehilimYomi() {
        if (showTehilimYomi == null) {
            showTehilimYomi = getPreferenceString("show_tehilimyomi", "1").equals("1");
        }
        return showTehilimYomi;
    }

    /**
     * True for the theme "dark", for "system" when the system is in night mode, and for
     * "systemStars" only when systemStars is true. Any other theme gives false.
     */
    public boolean isCurrentlyDark(boolean systemStars) {
        boolean darkMode = (getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
        return getSharedProps().getDarkTheme().equals("dark")
                || darkMode && getSharedProps().getDarkTheme().equals("system")
                || systemStars && getSharedProps().getDarkTheme().equals("systemStars");
    }

    /**
     * Unlike isCurrentlyDark, "systemStars" gives true here regardless of night mode. "dark" also
     * gives true, and "system" gives true only in night mode.
     */
    public boolean isCurrentlyStarsBackground() {

        boolean darkMode = (getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
        return getSharedProps().getDarkTheme().equals("dark") ||
                getSharedProps().getDarkTheme().equals("systemStars") ||
                getSharedProps().getDarkTheme().equals("system") && darkMode;
    }


    /**
     * Any positive stored value is reset to 0 and written back, so after the first read the cache
     * holds 0 or a non-positive value. refreshAllNotifs schedules omer alerts only when it is 0.
     */
    public int getOmerNotifTime() {
        if (this.omerNotifTime == null) {
            this.omerNotifTime = Integer.valueOf(getPreferenceString("omer_notification_time", "0"));

            if (this.omerNotifTime > 0) {
                this.omerNotifTime = 0;
                putPreferenceString("omer_notification_time", "0");
            }
        }

        return this.omerNotifTime;
    }

    /**
     * A stored non-string value makes the read throw ClassCastException; the key is then removed
     * and the language treated as empty. Reloading also drops the cached LanguageCode so it is
     * derived again.
     */
    public String getUiLanguage() {
        if (uiLanguage == null) {
            try {
                uiLanguage = getPreferenceString("ui_language", "");
            } catch (ClassCastException cce) {
                removePreference("ui_language");
                uiLanguage = "";
            }

            uiLanguageCode = null;
        }

        // An empty value takes the language captured in vmLocale, coerced to a supported one and
        // stored. A device language of "it" becomes "en", while "fr" stays "fr".
        if ("".equals(uiLanguage)) {
            uiLanguage = vmLocale.getLanguage();
            uiLanguage = coerceInvalidUiLanguageToEnglish(uiLanguage);
            putPreferenceString("ui_language", uiLanguage);
        }
        return uiLanguage;
    }

    /**
     * Accepts only these five codes. "iw" is the code Java's Locale reports for Hebrew.
     */
    public static String coerceInvalidUiLanguageToEnglish(String v) {
        if (!"fr".equals(v) && !"en".equals(v) && !"es".equals(v) &&
                !"de".equals(v) && !"iw".equals(v))
            return "en";
        return v;
    }

    /**
     * Applies the stored UI language to the default locale and the app resources
     * when it differs from the language of the loaded resources.
     */
    public void forceUiLanguage() {
        getUiLanguage();

        if ("".equals(uiLanguage)) {
            uiLanguage = getString(R.string.languageCode);
            uiLanguageCode = null;
            putPreferenceString("ui_language", uiLanguage);
        } else if (!uiLanguage.equals(getString(R.string.languageCode))) {
            // Reached when the stored language differs from R.string.languageCode of the loaded
            // resources. An invalid stored code is coerced and re-stored before the default locale
            // and the resource configuration are switched.
            String effectiveUiLang = coerceInvalidUiLanguageToEnglish(uiLanguage);
            if (!effectiveUiLang.equals(uiLanguage)) {
                uiLanguageCode = null;
                putPreferenceString("ui_language", effectiveUiLang);
            }
            Context context = CalJApp.this;
            Locale locale = new Locale(effectiveUiLang);
            // Setting the JVM default affects code that formats with Locale.getDefault. The
            // configuration update changes what getString returns from this context.
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            config.setLocale(locale);
            context.getResources().updateConfiguration(config, null);
        }
    }

    /**
     * Removes the splashScreenLastTs entry of every story listed in the set and empties
     * story_complete. The set of story names itself is kept.
     */
    public void eraseAllSplashStories() {
        SharedPreferences sp = getPrefs();
        Set<String> ts = sp.getStringSet("splashScreenStories", new HashSet<>());
        SharedPreferences.Editor ed = sp.edit();
        for (String t : ts) {
            ed.remove("splashScreenLastTs:" + t);
        }
        ed.apply();
        sp = getPrefs();
        sp.edit().putStringSet("story_complete", new HashSet<>()).apply();
    }

    /**
     * Clears the derived caches (language code and localized context) and replaces the GDate
     * localizer so dates follow the new language. Splash story progress is erased as well.
     */
    public void resetUiLanguage(String value) {
        this.uiLanguage = value;
        uiLanguageCode = null;
        localizedContext = null;
        putPreferenceString("ui_language", value);
        GDate.setLocalizer(new GDateLocalizer(getLocale()));
        eraseAllSplashStories();
    }

    public enum LanguageCode {US, FR, IL, DE, ES};

    /**
     * Hebrew display is on if the user asked for it or the UI language is Hebrew.
     */
    public boolean getDisplayHebrew() {
        return getSharedProps().getDisplayHebrew() ||
                getUiLanguageCode() == LanguageCode.IL;
    }

    public boolean getMinchaGdolaLachumra() {
        if (minchaGdolaLachumra == null)
            minchaGdolaLachumra = getPreferenceBoolean("mincha_gdola_lachumra", false);
        return minchaGdolaLachumra;
    }

    /**
     * Updates the cache and the static Zmanim setting, then refreshes the date screen.
     */
    public void didChangeShitatChametz(String shitat) {
        shitatChametz = shitat;
        Zmanim.setShitatChametz(shitat);
        broadcastDateFragmentRefresh();
    }

    /**
     * Does nothing until onboarding is marked complete. Custom event alarms are set only for
     * offsets other than -1, and tachanun alerts are set or cancelled according to
     * getTachanunNotif.
     */
    public void rescheduleNotifs() {
        if (!getPreferenceBoolean("hasCompletedOnboarding", false))
            return;

        notificator.scheduleOmerAlerts();
        notificator.scheduleLevanaAlerts();

        scheduleShabbatAlerts(getShabbatNotifTime());
        scheduler.scheduleRoshChodeshAlerts(getRoshChodeshNotifPreference(), getRoshChodeshDayNotifPreference());

        if (getAzcaraNotifDay() != -1)
            scheduleCustomEventNotifs(this, getCustomEvents(),
                    getAzcaraNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.AZCARA);

        if (getBirthdaysNotifDay() != -1)
            scheduleCustomEventNotifs(this, getCustomEvents(),
                    getBirthdaysNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.BIRTHDAY);

        scheduleTachanunAlerts(getTachanunNotif());
        scheduleZmanimAlerts();

        notificator.scheduleWinterAlert();
    }

    /**
     * A stored value of "1" means Ashkenaz. Saving and broadcasting happen on the first call or
     * when the value changes, so repeated selections of the same value send no broadcast.
     */
    public void didChangeRiteAshkenaz(String prefValue) {
        int intVal = Integer.parseInt(prefValue);
        boolean riteAshkenaz = intVal == 1;
        if (this.riteAshkenaz == null || riteAshkenaz != this.riteAshkenaz) {
            setRiteAshkenaz(riteAshkenaz);
            broadcastDidChangeRite();
        }
    }

    /**
     * Each shita handler follows the same order: cache, static Zmanim setting, queued server
     * update when logged in, then screen refresh.
     */
    public void didChangeShitatAlotHaShachar(String shita) {
        shitatAlotHaShachar = shita;
        Zmanim.setShitatAlotHaShachar(shita);
        facebookEnqueueFlatProperty("shitat_alot_hashachar", shita);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShitatUndefAlot(String shita) {
        shitatUndefAlot = shita;
        Zmanim.setShitatUndefAlot(shita);
        facebookEnqueueFlatProperty("shitat_undef_alot", shita);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShitatEarliestTefilin(String shita) {
        shitatEarliestTefilin = shita;
        Zmanim.setShitatEarliestTefilin(shita);
        facebookEnqueueFlatProperty("shitat_earliest_tefilin", shita);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShitatLatestShemaMA(String shita) {
        shitatLatestShemaMA = shita;
        Zmanim.setShitatLatestShemaMA(shita);
        facebookEnqueueFlatProperty("shitat_latest_shema_ma", shita);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShitatLailaRabbenuTam(String shita) {
        shitatLailaRabbenuTam = shita;
        Zmanim.setShitatLailaRabbenuTam(shita);
        facebookEnqueueFlatProperty("shitat_laila_rabbenu_tam", shita);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShitatKochavim(String shita) {
        shitatKochavim = shita;
        Zmanim.setShitatTzeitHaKochavim(shita);
        facebookEnqueueFlatProperty("shitat_kochavim", shita);
        broadcastDateFragmentRefresh();
    }

    /**
     * Called from mergeSettings; it updates only the cache and the preference.
     */
    private void setShitatAlotHaShachar(String value) {
        shitatAlotHaShachar = value;
        putPreferenceString("shitat_alot_hashachar", value);
    }

    /**
     * The shita getters here and below default to "pozen", and getShitatUndefAlot defaults to
     * "n/a".
     */
    public String getShitatAlotHaShachar() {
        if (shitatAlotHaShachar == null)
            shitatAlotHaShachar = getPreferenceString("shitat_alot_hashachar", "pozen");
        return shitatAlotHaShachar;
    }

    public String getShitatUndefAlot() {
        if (shitatUndefAlot == null)
            shitatUndefAlot = getPreferenceString("shitat_undef_alot", "n/a");
        return shitatUndefAlot;
    }

    /**
     * When logged in, queues {"set":{"flat":{flatProperty:value}}} and pushes it at once. When
     * logged out nothing is queued, so changes made then are not sent later.
     */
    private void facebookEnqueueFlatProperty(String flatProperty, String value) {
        try {
            if (isLoggedIn()) {
                JSONObject rhs = new JSONObject();
                rhs = rhs.put(flatProperty, value);
                appendPropModif("set", "flat", rhs);
                fbPushMerge();
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Boolean counterpart of the String version, used for displayHebrew and minchaGdolaLachumra.
     */
    void facebookEnqueueFlatProperty(String flatProperty, Boolean b) {
        try {
            if (isLoggedIn()) {
                JSONObject rhs = new JSONObject();
                rhs = rhs.put(flatProperty, b);
                appendPropModif("set", "flat", rhs);
                fbPushMerge();
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Appends one entry of the form {action:{property:rhs}}, for example {"del":{"city":{...}}},
     * to the JSON array kept as a string. Entries accumulate until commitPendingModifications
     * removes the ones listed in its diff.
     */
    public void appendPropModif(String action, String property, JSONObject rhs) {
        try {
            SharedPreferences.Editor s = getPrefs().edit();
            String pendingPropModif = getPreferenceString("pending_prop_modif", null);
            JSONArray props;
            if (pendingPropModif == null)
                props = new JSONArray();
            else
                props = new JSONArray(pendingPropModif);

            JSONObject modif = new JSONObject();
            JSONObject item = new JSONObject();
            item.put(property, rhs);
            modif.put(action, item);

            props.put(modif);
            s.putString("pending_prop_modif", props.toString()).apply();
        } catch (JSONException e) {
            // shouldn't happen
        }
    }

    private final String PENDING_PROP_MODIF = "pending_prop_modif";
    /**
     * Returns null both when nothing is queued and when the stored text is not valid JSON;
     * fbPushMerge passes the result on unchanged.
     */
    public JSONArray getPendingPropModifications() {
        String pendingPropModif = getPreferenceString(PENDING_PROP_MODIF, null);
        if (pendingPropModif == null)
            return null;
        try {
            return new JSONArray(pendingPropModif);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns false when the queue is absent, unparseable or an empty array.
     */
    public boolean hasPropModificationsPending() {
        String pc = getPreferenceString(PENDING_PROP_MODIF, null);
        if (pc == null)
            return false;
        try {
            return new JSONArray(pc).length() > 0;
        } catch (JSONException je) {
            return false;
        }
    }

    /**
     * Entries are matched by their serialised text. List.remove drops only the first equal string,
     * so each diff entry removes one queued copy and any further duplicates stay queued. Entries
     * queued after diff was built are kept.
     */
    public void commitPendingModifications(JSONArray diff) {
        SharedPreferences.Editor s = getPrefs().edit();
        String pendingPropModif = getPreferenceString(PENDING_PROP_MODIF, null);
        if (pendingPropModif == null)
            return;
        try {
            JSONArray modifs = new JSONArray(pendingPropModif);
            int modifsL = modifs.length();
            if (modifsL == 0)
                return;
            List<String> modifsStrings = new ArrayList<>(modifsL);
            for (int i = 0; i < modifsL; i++)
                modifsStrings.add(modifs.getJSONObject(i).toString());
            int diffL = diff.length();
            for (int i = 0; i < diffL; i++)
                modifsStrings.remove(diff.getJSONObject(i).toString());

            JSONArray newPending = new JSONArray();
            for (int i = 0; i < modifsStrings.size(); i++) {
                newPending.put(new JSONObject(modifsStrings.get(i)));
            }
            s.putString(PENDING_PROP_MODIF, newPending.toString());
            s.apply();
        } catch (JSONException e) {
            // shouldn't happen
        }
    }

    public void mergeSettings(JSONObject obj, boolean shouldRemoveUnfoundItems) {
        if (obj == null)
            return;
        try {
            JSONArray cities = obj.optJSONArray("cities");
            if (cities != null) {
                // With shouldRemoveUnfoundItems, local bookmarks missing from the remote list are
                // dropped from memory. Each remote entry is parsed again for every local city.
                if (shouldRemoveUnfoundItems) {
                    Iterator<City> eit = getBookmarkedCities().iterator();
                    while (eit.hasNext()) {
                        City local = eit.next();
                        boolean found = false;
                        for (int i = 0; i < cities.length(); i++) {
                            City city = City.fromJson(cities.getJSONObject(i));
                            if (city.equals(local)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            eit.remove();
                        }
                    }
                }

                // Remote cities not yet bookmarked are appended, and the list is sorted and stored
                // only when at least one was added.
                boolean hasChanged = false;
                for (int i = 0; i < cities.length(); i++) {
                    City city = City.fromJson(cities.getJSONObject(i));
                    if (!getBookmarkedCities().contains(city)) {
                        getBookmarkedCities().add(city);
                        hasChanged = true;
                    }
                }

                if (hasChanged) {
                    storeBookmarkedCities();
                }
            }

            JSONArray events = obj.optJSONArray("events");
            if (events != null) {
                // Performs the same removal for events. Remote entries that CustomEvent.fromJSON
                // rejects are skipped, so they cannot match, and keep, a local event.
                if (shouldRemoveUnfoundItems) {
                    Iterator<CustomEvent> eit = getCustomEvents().iterator();
                    while (eit.hasNext()) {
                        CustomEvent local = eit.next();
                        boolean found = false;
                        for (int i = 0; i < events.length(); i++) {
                            CustomEvent event = CustomEvent.fromJSON(events.getJSONObject(i));
                            if (event == null)
                                continue;
                            if (event.equals(local)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            eit.remove();
                        }
                    }
                }

                boolean hasChanged = false;
                for (int i = 0; i < events.length(); i++) {
                    CustomEvent event = CustomEvent.fromJSON(events.getJSONObject(i));
                    if (event == null)
                        continue;
                    if (!getCustomEvents().contains(event)) {
                        getCustomEvents().add(event);
                        hasChanged = true;
                    }
                }
                // After additions, the list is re-sorted and stored, and both kinds of alarm are
                // scheduled from the new list.
                if (hasChanged) {
                    sortCustomEvents();
                    storePreferenceCustomEvents();
                    scheduleCustomEventNotifs(this, getCustomEvents(),
                            getAzcaraNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.AZCARA);
                    scheduleCustomEventNotifs(this, getCustomEvents(),
                            getBirthdaysNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.BIRTHDAY);
                }
            }

            // settings received from the server override the local ones
            boolean dateFragRefresh = false;
            boolean fullFragRefresh = false;
            boolean colorsRefresh = false;
            // Each remote setting that is present overrides the local one and marks which screens
            // need refreshing. The broadcasts are sent once, at the end.
            if (obj.has("displayHebrew")) {
                getSharedProps().setDisplayHebrew(obj.optBoolean("displayHebrew"));
                dateFragRefresh = true;
            }
            if (obj.has("minchaGdolaLachumra")) {
                minchaGdolaLachumra = obj.optBoolean("minchaGdolaLachumra");
                getPrefs().edit().putBoolean("mincha_gdola_lachumra", minchaGdolaLachumra).apply();
                dateFragRefresh = true;
            }

            if (obj.has("shitat_alot_hashachar")) {
                setShitatAlotHaShachar(obj.optString("shitat_alot_hashachar"));
                dateFragRefresh = true;
            }

            if (obj.has("darkTheme")) {
                String hold = getSharedProps().getDarkTheme();
                String hnew = obj.optString("darkTheme");
                // An empty darkTheme string falls back to reading the value as a boolean: true
                // becomes "systemStars" and false becomes "light". Only a real change triggers the
                // date, festival and background refreshes.
                if (hnew.isEmpty())  {
                    hnew = obj.optBoolean("darkTheme") ? "systemStars" : "light";
                }
                if (!hnew.equals(hold)) {
                    getSharedProps().setDarkTheme(hnew);
                    dateFragRefresh = true;
                    fullFragRefresh = true;
                    colorsRefresh = true;
                }
            }

            if (dateFragRefresh) {
                broadcastDateFragmentRefresh();
            }
            if (fullFragRefresh) {
                broadcastFestivalFragmentRefresh();
            }
            if (colorsRefresh) {
                broadcastBackgroundImageRefresh();
            }

            // getLong throws when lastUpdate is missing. The catch then skips only the timestamp,
            // because all the changes above are already applied.
            touchLastPropMergedTime(obj.getLong("lastUpdate"));
        } catch (JSONException e) {
        }
    }

    /**
     * Passing null stores the current getCustomEvents list.
     */
    private void storePreferenceCustomEvents() {
        storePreferenceCustomEvents(null);
    }

    private void storePreferenceCustomEvents(ArrayList<CustomEvent> evts) {
        putPreferencesList("customEvents", evts == null ? getCustomEvents() : evts);
    }

    private void touchLastPropMergedTime(Long propMerged) {
        getPrefs().edit().putLong("lastPropMergedTime", propMerged).apply();
    }

    /**
     * When the ANDROID_ID value read here is empty or equals "android_id" ignoring case, a random
     * UUID is generated once and kept under "UUID", so later calls return the same id.
     */
    public String getDeviceID() {
        String androidId = android.provider.Settings.Secure.ANDROID_ID;
        if (androidId.isEmpty() || androidId.equalsIgnoreCase("android_id")) {
            androidId = getPreferenceString("UUID");
            if (androidId.isEmpty()) {
                androidId = UUID.randomUUID().toString();
                putPreferenceString("UUID", androidId);
            }
        }
        return androidId;
    }


    /**
     * Ids 1, 2, 3 are assigned in the set's iteration order before sorting, so after the sort they
     * no longer follow list positions. Every parsed city is first passed the JudeaSamaria string
     * through fixAntisemites.
     */
    public List<City> getBookmarkedCities() {
        if (bookmarkedCities == null) {
            Set<String> bookmarkedCitiesStr = getPreferencesList(getApplicationContext(), "bookmarked_cities");

            this.bookmarkedCities = new ArrayList<>();

            if (bookmarkedCitiesStr != null) {
                int i = 1;
                for (String cityStr : bookmarkedCitiesStr) {
                    City c = City.parse(cityStr);
                    c.fixAntisemites(getString(R.string.JudeaSamaria));
                    c.setId(i++);
                    this.bookmarkedCities.add(c);
                }
                Collections.sort(bookmarkedCities);
            }
        }
        return bookmarkedCities;
    }

    /**
     * The value read back from SharedProps is the one queued for the server; the date, festival
     * and siddur screens are then refreshed.
     */
    public void didChangeDisplayHebrew(boolean displayHebrew) {
        getSharedProps().setDisplayHebrew(displayHebrew);
        facebookEnqueueFlatProperty("displayHebrew", getSharedProps().getDisplayHebrew());
        broadcastDateFragmentRefresh();
        broadcastFestivalFragmentRefresh();
        broadcastSiddurFragmentRefresh();
    }

    /**
     * A city equal to one already bookmarked is ignored. A new one gets id size+1, and
     * storeBookmarkedCities re-sorts and saves the list.
     */
    void addCity(City city) {
        if (bookmarkedCities == null)
            getBookmarkedCities();
        if (bookmarkedCities.contains(city))
            return;
        city.setId(bookmarkedCities.size() + 1);
        bookmarkedCities.add(city);
        storeBookmarkedCities();
    }

    /**
     * Sorts in place, so indexes from findIndexOfCityInBookmarks are valid only until the next
     * store.
     */
    void storeBookmarkedCities() {
        Collections.sort(bookmarkedCities);
        putPreferencesList("bookmarked_cities", bookmarkedCities);
    }

    /**
     * Returns the position in the current sorted list, matched by equals, or -1.
     */
    int findIndexOfCityInBookmarks(City city) {
        int i = 0;
        for (City currCity : getBookmarkedCities()) {
            if (currCity.equals(city))
                return i;
            ++i;
        }
        return -1;
    }

    /**
     * Needs the list already loaded. An index at or past the end returns null, and a negative
     * index throws. The remaining list stays sorted, so it is saved without re-sorting.
     */
    City removeCity(int index) {
        if (index < bookmarkedCities.size()) {
            City c = bookmarkedCities.get(index);
            bookmarkedCities.remove(index);
            putPreferencesList("bookmarked_cities", bookmarkedCities);

            return c;
        }

        return null;
    }

    public String getShitatEarliestTefilin() {
        if (shitatEarliestTefilin == null)
            shitatEarliestTefilin = getPreferenceString("shitat_earliest_tefilin", "pozen");
        return shitatEarliestTefilin;
    }

    public String getShitatLatestShemaMA() {
        if (shitatLatestShemaMA == null)
            shitatLatestShemaMA = getPreferenceString("shitat_latest_shema_ma", "pozen");
        return shitatLatestShemaMA;
    }

    public String getShitatLailaRabbenuTam() {
        if (shitatLailaRabbenuTam == null)
            shitatLailaRabbenuTam = getPreferenceString("shitat_laila_rabbenu_tam", "pozen");
        return shitatLailaRabbenuTam;
    }

    public String getShitatChametz() {
        if (shitatChametz == null)
            shitatChametz = getPreferenceString("shitat_chametz", "pozen");
        return shitatChametz;
    }

    public String getShitatKochavim() {
        if (shitatKochavim == null)
            shitatKochavim = getPreferenceString("shitat_kochavim", "pozen");
        return shitatKochavim;
    }

    public void setShowDafYomi(boolean showDafYomi) {
        this.showDafYomi = showDafYomi;
        putPreferenceString("show_dafyomi", showDafYomi ? "1" : "0");
    }

    public void setShowDafYerushalmi(boolean showDafYerushalmi) {
        this.showDafYerushalmi = showDafYerushalmi;
        putPreferenceString("show_dafyerushalmi", showDafYerushalmi ? "1" : "0");
    }

    public void setShowTehilimYomi(boolean showTehilimYomi) {
        this.showTehilimYomi = showTehilimYomi;
        putPreferenceString("show_tehilimyomi", showTehilimYomi ? "1" : "0");
    }

    private void setShowTzadik(boolean showTzadik) {
        this.showTzadik = showTzadik;
        putPreferenceString("show_tzadik", showTzadik ? "1" : "0");
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE explicitly to the provider with the id of every placed widget.
     */
    public void triggerWidgetUpdate() {
        Intent intent = new Intent(this, CalJAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, CalJAppWidgetProvider.class)));
        sendBroadcast(intent);
    }

    /**
     * setCity stores the city and reschedules, then each screen that shows the city is notified;
     * the widget update comes last.
     */
    public void didChangeCurrentCity(City currentCity) {
        if (currentCity.isJerusalemCity() && currentCity.getCandleMinutes() == 0)
            currentCity.setCandleMinutes(40);

        setCity(currentCity);
        broadcastDidChangeCurrentCity();
        broadcastFestivalFragmentRefresh();
        broadcastSettingsCityRefresh();
        broadcastOnboardingCityRefresh();
        refreshAllNotifs();
        triggerWidgetUpdate();
    }

    /**
     * Omer alerts are rescheduled only when the omer time is 0, and Shabbat alerts only when their
     * amplitude is non-zero. Zmanim alarms are cancelled before rescheduling because their times
     * depend on the city. The winter alert is rescheduled on every call.
     */
    private void refreshAllNotifs() {
        if (getOmerNotifTime() == 0)
            notificator.scheduleOmerAlerts();
        if (getShabbatNotifTime() != 0) {
            AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_SHABBAT_NOTIF, 0L);
            scheduleShabbatAlerts(getShabbatNotifTime());
        }

        scheduler.scheduleRoshChodeshAlerts(getRoshChodeshNotifPreference(), getRoshChodeshDayNotifPreference());

        if (getZmaninAlertsActive()) {
            clearAllZmanimAlerts();
            scheduleZmanimAlerts();
        }

        notificator.scheduleWinterAlert();
    }

    /**
     * If the removed city was the current one, the first remaining bookmark in sorted order
     * becomes current, or the default city when none remain.
     */
    public void didRemoveBookmarkedCity(City city) {
        int index = findIndexOfCityInBookmarks(city);

        if (-1 != index) {
            City removed = removeCity(index);

            if (null != removed) {
                if (isLoggedIn()) {
                    appendPropModif("del", "city", removed.toJson());
                    fbPushMerge();
                }
                if (currentCity.equals(removed)) {
                    setCity(bookmarkedCities.isEmpty() ? City.defaultCity() : bookmarkedCities.get(0));
                    broadcastDateFragmentRefresh();
                    broadcastSettingsCityRefresh();
                }
            }
        }
    }

    public void didChangeShowMolad(boolean showMolad) {
        getSharedProps().setShowMolad(showMolad);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShowDafyomi(boolean showDafyomi) {
        setShowDafYomi(showDafyomi);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShowDafyerushalmi(boolean showDyerushalmi) {
        setShowDafYerushalmi(showDyerushalmi);
        broadcastDateFragmentRefresh();
    }

    public void didChangeShowTehilimyomi(boolean showTyomi) {
        setShowTehilimYomi(showTyomi);
        broadcastDateFragmentRefresh();
    }

    /**
     * The theme is queued for the server even when it is unchanged, but screens are refreshed only
     * on a real change.
     */
    public void didChangeColorTheme(String newVal) {
        String oldVal = getSharedProps().getDarkTheme();
        getSharedProps().setDarkTheme(newVal);
        facebookEnqueueFlatProperty("darkTheme", getSharedProps().getDarkTheme());
        if (!newVal.equals(oldVal)) {
            broadcastBackgroundImageRefresh();
            broadcastDidChangeColorScheme();
        }
    }

    public void didChangeMinchaGdolaLachumra(Boolean val) {
        minchaGdolaLachumra = val;
        Zmanim.setMinchaGdolaLachumra(val);
        broadcastDateFragmentRefresh();
        facebookEnqueueFlatProperty("minchaGdolaLachumra", val);
    }

    /**
     * setCity runs before addCity, so the city becomes current even when an equal one was already
     * bookmarked and addCity ignores it.
     */
    public void didAddBookmarkCity(City city) {
        if (null == city)
            return;

        setCity(city);
        addCity(city);

        if (isLoggedIn()) {
            appendPropModif("add", "city", getCity().toJson());
            fbPushMerge();
        }
    }

    /**
     * Fetches the input manager once. If the service is null, the keyboard is left as it is.
     */
    public void dismissKeyboard(IBinder id) {
        if (imm == null)
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(id, 0);
    }

    /**
     * The server is notified with the id before the id is deleted locally.
     */
    public void notifyServerOfFbLogout() {
        new FbEventNotifyAsyncTask().notifyLogout(getFbUserId());
        deletePreference("facebook_id");
    }

    /**
     * Clears the per-year cache because its buckets were built from the old list.
     */
    public void saveCustomEvents() {
        storePreferenceCustomEvents();
        customEventsCache.clear();
        broadcastDateFragmentRefresh();
        broadcastCustomEventsHaveChanged();
    }

    /**
     * Alarms are cancelled while the event is still in the list, since the pending alarm's date
     * came from that list. After the event is removed, the list saved and both last-fired markers
     * cleared, alarms are rebuilt from the remaining events.
     */
    public void deleteCustomEvent(CustomEvent customEvent) {
        if (null == customEvent)
            return;

        scheduleCustomEventNotifs(this, getCustomEvents(),
                getAzcaraNotifDay(), getCustomEventNotifHour(), true, CustomEvent.Type.AZCARA);
        scheduleCustomEventNotifs(this, getCustomEvents(),
                getBirthdaysNotifDay(), getCustomEventNotifHour(), true, CustomEvent.Type.BIRTHDAY);

        getCustomEvents().remove(customEvent);
        saveCustomEvents();

        AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_AZCARA_NOTIF, 0L);
        AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_BIRTHDAY_NOTIF, 0L);

        scheduleCustomEventNotifs(this, getCustomEvents(),
                getAzcaraNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.AZCARA);
        scheduleCustomEventNotifs(this, getCustomEvents(),
                getBirthdaysNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.BIRTHDAY);

        if (isLoggedIn()) {
            appendPropModif("del", "event", customEvent.toJson());
            fbPushMerge();
        }
    }

    public void fbPushMerge() {
        new FbEventNotifyAsyncTask().pushModifAndDownloadRemoteProps(getPendingPropModifications());
    }

    /**
     * When editing, the old event is passed in: its id is reused, a delete is queued for the
     * server, alarms are cancelled against the old list and the old entry is removed. The new
     * event is then built, added, sorted and saved, and alarms are rebuilt. Only the azcara
     * last-fired marker is reset.
     */
    public CustomEvent addCustomEvent(CustomEvent customEvent, String evtName, HDate hdate, boolean yahrzeit,
                               boolean ashkenaz, String birthplace, String t119, boolean hebCal, String genericName) {
        String existingId = customEvent != null ? customEvent.getId() : null;

        if (null != customEvent) {
            if (isLoggedIn())
                appendPropModif("del", "event", customEvent.toJson());
            // if this event isn't new, we unschedule the eventual alarms
            scheduleCustomEventNotifs(this, getCustomEvents(),
                    getAzcaraNotifDay(), getCustomEventNotifHour(), true, CustomEvent.Type.AZCARA);
            scheduleCustomEventNotifs(this, getCustomEvents(),
                    getBirthdaysNotifDay(), getCustomEventNotifHour(), true, CustomEvent.Type.BIRTHDAY);
            getCustomEvents().remove(customEvent);
        }

        customEvent = new CustomEvent.Builder()
                .id(existingId)
                .name(evtName)
                .hdate(hdate)
                .yahrzeit(yahrzeit)
                .ashkenaz(ashkenaz)
                .cemetery(birthplace)
                .t119(t119)
                .night(hebCal)
                .manWoman(genericName)
                .build();
        getCustomEvents().add(customEvent);
        sortCustomEvents();
        saveCustomEvents();

        AlarmReceiver.setLastFiredAlarm(AlarmReceiver.AlarmType.LAST_FIRED_AZCARA_NOTIF, 0L);

        // rebuild the schedule
        scheduleCustomEventNotifs(this, getCustomEvents(),
                getAzcaraNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.AZCARA);
        scheduleCustomEventNotifs(this, getCustomEvents(),
                getBirthdaysNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.BIRTHDAY);

        if (isLoggedIn()) {
            appendPropModif("add", "event", customEvent.toJson());
            fbPushMerge();
        }
        return customEvent;
    }

    /**
     * Flips between "date" and "name", stores the choice, and re-sorts the loaded list.
     */
    public void toggleCustomEventsSorting() {
        if (getCustomEventsSorting() == CustomEventsSorting.NAME)
            customEventsSorting = "date";
        else
            customEventsSorting = "name";

        putPreferenceString("customEventsSorting", customEventsSorting);
        sortCustomEvents();
    }

    public void sortCustomEvents() {
        if (getCustomEventsSorting() == CustomEventsSorting.NAME)
            sortCustomEventsByName();
        else
            sortCustomEventsByDate();
    }

    /**
     * If either event or its name is null, the comparison returns 0; otherwise names compare
     * ignoring case.
     */
    public void sortCustomEventsByName() {
        getCustomEvents().sort((o1, o2) -> {
            if (o1 == null || o1.getName() == null ||
                    o2 == null || o2.getName() == null)
                return 0;
            return o1.getName().compareToIgnoreCase(o2.getName());
        });
    }

    /**
     * Orders events by their next occurrence from today, computed for each comparison.
     */
    public void sortCustomEventsByDate() {
        GDate today = GDate.today();
        getCustomEvents().sort((o1, o2) -> JDate.compare(o1.calcNext(today), o2.calcNext(today)));
    }

    /**
     * Events already present by equals are skipped. Each new one is queued for the server, and a
     * single push is sent at the end. Nothing is saved or rescheduled when no event was new.
     */
    public void addCustomEventsBulk(List<CustomEvent> events) {
        boolean hasChanged = false;
        for (CustomEvent itEvt : events) {
            if (!getCustomEvents().contains(itEvt)) {
                getCustomEvents().add(itEvt);
                if (isLoggedIn()) {
                    appendPropModif("add", "event", itEvt.toJson());
                }
                hasChanged = true;
            }
        }
        if (!hasChanged)
            return;

        sortCustomEvents();
        saveCustomEvents();
        scheduleCustomEventNotifs(this, getCustomEvents(),
                getAzcaraNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.AZCARA);
        scheduleCustomEventNotifs(this, getCustomEvents(),
                getBirthdaysNotifDay(), getCustomEventNotifHour(), false, CustomEvent.Type.BIRTHDAY);

        if (isLoggedIn()) {
            fbPushMerge();
        }
    }

    /**
     * Stored as "1" or "0". The omer default is "0" and the tachanun default below is "1".
     */
    public boolean getOmerAlarmShowPreviousCount() {
        if (omerAlarmShowPreviousCount == null)
            omerAlarmShowPreviousCount = getPreferenceString("omer_notif_show_prev", "0").equals("1");
        return omerAlarmShowPreviousCount;
    }

    public boolean getTachanunNotif() {
        if (tachanunNotif == null)
            tachanunNotif = getPreferenceString("tachanun_notification", "1").equals("1");
        return tachanunNotif;
    }

    /**
     * Stores the raw value, then sets or cancels the tachanun alerts to match.
     */
    public void didChangeTachanunNotif(String val) {
        tachanunNotif = val.equals("1");
        putPreferenceString("tachanun_notification", val);
        scheduleTachanunAlerts(tachanunNotif);
    }

    public void modifyCurrentCity(City currentCity) {
        // The bookmark is the one of the city as it was: a new time zone no longer equals it.
        City previous = getCity();
        // previous is captured before didChangeCurrentCity replaces the current city. The first
        // bookmark equal to it then takes every field of the new city, and storeBookmarkedCities
        // re-sorts and saves the list.
        didChangeCurrentCity(currentCity);

        for (City it : bookmarkedCities)
            if (it.equals(previous)) {
                it.setName(currentCity.getName());
                it.setState(currentCity.getState());
                it.setCountryName(currentCity.getCountryName());
                it.setElevationMeters(currentCity.getElevationMeters());
                it.setCandleMinutes(currentCity.getCandleMinutes());
                it.setTimezone(currentCity.getTimezone());
                break;
            }

        storeBookmarkedCities();
    }

    public void displayDialogFestivalsExportFinished(Context context) {
        AlertDialog.Builder aboutDialogBuilder =
                new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);

        aboutDialogBuilder.setMessage(R.string.dialog_export_calendar_success);
        aboutDialogBuilder.show();
    }
    /**
     * Handles an argument bundle keyed with EXTRA_SHOW_FRAGMENT_ARGUMENTS
     */

    public void goToSettings(final Activity caller, String fragmentHandler, String arg, boolean goTo) {
        Intent intent = new Intent(caller, SettingsActivity.class);
        if (fragmentHandler != null)
            intent.putExtra("EXTRA_SHOW_FRAGMENT", fragmentHandler);
        if (arg != null) {
            Bundle extras = new Bundle();
            extras.putString("EXTRA_SHOW_FRAGMENT_ARGUMENTS", arg);
            intent.putExtra("EXTRA_SHOW_FRAGMENT_ARGUMENTS", extras);
            intent.putExtra("EXTRA_SHOW_FRAGMENT_WITH_RETURN", goTo);
        }
        caller.startActivity(intent);
    }

    public void goToSettings(final Activity caller, String fragmentHandler, String arg) {
        goToSettings(caller, fragmentHandler, arg, false);
    }

    public void goToSettings(final Activity caller, String fragmentHandler) {
        goToSettings(caller, fragmentHandler, null, false);
    }

    /**
     * Buckets each event by the day number of its date in hyear, leaving out events with no date
     * that year. A 21st year clears all cached years before being stored, so at most 20 years are
     * kept.
     */
    public Map<Long, Collection<CustomEvent>> getCustomEventsCacheForHYear(int hyear) {
        if (customEventsCache.containsKey(hyear))
            return customEventsCache.get(hyear);
        else {
            Map<Long, Collection<CustomEvent>> evtsCache = new HashMap<>();
            for (CustomEvent evt : getCustomEvents()) {
                HDate hdate = evt.calcForHyear(hyear);
                if (hdate == null)
                    continue;

                Collection<CustomEvent> bucket = evtsCache.get(hdate.getHdn());
                if (bucket != null) {
                    bucket.add(evt);
                } else {
                    Collection<CustomEvent> bucket2 = new ArrayList<>();
                    bucket2.add(evt);
                    evtsCache.put(hdate.getHdn(), bucket2);
                }
            }
            if (customEventsCache.size() >= 20)
                customEventsCache.clear();
            customEventsCache.put(hyear, evtsCache);
            return evtsCache;
        }
    }

    /**
     * Each festival index is registered on every day number from its start to its end inclusive; a
     * start of 100 and an end of 102 fill keys 100, 101 and 102. A later index overwrites an
     * earlier one on a shared day.
     */
    public Map<Long, Festival> getFestivalsCacheForHYear(boolean israel, int hyear) {
        String key = (israel ? "1" : "0") + "-" + hyear;
        if (festivalsCache.containsKey(key))
            return festivalsCache.get(key);
        else {
            Map<Long, Festival> cache = new HashMap<>();
            for (int idx = 0; idx < Festival.getEventsCount(); idx++) {
                Festival fest = Festival.make(idx, hyear, israel);
                if (fest == null)
                    continue;
                long hdn = fest.getStartDate().getHdn();
                long hdnEnd = fest.getEndDate().getHdn();
                while (hdn <= hdnEnd)
                    cache.put(hdn++, fest);
            }
            festivalsCache.put(key, cache);
            return cache;
        }
    }

    /**
     * Any code not listed, "en" included, maps to US.
     */
    public static LanguageCode languageCodeForString(String s) {
        switch (s) {
            case "fr":
                return LanguageCode.FR;
            case "iw":
                return LanguageCode.IL;
            case "de":
                return LanguageCode.DE;
            case "es":
                return LanguageCode.ES;
        }
        return LanguageCode.US;
    }

    public LanguageCode getUiLanguageCode() {
        if (uiLanguageCode == null) {
            uiLanguageCode = languageCodeForString(getUiLanguage());
        }
        return uiLanguageCode;
    }

    public enum CustomEventsSorting {NAME, DATE}

    /**
     * Fire-and-forget: PostBiEvent runs through AsyncTask.execute on the shared serial executor,
     * so callers do not wait for it.
     */
    public void bi(String eventName) {
        bi(eventName, null);
    }

    public void bi(String eventName, String value) {
        AsyncTask.execute(new PostBiEvent(eventName, value));
    }

    /**
     * Defaults to true.
     */
    public boolean getZmaninAlertsActive() {
        if (zmaninAlertsActive == null)
            zmaninAlertsActive = getPreferenceBoolean("zmaninAlertsActive", true);
        return zmaninAlertsActive;
    }

    /**
     * One intent is reused with each code's data URI, matching the URI built by scheduleOneZman,
     * so each zman alarm is cancelled whatever its extras. The zman bubble is also removed.
     */
    private void clearAllZmanimAlerts() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("type", "zman");
        for (String zman : ZmanimRemindersFragment.zmanCodes) {
            intent.setData(Uri.fromParts("calj", "zman", "alarm/" + zman));

            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),
                    PendingIntentRequestCode.SCHED_ZMAN.value, intent,
                    Notificator.makePendingItentFlags());

            getAlarmManager().cancel(pi);
        }

        notificator.removeZmanBubble();
    }

    /**
     * When switching on, today's last-notified record is cleared after scheduling.
     */
    public void didSwitchZmanimAlerts(boolean isOn) {
        zmaninAlertsActive = isOn;
        putPreferenceBoolean("zmaninAlertsActive", zmaninAlertsActive);
        if (zmaninAlertsActive) {
            scheduleZmanimAlerts();
            storeLastZmanAlarm("", "");
        } else {
            clearAllZmanimAlerts();
        }
    }

    /**
     * Parse errors are swallowed, keeping the entries read before the error. A non-integer value
     * reads as 0, which means no reminder.
     */
    public Map<String, Integer> getZmanNotifs() {
        if (zmanNotifs == null) {
            zmanNotifs = new HashMap<>();

            String s = getPreferenceString(KEY_ZMAN_NOTIFS_MAP, null);
            if (s != null) {
                try {
                    JSONObject obj = new JSONObject(s);

                    Iterator<String> it = obj.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        int val = obj.optInt(key, 0);
                        zmanNotifs.put(key, val);
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return zmanNotifs;
    }

    /**
     * Loads the map first so the field is non-null, stores the whole map, forgets today's last
     * notified zman and reschedules.
     */
    public void didChangeZmanNotif(String pref, int val) {
        getZmanNotifs();

        zmanNotifs.put(pref, val);
        putPreferenceString(KEY_ZMAN_NOTIFS_MAP, new JSONObject(zmanNotifs).toString());
        storeLastZmanAlarm("", "");
        scheduleZmanimAlerts();
    }

    private Map<String, Integer> zmanNotifs;

    /**
     * Inverse of languageCodeForString; US maps to "en".
     */
    public static String stringFromLanguageCode(LanguageCode languageCode) {
        switch (languageCode) {
            case FR:
                return "fr";
            case IL:
                return "iw";
            case DE:
                return "de";
            case ES:
                return "es";
        }

        return "en";
    }

    /**
     * When the UI is Hebrew or Hebrew display is off, the localized resources answer. Otherwise
     * Hebrew resources are built once from a copy of the configuration, so the app's own
     * configuration is left unchanged.
     */
    public static String hebrewResString(int resourceId) {
        if (LanguageCode.IL == getInstance().getUiLanguageCode() ||
                !getInstance().getDisplayHebrew())
            return getInstance().getLocalizedResources().getString(resourceId);
        else {
            if (hebrewResources == null) {
                Configuration config = new Configuration(getInstance().getResources().getConfiguration());
                config.setLocale(new Locale(stringFromLanguageCode(LanguageCode.IL)));
                hebrewResources = getInstance().createConfigurationContext(config).getResources();
            }

            return hebrewResources.getString(resourceId);
        }
    }

    /**
     * Each alarm kind has its own request code. Together with the intent's data URI, it decides
     * which PendingIntent a set or cancel addresses.
     */
    public enum PendingIntentRequestCode {
        SCHED_ZMAN(10),
        SCHED_TACHANUN_OFF(20),
        SCHED_TACHANUN_ON(30),
        SCHED_RCH(40),
        SCHED_OMER(50),
        SCHED_SHABBAT(60),
        SCHED_CUSTOM_EVENT(70),
        SNOOZE_OMER(80),
        COUNT_OMER(90),
        DISMISS_OMER(100),
        WIDGET(110),
        WIDGET_UPDATE(120),
        SCHED_WINTER(130),
        SCHED_LEVANA(140),
        SCHED_LEVANA_REMOVE(145),
        DISMISS_LEVANA(150);

        public final int value;

        PendingIntentRequestCode(final int value) {
            this.value = value;
        }
    }

    public static Intent packagedIntent(Intent intent) {
        return packagedIntent(intent, null, null);
    }

    /**
     * setPackage limits delivery to this app, and a non-null name adds one string extra.
     */
    public static Intent packagedIntent(Intent intent, String name, String value) {
        String packageName = getInstance().getPackageName();
        intent.setPackage(packageName);
        if (name != null) {
            intent.putExtra(name, value);
        }
        return intent;
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Nothing to do here
    }

    /**
     * Bookmarks the located city and makes it the current city.
     */
    public void provideGeoloc(City city) {
        // didAddBookmarkCity already makes the city current; didChangeCurrentCity then sends the
        // city broadcasts and the widget update that didAddBookmarkCity does not.
        didAddBookmarkCity(city);
        didChangeCurrentCity(city);
        broadcastSettingsCityRefresh();
    }

    public void setReturningFromSearhCity() {
        returningFromSearhCity = true;
    }

    /**
     * Names of the activity classes that their callers have marked as running.
     */
    private final Set<String> runningActivities = new HashSet<>();

    public boolean isActivityNotRunning(Class<? extends Activity> activityClass) {
        return !runningActivities.contains(activityClass.getName());
    }

    public void markActivityRunning(Class<? extends Activity> activityClass) {
        runningActivities.add(activityClass.getName());
    }

    public void clearActivityRunning(Class<? extends Activity> activityClass) {
        runningActivities.remove(activityClass.getName());
    }
    /**
     * RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, matching the package-restricted
     * intents built by packagedIntent.
     */
    public static void myRegisterReceiver(BroadcastReceiver broadcastReceiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        int rcv = ContextCompat.RECEIVER_NOT_EXPORTED;
        ContextCompat.registerReceiver(getInstance(),
                broadcastReceiver,
                filter,
                rcv
        );
    }

    /**
     * The page address carries the OS release, UI language, device id, city time zone and app
     * version as query parameters. FLAG_ACTIVITY_NEW_TASK is required because the activity is
     * started from the application context rather than from an activity.
     */
    public void launchSponsorPage() {
        Uri uri = Uri.parse(String.format(Locale.US, "https://www.calendar-app.example/sponsor?a=%s&l=%s&d=%s&tz=%s&v=%s",
                Build.VERSION.RELEASE, getUiLanguage(), getDeviceID(), getCity().getTimezone(),
                getAppVersion()));
        Intent browser = new Intent(Intent.ACTION_VIEW, uri);
        browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(browser);
    }
}
