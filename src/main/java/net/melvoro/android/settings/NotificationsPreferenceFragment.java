/*
 * Builds the notification settings screen and keeps it in step with reminder settings held by the
 * app singleton. Each list preference is filled from a CalJApp getter and bound to one shared
 * listener, which forwards the user's choice to the matching CalJApp callback. Summaries for
 * zmanim and Rosh Chodesh reminders are computed here and refreshed by broadcast receivers
 * registered in onCreatePreferences and unregistered in onDestroy. On Android 13 and later,
 * onStart requests the notification permission and, when it is denied, shows a dialog leading to
 * the app's system settings page.
 */
package net.melvoro.android.settings;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;

@SuppressWarnings("SameParameterValue")
public class NotificationsPreferenceFragment extends LocalizablePreferenceFragment {

    /* Custom event  */
    public static final String PREF_KEY_CUSTOMEVENT_HOUR = "customevent_notification_hour";
    public static final int CUSTOM_EVENT_REMINDER_HOUR_DEFAULT = 10;

    /* roshChodesh reminder  */
    public static final String PREF_KEY_ROSHCHODESH_TIME = "roshchodesh_notification_time";
    public static final String PREF_KEY_ROSHCHODESH_DAY_TIME = "roshchodesh_day_notification_time";
    /**
     * Broadcast action names; the receivers installed below refresh the matching summary whenever
     * either action is received.
     */
    public static final String DID_CHANGE_ROSHCHODESH_ALERTS = "net.melvoro.android.settings.NotificationsPreferenceFragment::DID_CHANGE_ROSHCHODESH_ALERTS";
    /**
     * prepopulatePrefRoshChodesh compares both stored Rosh Chodesh settings against this value and
     * adds no summary label when they match it.
     */
    public static final int ROSHCHODESH_REMINDER_OFF = 0;

    /* shabbat reminder  */
    public static final String PREF_KEY_SHABBAT_TIME = "shabbat_notification_time";
    public static final int SHABBAT_REMINDER_OFF = 0;

    /* omer reminder  */
    public static final String PREF_KEY_OMER_TIME = "omer_notification_time";
    public static final String PREF_KEY_OMER_ALARM_SHOW_PREV = "omer_notif_show_prev";
    public static final int OMER_REMINDER_OFF = -1;

    /* levana / tachanun reminders  */
    public static final String PREF_KEY_LEVANA = "levana_notification";
    public static final String PREF_KEY_TACHANUN = "tachanun_notification";

    /* anniversaries / birthdays / azcarot reminders */
    public static final String PREF_KEY_BIRTHDAYS_DAY = "birthdays_notification_days";
    public static final String PREF_KEY_AZCAROT_DAY = "customevent_notification_days";
    public static final String DID_CHANGE_ZMANIM_ALERTS = "net.melvoro.android.settings.NotificationsPreferenceFragment::DID_CHANGE_ZMANIM_ALERTS";
    public static final int CUSTOM_EVENT_REMINDER_DAY_OFF = -1;

    /**
     * A preference value change listener that forwards the new value to the app.
     */
    private final Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = (preference, value) -> {
        // The new value arrives as the list's value string, so toString yields the stored form,
        // for example "1" or "0" for the two-state lists.
        String stringValue = value.toString();
        CalJApp cal = CalJApp.getInstance();
        switch (preference.getKey()) {
            case PREF_KEY_SHABBAT_TIME:
                cal.didChangeShabbatNotifTime(stringValue);
                break;
            case PREF_KEY_AZCAROT_DAY:
                cal.didChangeAzcarotNotifDay(stringValue);
                break;
            case PREF_KEY_OMER_TIME:
                cal.didChangeOmerNotifTime(stringValue);
                break;
            case PREF_KEY_OMER_ALARM_SHOW_PREV:
                cal.didChangeOmerNotifShowPrev(stringValue);
                break;
            case PREF_KEY_BIRTHDAYS_DAY:
                cal.didChangeBirthdaysNotifDay(stringValue);
                break;
            case NotificationsPreferenceFragment.PREF_KEY_TACHANUN:
                cal.didChangeTachanunNotif(stringValue);
                break;
            case NotificationsPreferenceFragment.PREF_KEY_LEVANA:
                // Levana is the only key converted before forwarding: "1" becomes true and any
                // other string becomes false.
                boolean bvalue = stringValue.equals("1");
                cal.didChangeLevanaNotif(bvalue);
                break;
        }
        // Returning true accepts the change so the preference persists the new value; keys not
        // listed in the switch are accepted without notifying the app.
        return true;
    };

