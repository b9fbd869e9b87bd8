/*
 * Builds the location settings as preference rows recomputed from CalJApp's current city and
 * bookmark list, and lets the user change them. Two receivers are registered in
 * onCreatePreferences and unregistered in onDestroy: one rebuilds the rows, the other stores a
 * time zone picked for the current city. Tapping a saved city makes it current, and long-pressing
 * it asks to remove it. The edit button on the current row opens the nested CityDetailsFragment,
 * whose save and delete write through CalJApp and then pop back to the list. The static openMaps
 * and confirmRemove helpers are shared by both fragments.
 */
package net.melvoro.android.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import java.util.List;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.activities.MapsActivity;
import net.melvoro.android.databinding.CityDetailsFragmentBinding;
import net.melvoro.android.databinding.GpsDialogBinding;
import net.melvoro.android.databinding.PrefCurrentCityEditButtonBinding;
import net.melvoro.jdate.City;

/**
 * Settings screen for the location: the current city (with its details screen), the other
 * bookmarked cities (tap to make current, long-press to remove) and a row to add a city.
 */
public class CitiesPreferenceFragment extends LocalizablePreferenceFragment {

    /**
     * Broadcast action that makes receiverRefresh rebuild every row through fill.
     */
    public static final String REFRESH_NOTIF = "CitiesPreferenceFragment.REFRESH_NOTIF";

