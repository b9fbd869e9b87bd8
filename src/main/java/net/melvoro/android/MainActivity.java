/*
 * Runs the main screen with one fragment per section, each in its own frame. Each fragment is
 * added by tag the first time its section is shown, and sections are switched by frame visibility.
 * The section index drives the drawer's checked item, back navigation and the saved state.
 * onCreate checks onboarding, applies night mode before inflation, and builds the drawer and
 * broadcast receivers. It then either restores the saved section or does first-launch work and
 * follows the intent. Dates reach the date screen through a broadcast, and labels come from a
 * lazily built locale-wrapped context.
 */
package net.melvoro.android;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.ArrayList;

import net.melvoro.android.activities.CompassActivity;
import net.melvoro.android.activities.CustomEventsActivity;
import net.melvoro.android.activities.DateFragment;
import net.melvoro.android.activities.DatePickerActivity;
import net.melvoro.android.activities.FestivalsFragment;
import net.melvoro.android.activities.OmerActivity;
import net.melvoro.android.activities.OnboardingActivity;
import net.melvoro.android.databinding.ActivityMainBinding;
import net.melvoro.android.drawer.Item;
import net.melvoro.android.drawer.Separator;
import net.melvoro.android.facebook.FbEventNotifyAsyncTask;
import net.melvoro.android.services.SafeReceivers;
import net.melvoro.android.settings.CitiesPreferenceFragment;
import net.melvoro.android.settings.DisplayPreferenceFragment;
import net.melvoro.android.tasks.ExportCalendarAsync;
import net.melvoro.android.tasks.TzadikimDownloader;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.JDate;

