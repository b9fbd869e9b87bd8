/*
 * Runs a step-by-step form for creating or editing a memorial event. The steps are name and
 * gender, an optional question about the date, the dates, the rite (only when the date depends on
 * it), and cemetery and name details. The last step leads to a finish screen that lists upcoming
 * anniversary dates. Forward buttons call changeScene and softBack calls prevScene, so each back
 * path mirrors a forward one, including the steps that editing skips. Two broadcast receivers,
 * registered in initializeView and unregistered in onDestroyView, copy a gender and a name chosen
 * elsewhere into the form. buildDialogView separately builds a read-only summary of a saved event.
 */
package net.melvoro.android.activities.customevents;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.StringJoiner;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.R;
import net.melvoro.android.databinding.CustomEventDetailAzcaraBinding;
import net.melvoro.android.databinding.DialogCustomeventAzcaraBinding;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;

public class AzcaraDetailsFragment extends CustomEventDetailsFragment {

    private CustomEventDetailAzcaraBinding binding;

    private EditText editCemetery;
    private EditText editT119;

    /**
     * Reads the "MF" extra and passes it on; values other than "m" or "f", including null, leave
     * the selection unchanged.
     */
    private final BroadcastReceiver rcvDidSelectHashkabaGender = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String manWoman = intent.getStringExtra("MF");
            selectManWomanValue(manWoman);
        }
    };

    /**
     * Writes the "EXTRA_NAME" extra into the name field, replacing whatever the user typed.
     */
    private final BroadcastReceiver rcvDidEditHashkabaName = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String t119 = intent.getStringExtra("EXTRA_NAME");
            editT119.setText(t119);
        }
    };

    /**
     * Static, so it works from the event alone. For a death under twelve months ago it shows the
     * 11-month and 12-month dates; otherwise it shows the next three anniversaries.
     */
    public static View buildDialogView(Activity dateActivity, LayoutInflater inflater, CustomEvent customEv) {
        DialogCustomeventAzcaraBinding binding = DialogCustomeventAzcaraBinding.inflate(inflater);
        binding.hebrewName.setText(customEv.getT119());
        // For a night event the Hebrew date goes back one day before conversion, so the Gregorian
        // date shown is the day before the Hebrew date.
        binding.tvPetiraDateG.setText(GDate.convert(customEv.getHdate().plus(customEv.isNight() ? -1 : 0)).format("j F Y"));
        if (CalJApp.getInstance().getDisplayHebrew()) {
            binding.tvPetiraDateH.setText(HDateUtil.fullDateFormat(customEv.getHdate()));
            binding.tvPetiraDateH.setGravity(Gravity.START);
        } else {
            binding.tvPetiraDateH.setText(customEv.getHdate().format("j F Y"));
        }
        if (isWithin12Months(customEv.getHdate())) {
            binding.rowNextAzcarot.setVisibility(View.GONE);
            binding.row11Months.setVisibility(View.VISIBLE);
            binding.row12Months.setVisibility(View.VISIBLE);

            binding.tv11Months.setText(GDate.convert(calcNmonths(customEv.getHdate(), 11)).format("j M Y"));
            binding.tv12Months.setText(GDate.convert(calcNmonths(customEv.getHdate(), 12)).format("j M Y"));
        } else {
            StringJoiner sj = new StringJoiner("\n");
            // Each search starts the day after the previous result, which gives three successive
            // anniversaries starting from today.
            GDate nextYahrzeit1 = customEv.calcNext(GDate.today());
            sj.add(nextYahrzeit1.format("j F Y"));
            GDate nextYahrzeit2 = customEv.calcNext(nextYahrzeit1.plus(1));
            sj.add(nextYahrzeit2.format("j F Y"));
            GDate nextYahrzeit3 = customEv.calcNext(nextYahrzeit2.plus(1));
            sj.add(nextYahrzeit3.format("j F Y"));
            binding.tvNextAzcarot.setText(sj.toString());
        }
        binding.btnHashkaba.setOnClickListener(view -> CalJApp.getInstance().openT119(dateActivity, customEv.getT119(), null, null, customEv.getManWoman()));
        return binding.getRoot();
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        binding = CustomEventDetailAzcaraBinding.inflate(inflater);
        // Points the fields inherited from the base fragment at this layout's views, which later
        // code reads as editTextEventHDate, switchAfterNight, editEventName and so on.
        editTextEventHDate = binding.editTextEventHDate;
        editTextEventGDate = binding.editTextEventGDate;
        switchAfterNight = binding.afterNight;
        editEventName = binding.editTextEventName;
        title = binding.newAzcaraNameTitle;
        editEventName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onNameTextChanged();
            }
        });

        binding.btnNameNext.setOnClickListener(this::onBtnNameNext);
        binding.btnCancelPick.setOnClickListener(this::cancel);
        // Every scene has its own cancel button, and all of them end in the same cancel handler.
        binding.btnCancelAll.setOnClickListener(this::cancel);

        binding.btnCancelDates.setOnClickListener(this::cancel);
        binding.btnCancelRite.setOnClickListener(this::cancel);
        binding.btnCancelCemetery.setOnClickListener(this::cancel);
        binding.btnDatePick.setOnClickListener(this::onBtnDatePick);
        binding.btnDatePickedNext.setOnClickListener(this::onBtnDatePicked);
        binding.btnRitePickedNext.setOnClickListener(this::onBtnRitePicked);
        binding.btnSave.setOnClickListener(this::onBtnSave);
        binding.btnFinish.setOnClickListener(this::onBtnFinish);
        // Both finish scenes, the first-year one and the later-year one, close the form.
        binding.btnFinishFirstYear.setOnClickListener(this::onBtnFinish);
        binding.segmentManWoman.addOnButtonCheckedListener(this::onPickManWoman);
        binding.segmentSefAshke.addOnButtonCheckedListener(this::onPickRite);

        return binding.getRoot();
    }

    private void onBtnFinish(View view) {
        close();
    }

    private void onBtnSave(View view) {
        if (!canSave()) return;
        saveCustomEvent();
        // recalculate
        CustomEvent yahrzeit = new CustomEvent("", this.hdate, true, (getAshke() != null && getAshke()), null, null, night, null, null);
        if (isWithin12Months(this.hdate)) {
            binding.tvEndOfKaddish.setText(GDate.convert(calcNmonths(this.hdate, 11)).format("j M Y"));
            binding.tvTwelveMonths.setText(GDate.convert(calcNmonths(this.hdate, 12)).format("j M Y"));
            changeScene(binding.containerCemetary, binding.containerFinishFirstYear, null);
        } else {
            int hyear = HDate.today().getYear();
            // If this Hebrew year's anniversary falls on or before today, the list starts with
            // next year. For example, if today is in year Y and Y's date is already past, the list
            // shows years Y+1, Y+2 and Y+3.
            if (yahrzeit.calcForHyear(HDate.today().getYear()).lte(HDate.today())) hyear++;
            binding.tvNextAnniv1.setText(GDate.convert(yahrzeit.calcForHyear(hyear++)).format("j M Y"));
            binding.tvNextAnniv2.setText(GDate.convert(yahrzeit.calcForHyear(hyear++)).format("j M Y"));
            binding.tvNextAnniv3.setText(GDate.convert(yahrzeit.calcForHyear(hyear++)).format("j M Y"));
            changeScene(binding.containerCemetary, binding.containerFinish, null);
        }
    }

    /**
     * Walks the date forward twelve months, counted in the lengths of the months it passes
     * through. It returns true if today is on or before that point. If more than 385 days have
     * passed, it returns false at once.
     */
    private static boolean isWithin12Months(HDate hdate) {
        HDate now = HDate.today();
        HDate azcara = (HDate) hdate.copy();

        // Days elapsed since the date
        long daysBetween = now.minus(azcara);
        // More than 385 days (longer than any Hebrew year) counts as outside, without walking month lengths.
        if (daysBetween > 385) return false;

        // Step back one day while adding month lengths
        boolean plusOne = false;
        // Day 30 drops to day 29 for the walk, so each step lands on a day that exists even in a
        // 29-day month. Adding back the one day at the end restores the offset.
        if (azcara.getDay() == 30) {
            azcara.add(-1);
            plusOne = true;
        }

        // Add twelve months
        for (int i = 0; i < 12; i++) {
            // Adding the current month's length keeps the day number. For example, day 5 of a
            // 29-day month plus 29 days is day 5 of the next month.
            azcara.add(azcara.getMonthLength());
        }

        // Restore the day removed above
        if (plusOne) azcara.add(1);

        return now.lte(azcara);
    }

    /**
     * Uses the same month walk as isWithin12Months for any month count. The callers pass 11 and
     * 12.
     */
    private static HDate calcNmonths(HDate hdate, int months) {
        HDate azcara = (HDate) hdate.copy();

        // Step back one day while adding month lengths
        boolean plusOne = false;
        if (azcara.getDay() == 30) {
            azcara.add(-1);
            plusOne = true;
        }

        // Calc NMonths
        for (int i = 0; i < months; i++) {
            azcara.add(azcara.getMonthLength());
        }

        // Restore the day removed above
        if (plusOne) azcara.add(1);

        return azcara;
    }

    private void saveCustomEvent() {
        if (!canSave()) return;
        // An unchosen rite is stored as false.
        boolean ashke = getAshke() != null && getAshke();
        String cemetery = editCemetery.getText().toString();
        String t119 = editT119.getText().toString();
        // Passing initialCustomEvent lets an edit replace the existing event instead of adding a
        // second one; a saved new event becomes the one that a second save replaces.
        initialCustomEvent = CalJApp.getInstance().addCustomEvent(initialCustomEvent, editEventName.getText().toString(), hdate, true, ashke, cemetery, t119, night, getManWoman());
    }

    private void onPickRite(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        binding.btnRitePickedNext.setEnabled(getAshke() != null);
    }

    private void onBtnRitePicked(View view) {
        changeScene(binding.containerRite, binding.containerCemetary, null);
    }

    private void onBtnDatePicked(View view) {
        // The rite step appears only when the rite can change this date. Its next button starts
        // enabled only if a rite is already checked.
        if (CustomEvent.isInfluencedByRite(hdate, true)) {
            binding.btnRitePickedNext.setEnabled((getAshke() != null));
            changeScene(binding.containerDates, binding.containerRite, null);
        } else changeScene(binding.containerDates, binding.containerCemetary, null);
    }

    private void onPickManWoman(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        onNameTextChanged();
    }

    private void onBtnDatePick(View view) {
        // The date picker's callback moves the form from the date question to the dates scene.
        onClickDatePicker(false, () -> {
            changeScene(binding.containerQuestionDate, binding.containerDates, null);
        });
    }

    private void onBtnNameNext(View view) {
        CalJApp.getInstance().dismissKeyboard(binding.editTextEventName.getWindowToken());
        // Editing an existing event skips the date question. On arrival, the title shows the
        // entered name.
        changeScene(binding.containerName, (initialCustomEvent != null) ? binding.containerDates : binding.containerQuestionDate, () -> {
            // on show next step
            title.setText(editEventName.getText());
            title.setVisibility(View.VISIBLE);
        });
    }

    private void onNameTextChanged() {
        // Next needs both a non-empty name and a checked gender. The gender toggle calls this
        // method too, so both changes refresh the button.
        binding.btnNameNext.setEnabled(
                !editEventName.getText().toString().isEmpty() && binding.segmentManWoman.getCheckedButtonId() != -1
        );
    }

    @Override
    public boolean softBack() {
        // Returning false on the first scene, or with no scene, lets the caller handle back
        // itself. Every other scene steps back and returns true.
        if (currentScene == null) return false;
        if (currentScene == binding.containerName) return false;
        else if (currentScene == binding.containerQuestionDate) {
            title.setVisibility(View.GONE);
            prevScene(currentScene, binding.containerName, this::focusTextName);
        } else if (currentScene == binding.containerDates) {
            // This mirrors the forward path: a new event returns to the date question, while an
            // edit, which skipped it, returns to the name.
            if (initialCustomEvent == null) prevScene(currentScene, binding.containerQuestionDate, null);
            else {
                title.setVisibility(View.GONE);
                prevScene(currentScene, binding.containerName, this::focusTextName);
            }
        } else if (currentScene == binding.containerRite) {
            prevScene(currentScene, binding.containerDates, null);
        } else if (currentScene == binding.containerCemetary) {
            // Goes back to the rite step only if the forward path went through it, using the same
            // test as onBtnDatePicked.
            prevScene(currentScene, CustomEvent.isInfluencedByRite(hdate, true) ? binding.containerRite : binding.containerDates, null);
        } else if (currentScene == binding.containerFinishFirstYear) {
            prevScene(currentScene, binding.containerCemetary, null);
        } else if (currentScene == binding.containerFinish) {
            prevScene(currentScene, binding.containerCemetary, null);
        }
        return true;
    }

    @Override
    protected void initializeView() {
        CalJApp.myRegisterReceiver(rcvDidSelectHashkabaGender, "DID_SELECT_HASHKABA_GENDER");
        CalJApp.myRegisterReceiver(rcvDidEditHashkabaName, "DID_EDIT_HASHKABA_NAME");

        if (getActivity() != null) {
            if (initialCustomEvent != null)
                getActivity().setTitle(getResources().getString(R.string.Yahrzeit));
            else
                getActivity().setTitle(getResources().getString(R.string.empty_state_events_button_yahrzeit));
        }

        // outside scenes elements
        binding.cemetery.setVisibility(View.VISIBLE);
        editCemetery = binding.cemeteryEdit;
        binding.t119.setVisibility(View.VISIBLE);
        editT119 = binding.t119Edit;
        binding.segmentManWoman.setVisibility(View.VISIBLE);
        if (initialCustomEvent != null) { // select current value
            selectManWomanValue(initialCustomEvent.getManWoman());
        }
        binding.buttonOpenT119.setOnClickListener(v -> onClickBtnT119());

        // The form always starts on the name scene with the name field focused.
        currentScene = binding.containerName;
        focusTextName();
    }

    private void selectManWomanValue(String manWoman) {
        if ("m".equals(manWoman)) {
            binding.segmentManWoman.check(binding.buttonMan.getId());
        } else if ("f".equals(manWoman)) {
            binding.segmentManWoman.check(binding.buttonWoman.getId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CalJApp.getInstance().unregisterReceiver(rcvDidSelectHashkabaGender);
        CalJApp.getInstance().unregisterReceiver(rcvDidEditHashkabaName);
    }

    private void onClickBtnT119() {
        final String t119 = editT119.getText().toString();
        CalJApp.getInstance().openT119(getActivity(), t119, null, null, getManWoman());
    }

    /**
     * Returns "m", "f" or null when no gender is checked, the same codes selectManWomanValue
     * accepts.
     */
    private String getManWoman() {
        return binding.segmentManWoman.getCheckedButtonId() == binding.buttonMan.getId() ? "m" :
                binding.segmentManWoman.getCheckedButtonId() == binding.buttonWoman.getId() ? "f" : null;
    }

    /**
     * Returns null when neither rite is checked. Callers use that null as "not chosen yet".
     */
    private Boolean getAshke() {
        return binding.segmentSefAshke.getCheckedButtonId() == binding.buttonSefarad.getId() ? Boolean.FALSE :
                binding.segmentSefAshke.getCheckedButtonId() == binding.buttonAshkenaz.getId() ? Boolean.TRUE :
                        null;
    }

    private boolean canSave() {
        // Saving needs a gender, a date and a name. A rite is required only when it influences the
        // date.
        return getManWoman() != null && this.hdate != null && !editEventName.getText().toString().isEmpty() && (!CustomEvent.isInfluencedByRite(hdate, true) || getAshke() != null);
    }

    @Override
    protected void populateForm() {
        updateDateField();
        // Only an edited event fills the fields. A new event keeps the form empty apart from the
        // date field.
        if (initialCustomEvent != null) {
            editEventName.setText(initialCustomEvent.getName());
            editCemetery.setText(initialCustomEvent.getCemetery());
            editT119.setText(initialCustomEvent.getT119());
            binding.segmentSefAshke.check((initialCustomEvent.getAshkenaz() ? binding.buttonAshkenaz : binding.buttonSefarad).getId());
        }
    }

    @Override
    public void saveAction() {
        // A name is mandatory here, so an empty one shows an error and the save stops.
        if (currentScene == binding.containerName && editEventName.getText().toString().isEmpty()) {
            editEventName.requestFocus();
            editEventName.setError(getString(R.string.MandatoryField));
            return;
        }
        // On the dates scene with no date yet, the date picker opens instead of saving.
        if (currentScene == binding.containerDates && hdate == null) {
            onClickDatePicker(false);
            return;
        }
        // Any other missing required value ends the save silently. A successful save closes the
        // form.
        if (!canSave()) return;
        saveCustomEvent();
        CalJApp.getInstance().dismissKeyboard(editEventName.getWindowToken());
        close();
    }
}
