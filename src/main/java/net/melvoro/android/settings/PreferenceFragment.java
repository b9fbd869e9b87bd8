/*
 * Builds the root settings screen: it applies the app's UI language, inflates the main preferences
 * XML for the given root key, and puts the app's version string into the version entry's title.
 */
package net.melvoro.android.settings;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;

public class PreferenceFragment extends PreferenceFragmentCompat {

    private void forceUiLanguage() {
        Configuration config = getResources().getConfiguration();
        config.setLocale(new Locale(CalJApp.getInstance().getUiLanguage()));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        forceUiLanguage();
        setPreferencesFromResource(R.xml.preferences, rootKey);
        Preference prefVersion = findPreference("pref_screen_version");
        String version = CalJApp.getInstance().getAppVersion();
        // Replaces each "#VERSION#" placeholder in the title inflated from XML with the version
        // string; a title without the placeholder stays as it is.
        prefVersion.setTitle(prefVersion.getTitle().toString().replace("#VERSION#", version));
    }
}
