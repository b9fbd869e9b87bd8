/*
 * Edits an existing birthday or yahrzeit event, or creates a new one. The event arrives as a JSON
 * string in the arguments, is shown in the form, and is written back through the app object on
 * save. The fields hdate and night are shared by every method here: the Hebrew date already
 * includes the after-nightfall shift, and the Gregorian field undoes that shift for display. A
 * picked date comes back through the picker activity's result, and two broadcast receivers fill
 * the gender and hashkaba-name fields. Save and delete end by broadcasting FINISH, while edits
 * broadcast HAS_CHANGED.
 */
package net.melvoro.android.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.R;
import net.melvoro.android.activities.DatePickerActivity;
import net.melvoro.android.databinding.CustomEventDetailBinding;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.JDate;

public class CustomEventDetailsFragment extends Fragment {
    /**
     * Broadcast action sent once a save completes or a delete is confirmed.
     */
    public static final String FINISH = "CustomEventDetailsFragment:FINISH";
    /**
     * Broadcast action sent when a date is picked, or when the name of an existing event is edited
     * away from its stored name.
     */
    public static final String HAS_CHANGED = "CustomEventDetailsFragment:HAS_CHANGED";

    /**
     * True for a birthday and false for a yahrzeit; a parsed stored event overrides the argument
     * value.
     */
    private boolean isBirthday = false;
    /**
     * Stays null until a stored event is loaded or a date is picked; saveAction will not save
     * while it is null.
     */
    private HDate hdate = null;
    private CustomEvent initialCustomEvent = null;
    /**
     * When true, hdate is one Hebrew day past the civil evening it was entered for.
     */
    private boolean night;

    private EditText editEventName;
    private EditText editCemetery;
    private RadioButton ashkYes;
    private RadioButton ashkNo;
    private SwitchCompat switchAfterNight;
    private EditText editT119;

    private CustomEventDetailBinding binding;


    /**
     * Registers both receivers before inflating the layout, so they must be matched by the
     * unregister calls in onDestroyView.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        CalJApp.myRegisterReceiver(rcvDidSelectHashkabaGender, "DID_SELECT_HASHKABA_GENDER");
        CalJApp.myRegisterReceiver(rcvDidEditHashkabaName, "DID_EDIT_HASHKABA_NAME");

        binding = CustomEventDetailBinding.inflate(inflater);

        String strCE = null;
        final Bundle args = getArguments();
        if (args != null) {
            strCE = args.getString("ce", null);
            isBirthday = args.getBoolean("birthday");
        }
        // A stored event that parses wins over the "birthday" argument: its yahrzeit flag decides
        // isBirthday, and it also supplies the date and the night flag.
        if (strCE != null) {
            initialCustomEvent = CustomEvent.fromJsonString(strCE);
            if (initialCustomEvent != null) {
                isBirthday = !initialCustomEvent.getYahrzeit();
                hdate = initialCustomEvent.getHdate();
                night = initialCustomEvent.isNight();
            }
        }
        if (getActivity() != null) {
            // An existing event gets the plain type name as its title; a new one reuses the
            // empty-state button text.
            if (initialCustomEvent != null) {
                getActivity().setTitle(getResources().getString(isBirthday ? R.string.Birthday : R.string.Yahrzeit));
            } else {
                getActivity().setTitle(getResources().getString(isBirthday ? R.string.empty_state_events_button_birthday : R.string.empty_state_events_button_yahrzeit));
            }
        }

        binding.editTextEventHDate.setOnClickListener(view -> onClickDatePicker(true));
        binding.editTextEventGDate.setOnClickListener(view -> onClickDatePicker(false));
        ashkYes = binding.radioAshkYes;
        ashkNo = binding.radioAshkNo;
        updateRiteVisibility();
        switchAfterNight = binding.afterNight;
        // updateDateField swaps this listener out and back in, so setting the switch from code
        // never triggers a toggle.
        switchAfterNight.setOnCheckedChangeListener(this::onToggleNight);
        editEventName = binding.editTextEventName;
        editEventName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                editEventName.setError(null);
                // Only an existing event reports a change from typing, and only when the text
                // differs from its stored name; for a new event the error is cleared and nothing
                // is broadcast.
                if ( (initialCustomEvent != null) &&
                        (!editEventName.getText().toString().equals(initialCustomEvent.getName())) ) {
                    informOfChangedDetails();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The cemetery, hashkaba-name and gender controls apply only to a yahrzeit, so a birthday
        // hides them.
        binding.cemetery.setVisibility(isBirthday ? View.GONE : View.VISIBLE);
        editCemetery = binding.cemeteryEdit;
        binding.t119.setVisibility(isBirthday ? View.GONE : View.VISIBLE);
        editT119 = binding.t119Edit;
        binding.segmentManWoman.setVisibility(! isBirthday ? View.VISIBLE : View.GONE);
        // The gender is preselected only for a stored yahrzeit; a new event starts with no
        // selection.
        if ( (initialCustomEvent != null) && (initialCustomEvent.getYahrzeit()) ) {
            selectManWomanValue(initialCustomEvent.getManWoman());
        }
        binding.buttonOpenT119.setOnClickListener(view -> onClickBtnT119());

        // Runs last because it relies on every view field assigned above.
        populateForm();

        return binding.getRoot();
    }

    /**
     * Only "m" or "f" checks a button; null or any other value leaves the current selection
     * unchanged.
     */
    private void selectManWomanValue(String value) {
        if ( "m".equals(value) ) {
            binding.segmentManWoman.check(binding.buttonMan.getId());
        } else if ( "f".equals(value) ) {
            binding.segmentManWoman.check(binding.buttonWoman.getId());
        }
    }