    /**
     * Registered from onCreatePreferences until onDestroy rather than only while resumed, so the
     * list also follows changes made while the details screen covers it.
     */
    private final BroadcastReceiver receiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fill();
        }
    };

    /**
     * The time zone picked in TimezoneFragment (opened from the details screen) is stored on the
     * current city, then the picker is left for the details screen.
     */
    private final BroadcastReceiver receiverPickTimezone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CalJApp app = CalJApp.getInstance();
            // The City returned by withTimezone, carrying the zone name from the "timezone" extra,
            // goes to modifyCurrentCity, so the edit applies to whichever city is current when the
            // broadcast arrives.
            app.modifyCurrentCity(app.getCity().withTimezone(intent.getStringExtra("timezone")));
            getParentFragmentManager().popBackStack();
        }
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        forceUiLanguage();
        // fill only clears and refills this screen, so the screen has to exist before the first
        // fill call.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        fill();
        CalJApp.myRegisterReceiver(receiverRefresh, REFRESH_NOTIF);
        CalJApp.myRegisterReceiver(receiverPickTimezone, CalJApp.BROADCAST_DID_PICK_TIMEZONE);
    }

    /**
     * Rebuilds the rows in the existing screen, so it also works while the view is destroyed.
     */
    private void fill() {
        CalJApp app = CalJApp.getInstance();
        City current = app.getCity();
        PreferenceScreen screen = getPreferenceScreen();
        // Clearing first lets fill run any number of times, from each broadcast or each removal,
        // without duplicating rows.
        screen.removeAll();
        PreferenceCategory catCurrent = new PreferenceCategory(getPreferenceManager().getContext());
        catCurrent.setTitle(R.string.current_city);
        screen.addPreference(catCurrent);
        catCurrent.addPreference(cityPref(current, true));
        PreferenceCategory catSaved = new PreferenceCategory(getPreferenceManager().getContext());
        catSaved.setTitle(R.string.saved_cities);
        screen.addPreference(catSaved);
        // The current city is skipped by equals, so a bookmarked current city shows once; if it is
        // the only bookmark, the saved category holds just the add row.
        for (City city : app.getBookmarkedCities())
            if (!city.equals(current))
                catSaved.addPreference(cityPref(city, false));
        Preference add = new Preference(getPreferenceManager().getContext());
        add.setTitle(R.string.add_city);
        add.setOnPreferenceClickListener(p -> {
            showGpsDialog();
            return true;
        });
        catSaved.addPreference(add);
    }

    /**
     * The current row gets the edit-button widget layout; every other row makes its city current
     * on tap and asks for removal on long press.
     */
    private Preference cityPref(City city, boolean current) {
        Preference pref = new Preference(getPreferenceManager().getContext()) {
            @Override
            public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
                // The edit button lives in the widget layout set only for the current row, so
                // findViewById is looked up only in that branch.
                super.onBindViewHolder(holder);
                if (current)
                    PrefCurrentCityEditButtonBinding.bind(holder.findViewById(R.id.current_city_edit_button))
                            .currentCityEditButton.setOnClickListener(v -> openDetails());
                else
                    holder.itemView.setOnLongClickListener(v -> {
                        // After a confirmed removal the list is rebuilt; returning true consumes
                        // the long press, so the row's tap action does not also run.
                        confirmRemove(CitiesPreferenceFragment.this, city, CitiesPreferenceFragment.this::fill);
                        return true;
                    });
            }
        };
        pref.setTitle(city.getNameWithStateAndCountry());
        // Example summary: the zone name, three spaces, then the formatted coordinates.
        pref.setSummary(city.getTimezone() + "   " + city.getFormattedCoordinates());
        if (current) {
            pref.setWidgetLayoutResource(R.layout.pref_current_city_edit_button);
        } else {
            pref.setOnPreferenceClickListener(p -> {
                CalJApp.getInstance().didChangeCurrentCity(city);
                return true;
            });
        }
        return pref;
    }

    private void openDetails() {
        // Added to the back stack, so popBackStack in CityDetailsFragment returns to this list.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.preferences, new CityDetailsFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Offers to locate the device by GPS or to search a place, both in MapsActivity, which hands
     * the chosen city to CalJApp.provideGeoloc.
     */
    private void showGpsDialog() {
        GpsDialogBinding gps = GpsDialogBinding.inflate(getLayoutInflater());
        gps.gpsResult.setText(R.string.gps_dialog_text);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.add_city)
                .setView(gps.getRoot())
                .setPositiveButton(R.string.use_gps, (dialog, which) -> openMaps(this, true))
                .setNegativeButton(R.string.pref_category_title_search_city, (dialog, which) -> openMaps(this, false))
                .show();
    }

    static void openMaps(Fragment fragment, boolean startWithGps) {
        // The startWithGps extra tells MapsActivity to open on GPS (true) or on search (false).
        fragment.startActivity(new Intent(fragment.requireContext(), MapsActivity.class).putExtra("startWithGps", startWithGps));
    }

    static void confirmRemove(Fragment fragment, City city, Runnable then) {
        ConfirmDialogFragment frag = new ConfirmDialogFragment(R.string.delete);
        // The confirmation names the city with its country, for example "Paris, France" in the
        // formatted message.
        frag.setMessage(fragment.getString(R.string.confirm_remove_city, city.getNameWithCountry()));
        frag.setPositiveButton(fragment.getString(R.string.delete));
        frag.setNegativeButton(fragment.getString(android.R.string.cancel));
        // The removal and the follow-up Runnable run only on OK; the negative button just closes
        // the dialog.
        frag.setOnOkClick((dialog, button) -> {
            CalJApp.getInstance().didRemoveBookmarkedCity(city);
            then.run();
        });
        frag.show(fragment.getParentFragmentManager(), "removeCity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume because the details screen replaces the title with the city name.
        requireActivity().setTitle(R.string.pref_header_cities);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here so neither receiver calls fill or getParentFragmentManager on a
        // destroyed fragment.
        CalJApp.getInstance().unregisterReceiver(receiverRefresh);
        CalJApp.getInstance().unregisterReceiver(receiverPickTimezone);
    }

    /**
     * Details of the current city. The time zone field opens TimezoneFragment; the pick is stored
     * at once by the enclosing fragment, and this screen is rebuilt with it when the picker pops.
     */
    public static class CityDetailsFragment extends Fragment {

        @Override
        public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
            // Layouts are inflated through the context returned by LocaleHelper.wrap, so their
            // strings resolve through it instead of the plain activity context.
            return super.onGetLayoutInflater(savedInstanceState).cloneInContext(LocaleHelper.wrap(getActivity()));
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            CalJApp app = CalJApp.getInstance();
            // The city is read each time the view is created, so after a time zone pick pops back
            // here, the fields show the new zone.
            City city = app.getCity();
            CityDetailsFragmentBinding b = CityDetailsFragmentBinding.inflate(inflater, container, false);
            b.editTextPlaceName.setText(city.getNameWithoutCountry());
            b.editTextState.setText(city.getState());
            b.editTextCountry.setText(city.getCountryName());
            // An elevation of 0 is shown as an empty field, and save turns an empty field back
            // into 0, so the two round-trip.
            b.editElevation.setText(city.getElevationMeters() == 0 ? "" : String.valueOf(city.getElevationMeters()));
            b.editCoords.setText(city.getFormattedCoordinates());
            b.editCoords.setOnClickListener(v -> {
                openMaps(this, false);
                // The details screen is popped at once, so coming back from the map lands on the
                // city list rather than on fields built from the old city.
                getParentFragmentManager().popBackStack();
            });

            // Position i is i minutes before sunset; 0 leaves the default.
            String[] minutes = new String[61];
            // With 61 entries, positions 0 to 60 cover "undefined" plus 1 to 60 minutes.
            minutes[0] = getString(R.string.undefined);
            for (int i = 1; i < minutes.length; i++)
                minutes[i] = getString(R.string.XminFormat, i);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, minutes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            b.spinner.setAdapter(adapter);
            // Stored minutes above 60 are clamped, so 75 selects position 60, and saving would
            // then store 60.
            b.spinner.setSelection(Math.min(city.getCandleMinutes(), minutes.length - 1));

            // Not restored from saved state, so a zone picked meanwhile shows.
            b.timezone.setSaveEnabled(false);
            b.timezone.setText(city.getTimezone());
            // The pick comes back as BROADCAST_DID_PICK_TIMEZONE, which the enclosing fragment's
            // receiverPickTimezone handles.
            b.timezone.setOnClickListener(v -> app.broadcastOpenTimezones(city.getTimezone()));

            b.buttonSave.setOnClickListener(v -> save(b));
            // CalJApp needs a bookmark left to fall back on when the current city is removed.
            List<City> saved = app.getBookmarkedCities();
            // Example: with two bookmarks that include the current city the button shows; with one
            // bookmark, or when the current city is not bookmarked, it is gone.
            b.buttonDelete.setVisibility(saved.size() > 1 && saved.contains(city) ? View.VISIBLE : View.GONE);
            b.buttonDelete.setOnClickListener(v -> confirmRemove(this, city, () -> {
                // After removal, whatever city CalJApp now returns as current is passed back to
                // didChangeCurrentCity, and the details screen closes.
                app.didChangeCurrentCity(app.getCity());
                getParentFragmentManager().popBackStack();
            }));
            return b.getRoot();
        }

        private void save(CityDetailsFragmentBinding b) {
            String name = text(b.editTextPlaceName);
            // A blank name, or one made only of spaces because text trims, shows an error and
            // saves nothing.
            if (name.isEmpty()) {
                b.editTextPlaceName.setError(getString(R.string.MandatoryField));
                return;
            }
            int elevation;
            try {
                // An empty field gives 0, while "12a", or a number too large for an int, raises
                // NumberFormatException, flags the field and stops the save.
                elevation = text(b.editElevation).isEmpty() ? 0 : Integer.parseInt(text(b.editElevation));
            } catch (NumberFormatException e) {
                b.editElevation.setError(getString(R.string.MandatoryField));
                return;
            }
            CalJApp app = CalJApp.getInstance();
            // All edited fields go into a single modifyCurrentCity call. Coordinates and zone come
            // from the stored city, and the candle minutes are the spinner position, so
            // "undefined" stores 0.
            app.modifyCurrentCity(app.getCity().withName(name)
                    .withState(text(b.editTextState))
                    .withCountryName(text(b.editTextCountry))
                    .withElevation(elevation)
                    .withCandleMinutes(b.spinner.getSelectedItemPosition()));
            getParentFragmentManager().popBackStack();
        }

        private static String text(EditText editText) {
            return editText.getText().toString().trim();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The title is the current city's name; the list fragment restores its own title when
            // it resumes.
            requireActivity().setTitle(CalJApp.getInstance().getCity().getName());
        }
    }
}
