/*
 * Runs a birthday entry as a series of animated scenes: the name scene, then either a question
 * scene that leads to the date picker or, for an existing event, the date scene directly, and
 * finally a scene listing the next three anniversaries. It fills the base class's shared view
 * fields in inflate and uses the base class for date picking, night handling and scene animation.
 * It saves through CalJApp when the picked date is confirmed, and the back button walks the same
 * scenes in reverse.
 */
package net.melvoro.android.activities.customevents;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import java.util.StringJoiner;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.R;
import net.melvoro.android.databinding.CustomEventDetailBirthdayBinding;
import net.melvoro.android.databinding.DialogCustomeventBdayBinding;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;

public class BirthdayDetailsFragment extends CustomEventDetailsFragment {

    private CustomEventDetailBirthdayBinding binding;

    /**
     * Builds a view separate from the fragment's own layout, using only the inflater and the
     * event, so it needs no fragment instance.
     */
    public static View buildDialogView(LayoutInflater layoutInflater, CustomEvent customEvent) {
        DialogCustomeventBdayBinding dBinding = DialogCustomeventBdayBinding.inflate(layoutInflater);
        // last birthdays
        dBinding.tvBdateG.setText(GDate.convert(customEvent.getHdate().plus(customEvent.isNight() ? -1 : 0)).format("j F Y"));
        dBinding.tvBdateH.setText(customEvent.getHdate().format("j F Y"));
        // next birthdays
        StringJoiner stringJoiner = new StringJoiner("\n");
        GDate nextDate = customEvent.calcNext(GDate.today());
        stringJoiner.add(nextDate.format("j F Y"));
        // Each search starts from the day after the previous result, so the three lines show
        // successive occurrences rather than one date repeated.
        GDate nextDate2 = customEvent.calcNext(nextDate.plus(1));
        stringJoiner.add(nextDate2.format("j F Y"));
        GDate nextDate3 = customEvent.calcNext(nextDate2.plus(1));
        stringJoiner.add(nextDate3.format("j F Y"));
        dBinding.tvNextBday.setText(stringJoiner.toString());

        return dBinding.getRoot();
    }