/**
 * The launcher screen: a drawer switching between the date, festivals and prayers sections, each
 * kept in its own frame, and opening the other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Action a broadcast may send to open the cities settings page; its handler is set up in
     * registerReceivers.
     */
    public static final String BROADCADST_GO_TO_SETTINGS_CITIES = "MainActivity.BROADCADST_GO_TO_SETTINGS_CITIES";

    /**
     * Sections in drawer order: a section's index is also its drawer position.
     */
    private static final int SECTION_DATE = 0, SECTION_FESTIVALS = 1, SECTION_BRACHOS = 2;
    /**
     * Fragment tags indexed by section; showSection looks fragments up by these, so each section
     * gets at most one fragment.
     */
    private static final String[] SECTION_TAGS = {"DateFragment", "FestivalsFragment", "BrachosFragment"};

    public DrawerLayout rootView;
    private ActivityMainBinding binding;
    private Drawer drawer;
    /**
     * Written only by showSection, saved in onSaveInstanceState, and read by back handling and by
     * the drawer's checked item.
     */
    private int section = SECTION_DATE;
    /**
     * Built on first use by getLocalizedContext and kept for this instance.
     */
    private Context localizedContext;
    /**
     * Holds every receiver from registerReceivers so onDestroy can drop them together.
     */
    private final SafeReceivers safeReceivers = new SafeReceivers();

    /**
     * Registered as a field initializer, before the activity is created, as the activity result
     * API requires.
     */
    private final ActivityResultLauncher<Intent> datePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                // A result with a different code, or with no data, leaves the date screen as it
                // is.
                if (result.getResultCode() != DatePickerActivity.INTENT_RESULT_DATE_PICKER || data == null)
                    return;
                // A JDate is converted to an HDate and sent as its string form; the TODAY flag is
                // checked only when no JDate came back, and otherwise nothing happens.
                Serializable picked = data.getSerializableExtra("hdate");
                if (picked instanceof JDate)
                    showDate(new HDate((JDate) picked).toString());
                else if (data.getBooleanExtra(DatePickerActivity.TODAY, false))
                    showDate(null);
            });

    /**
     * Export proceeds only when every value is true and the map is not empty; for example, READ
     * granted and WRITE denied gives a false value, and nothing is exported.
     */
    private final ActivityResultLauncher<String[]> calendarPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                if (!granted.isEmpty() && !granted.containsValue(false))
                    pickCalendarAndExport();
            });

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource lookup of this activity then follows the app's UI language rather than
        // the system one.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the first inflation already uses this mode.
        getDelegate().setLocalNightMode(CalJApp.getInstance().calcNightMode(true));
        super.onCreate(savedInstanceState);
        CalJApp app = CalJApp.getInstance();

        // Without completed onboarding, the activity hands over to OnboardingActivity and finishes
        // before inflating anything, so binding and drawer stay unset on this path.
        if (!app.getPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, false)) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }
        // Paired with clearActivityRunning in onDestroy.
        app.markActivityRunning(MainActivity.class);
        app.forceUiLanguage();

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        rootView = binding.getRoot();
        setContentView(rootView);
        // Applies the stars image visibility now; the RESET_IMAGE_NOTIF receiver reapplies it
        // later.
        updateStarsBackground();

        // Drawer items carry actions bound to this activity; the creds text and link are kept for
        // the two picture click handlers below.
        drawer = Drawer.setup(this, drawerItems());
        drawer.setCreds(getLocalizedString(R.string.drawer_picture_creds), getLocalizedString(R.string.drawer_picture_creds_url));
        ActionBar actionBar = getSupportActionBar();
        // The home button shows the drawer arrow, and its taps reach the drawer through
        // onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(new DrawerArrowDrawable(actionBar.getThemedContext()));

        // Receivers are registered on both launch and restore, since the restore branch returns
        // right after.
        registerReceivers();

        // On restore, the saved section is shown and the first-launch work below is skipped.
        // Fragments restored by super.onCreate are found by tag, so none is added twice. A missing
        // key reads as 0, the date section.
        if (savedInstanceState != null) {
            showSection(savedInstanceState.getInt("section"));
            return;
        }
        showSection(SECTION_DATE);
        // First-launch work only: notifications are rescheduled, the version code is kept, and a
        // logged-in user's remote props are fetched from the last merge time (0 if never stored).
        app.rescheduleNotifs();
        app.keepStoredVersionCode();
        if (app.isLoggedIn())
            new FbEventNotifyAsyncTask().downloadRemoteProps(app.getPreferenceLong("lastPropMergedTime", 0));
        // The story overlay is for a plain launch, not for a notification or the widget.
        Intent intent = getIntent();
        if (!intent.getBooleanExtra(CalJApp.INTENT_EXTRA_COMING_FROM_NOTIF, false) &&
                !intent.getBooleanExtra(CalJApp.INTENT_EXTRA_COMING_FROM_WIDGET, false))
            new CalJSplashScreen(binding.splashScreen.getRoot(), this).show();
        // The launch intent may carry a calj link or a notification to remove.
        handleIntent(intent);
    }

    private void registerReceivers() {
        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action string maps to one handler; this one closes the activity.
                finish();
            }
        }, "FINISH_ACTIVITY_NOTIF");
        // The UI language has changed: attachBaseContext wraps the new instance in it.
        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                recreate();
            }
        }, "RESTART_ACTIVITY_NOTIF");
        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateStarsBackground();
            }
        }, "RESET_IMAGE_NOTIF");
        // The date section is shown first, and its fragment is added synchronously, before the
        // date broadcast goes out. A missing extra gives null, meaning today.
        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showSection(SECTION_DATE);
                showDate(intent.getStringExtra("INTENT_OPEN_DATE_FRAGMENT_EXTRA_HDATE"));
            }
        }, "INTENT_OPEN_DATE_FRAGMENT");
        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CalJApp.getInstance().displayDialogFestivalsExportFinished(MainActivity.this);
            }
        }, ExportCalendarAsync.EXPORT_CALENDAR_FINISHED);
        safeReceivers.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CalJApp.getInstance().goToSettings(MainActivity.this, CitiesPreferenceFragment.class.getName());
            }
        }, BROADCADST_GO_TO_SETTINGS_CITIES);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the launch
        // one.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Removes the notification the intent came from when asked, then follows calj://today or
     * calj://siddur/&lt;tefila&gt;.
     */
    private void handleIntent(Intent intent) {
        // Cancels the notification by its id, or id 0 when the extra is absent.
        if (intent.getBooleanExtra(CalJApp.INTENT_EXTRA_SHOULD_REMOVE_NOTIF, false))
            NotificationManagerCompat.from(this).cancel(intent.getIntExtra(CalJApp.INTENT_EXTRA_COMING_FROM_NOTIF_ID, 0));

        Uri uri = intent.getData();
        // Intents without data, or with another scheme, get only the notification handling above.
        if (uri == null || !"calj".equals(uri.getScheme()))
            return;
        if ("today".equals(uri.getHost())) {
            showSection(SECTION_DATE);
            showDate(null);
        } else if ("siddur".equals(uri.getHost()) && uri.getLastPathSegment() != null) {
            BrachosFragment.openSiddur(this, uri.getLastPathSegment());
        } else if ("fblogin".equals(uri.getHost()) && uri.getQueryParameter("m") != null) {
            CalJApp.getInstance().confirmFbLogin(uri.getQueryParameter("m"));
        }
    }

    private ArrayList<Item> drawerItems() {
        ArrayList<Item> items = new ArrayList<>();
        // The three section items come first, so their positions 0 to 2 match the section
        // constants; the separator and screen items follow.
        items.add(new Item(getLocalizedString(R.string.drawer_date), 0, () -> showSection(SECTION_DATE)));
        items.add(new Item(getLocalizedString(R.string.drawer_festivals), 0, () -> showSection(SECTION_FESTIVALS)));
        items.add(new Item(getLocalizedString(R.string.title_activity_siddur_webview), 0, () -> showSection(SECTION_BRACHOS)));
        items.add(new Separator());
        items.add(new Item(getLocalizedString(R.string.title_activity_custom_events), 0, () -> open(CustomEventsActivity.class)));
        // This item exists only while today's omer count is positive, which shifts the positions
        // after the separator but not the section positions.
        if (CalJApp.calcOmer(HDate.today()) > 0)
            items.add(new Item(getLocalizedString(R.string.title_activity_omer), 0, () -> open(OmerActivity.class)));
        items.add(new Item(getLocalizedString(R.string.title_activity_compass), 0, () -> open(CompassActivity.class)));
        items.add(new Item(getLocalizedString(R.string.title_activity_settings), 0, () -> open(SettingsActivity.class)));
        return items;
    }

    private void open(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Shows the section's frame, adding its fragment on first use, and hides the other two.
     */
    private void showSection(int newSection) {
        section = newSection;
        FragmentManager fm = getSupportFragmentManager();
        // Ordered like the section constants, so frames[section] is that section's container.
        View[] frames = {binding.contentDateFrag, binding.contentFestivalsFrag, binding.contentBrachosFrag};
        if (fm.findFragmentByTag(SECTION_TAGS[section]) == null) {
            // Any value other than date or festivals builds the siddur fragment; a section outside
            // 0 to 2 fails earlier, on SECTION_TAGS.
            Fragment f = section == SECTION_DATE ? new DateFragment() :
                    section == SECTION_FESTIVALS ? new FestivalsFragment() : new BrachosFragment();
            // commitNow applies the add before returning, so a repeated call in the same pass
            // finds the fragment by tag.
            fm.beginTransaction().add(frames[section].getId(), f, SECTION_TAGS[section]).commitNow();
        }
        // Hidden frames are only GONE, so their fragments stay attached with their state.
        for (int i = 0; i < frames.length; i++)
            frames[i].setVisibility(i == section ? View.VISIBLE : View.GONE);
        repairDrawerSelectedItem();
    }

    /**
     * Sends the date screen to a date given as HDate.toString(), or to today when null.
     */
    private void showDate(String hdate) {
        Intent intent = CalJApp.packagedIntent(new Intent(DateFragment.SET_DATE_EVENT));
        if (hdate != null)
            intent.putExtra("hdate", hdate);
        sendBroadcast(intent);
    }

    private void updateStarsBackground() {
        binding.imageStars.setVisibility(CalJApp.getInstance().isCurrentlyStarsBackground() ? View.VISIBLE : View.GONE);
    }

    public void selectDrawerItem(int position, Item item) {
        // Section items call showSection; the other items start an activity and leave section
        // unchanged.
        item.act();
        drawer.close();
        // Items that open another screen must not stay checked.
        repairDrawerSelectedItem();
    }

    public void repairDrawerSelectedItem() {
        // Relies on a section's index also being its drawer position.
        drawer.selectItem(section);
    }

    public void drawerSynaImageOnClick() {
        CalJApp.getInstance().bi("drawerPicture", drawer.getCredsText());
    }

    public void drawerPictureCredsOnClick() {
        // Opens the creds link stored at drawer setup.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(drawer.getCredsUrl())));
    }

    public void drawerLanguageOnClick() {
        // The dialog gets the localized context so its texts follow the current UI language.
        DisplayPreferenceFragment.showLangDialog(this, getLocalizedContext());
    }

    public void openDatePicker(HDate hdate) {
        datePickerLauncher.launch(new Intent(this, DatePickerActivity.class).putExtra("jdate", hdate));
    }

    public void openDatePicker(HDate hdate, boolean modeGreg) {
        // The boolean extra "mode" carries modeGreg to the picker; the result returns through
        // datePickerLauncher.
        datePickerLauncher.launch(new Intent(this, DatePickerActivity.class).putExtra("jdate", hdate)
                .putExtra("mode", modeGreg));
    }

    /**
     * The result reaches the date screen through TzadikimDownloader's own broadcast.
     */
    public void downloadTzadikim(HDate hdate) {
        new TzadikimDownloader(CalJApp.getInstance().getCity(), CalJApp.getInstance().getUiLanguage(), hdate).goAsync();
    }

    public void tentativeExportEvents() {
        String[] permissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        // Exports straight away only when both calendar permissions are held; otherwise both are
        // requested together.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED)
            pickCalendarAndExport();
        else
            calendarPermissionLauncher.launch(permissions);
    }

    /**
     * Lists the device calendars the user may write to and exports into the one picked.
     */
    private void pickCalendarAndExport() {
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Only calendars at contributor access or above, the level that can accept new events, are
        // listed. A null cursor leaves both lists empty.
        try (Cursor c = getContentResolver().query(Calendars.CONTENT_URI,
                new String[]{Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME},
                Calendars.CALENDAR_ACCESS_LEVEL + " >= " + Calendars.CAL_ACCESS_CONTRIBUTOR, null, null)) {
            while (c != null && c.moveToNext()) {
                // ids and names grow in step, so the dialog's item index which picks the matching
                // calendar id.
                ids.add(c.getLong(0));
                names.add(c.getString(1));
            }
        }
        // With no writable calendar, a toast explains and no dialog opens.
        if (ids.isEmpty()) {
            Toast.makeText(this, getLocalizedString(R.string.no_calendar), Toast.LENGTH_LONG).show();
            return;
        }
        // Picking a calendar starts ExportCalendarAsync with its id, the package name and the
        // current city.
        new AlertDialog.Builder(this)
                .setTitle(getLocalizedString(R.string.pick_calendar))
                .setItems(names.toArray(new String[0]), (dialog, which) ->
                        ExportCalendarAsync.play(ids.get(which), getPackageName(), getContentResolver(),
                                CalJApp.getInstance().getCity()))
                .show();
    }

    public void recordOpenSiddur(String tefila) {
        CalJApp.getInstance().bi("openSiddur", tefila);
    }

    public Context getLocalizedContext() {
        // Cached for this instance; a recreated activity builds a fresh one.
        if (localizedContext == null)
            localizedContext = LocaleHelper.wrap(this);
        return localizedContext;
    }

    public Resources getLocalizedResources() {
        return getLocalizedContext().getResources();
    }

    public String getLocalizedString(int resId) {
        return getLocalizedContext().getString(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the menu item first; only items it does not handle reach the
        // default handling.
        return drawer.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns from another section to the date section,
        // and leaves the activity only from the date section.
        if (drawer.isOpen())
            drawer.close();
        else if (section != SECTION_DATE)
            showSection(SECTION_DATE);
        else
            super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the value read back by onCreate's restore branch.
        outState.putInt("section", section);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Drops every receiver from registerReceivers and clears the running mark set in onCreate.
        safeReceivers.deregisterAll();
        CalJApp.getInstance().clearActivityRunning(MainActivity.class);
        super.onDestroy();
    }
}