    /**
     * Applies a gender sent from elsewhere in the "MF" extra, using the same "m"/"f" rule.
     */
    private final BroadcastReceiver rcvDidSelectHashkabaGender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("MF");
            selectManWomanValue(value);
        }
    };

    /**
     * Copies a name sent in the "EXTRA_NAME" extra into the hashkaba-name field.
     */
    private final BroadcastReceiver rcvDidEditHashkabaName = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("EXTRA_NAME");
            editT119.setText(name);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CalJApp.getInstance().unregisterReceiver(rcvDidSelectHashkabaGender);
        CalJApp.getInstance().unregisterReceiver(rcvDidEditHashkabaName);
    }

    /**
     * Flips night instead of reading isChecked, so it stays in step only because updateDateField
     * sets the switch silently. Example: with hdate X and night false, switching on gives night
     * true and hdate X+1, and the Gregorian field shows convert(X+1) minus one day, the same civil
     * day as before.
     */
    private void onToggleNight(CompoundButton buttonView, boolean isChecked) {
        // after nightfall the Hebrew date moves on by one day
        night = !night;
        hdate = hdate.plus(night ? 1 : -1);
        updateDateField();
    }

    /**
     * The gender is "m" or "f" from the segment, or null when neither button is checked.
     */
    private void onClickBtnT119() {
        String hashkabaName = editT119.getText().toString();
        String gender;
        if (binding.segmentManWoman.getCheckedButtonId() == binding.buttonMan.getId()) {
            gender = "m";
        } else if (binding.segmentManWoman.getCheckedButtonId() == binding.buttonWoman.getId()) {
            gender = "f";
        } else {
            gender = null;
        }
        CalJApp.getInstance().openT119(getActivity(), hashkabaName, null, null, gender);
    }

    /**
     * Note that "mode" is true for the Gregorian picker, the inverse of the hebrew parameter; the
     * current hdate, possibly null, is passed as the starting value.
     */
    private void onClickDatePicker(boolean hebrew) {
        Intent datePickerIntent = new Intent(getActivity(), DatePickerActivity.class);
        datePickerIntent.putExtra("jdate", hdate);
        datePickerIntent.putExtra("mode", ! hebrew);
        if (hdate == null) {
            datePickerIntent.putExtra("pickerScale", "years"); // no date yet: start with the years scroller
        }
        datePickerIntent.putExtra("noFuture", true);
        startActivityForResult(datePickerIntent, 100);
    }

    private void informOfChangedDetails() {
        CalJApp.getInstance().sendBroadcast(
                CalJApp.packagedIntent(
                        new Intent(HAS_CHANGED)
                )
        );
    }

    /**
     * The request code is not checked, so any result carrying "hdate" or "today" replaces the
     * date.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        final Serializable paramHDate = data.getSerializableExtra("hdate");
        // A picked date counts as a civil-day date, so the night shift is dropped before
        // updateDateField shows the switch as unchecked.
        night = false;
        if (paramHDate instanceof JDate) {
            this.hdate = new HDate((JDate)paramHDate);
            updateDateField();
            informOfChangedDetails();
        } else if ( data.getBooleanExtra("today", false) ) {
            this.hdate = HDate.today();
            updateDateField();
            informOfChangedDetails();
        }
    }

    /**
     * The rite radio group appears only when CustomEvent.isInfluencedByRite says this date and
     * event type depend on it; the check is repeated on every date change.
     */
    private void updateRiteVisibility() {
        boolean isAnniversary = !isBirthday;
        boolean shouldShow = CustomEvent.isInfluencedByRite(hdate, isAnniversary);
        binding.viewgroupRite.setVisibility( shouldShow ? View.VISIBLE : View.GONE );
    }

    /**
     * The switch is hidden while there is no date, so the night toggle can only act on a set
     * hdate.
     */
    private void updateDateField() {
        switchAfterNight.setVisibility(this.hdate == null ? View.GONE : View.VISIBLE);
        // The listener is detached while the switch is set; otherwise onToggleNight would fire,
        // flip night and shift hdate a second time.
        switchAfterNight.setOnCheckedChangeListener(null);
        switchAfterNight.setChecked(night);
        switchAfterNight.setOnCheckedChangeListener(this::onToggleNight);
        binding.editTextEventHDate.setText(this.hdate == null ? "" : this.hdate.format("j F Y"));
        // Subtracts one day when night is set, so the Gregorian field shows the evening's civil
        // date rather than the next day.
        binding.editTextEventGDate.setText(this.hdate != null ? GDate.convert(this.hdate).plus(night ? -1 : 0).format("j F Y") : "");
        updateRiteVisibility();
    }

    /**
     * Setting the stored name triggers the TextWatcher, but the text equals the stored name, so no
     * HAS_CHANGED is sent.
     */
    private void populateForm() {
        updateDateField();

        if (initialCustomEvent != null) {
            editEventName.setText(initialCustomEvent.getName());
            if (!isBirthday) {
                editCemetery.setText(initialCustomEvent.getCemetery());
                editT119.setText(initialCustomEvent.getT119());
            }
            if (initialCustomEvent.getAshkenaz()) {
                ashkYes.setChecked(true);
            } else {
                ashkNo.setChecked(true);
            }
        } else {
            // A new event takes its rite from the app-wide setting instead of from a stored event.
            if (CalJApp.getInstance().getRiteAshkenaz()) {
                ashkYes.setChecked(true);
            } else {
                ashkNo.setChecked(true);
            }
        }
    }

    /**
     * Deletes only after the user confirms; FINISH is broadcast only once deleteCustomEvent
     * returns, and "no" just closes the dialog.
     */
    public void deleteAction() {
        CalJApp.getInstance().dismissKeyboard(editEventName.getWindowToken());
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.are_you_sure_to_delete_custom_event)
                .setMessage("")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // continue with delete
                    CalJApp.getInstance().deleteCustomEvent(initialCustomEvent);
                    CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(FINISH)));
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public void saveAction() {
        // The checks run in order: an empty name shows an error; a missing date opens the
        // Gregorian picker and returns without saving, so the user has to save again afterward.
        if (editEventName.getText().toString().isEmpty()) {
            editEventName.requestFocus();
            editEventName.setError( getString(R.string.MandatoryField));
            return;
        } else if (hdate == null) {
            onClickDatePicker(false);
            return;
        }
        // Stays null for a birthday, or for a yahrzeit with no gender selected.
        String manWoman = null;
        if (!isBirthday) {
            if (binding.segmentManWoman.getCheckedButtonId() == binding.buttonMan.getId()) {
                manWoman = "m";
            } else if (binding.segmentManWoman.getCheckedButtonId() == binding.buttonWoman.getId()) {
                manWoman = "f";
            }
        }
        boolean ashkenaz = ashkYes.isChecked();

        String cemetery = editCemetery.getText().toString();

        String t119 = editT119.getText().toString();

        // A null initialCustomEvent means a new event; !isBirthday is passed as the yahrzeit flag,
        // and the cemetery and name text is read even when those fields are hidden.
        CalJApp.getInstance().addCustomEvent(
                initialCustomEvent,
                editEventName.getText().toString(),
                hdate,
                !isBirthday,
                ashkenaz,
                cemetery,
                t119,
                night,
                manWoman
        );

        CalJApp.getInstance().dismissKeyboard(editEventName.getWindowToken());


        // Sent after the event is stored and the keyboard is dismissed.
        CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(FINISH)));
    }
}