    @Override
    protected View inflate(LayoutInflater inflater) {
        binding = CustomEventDetailBirthdayBinding.inflate(inflater);
        // These fields must be set before returning, because the base onCreateView uses them right
        // after calling inflate.
        editTextEventHDate = binding.editTextEventHDate;
        editTextEventGDate = binding.editTextEventGDate;
        switchAfterNight = binding.afterNight;
        editEventName = binding.editTextEventName;
        title = binding.newBirthdayNameTitle;

        editEventName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onNameTextChanged();
            }
        });

        binding.btnNameNext.setOnClickListener(this::onBtnNameNext);
        binding.btnDatePick.setOnClickListener(this::onBtnDatePick);
        binding.btnDatePickedNext.setOnClickListener(this::onBtnDatePicked);
        binding.btnCancelAll.setOnClickListener(this::cancel);
        binding.btnCancelPick.setOnClickListener(this::cancel);
        binding.btnCancelDatePicked.setOnClickListener(this::cancel);
        binding.btnFinish.setOnClickListener(this::onBtnFinish);

        return binding.getRoot();
    }

    private void onBtnFinish(View view) {
        close();
    }

    private void onNameTextChanged() {
        // Next stays disabled while the name is empty, so the name scene can't be left without a
        // name.
        binding.btnNameNext.setEnabled(!editEventName.getText().toString().isEmpty());
    }

    private void onBtnDatePicked(View view) {
        // Saving first means the anniversaries shown are for the date just stored; saveCustomEvent
        // skips the save when the name or date is missing.
        saveCustomEvent();

        // A temporary event carrying only the date and night flag, used here just to compute
        // anniversary dates.
        CustomEvent pCE = new CustomEvent("", hdate, false, false, null, null, night, null, null);

        int year = HDate.today().getYear();
        HDate calcYear = pCE.calcForHyear(HDate.today().getYear());
        // Starts from the current Hebrew year unless this year's anniversary is missing or falls
        // on or before today. For example, if it fell last month, the three dates shown are those
        // of the next three years.
        if (null == calcYear || calcYear.lte(HDate.today()))
            year++;
        binding.tvNextAnniv1.setText(GDate.convert(pCE.calcForHyear(year)).format("j M Y"));
        binding.tvNextAnniv2.setText(GDate.convert(pCE.calcForHyear(year + 1)).format("j M Y"));
        binding.tvNextAnniv3.setText(GDate.convert(pCE.calcForHyear(year + 2)).format("j M Y"));

        changeScene(binding.containerDates, binding.containerFinish, null);
    }

    private void onBtnDatePick(View view) {
        // The date scene appears only after the picker returns data, through the action the base
        // class runs in onActivityResult.
        onClickDatePicker(false, () -> changeScene(binding.containerQuestionDate, binding.containerDates, null));
    }

    private void onBtnNameNext(View view) {
        CalJApp.getInstance().dismissKeyboard(binding.editTextEventName.getWindowToken());
        // An existing event already has a date, so it skips the question scene; the title shows
        // the typed name once the new scene has slid in.
        changeScene(binding.containerName,
                initialCustomEvent != null ? binding.containerDates : binding.containerQuestionDate,
                () -> {
                    title.setText(editEventName.getText());
                    title.setVisibility(View.VISIBLE);
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                softBack();
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }

    @Override
    public boolean softBack() {
        // Returns false only when there is no scene yet or when the name scene is shown; every
        // other case steps back one scene and returns true.
        if (currentScene == null || currentScene == binding.containerName)
            return false;
        if (currentScene == binding.containerQuestionDate) {
            title.setVisibility(View.GONE);
            prevScene(currentScene, binding.containerName, this::focusTextName);
        } else if (currentScene == binding.containerDates) {
            // Mirrors onBtnNameNext. saveCustomEvent assigns initialCustomEvent, so after a save
            // in onBtnDatePicked that returns an event, back from the date scene goes to the name
            // scene.
            if (initialCustomEvent == null)
                prevScene(currentScene, binding.containerQuestionDate, null);
            else {
                title.setVisibility(View.GONE);
                prevScene(currentScene, binding.containerName, this::focusTextName);
            }
        } else if (currentScene == binding.containerFinish) {
            prevScene(currentScene, binding.containerDates, null);
        }

        return true;
    }

    @Override
    protected void initializeView() {
        if (getActivity() != null) {
            if (initialCustomEvent != null) {
                getActivity().setTitle(getResources().getString(R.string.Birthday));
            } else {
                getActivity().setTitle(getResources().getString(R.string.empty_state_events_button_birthday));
            }
        }
        focusTextName();
        // Set directly, without animation, because the name scene is the first one; softBack and
        // close rely on currentScene being non-null.
        currentScene = binding.containerName;
    }

    @Override
    protected void populateForm() {
        updateDateField();
        if (initialCustomEvent != null) {
            editEventName.setText(initialCustomEvent.getName());
            binding.btnNameNext.setEnabled(true);
        }
    }

    private void saveCustomEvent() {
        if (!editEventName.getText().toString().isEmpty() && hdate != null) {
            // The returned event replaces initialCustomEvent and is passed in on the next call, so
            // each save receives the event produced by the previous one.
            initialCustomEvent = CalJApp.getInstance().addCustomEvent(
                    initialCustomEvent,
                    editEventName.getText().toString(),
                    hdate,
                    false, false,
                    null, null, night, null);
        }
    }

    @Override
    public void saveAction() {
        saveCustomEvent();
        CalJApp.getInstance().dismissKeyboard(editEventName.getWindowToken());
        close();
    }

}
