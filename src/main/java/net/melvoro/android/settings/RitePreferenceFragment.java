/*
 * Builds the rite and zmanim-method settings screen. Each list preference is filled from a CalJApp
 * getter and bound to one shared listener that forwards the user's choice to the matching CalJApp
 * callback. Labels in the zman lists have placeholders replaced with today's times for the current
 * city, and the undefined-dawn option is enabled for one dawn method only. When the hosting
 * activity's intent asks for it, the rite dialog opens on arrival, and a rite choice can then
 * close the screen.
 */
package net.melvoro.android.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.zmanim.Zman;
import net.melvoro.jdate.zmanim.Zmanim;

public class RitePreferenceFragment extends LocalizablePreferenceFragment {

    /* Liturgy */
    public static final String PREF_KEY_RITE_ASHKENAZ = "nusach_ashkenaz";

    /* Calendar/zmanim/zmanim_algo  */
    public static final String PREF_KEY_MINCHA_GDOLA_LACHUMRA = "mincha_gdola_lachumra";
    public static final String PREF_KEY_SHITAT_ALOT_HASHACHAR = "shitat_alot_hashachar";
    public static final String PREF_KEY_UNDEF_ALOT = "shitat_undef_alot";
    public static final String PREF_KEY_SHITAT_EARLIEST_TEFILIN = "shitat_earliest_tefilin";
    public static final String PREF_KEY_SHITAT_LATEST_SHEMA_MA = "shitat_latest_shema_ma";
    public static final String PREF_KEY_SHITAT_LAILA_RABBENU_TAM = "shitat_laila_rabbenu_tam";
    public static final String PREF_KEY_SHITAT_KOCHAVIM = "shitat_kochavim";
    public static final String PREF_KEY_SHITAT_CHAMETZ = "shitat_chametz";

    /**
     * A preference value change listener that forwards the new value to the app.
     */
    private final Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = (preference, newValue) -> {
        CalJApp cal = CalJApp.getInstance();
        String stringValue = newValue.toString();
        switch (preference.getKey()) {
            case PREF_KEY_RITE_ASHKENAZ:
                // When the activity was opened with EXTRA_SHOW_FRAGMENT_WITH_RETURN set, choosing
                // a rite navigates back at once instead of staying on this screen.
                cal.didChangeRiteAshkenaz(stringValue);
                if (getActivity() != null && getActivity().getIntent() != null &&
                        getActivity().getIntent().getBooleanExtra("EXTRA_SHOW_FRAGMENT_WITH_RETURN", false)) {
                    getActivity().onBackPressed();
                }

                break;
            case PREF_KEY_MINCHA_GDOLA_LACHUMRA:
                // This preference delivers a Boolean, so it is cast and passed as a Boolean rather
                // than as a string.
                cal.didChangeMinchaGdolaLachumra((Boolean) newValue);
                break;
            /* zmanim/zmanim_algo */
            case PREF_KEY_SHITAT_ALOT_HASHACHAR:
                cal.didChangeShitatAlotHaShachar(stringValue);
                // Runs after the app callback because recalcEnabledPrefs reads the dawn method
                // back from CalJApp, not from newValue.
                recalcEnabledPrefs();
                break;
            case PREF_KEY_UNDEF_ALOT:
                cal.didChangeShitatUndefAlot(stringValue);
                break;
            case PREF_KEY_SHITAT_LAILA_RABBENU_TAM:
                cal.didChangeShitatLailaRabbenuTam(stringValue);
                break;
            case PREF_KEY_SHITAT_LATEST_SHEMA_MA:
                cal.didChangeShitatLatestShemaMA(stringValue);
                break;
            case PREF_KEY_SHITAT_KOCHAVIM:
                cal.didChangeShitatKochavim(stringValue);
                break;
            case PREF_KEY_SHITAT_EARLIEST_TEFILIN:
                cal.didChangeShitatEarliestTefilin(stringValue);
                break;
            case PREF_KEY_SHITAT_CHAMETZ:
                cal.didChangeShitatChametz(stringValue);
                break;
        }
        return true;
    };

    /**
     * The listener is bound before setValue; a programmatic setValue does not call it, so filling
     * the screen does not notify the app.
     */
    private void prepopulateListPref(String key, String currentValue) {
        final ListPreference prefList = (ListPreference) findPreference(key);
        // bind change listener
        prefList.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        // populate with current value
        prefList.setValue(currentValue);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        forceUiLanguage();
        setPreferencesFromResource(R.xml.pref_rite, rootKey);
        requireActivity().setTitle(R.string.pref_header_rite);
        // Mincha gdola only gets the listener: its value is not set from CalJApp here, and it
        // bypasses prepopulateListPref, which casts to ListPreference.
        Preference pref1 = findPreference("mincha_gdola_lachumra");
        pref1.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        prepopulateRitePref();
        prepopulateListPref(PREF_KEY_SHITAT_ALOT_HASHACHAR, CalJApp.getInstance().getShitatAlotHaShachar());
        prepopulateListPref(PREF_KEY_UNDEF_ALOT, CalJApp.getInstance().getShitatUndefAlot());
        prepopulateListPref(PREF_KEY_SHITAT_EARLIEST_TEFILIN, CalJApp.getInstance().getShitatEarliestTefilin());
        prepopulateListPref(PREF_KEY_SHITAT_LATEST_SHEMA_MA, CalJApp.getInstance().getShitatLatestShemaMA());
        prepopulateListPref(PREF_KEY_SHITAT_LAILA_RABBENU_TAM, CalJApp.getInstance().getShitatLailaRabbenuTam());
        prepopulateListPref(PREF_KEY_SHITAT_KOCHAVIM, CalJApp.getInstance().getShitatKochavim());
        // Placeholders are replaced after the lists are filled; only the labels change, so the
        // selected values stay valid. The chametz list gets no zman times.
        fillupZmanList(PREF_KEY_SHITAT_KOCHAVIM);
        fillupZmanList(PREF_KEY_SHITAT_ALOT_HASHACHAR);
        fillupZmanList(PREF_KEY_SHITAT_LAILA_RABBENU_TAM);
        fillupZmanList(PREF_KEY_SHITAT_LATEST_SHEMA_MA);
        fillupZmanList(PREF_KEY_SHITAT_EARLIEST_TEFILIN);
        prepopulateListPref(PREF_KEY_SHITAT_CHAMETZ, CalJApp.getInstance().getShitatChametz());
        // Enablement is computed once the lists are filled, and the intent arguments are read last
        // so any dialog opens on a fully built screen.
        recalcEnabledPrefs();
        parseOptionalFragmentArgs();
    }

