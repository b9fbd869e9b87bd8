/*
 * Shows the user's custom events on three swipeable tabs (birthdays, yahrzeits, all) and swaps
 * them for an add/edit details page when an event is chosen. Broadcasts from the list and details
 * pages open and close that page, and the menu switches between list mode (import/export) and
 * details mode (save/delete). Export writes every event as one JSON document to the cache and
 * shares it; import reads the same format through a file picker and adds the events in bulk. A
 * saved record of the last export's day and size drives a prompt to export again.
 */
package net.melvoro.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.R;
import net.melvoro.android.activities.customevents.AzcaraDetailsFragment;
import net.melvoro.android.activities.customevents.BirthdayDetailsFragment;
import net.melvoro.android.activities.customevents.CustomEventDetailsFragment;
import net.melvoro.android.services.SafeReceivers;
import net.melvoro.jdate.GDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEventsActivity extends AppCompatActivity {

	public static final String CUSTOM_EVENTS_HAVE_CHANGED_EVENT = "customEventsHaveChanged";

	/**
	 * Intent extra holding an event's JSON; forwardOpenEventDetails reads it to open that event's
	 * details page straight away.
	 */
	public static final String OPEN_EVENT_DETAILS = "openEventDetails";

	/**
	 * Intent extra holding an event name to flash in a list; LOCATE_EVENT_KIND_BIRTHDAY picks the
	 * birthday tab (true) or the yahrzeit tab (false).
	 */
	public static final String LOCATE_EVENT = "locateEvent";
	public static final String LOCATE_EVENT_KIND_BIRTHDAY = "locateEventKindBirthday";

	/**
	 * Preference key whose value is a JSON object with "gdate" (day of last export) and "length"
	 * (character count of that export).
	 */
	private static final String LAST_ANNIVERSARIES_EXPORT = "CustomEventsActivity.LAST_ANNIVERSARIES_EXPORT";

	/**
	 * Holds every receiver registered in onCreate so that onDestroy can deregister them all at
	 * once.
	 */
	private final SafeReceivers safeReceivers = new SafeReceivers();

	private ViewPager2 viewPager;
	private TabLayout tabLayout;

	/**
	 * Set either from fragments restored by the fragment manager or lazily in createFragment; any
	 * of them may still be null until its page is created.
	 */
	CustomEventsListFragment birthdaysFragment, yahrzeitsFragment, allFragment;

	MenuItem importItem, exportItem, saveItem, deleteItem;
	CustomEventDetailsFragment detailsFragment;
	/**
	 * True from enterDetails until onReturnFromDetails; back presses and the up button are routed
	 * to the details page only while it is set.
	 */
	private boolean isInsideChildScreen;
	ActivityResultLauncher<Intent> importActivityResultLauncher;

	/**
	 * Advises exporting when nothing was ever exported and there are at least 3 events, or when
	 * GDate.minus reports more than 20 since the stamped day and the current export length
	 * differs. Example: stamped length 1200; later the export is 1350 long, so the result is true;
	 * at 1200 it stays false. A malformed stamp is swallowed and yields false.
	 */
	public static boolean shouldAdviseOnExporting() {
		final String lastExportLore = CalJApp.getInstance().getSharedProps()
				.getString(LAST_ANNIVERSARIES_EXPORT, null);

		if (lastExportLore == null && CalJApp.getInstance().getCustomEvents().size() >= 3)
			return true;

		if (lastExportLore != null)
			try {
				final JSONObject obj = new JSONObject(lastExportLore);
				final GDate date = GDate.unserialize(obj.getString("gdate"));
				if (GDate.today().minus(date) > 20)
					if (exportCustomEventString().length() != obj.getInt("length"))
						return true;
			} catch (final JSONException e) {}

		return false;
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate; the Save button goes through the same export path as the menu item.
		if (shouldAdviseOnExporting())
			new AlertDialog.Builder(this)
					.setTitle(R.string.consider_exporting_your_dates)
					.setMessage(R.string.dialog_export_dates_body)
					.setPositiveButton(R.string.Save, (dialog, which) -> onExportAction())
					.setNegativeButton(android.R.string.no, null)
					.setIcon(R.drawable.smartphone_export)
					.show()
			;
	}

	/**
	 * Sets both the JVM default locale and the resource configuration to the app's UI language
	 * before the layout is inflated, so inflated strings use that language.
	 */
	private void forceUiLanguageForApi25MinusBug() {
		// Set secondary language in App
		final Locale myLocale = new Locale(CalJApp.getInstance().getUiLanguage());
		Locale.setDefault(myLocale);
		final android.content.res.Resources res = getResources();
		final android.content.res.Configuration conf = res.getConfiguration();
		conf.setLocale(myLocale);
		res.updateConfiguration(conf, res.getDisplayMetrics());

	}

	protected boolean isInGoodNightMode() {
		// True when the natively detected night mode matches the desired one.
		return CalJApp.isNativelyDarkMode(this) == CalJApp.getInstance().isDesiredNightMode(false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the native and desired night modes differ, this pass only applies the local mode
		// and sets the layout, skipping the pager, receivers and import launcher.
		if (!isInGoodNightMode()) {
			// Apply the desired night mode locally to this Activity
			getDelegate().setLocalNightMode(CalJApp.getInstance().calcNightMode(false));

			setContentView(R.layout.activity_custom_events);
			return;
		}

		// AndroidX requires registerForActivityResult to be called before the activity is started,
		// so it is done at the top of onCreate.
		importActivityResultLauncher = registerImportActivityResult();

		forceUiLanguageForApi25MinusBug();

		setContentView(R.layout.activity_custom_events);

		setTitle(R.string.title_activity_custom_events);

		viewPager = findViewById(R.id.pager);
		// Keeps the selected tab in step with swipes; the tab listener below does the reverse, so
		// either control drives the other.
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(final int position) {
				Objects.requireNonNull(tabLayout.getTabAt(position)).select();
			}
		});

		// Pages restored by the adapter skip createFragment, so their fields are set here.
		for (final Fragment f : getSupportFragmentManager().getFragments()) {
			if (!(f instanceof CustomEventsListFragment))
				continue;
			final Bundle args = f.getArguments();
			// Pages are told apart by their arguments, matching createFragment: the yahrzeit page
			// has none, the others carry "birthday" or "all" set to true.
			if (args == null)
				yahrzeitsFragment = (CustomEventsListFragment) f;
			else if (args.getBoolean("birthday"))
				birthdaysFragment = (CustomEventsListFragment) f;
			else if (args.getBoolean("all"))
				allFragment = (CustomEventsListFragment) f;
		}

		final FragmentStateAdapter adapter = new FragmentStateAdapter(getSupportFragmentManager(),
				new LifecycleRegistry(this)) {

			@Override
			public int getItemCount() {
				return 3;
			}

			@Override
			public Fragment createFragment(final int position) {
				// Reuses the field if already set, so a restored page keeps its instance; each
				// call also retries any pending open or locate request from the intent.
				if (position == 0) {
					if (birthdaysFragment == null) {
                        birthdaysFragment = new CustomEventsListFragment();
						final Bundle bundle = new Bundle(1);
						bundle.putBoolean("birthday", true);
						birthdaysFragment.setArguments(bundle);
					}
					forwardOpenEventDetails();
					return birthdaysFragment;
				} else if (position == 1) {
					if (yahrzeitsFragment == null) {
						yahrzeitsFragment = new CustomEventsListFragment();
					}
					forwardOpenEventDetails();
					return yahrzeitsFragment;
				} else {
					if (allFragment == null) {
						allFragment = new CustomEventsListFragment();
						final Bundle bundle = new Bundle(1);
						bundle.putBoolean("all", true);
						allFragment.setArguments(bundle);
					}
					forwardOpenEventDetails();
					return allFragment;
				}
			}
		};
		viewPager.setAdapter(adapter);

		tabLayout = findViewById(R.id.tab_layout);
		// Tab order must match adapter positions 0 = birthdays, 1 = yahrzeits, 2 = all.
		tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.birthday_cake), true);
		tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.candle_yahrzeit), false);
		tabLayout.addTab(tabLayout.newTab().setText(R.string.custom_events_tab_all), false);

		viewPager.setCurrentItem(0, false);


		tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
			@Override
			public void onTabSelected(final TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(final TabLayout.Tab tab) {}

			@Override
			public void onTabReselected(final TabLayout.Tab tab) {}
		});

		// listen for birthday list fragment request to add a new custom event
		safeReceivers.register(new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				// A missing extra defaults to true, opening the birthday form.
				onClickAdd(intent.getBooleanExtra("birthday", true));
			}
		}, "CustomEventsListFragment:INTENT_ADD");

		// listen for birthday list fragment request to edit an existing custom event
		safeReceivers.register(new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				final CustomEvent e = CustomEvent.fromJsonString(intent.getStringExtra("ce"));
				if (e != null)
					onClickExistingEvent(e);
			}
		}, "CustomEventsListFragment:INTENT_EDIT");

		// listen for customEventsDetailsFragment request to return back to the main screen.
		safeReceivers.register(new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				onReturnFromDetails();
			}
		}, "CustomEventDetailsFragment:FINISH");
		safeReceivers.register(new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				onEventDetailsChanged();
			}
		}, "CustomEventDetailsFragment:HAS_CHANGED");
	}

	/**
	 * An OPEN_EVENT_DETAILS request wins over LOCATE_EVENT, and both are cleared so later
	 * createFragment calls do not reopen it. LOCATE_EVENT is cleared only once its list fragment
	 * exists; otherwise the tab is switched and the request waits for the next call. Example:
	 * locating a birthday before page 0 exists switches to tab 0, then createFragment(0) sets
	 * birthdaysFragment and flashes the name.
	 */
	private void forwardOpenEventDetails() {
		final Intent intent = getIntent();
		if (intent == null)
			return;

		final String eventJsonStr = intent.getStringExtra(OPEN_EVENT_DETAILS);
		if (eventJsonStr != null) {
			intent.putExtra(OPEN_EVENT_DETAILS, (String) null); // consumed
			intent.putExtra(LOCATE_EVENT, (String) null); // ignored
			final CustomEvent event = CustomEvent.fromJsonString(eventJsonStr);
			if (event != null)
				onClickExistingEvent(event);
			return;
		}

		final String eventName = intent.getStringExtra(LOCATE_EVENT);
		if (eventName != null) {
			final boolean isBirthday = intent.getBooleanExtra(LOCATE_EVENT_KIND_BIRTHDAY, false);

			viewPager.setCurrentItem(isBirthday ? 0 : 1);

			final CustomEventsListFragment frag = isBirthday
					? birthdaysFragment
					: yahrzeitsFragment;
			if (frag != null) {
				intent.putExtra(LOCATE_EVENT, (String) null); // consumed
				frag.flashEvent(eventName);
			}
		}
	}

	/**
	 * Once the details page reports an edit, the delete action is hidden.
	 */
	private void onEventDetailsChanged() {
		deleteItem.setVisible(false);
	}

	void refreshLists() {
		if (birthdaysFragment != null)
			birthdaysFragment.refresh();

		if (yahrzeitsFragment != null)
			yahrzeitsFragment.refresh();

		if (allFragment != null)
			allFragment.refresh();
	}

	/**
	 * Undoes enterDetails: shows the pager and tabs again, pops the details back-stack entry,
	 * refreshes all three lists so saved edits appear, and restores the list-mode menu.
	 */
	private void onReturnFromDetails() {
		isInsideChildScreen = false;

		setTitle(R.string.title_activity_custom_events);

		Objects.requireNonNull(getSupportActionBar()).show();

		viewPager.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);

		getSupportFragmentManager().popBackStack();

		refreshLists();

		importItem.setVisible(true);
		exportItem.setVisible(true);
		saveItem.setVisible(false);
		deleteItem.setVisible(false);
	}

	/**
	 * The page type comes from the "ce" JSON when present (a non-yahrzeit event gets the birthday
	 * form) and otherwise from the "birthday" flag; unparsable JSON returns without opening a
	 * page.
	 */
	void enterDetails(final Bundle args) {
		viewPager.setVisibility(View.GONE);
		tabLayout.setVisibility(View.GONE);

		isInsideChildScreen = true;

		final FragmentTransaction t = getSupportFragmentManager().beginTransaction();

		boolean isBirthday;

		final String json = args.getString("ce");
		if (json == null)
			isBirthday = args.getBoolean("birthday");
		else {
			final CustomEvent e = CustomEvent.fromJsonString(json);
			if (e == null)
				return;
			isBirthday = !e.getYahrzeit();
		}

		if (isBirthday)
			detailsFragment = new BirthdayDetailsFragment();
		else detailsFragment = new AzcaraDetailsFragment();

		detailsFragment.setArguments(args);
		// Added to the back stack so the popBackStack in onReturnFromDetails removes exactly this
		// page.
		t.replace(R.id.fragmentContainer, detailsFragment, CustomEventDetailsFragment.class.getName());
		t.addToBackStack(null);

		t.commit();

		// Menu items may still be null here when a page is opened from createFragment before
		// onCreateOptionsMenu has run.
		if (importItem != null)
			importItem.setVisible(false);

		if (exportItem != null)
			exportItem.setVisible(false);

		if (saveItem != null)
			saveItem.setVisible(true);
	}

	// Called when the user taps on an existing custom event entry
	void onClickExistingEvent(final CustomEvent e) {
		final Bundle args = new Bundle();
		// The string is parsed back with CustomEvent.fromJsonString in enterDetails.
		args.putString("ce", e.toString());
		enterDetails(args);
		if (deleteItem != null)
			deleteItem.setVisible(true);
	}

	void onClickAdd(final boolean birthday) {
		final Bundle args = new Bundle();
		args.putBoolean("birthday", birthday);
		enterDetails(args);
		deleteItem.setVisible(false);
	}

	@Override
	public void onDestroy() {
		safeReceivers.deregisterAll();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.custom_events, menu);
		deleteItem = menu.findItem(R.id.action_delete);
		importItem = menu.findItem(R.id.action_import);
		exportItem = menu.findItem(R.id.action_export);
		saveItem = menu.findItem(R.id.action_save);

		// Starts in list mode: import and export shown, save and delete hidden.
		importItem.setVisible(true);
		exportItem.setVisible(true);
		saveItem.setVisible(false);
		deleteItem.setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();

		if (id == R.id.action_delete) {
			detailsFragment.deleteAction();
		} else if (id == R.id.action_save) {
			detailsFragment.saveAction();
		} else if (id == R.id.action_export) {
			onExportAction();
		} else if (id == R.id.action_import) {
			onImportAction();
		} else {
			// Any other item, including the action bar's up button, goes to the superclass unless
			// the details page is open; there softBack gets the first chance, and a false result
			// closes the page.
			if (!isInsideChildScreen)
				return super.onOptionsItemSelected(item);

			//Handle ActionBar's back button
			if (!detailsFragment.softBack())
				onReturnFromDetails();
		}

		return true;
	}

	/** @return the generated JSON report of all custom events */
	private static String exportCustomEventString() {
		final List<CustomEvent> full = CalJApp.getInstance().getCustomEvents();

		final JSONArray jsonArray = new JSONArray();
		for (final CustomEvent e : full)
			jsonArray.put(e.toJson());

		final JSONObject root = new JSONObject();
		final JSONObject data = new JSONObject();
		try {
			data.put("events", jsonArray);

			root.put("application", "melvoro.net");
			root.put("version", 1);
			root.put("data", data);
		} catch (final JSONException e) {}

		return root.toString();
	}

	private void onExportAction() {
		final String output = exportCustomEventString();

		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		// The file is written before stamping, so a failed write returns without recording an
		// export or opening the share sheet.
		final File file = new File(getCacheDir(), "calj-events.json");
		try (final FileOutputStream f = new FileOutputStream(file)) {
			f.write(output.getBytes());
		} catch (final IOException e) {
			return;
		}

		stampExportReport(output);

		// The authority string must match the FileProvider declared for the app; the
		// read-permission flag lets the chosen target open the cached file.
		final Uri uri = FileProvider.getUriForFile(this,
				"net.melvoro.fileprovider", file);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, "CalJ Anniversaries Archive");
		intent.setType("application/json");
		startActivity(Intent.createChooser(intent, ""));
	}

	/**
	 * Records today and the report's length; shouldAdviseOnExporting compares against both.
	 */
	private static void stampExportReport(final String report) {
		try {
			final JSONObject obj = new JSONObject();
			obj.put("gdate", GDate.today().toString());
			obj.put("length", report.length());

			CalJApp.getInstance().getSharedProps()
					.putString(LAST_ANNIVERSARIES_EXPORT, obj.toString());
		} catch (final JSONException e) {}
	}

	private void onImportAction() {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("application/json");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		importActivityResultLauncher.launch(intent);
	}

	private ActivityResultLauncher<Intent> registerImportActivityResult() {
		return registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Only a successful pick is imported, after which the lists are refreshed to
                    // show the added events.
                    if (result.getResultCode() == RESULT_OK) {
                        performImportEvents(result.getData().getData());
                        refreshLists();
                    }
                });
	}

	@Override
	public void onBackPressed() {
		if (isInsideChildScreen) {
			if (!detailsFragment.softBack())
				onReturnFromDetails();
		} else {
			super.onBackPressed();
		}
	}

	void performImportEvents(final Uri content) {
		// Reads the whole stream line by line, re-adding newlines, then parses it as one JSON
		// object; read or parse errors drop the import with no message.
		try (final InputStream is = getContentResolver().openInputStream(content);
			 final BufferedReader r =
					new BufferedReader(new InputStreamReader(is))) {
			final StringBuilder total = new StringBuilder();
			for (String line; (line = r.readLine()) != null;)
				total.append(line).append('\n');

			performImportEvents(new JSONObject(total.toString()));
		} catch (final JSONException | IOException e) {}
	}

	void performImportEvents(final JSONObject root) {
		try {
			// Rejects documents whose application or version does not match the export header.
			if (!"melvoro.net".equals(root.getString("application")))
				return;
			if (root.getInt("version") != 1)
				return;

			final JSONObject data = root.getJSONObject("data");

			final JSONArray eventsArray = data.getJSONArray("events");

			final ArrayList<CustomEvent> events = new ArrayList<>(eventsArray.length());

			// Any malformed entry throws out of the loop, so nothing from the file is added.
			for (int i = 0; i < eventsArray.length(); ++i)
				events.add(CustomEvent.fromJSON(eventsArray.getJSONObject(i)));

			CalJApp.getInstance().addCustomEventsBulk(events);
			// Restamps with the new contents, so the export advice compares against the collection
			// as it stands after import.
			stampExportReport(exportCustomEventString());

		} catch (final JSONException e) {}
	}

}