    /* receiver for any change in zmanim  */
    private BroadcastReceiver receiverChangeZmanimAlert;

    /* receiver for any change in rosh chodesh alerts  */
    private BroadcastReceiver receiverChangeRoshChodesh;

    /**
     * Shows a warning when the device time zone differs from the city's time zone
     */
    private void prepareTimezoneWarning() {
        // Zone IDs are compared as strings, so two different IDs with the same offset still count
        // as different; for example a device on "Europe/Paris" and a city on "Asia/Jerusalem"
        // shows the warning with both IDs in its summary.
        String currentTz = TimeZone.getDefault().getID();
        String cityTz = CalJApp.getInstance().getCity().getTimezone();
        boolean differentTz = !(currentTz.equals(cityTz));
        String[] timeZonesArgs = new String[]{currentTz, cityTz};
        Preference pref = findPreference("notifications_timezone_warning");
        pref.setVisible(differentTz);
        pref.setSummary(getString(R.string.notifications_pref_screen_timezone_warning, timeZonesArgs));
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Order matters: the language is forced before inflation, every lookup below needs the
        // inflated XML, and installListeners comes last.
        forceUiLanguage();
        addPreferencesFromResource(R.xml.pref_notifications);
        prepareTimezoneWarning();
        prepopulateListPref(PREF_KEY_OMER_TIME, String.valueOf(CalJApp.getInstance().getOmerNotifTime()));
        prepopulateListPref(PREF_KEY_OMER_ALARM_SHOW_PREV, CalJApp.getInstance().getOmerAlarmShowPreviousCount() ? "1" : "0");
        prepopulateListPref(PREF_KEY_SHABBAT_TIME, String.valueOf(CalJApp.getInstance().getShabbatNotifTime()));
        prepopulatePrefRoshChodesh();
        prepopulateListPref(PREF_KEY_AZCAROT_DAY, String.valueOf(CalJApp.getInstance().getAzcaraNotifDay()));
        prepopulateListPref(PREF_KEY_BIRTHDAYS_DAY, String.valueOf(CalJApp.getInstance().getBirthdaysNotifDay()));
        // Tachanun, omer-previous and levana settings are booleans in the app but are shown
        // through list preferences whose values are "1" and "0".
        prepopulateListPref(PREF_KEY_TACHANUN, CalJApp.getInstance().getTachanunNotif() ? "1" : "0");
        populateZmanimAlertsSummary();
        prepopulateListPref(PREF_KEY_LEVANA, !CalJApp.getInstance().getSharedProps().getLevanaNotif() ? "0" : "1");
        installListeners();
    }

