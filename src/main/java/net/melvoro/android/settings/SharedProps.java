/*
 * Reads and writes app settings in the default SharedPreferences, mostly as strings. Boolean flags
 * are stored as the strings "1" and "0" and cached in nullable fields: a getter reads the value
 * once and caches it, and a setter updates the cache and then writes. A cached flag is not
 * reloaded if its key is later written another way, for example through putString directly. The
 * typed getters handle a value stored under a different type by removing the key and returning the
 * default.
 */
package net.melvoro.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Locale;

import net.melvoro.android.CalJApp;

public class SharedProps {

    /**
     * In these cache fields, null means the value has not been read yet, and each getter fills its
     * field on the first call.
     */
    private String darkTheme = null;
    private Boolean displayHebrew = null;
    private Boolean levanaNotif = null;
    private Boolean showMolad = null;
    private Boolean showTachanun = null;

    public String getUiLanguage(Context context) {
        // The empty default makes a missing key fall through to the OS language branch below.
        String language = getString(context.getApplicationContext(),"ui_language","");
        if (language.isEmpty()) {
            // setting not present, get language from OS default
            return CalJApp.coerceInvalidUiLanguageToEnglish(Locale.getDefault().getLanguage());
        }
        return language;
    }

    public String getDarkTheme() {
        // With no stored value the theme is "systemStars", and once cached the value is returned
        // without reading preferences again.
        if (darkTheme == null) {
            // a stored "0" means the light theme
            darkTheme = getString("color_theme","systemStars");
            // "light" only replaces "0" in the cache, and the stored value stays "0".
            if (darkTheme.equals("0")) darkTheme = "light";
        }
        return darkTheme;
    }

    /**
     * The value is cached and stored exactly as given, with no mapping.
     */
    public void setDarkTheme(String darkTheme) {
        this.darkTheme = darkTheme;
        putString("color_theme",darkTheme);
    }

    public boolean getLevanaNotif() {
        if (levanaNotif == null) {
            // A missing key reads as true through the default "1", and any stored string other
            // than "1" reads as false.
            levanaNotif = getString("levana_notification","1").equals("1");
        }
        return levanaNotif;
    }

    public void setLevanaNotif(boolean levanaNotif) {
        this.levanaNotif = levanaNotif;
        this.putString("levana_notification",levanaNotif?"1":"0");
    }

    public boolean getShowMolad() {
        if (showMolad == null) {
            showMolad = getString("show_molad","1").equals("1");
        }
        return showMolad;
    }

    public void setShowMolad(boolean showMolad) {
        this.showMolad = showMolad;
        this.putString("show_molad",showMolad?"1":"0");
    }

    public boolean getShowTachanun() {
        if (showTachanun == null) {
            showTachanun = getString("show_tachanun","1").equals("1");
        }
        return showTachanun;
    }

    public void setShowTachanun(boolean showTachanun) {
        this.showTachanun = showTachanun;
        this.putString("show_tachanun",showTachanun?"1":"0");
    }

    public boolean getDisplayHebrew(Context context) {
        // The context is used only on the first call, and after that the cached value is returned
        // whatever context is passed.
        if (displayHebrew == null) {
            displayHebrew = getString(context,"display_hebrew","1").equals("1");
        }
        return displayHebrew;
    }

    public boolean getDisplayHebrew() {
        return getDisplayHebrew(CalJApp.getInstance());
    }

    public void setDisplayHebrew(boolean displayHebrew) {
        this.displayHebrew = displayHebrew;
        this.putString("display_hebrew",displayHebrew?"1":"0");
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once. This
     * method does not touch the cache fields, so putString("show_molad", "0") leaves getShowMolad
     * returning the earlier cached value.
     */
    public void putString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(CalJApp.getInstance()).edit().putString(key, value).apply();
    }

    /**
     * A ClassCastException means the key holds another type, such as a boolean. That value is
     * removed, so this read and later reads return the default.
     */
    public String getString(Context context,String key, String def) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(key, def);
        }
        catch(ClassCastException e) {
            removePreference(key);
            return def;
        }
    }

    public String getString(String key, String def) {
        return getString(CalJApp.getInstance(), key, def);
    }

    /**
     * This follows the same rule as getString: an int read of a key holding another type removes
     * that key and returns def.
     */
    public int getInt(String key,int def) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(CalJApp.getInstance()).getInt(key,def);
        }
        catch (ClassCastException e) {
            removePreference(key);
            return def;
        }
    }

    private void removePreference(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CalJApp.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * The result is boxed from a primitive, so it is never null.
     */
    public Boolean getBoolean(String key, boolean def) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(CalJApp.getInstance()).getBoolean(key,def);
        }
        catch(ClassCastException e) {
            removePreference(key);
            return def;
        }
    }

    public void putBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(CalJApp.getInstance()).edit().putBoolean(key, value).apply();
    }

    static public final String KEY_NEXT_AZCAROT_AMPLITUDE = "nextAzcarotAmplitude";
    public static final String KEY_NEXT_CUSTOM_EVENTS_AMPLITUDE__LEGACY = "nextCustomEventsAmplitude";
    static public final String KEY_NEXT_BIRTHDAYS_AMPLITUDE = "nextBirthdaysAmplitude";

    /**
     * The inner read gives the legacy value, or 14 if that is missing, and becomes the default for
     * the new key. For example, with no new key and a legacy value of 21 the result is 21, and
     * with neither key the result is 14. If the new key exists, its value wins.
     */
    public int getNextAzcarotAmplitude() {
        return this.getInt(
                KEY_NEXT_AZCAROT_AMPLITUDE,
                // fall back to the legacy key
                this.getInt(KEY_NEXT_CUSTOM_EVENTS_AMPLITUDE__LEGACY,14)
        );
    }

    public int getNextBirthdaysAmplitude() {
        // Without a stored value, 8 is returned.
        return this.getInt(KEY_NEXT_BIRTHDAYS_AMPLITUDE,8);
    }
}
