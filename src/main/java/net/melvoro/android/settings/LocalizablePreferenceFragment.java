package net.melvoro.android.settings;

import android.content.res.Configuration;

import androidx.preference.PreferenceFragmentCompat;

import java.util.Locale;

import net.melvoro.android.CalJApp;

/**
 * Base PreferenceFragmentCompat class that provides methods to force the application language and to open controlable dialog list preferences.
 */
public abstract class LocalizablePreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Applies the app's UI language to this fragment's resources.
     */
    protected void forceUiLanguage() {
        // Call this before inflating preferences, since text is taken from resources as they are
        // inflated. The change is applied to the resources shared with the activity.
        Configuration config = getResources().getConfiguration();
        config.setLocale(new Locale(CalJApp.getInstance().getUiLanguage()));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Open the dialog list preference with the given key
     *
     * @param keyPref key of the controlable dialog list preference
     */
    protected void openControlableListPreferenceDialog(String keyPref) {
        // The key must name a ControlableListPreference in the current hierarchy. A missing key
        // gives null and fails at open().
        ControlableListPreference listPref = (ControlableListPreference) findPreference(keyPref);
        listPref.open();
    }
}