    private void installListeners() {
        receiverChangeZmanimAlert = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Recomputes the ON/OFF summary of the zmanim section from the app state each time
                // the action arrives.
                populateZmanimAlertsSummary();
            }
        };
        CalJApp.myRegisterReceiver(receiverChangeZmanimAlert, DID_CHANGE_ZMANIM_ALERTS);
        //
        receiverChangeRoshChodesh = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                prepopulatePrefRoshChodesh();
            }
        };
        CalJApp.myRegisterReceiver(receiverChangeRoshChodesh, DID_CHANGE_ROSHCHODESH_ALERTS);
    }

    private void populateZmanimAlertsSummary() {
        findPreference("section_zmanim_reminders").setSummary(
                (CalJApp.getInstance().getZmaninAlertsActive()) ? R.string.ON : R.string.OFF);
    }

    /**
     * Binds the shared listener before setting the value; setValue on a ListPreference does not go
     * through the change listener, so filling the screen does not notify the app.
     */
    private void prepopulateListPref(String key, String currentValue) {
        final ListPreference prefList = (ListPreference) findPreference(key);
        // bind change listener
        prefList.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        // populate with current value
        prefList.setValue(currentValue);
    }

    private void prepopulatePrefRoshChodesh() {
        // The summary lists up to two labels, reminder time then reminder day, each found by
        // locating the stored value in a values array and reading the same index in the parallel
        // entries array.
        Preference pref = findPreference(PREF_KEY_ROSHCHODESH_TIME);
        // Not initialized at first
        List<String> entries = new ArrayList<>();
        // Any exception thrown while reading the arrays or setting the summary is caught and
        // leaves the previous summary in place.
        try {
            // A value that is not in the values array adds no label, just as the off value does.
            if (CalJApp.getInstance().getRoshChodeshNotifPreference() != ROSHCHODESH_REMINDER_OFF) {
                String currentValue = String.valueOf(CalJApp.getInstance().getRoshChodeshNotifPreference());
                String[] prefData = getResources().getStringArray(R.array.notifRoshChodeshEntries);
                String[] prefKeys = getResources().getStringArray(R.array.notifRoshChodeshEntryValues);
                for (int i = 0; i < prefKeys.length; i++) {
                    if (prefKeys[i].equals(currentValue)) { // current selected value
                        entries.add(prefData[i]);
                        break;
                    }
                }
            }
            if (CalJApp.getInstance().getRoshChodeshDayNotifPreference() != ROSHCHODESH_REMINDER_OFF) {
                String currentValue = String.valueOf(CalJApp.getInstance().getRoshChodeshDayNotifPreference());
                String[] prefData = getResources().getStringArray(R.array.notifRoshChodeshDayEntries);
                String[] prefKeys = getResources().getStringArray(R.array.notifRoshChodeshDayEntryValues);
                for (int i = 0; i < prefKeys.length; i++) {
                    if (prefKeys[i].equals(currentValue)) { // current selected value
                        entries.add(prefData[i]);
                        break;
                    }
                }
            }
            // With both reminders off the summary falls back to the first time entry; with both on
            // it reads like "A, B".
            if (entries.size() == 0) {
                entries.add(getResources().getStringArray(R.array.notifRoshChodeshEntries)[0]);
            }
            pref.setSummary(String.join(", ", entries));
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title is restored when the user returns to this screen.
        requireActivity().setTitle(R.string.pref_header_notifications);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are registered in onCreatePreferences and released here, so they live as
        // long as the fragment.
        CalJApp.getInstance().unregisterReceiver(receiverChangeZmanimAlert);
        CalJApp.getInstance().unregisterReceiver(receiverChangeRoshChodesh);
    }

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog. Save the return value, an instance of
    // ActivityResultLauncher, as an instance variable.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // Granted: the app reschedules its notifications; denied: the user is sent towards
                // the system settings instead.
                if (isGranted) {
                    CalJApp.getInstance().rescheduleNotifs();
                } else {
                    showNotificationPermissionDialog();
                }
            });

    /**
     * Only the OK button gets a handler, and that handler opens this app's details page in system
     * settings.
     */
    private void showNotificationPermissionDialog() {
        ConfirmDialogFragment frag = new ConfirmDialogFragment(R.string.pref_header_notifications);
        frag.setMessage(getString(R.string.you_must_authorize_notifications));
        frag.setPositiveButton(getString(android.R.string.ok));
        frag.setNegativeButton(getString(android.R.string.no));
        frag.setOnOkClick((dialog, button) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package" scheme URI with this app's package name tells the settings screen
            // which app to show.
            Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
            intent.setData(uri);
            // Dismissed before starting the activity so the dialog is gone when the user comes
            // back.
            frag.dismiss();
            startActivity(intent);
        });
        frag.show(getParentFragmentManager(), "askForNotificationsPermission");
    }

    @Override
    public void onStart() {
        super.onStart();
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // releases skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager =
                    (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Request the permission only if notifications are disabled and it is not granted yet
            if (!notificationManager.areNotificationsEnabled() &&
                    !(requireActivity().checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)) {
                // This runs on each start, so coming back with notifications still off and the
                // permission still missing launches the request again; the answer reaches the
                // requestPermissionLauncher callback.
                requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }
}