    /**
     * Resources localized in Hebrew
     */
    Resources getHebrewResources() {
        // Works on a copy of the configuration, so this fragment's own resources keep the UI
        // language and only the new context resolves in Hebrew through the "iw" tag.
        Configuration originalConfig = getResources().getConfiguration();
        Configuration config = new Configuration(originalConfig);
        config.setLocale(Locale.forLanguageTag("iw"));
        Context hebrewContext = requireContext().createConfigurationContext(config);
        return hebrewContext.getResources();
    }

    private void prepopulateRitePref(){
        // The rite is a boolean in the app and is shown as "1" when getRiteAshkenaz is true and
        // "0" otherwise.
        prepopulateListPref(PREF_KEY_RITE_ASHKENAZ, (CalJApp.getInstance().getRiteAshkenaz()) ? "1" : "0");
        // When Hebrew display is on, the entry labels are swapped for the Hebrew ones whatever the
        // UI language; the values are left as they are.
        if(!CalJApp.getInstance().getDisplayHebrew()) return;
        ListPreference nusachPref = findPreference(PREF_KEY_RITE_ASHKENAZ);
        //noinspection ConstantConditions
        nusachPref.setEntries(getHebrewResources().getTextArray(R.array.ashkenazSefarad));
    }
    /**
     * Populate the zmanim (clock time) with custom format
     * @param keyZmanList the list preference to be filled for zmanim
     */
    private void fillupZmanList(String keyZmanList) {
        final ListPreference listShitatKochavim = (ListPreference) findPreference(keyZmanList);
        CharSequence[] prefData = listShitatKochavim.getEntries();
        CharSequence[] newEntries =  new CharSequence[prefData.length];
        // The group is greedy: in "X {zman=a} Y {zman=b}" it captures everything up to the last
        // closing brace, so an entry with two placeholders would be read as one key.
        Pattern pattern = Pattern.compile("\\{zman=(.*)\\}");
        int idx=0;
        // Times are computed once per call for the current city and today's date, then formatted
        // with the system clock pattern.
        Zmanim zmanim = new Zmanim(CalJApp.getInstance().getCity(), GDate.today());
        String pattern2day = CalJApp.getInstance().systemClockZmanFormat();
        for (CharSequence sval : prefData) {
            Matcher matcher = pattern.matcher(sval);
            if (matcher.find()) {
                String zmanNameKey = matcher.group(1);
                if ( zmanNameKey != null) {
                    Zman zman = zmanim.getZman(zmanNameKey);
                    // For example "Label {zman=K}" becomes "Label 19:42" when zman K falls at
                    // 19:42 and the pattern uses 24-hour time.
                    newEntries[idx++] = matcher.replaceAll(zman.format(pattern2day));
                } else {
                    newEntries[idx++] = sval;
                }
                // idx always equals the loop position plus one, so this is true only on the final
                // element, and only a matched last entry is trimmed.
                if (idx == prefData.length) {
                    // last entry, trim string to remove any trailing newline
                    newEntries[idx-1] = newEntries[idx-1].toString().trim();
                }
            } else {
                // Entries without a placeholder are copied unchanged, keeping newEntries aligned
                // with the entry values.
                newEntries[idx++] = sval;
            }
        }
        listShitatKochavim.setEntries(newEntries);
    }

    private void recalcEnabledPrefs() {
        Preference pref1 = findPreference("shitat_undef_alot");
        // Undef_alot is enabled only if "pozen" is choosen
        pref1.setEnabled("pozen".equals(CalJApp.getInstance().getShitatAlotHaShachar()));
    }

    /**
     * Retrieve arguments and change from there the fragment if needed
     */
    private void parseOptionalFragmentArgs() {
        // retrieve arguments
        Bundle args = requireActivity().getIntent().getBundleExtra("EXTRA_SHOW_FRAGMENT_ARGUMENTS");
        // Both the extra and the string inside it use the key EXTRA_SHOW_FRAGMENT_ARGUMENTS; only
        // the rite key opens a dialog, and any other value is ignored.
        if (args != null && PREF_KEY_RITE_ASHKENAZ.equals(
                args.getString("EXTRA_SHOW_FRAGMENT_ARGUMENTS"))) {
            openRitePreference();
        }
    }

    /**
     * Open the Rite preference dialog
     */
    private void openRitePreference() {
        // The rite preference must be a ControlableListPreference, because the base class casts to
        // that type before opening it.
        openControlableListPreferenceDialog(PREF_KEY_RITE_ASHKENAZ);
    }
}
