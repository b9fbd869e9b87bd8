/*
 * Builds the help settings screen: it applies the app's UI language, sets the activity title,
 * inflates the help preferences and attaches a click handler to each entry. The handlers open the
 * donation, FAQ and sponsor pages, compose a support email, relaunch onboarding, or clear cached
 * files and saved progress flags. All of this is wired inside onCreatePreferences, which the
 * preference framework calls when the fragment builds its screen.
 */
package net.melvoro.android.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import net.melvoro.android.CalJApp;
import net.melvoro.android.MailerUtil;
import net.melvoro.android.R;
import net.melvoro.android.activities.OnboardingActivity;

public class HelpPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Applies the app's UI language to this fragment's resources.
     */
    private void forceUiLanguage(){
        // Runs before the XML is inflated in onCreatePreferences, so titles and summaries resolve
        // in the app's chosen language rather than the device's.
        Configuration config = getResources().getConfiguration();
        config.setLocale(new Locale(CalJApp.getInstance().getUiLanguage()));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        forceUiLanguage();
        requireActivity().setTitle(R.string.pref_header_get_help);
        addPreferencesFromResource(R.xml.pref_help);

        findPreference("donate").setOnPreferenceClickListener(preference -> {
            // Pass uiLang param for localizing page. Set as he because the web site uses "he" to denote Hebrew.
            String uiLang = CalJApp.getInstance().getUiLanguage();
            if ( uiLang.equals("iw") ){
                uiLang = "he";
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example/html/donate.html?l=" + uiLang + "&d=" + CalJApp.getInstance().getDeviceID())));
            // Returning false leaves the click unconsumed, so the preference's default click
            // handling may still run; the email, onboarding, cache and FAQ handlers return true
            // instead.
            return false;
        });


        findPreference("sponsor").setOnPreferenceClickListener(preference -> {
            CalJApp.getInstance().launchSponsorPage();
            return false;
        });
        // The mail subject is the app name and version followed by the Android release string, and
        // the body is left empty.
        Objects.<Preference>requireNonNull(findPreference("email")).setOnPreferenceClickListener(preference -> {
            new MailerUtil(getActivity())
                    .sendMail("CalJ " + CalJApp.getInstance().getAppVersion() + " - Android " + android.os.Build.VERSION.RELEASE, "");
            return true;
        });
        Objects.<Preference>requireNonNull(findPreference("onboarding")).setOnPreferenceClickListener(preference -> {
            startOnboarding();
            return true;
        });
        Objects.<Preference>requireNonNull(findPreference("clearcache")).setOnPreferenceClickListener(preference -> {
            // The entry is disabled before clearing so it cannot be tapped again while this screen
            // is shown; File.delete on a missing file returns false without throwing.
            Objects.<Preference>requireNonNull(findPreference("clearcache")).setEnabled(false);
            clearCache();
            return true;
        });
        findPreference("faq").setOnPreferenceClickListener(preference -> {
            String url = "https://blog.app-site.example/en/category/faq/?tag=Android";
            // Only a French UI gets the French FAQ page; every other language gets the English
            // one.
            if (CalJApp.getInstance().getUiLanguageCode() == CalJApp.LanguageCode.FR) {
                url = "https://blog.app-site.example/fr/category/faq/?tag=Android";
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        });
    }

    /**
     * Deletes five named files from the activity's cache directory, then clears tutorials and
     * resets the two stored flags to 0.
     */
    private void clearCache() {
        (new File(requireActivity().getCacheDir(), "CalJ-coeur-pdf")).delete();
        (new File(requireActivity().getCacheDir(), "CalJ-heroe")).delete();
        (new File(requireActivity().getCacheDir(), "CalJ-heroe-full")).delete();
        (new File(requireActivity().getCacheDir(), "CalJ-heroe.json")).delete();
        (new File(requireActivity().getCacheDir(), "siddur-mru.json")).delete();
        // remove done tutos
        CalJApp.getInstance().clearAllTutos();
        // remove levana said and omer counted
        CalJApp.getInstance().putPreferenceLong("levanaAlreadySaid", 0L);
        CalJApp.getInstance().putPreferenceLong("omerAlreadyCounted", 0L);
    }

    private void startOnboarding() {
        Intent intent = new Intent(getActivity(), OnboardingActivity.class);
        // Marks the launch as coming from settings through a boolean extra stored under this
        // literal key.
        intent.putExtra("OnboardingActivity.INTENT_EXTRA_FROM_SETTINGS", true);
        startActivity(intent);
    }
}
