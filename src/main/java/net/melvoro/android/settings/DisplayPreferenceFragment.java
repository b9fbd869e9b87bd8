/*
 * Settings screen for display options. onCreatePreferences sets the UI locale, inflates the
 * preference XML, seeds each switch and list from CalJApp's current values, and attaches one
 * shared change listener. That listener's onPrefValueChanged forwards each change to the matching
 * CalJApp didChange method, or restarts the main activity for a new language. When the host
 * activity's intent names the language or colour preference, that dialog opens at once. The two
 * static dialogs let other screens change the colour theme or language without this fragment,
 * through the same CalJApp calls.
 */
package net.melvoro.android.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.util.Locale;
import java.util.Objects;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;

public class DisplayPreferenceFragment extends PreferenceFragmentCompat {
    public static final String PREF_KEY_COLOR_SCHEME = "color_theme";
    public static final String NIGHT_MODE_LIGHT = "light";
    public static final String NIGHT_MODE_DARK = "dark";
    public static final String NIGHT_MODE_SYSTEM = "system";
    /**
     * LevanaFrame compares the stored theme against this value to choose its dark caption colours.
     */
    public static final String NIGHT_MODE_SYSTEM_STARS = "systemStars";
    public static final String PREF_KEY_UI_LANGUAGE = "ui_language";
    public static final String PREF_KEY_DISPLAY_HEBREW = "display_hebrew";
    /**
     * The private *_SWITCH keys belong to the SwitchPreference items in the XML, and they are the
     * keys onPrefValueChanged dispatches on.
     */
    private static final String PREF_KEY_DISPLAY_HEBREW_SWITCH = "display_hebrew_switch";
    public static final String PREF_KEY_SHOW_TACHANUN = "show_tachanun";
    private static final String PREF_KEY_SHOW_TACHANUN_SWITCH = "show_tachanun_switch";
    public static final String PREF_KEY_SHOW_ZMANIM = "show_zmanim";
    private static final String PREF_KEY_SHOW_ZMANIM_SWITCH = "show_zmanim_switch";
    public static final String PREF_KEY_SHOW_MOLAD = "show_molad";
    private static final String PREF_KEY_SHOW_MOLAD_SWITCH = "show_molad_switch";
    public static final String PREF_KEY_SHOW_DAFYOMI = "show_dafyomi";
    private static final String PREF_KEY_SHOW_DAFYOMI_SWITCH = "show_dafyomi_switch";
    public static final String PREF_KEY_SHOW_DAFYERUSHALMI = "show_dafyerushalmi";
    private static final String PREF_KEY_SHOW_DAFYERUSHALMI_SWITCH = "show_dafyerushalmi_switch";
    public static final String PREF_KEY_SHOW_TEHILIMYOMI = "show_tehilimyomi";
    private static final String PREF_KEY_SHOW_TEHILIMYOMI_SWITCH = "show_tehilimyomi_switch";
    public static final String PREF_KEY_SHOW_TZADIK = "show_tzadik";
    private static final String PREF_KEY_SHOW_TZADIK_SWITCH = "show_tzadik_switch";


    /**
     * Shared by every bound preference. Returning true accepts the new value, so the preference
     * library stores it after CalJApp has been notified.
     */
    private final Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = (preference, value) -> {
        onPrefValueChanged(preference.getKey(), value);
        return true;
    };

