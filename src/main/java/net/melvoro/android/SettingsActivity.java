/*
 * Hosts the settings screens in one container view, choosing the first screen from a launch extra
 * and stacking later screens on the fragment back stack. Four broadcast receivers are registered
 * in onCreate and unregistered in onDestroy. They let other parts of the app close this activity,
 * report a finished calendar export, react to a colour scheme change and open the time zone
 * screen. Titles are read through a locale-wrapped context built in onCreate, so
 * getLocalizedString cannot work before that point.
 */
package net.melvoro.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import net.melvoro.android.settings.CitiesPreferenceFragment;
import net.melvoro.android.settings.DisplayPreferenceFragment;
import net.melvoro.android.settings.PreferenceFragment;
import net.melvoro.android.settings.RitePreferenceFragment;
import net.melvoro.android.settings.TimezoneFragment;

/**
 *
 * The SettingsActivity is the "root" of the screen-stack for the Settings.
 *
 * All settings fragments are pushed as subscreens on this screen-stack.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Action that finishes this activity, handled by the same receiver as FINISH_ACTIVITY_NOTIF.
     */
    public static final String INTENT_CLOSE_SETTINGS = "SettingsActivity.INTENT_CLOSE_SETTINGS";
    /**
     * Extra holding a fragment class name; onCreate matches it against three settings fragments
     * and falls back to the main PreferenceFragment for any other value or for none.
     */
    public static final String EXTRA_SHOW_FRAGMENT = "EXTRA_SHOW_FRAGMENT";
    /**
     * Bundle extra read by the colour scheme receiver; inside that bundle the same key holds a
     * screen name such as color_theme.
     */
    public static final String EXTRA_SHOW_FRAGMENT_ARGUMENTS = "EXTRA_SHOW_FRAGMENT_ARGUMENTS";
    /**
     * Public key for callers; nothing in this class reads it.
     */
    public static final String EXTRA_SHOW_FRAGMENT_WITH_RETURN = "EXTRA_SHOW_FRAGMENT_WITH_RETURN";

    /**
     * Set in onCreate from LocaleHelper.wrap and used for every localized title in this activity.
     */
    ContextWrapper localizedContext;

    /**
     * Registered for two actions, and either one makes the activity finish.
     */
    private final BroadcastReceiver msgReceiverFinishActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private final BroadcastReceiver msgReceiverExportCalendarFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The activity itself is passed so that the dialog is shown in this window.
            CalJApp.getInstance().displayDialogFestivalsExportFinished(SettingsActivity.this);
        }
    };

    private final BroadcastReceiver msgReceiverDidChangeColorScheme = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The launch intent shows whether this activity was opened directly on the colour
            // theme screen; a missing intent or bundle counts as not.
            Intent launchIntent = getIntent();
            Bundle args = launchIntent == null? null : launchIntent.getBundleExtra(EXTRA_SHOW_FRAGMENT_ARGUMENTS);
            // Recreate the activity unless it was opened on the color theme screen
            if (args == null || !"color_theme".equals(args.getString(EXTRA_SHOW_FRAGMENT_ARGUMENTS))) {
                recreate();
            }
            // In any case, leave the current screen
            onBackPressed();
        }
    };

    private final BroadcastReceiver msgReceiverOpenTimezones = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast pushes a new TimezoneFragment that carries the time zone string from
            // the broadcast, null if the extra is absent; addToBackStack lets Back return to the
            // previous screen.
            Fragment newFragment = new TimezoneFragment();
            Bundle args = new Bundle();
            args.putString("timezone", intent.getStringExtra("timezone"));
            newFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preferences, newFragment, newFragment.getClass().getName())
                    .addToBackStack(null)
                    .commit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set on the delegate before super.onCreate, so the first inflation already
        // uses the chosen theme.
        getDelegate().setLocalNightMode(CalJApp.getInstance().calcNightMode(false));
        super.onCreate(savedInstanceState);
        // Must run before setTitle below, which reads its string through this wrapper.
        localizedContext = LocaleHelper.wrap(this);

        // Register for "close the settings activity as soon as possible" message
        CalJApp.myRegisterReceiver(msgReceiverFinishActivity, SettingsActivity.INTENT_CLOSE_SETTINGS);
        CalJApp.myRegisterReceiver(msgReceiverFinishActivity, "FINISH_ACTIVITY_NOTIF");

        CalJApp.myRegisterReceiver(msgReceiverExportCalendarFinished, "EXPORT_CALENDAR_FINISHED");

        CalJApp.myRegisterReceiver(msgReceiverDidChangeColorScheme, "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_COLOR_SCHEME");

        CalJApp.myRegisterReceiver(msgReceiverOpenTimezones, "net.melvoro.android.CalJApp.BROADCAST_OPEN_TIMEZONES");

        // The title is read through the wrapped context rather than the activity's own resources.
        setTitle(getLocalizedString(R.string.title_activity_settings));
        setContentView(R.layout.activity_settings);

        // Populate the fragment if requested
        String startFragment = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
        PreferenceFragmentCompat f;
        // Class names are compared as strings, so only an exact fully qualified name selects a
        // subscreen.
        if (RitePreferenceFragment.class.getName().equals(startFragment))
            f = new RitePreferenceFragment();
        else if (DisplayPreferenceFragment.class.getName().equals(startFragment))
            f = new DisplayPreferenceFragment();
        else if (CitiesPreferenceFragment.class.getName().equals(startFragment))
            f = new CitiesPreferenceFragment();
        else
            f = new PreferenceFragment();
        // Each fragment is tagged with its class name, which is the tag onBackPressed uses to find
        // the main screen. No back stack entry is added here, so Back from the first screen leaves
        // the activity.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.preferences, f, f.getClass().getName())
            .commit();
    }

    private String getLocalizedString(int textIdentifier) {
        return localizedContext.getString(textIdentifier);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the pop, the main title is restored only when the main PreferenceFragment is the
        // screen showing again; a missing tag or a hidden fragment leaves the title as it was.
        Fragment f = getSupportFragmentManager().findFragmentByTag(PreferenceFragment.class.getName());
        if (f != null && f.isVisible())
            setTitle(getLocalizedString(R.string.title_activity_settings));
    }

    @Override
    public void onDestroy() {
        // All four receivers registered in onCreate are released here, before super.onDestroy, so
        // no broadcast reaches this activity after it is destroyed.
        CalJApp.getInstance().unregisterReceiver(msgReceiverExportCalendarFinished);
        CalJApp.getInstance().unregisterReceiver(msgReceiverFinishActivity);
        CalJApp.getInstance().unregisterReceiver(msgReceiverOpenTimezones);
        CalJApp.getInstance().unregisterReceiver(msgReceiverDidChangeColorScheme);
        super.onDestroy();
    }
}
