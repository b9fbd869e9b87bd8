package net.melvoro.android.services;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.settings.SharedProps;
import net.melvoro.jdate.Festival;

/**
 * Looks up string resources in a locale chosen from the app settings rather than the device
 * locale.
 */
public class ResourceBridge {
    private final Context context;

    public ResourceBridge(Context context) {
        this.context = context;
    }

    public String tachanunString(Festival.Tachanun tachanun) {

        int strId = R.string.tachanun_no;

        // Any value not listed here shows the tachanun_no string.
        switch (tachanun) {
            case TACHANUN_SAYFULLDAY:
                strId = R.string.tachanun_yes;
                break;
            case TACHANUN_SAYMORNING:
                strId = R.string.tachanun_morning;
                break;
            case TACHANUN_TSIDQATCHA:
                strId = R.string.tachanun_tsidqatcha;
                break;
        }

        return hebrewResString(strId);
    }

    // Returns the string in Hebrew when the Hebrew display setting is on and the UI language
    // is not Hebrew, otherwise in the UI language.
    public String hebrewResString(int id) {
        // Settings are read on every call, so a changed language or Hebrew setting applies to the
        // next string.
        SharedProps sharedProps = new SharedProps();
        Context c = context.getApplicationContext();
        String activeLocale = sharedProps.getUiLanguage(context);
        Configuration config = new Configuration(c.getResources().getConfiguration());
        Resources resources;

        if (CalJApp.LanguageCode.IL == CalJApp.languageCodeForString(activeLocale) || !sharedProps.getDisplayHebrew(context)) {
            // when active language IS IL, or displayHebrew is off,
            // the string is shown in the active language
            config.setLocale(new Locale(activeLocale));
            resources = c.createConfigurationContext(config).getResources();
        } else {
            config.setLocale(new Locale(CalJApp.stringFromLanguageCode(CalJApp.LanguageCode.IL)));
            resources = c.createConfigurationContext(config).getResources();
        }
        return resources.getString(id);
    }
}