    /**
     * The type of value depends on the preference: Integer for the amplitude keys, Boolean for the
     * switches, and String for the lists. A widget of another type under these keys would throw
     * ClassCastException here. Unknown keys are ignored.
     */
    private void onPrefValueChanged(String key, Object value) {
        String stringValue = value.toString();

        switch (key) {
            case "nextAzcarotAmplitude":
                CalJApp.getInstance().didChangeNextAzcarotAmplitude((Integer) value);
                break;
            case "nextBirthdaysAmplitude":
                CalJApp.getInstance().didChangeNextBirthdaysAmplitude((Integer) value);
                break;
            case PREF_KEY_UI_LANGUAGE:
                // Picking the current language returns early with no restart; the listener still
                // accepts the value.
                if (stringValue.equals(CalJApp.getInstance().getUiLanguage())) {
                    return;
                }
                // The order matters: the new language is stored before the main activity is told
                // to restart, so it is recreated in that language.
                CalJApp.getInstance().bi("changeLanguage");
                CalJApp.getInstance().resetUiLanguage(stringValue);
                CalJApp.getInstance().broadcastRestartMainActivity();
                break;
            case PREF_KEY_DISPLAY_HEBREW_SWITCH:
                CalJApp.getInstance().didChangeDisplayHebrew((boolean)value);
                break;
            case PREF_KEY_SHOW_TACHANUN_SWITCH:
                CalJApp.getInstance().didChangeShowTachanun((boolean)value);
                break;
            case PREF_KEY_SHOW_MOLAD_SWITCH:
                CalJApp.getInstance().didChangeShowMolad((boolean)value);
                break;
            case PREF_KEY_SHOW_ZMANIM_SWITCH:
                CalJApp.getInstance().didChangeShowZmanim((boolean)value);
                break;
            case PREF_KEY_SHOW_DAFYOMI_SWITCH:
                CalJApp.getInstance().didChangeShowDafyomi((boolean)value);
                break;
            case PREF_KEY_SHOW_DAFYERUSHALMI_SWITCH:
                CalJApp.getInstance().didChangeShowDafyerushalmi((boolean)value);
                break;
            case PREF_KEY_SHOW_TEHILIMYOMI_SWITCH:
                CalJApp.getInstance().didChangeShowTehilimyomi((boolean)value);
                break;
            case PREF_KEY_SHOW_TZADIK_SWITCH:
                CalJApp.getInstance().didChangeShowTzadik((boolean)value);
                break;
            case PREF_KEY_COLOR_SCHEME:
                CalJApp.getInstance().didChangeColorTheme(stringValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        CalJApp.getInstance().getUiLanguage();

        // The locale must be set before setPreferencesFromResource so that titles inflated from
        // the XML resolve in the chosen UI language.
        forceUiLanguage();

        setPreferencesFromResource(R.xml.pref_display, rootKey);
        requireActivity().setTitle(R.string.pref_header_display);

        // With a Hebrew UI the Hebrew-display switch is removed, just as
        // ResourceBridge.hebrewResString ignores that setting when the UI language is Hebrew.
        if (CalJApp.getInstance().getUiLanguageCode().equals(CalJApp.LanguageCode.IL)) {
            removePreferenceDisplayHebrewSwitch();
        } else {
            // prepareSwitch sets the checked state from code, which does not call the change
            // listener, so seeding sends nothing to CalJApp.
            prepareSwitch(PREF_KEY_DISPLAY_HEBREW_SWITCH, CalJApp.getInstance().getDisplayHebrew());
        }

        prepareSwitch(PREF_KEY_SHOW_TACHANUN_SWITCH, CalJApp.getInstance().getSharedProps().getShowTachanun());
        prepareSwitch(PREF_KEY_SHOW_ZMANIM_SWITCH, CalJApp.getInstance().getShowZmanim());
        prepareSwitch(PREF_KEY_SHOW_MOLAD_SWITCH, CalJApp.getInstance().getSharedProps().getShowMolad());
        prepareSwitch(PREF_KEY_SHOW_DAFYOMI_SWITCH, CalJApp.getInstance().getShowDafYomi());
        prepareSwitch(PREF_KEY_SHOW_DAFYERUSHALMI_SWITCH, CalJApp.getInstance().getShowDafYerushalmi());
        prepareSwitch(PREF_KEY_SHOW_TEHILIMYOMI_SWITCH, CalJApp.getInstance().getShowTehilimYomi());
        prepareSwitch(PREF_KEY_SHOW_TZADIK_SWITCH, CalJApp.getInstance().getShowTzadik());

        // requireNonNull makes a key missing from the XML fail at once with a
        // NullPointerException.
        Objects.<Preference>requireNonNull(findPreference("nextAzcarotAmplitude")).setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        Objects.<Preference>requireNonNull(findPreference("nextBirthdaysAmplitude")).setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        String nightModeSetting = CalJApp.getInstance().getSharedProps().getDarkTheme();
        preparePreferenceColorTheme(nightModeSetting);
        prepareLanguagePref();

        // Must run after the preferences are inflated, because it opens them.
        parseOptionalFragmentArgs();
    }

    /**
     * Scales the bitmap to a width of 36 px and keeps the aspect ratio: a 72×48 flag gives a ratio
     * of 0.667 and a height of 24. The drawable must be a BitmapDrawable, or the cast throws.
     */
    private Drawable resizedDrawable(Drawable drawable) {
        BitmapDrawable to_resize = (BitmapDrawable)drawable;
        Bitmap originalBitmap = to_resize.getBitmap();
        final int finalWidth = 36;
        float ratio = (float)drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();
        final int finalHeight = (int)((float)finalWidth * ratio);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap,
                finalWidth, finalHeight, true);
        return new BitmapDrawable(getResources(), resizedBitmap);
    }

    private void prepareLanguagePref() {
        Preference pref = findPreference(PREF_KEY_UI_LANGUAGE);
        assert pref != null;
        pref.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        int imageId = 0;
        // Only these five language codes have a flag; any other code leaves imageId at 0, which
        // the assert rejects when assertions are enabled.
        switch (CalJApp.getInstance().getUiLanguageCode()) {
            case IL: imageId = R.drawable.flag_il; break;
            case ES: imageId = R.drawable.flag_es; break;
            case US: imageId = R.drawable.flag_us; break;
            case DE: imageId = R.drawable.flag_de; break;
            case FR: imageId = R.drawable.flag_fr; break;
        }

        assert imageId != 0;
        Drawable drawable = Objects.requireNonNull(
                ResourcesCompat.getDrawable(getResources(), imageId, requireActivity().getTheme()));
        pref.setIcon(resizedDrawable(drawable));
    }

    private void removePreferenceDisplayHebrewSwitch() {
        // Called only for a Hebrew UI, before prepareSwitch would look up this key.
        getPreferenceScreen().removePreference(Objects.<Preference>requireNonNull(findPreference(PREF_KEY_DISPLAY_HEBREW_SWITCH)));
    }

    private void preparePreferenceColorTheme(String nightModeSetting) {
        Preference pref = findPreference(PREF_KEY_COLOR_SCHEME);
        assert pref != null;

        pref.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // The cast requires the colour preference to be declared as a ListPreference in the XML.
        ListPreference listPreference = (ListPreference) pref;
        listPreference.setValue(nightModeSetting);
    }

    private void prepareSwitch(String key, boolean checked) {
        SwitchPreference preference = findPreference(key);
        assert preference != null;
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        preference.setChecked(checked);
    }

    /**
     * The activity intent carries a bundle under "EXTRA_SHOW_FRAGMENT_ARGUMENTS", and a string
     * under that same key inside the bundle names the preference to open. Any other value, or no
     * bundle, opens nothing.
     */
    private void parseOptionalFragmentArgs() {
        Bundle args = requireActivity().getIntent().getBundleExtra("EXTRA_SHOW_FRAGMENT_ARGUMENTS");
        if (args != null) {
            if (PREF_KEY_UI_LANGUAGE.equals(args.getString("EXTRA_SHOW_FRAGMENT_ARGUMENTS"))) {
                openLanguagePreference();
            } else if (PREF_KEY_COLOR_SCHEME.equals(args.getString("EXTRA_SHOW_FRAGMENT_ARGUMENTS"))) {
                openDarkmodePreference();
            }
        }
    }

    private void openDarkmodePreference() {
        // onDisplayPreferenceDialog shows the list dialog immediately, unlike the delayed click in
        // ControlableListPreference.open.
        this.onDisplayPreferenceDialog(this.findPreference(PREF_KEY_COLOR_SCHEME));
    }

    private void openLanguagePreference() {
        ((ControlableListPreference) this.findPreference(PREF_KEY_UI_LANGUAGE)).open();
    }

    /**
     * Changes the locale of this fragment's Resources in place, so later lookups through the same
     * Resources use the chosen language.
     */
    private void forceUiLanguage() {
        Resources resources = getResources();
        Configuration conf = resources.getConfiguration();
        conf.setLocale(new Locale(CalJApp.getInstance().getUiLanguage()));
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
    }

    /**
     * Labels come from lightDark, and the tapped index is looked up in darkModeValues. Both arrays
     * must therefore have the same length and order. The theme wrapper gives the dialog the
     * settings styling.
     */
    public static void showColorSchemeDialog(Activity activity, Context context) {
        ContextThemeWrapper wrappedCtx = new ContextThemeWrapper(activity, R.style.CalJ_Theme_Settings);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrappedCtx);
        builder.setTitle(context.getString(R.string.pref_title_color_theme));

        builder.setItems(context.getResources().getStringArray(R.array.lightDark),
                (dialog, which) -> {
                    String preferenceNightMode = context.getResources().getStringArray(R.array.darkModeValues)[which];
                    CalJApp.getInstance().didChangeColorTheme(preferenceNightMode);
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the same parallel-array lookup with uiLanguage and uiLanguageValues, then repeats the
     * language-change steps from onPrefValueChanged.
     */
    public static void showLangDialog(Activity activity, Context context) {
        ContextThemeWrapper wrappedCtx = new ContextThemeWrapper(activity, R.style.CalJ_Theme_Settings);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrappedCtx);
        builder.setTitle(context.getString(R.string.pref_title_ui_language));

        builder.setItems(context.getResources().getStringArray(R.array.uiLanguage),
                (dialog, which) -> {
                    String preferenceUiLanguage = context.getResources().getStringArray(R.array.uiLanguageValues)[which];
                    if (preferenceUiLanguage.equals(CalJApp.getInstance().getUiLanguage())) {
                        return;
                    }
                    CalJApp.getInstance().bi("changeLanguage");
                    CalJApp.getInstance().resetUiLanguage(preferenceUiLanguage);
                    CalJApp.getInstance().broadcastRestartMainActivity();
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
