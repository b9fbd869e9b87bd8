/*
 * Base fragment for editing a custom event's name and date, holding the state its subclasses
 * share: the Hebrew date, the night flag, the event being edited and the scene on screen.
 * onCreateView has the subclass inflate and assign the shared views, reads an optional event from
 * the "ce" argument, wires the date fields, night switch and name field, then calls initializeView
 * and then populateForm. Dates return from DatePickerActivity through onActivityResult. Scenes
 * move by sliding views one screen height, and changes, finishing and deletion are announced as
 * app broadcasts.
 */
package net.melvoro.android.activities.customevents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import java.io.Serializable;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.activities.DatePickerActivity;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.GDateSystemFormat;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.JDate;

/**
 * A class for getting details for custom events.
 */
public abstract class CustomEventDetailsFragment extends Fragment {

    /**
     * Actions of the broadcasts sent through CalJApp: HAS_CHANGED when the name or date changes,
     * FINISH when the screen should close.
     */
    public final static String HAS_CHANGED = "CustomEventDetailsFragment:HAS_CHANGED";
    public final static String FINISH      = "CustomEventDetailsFragment:FINISH";

    /**
     * Stays null until an event is loaded or a date is picked; while night is true it holds the
     * Hebrew day after the Gregorian day of the event.
     */
    protected HDate        hdate             = null;
    protected boolean      night;
    protected CustomEvent  initialCustomEvent = null;
    protected TextInputEditText editTextEventHDate;
    protected TextInputEditText editTextEventGDate;
    protected SwitchCompat      switchAfterNight;
    protected EditText          editEventName;
    protected TextView          title;
    /**
     * Updated by the transitions only inside the end action of the outgoing animation.
     */
    protected View currentScene;

    private Runnable onDatePickerResultAction;

    protected abstract View inflate(LayoutInflater inflater);

    protected void focusTextName() {
        editEventName.requestFocus();
        // The keyboard is requested 50 ms after focus is taken, and the cursor is moved to the end
        // of any existing name.
        editEventName.postDelayed(() -> {
            InputMethodManager keyboard = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.showSoftInput(editEventName, 1);
            editEventName.setSelection(editEventName.getText().length());
        }, 50);
    }

    /**
     * Reverse of changeScene: the current view slides down off screen, then the target slides in
     * from above.
     */
    protected void prevScene(View viewIn, View viewOut, Runnable callback) {
        pullOutView(viewIn, () -> {
            viewIn.setVisibility(View.GONE);
            pullInView(viewOut, callback);
            currentScene = viewOut;
        });
    }

    /**
     * Display height in pixels, used as the slide distance so a view moves fully out of sight.
     */
    private int getScreenSize() {
        int screenSize;
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point screen = new Point();
        display.getSize(screen);
        screenSize = screen.y;
        return screenSize;
    }
    private void easeOutView(View viewIn, Runnable callback) {
        int glide = - getScreenSize();
        viewIn
                .animate()
                .setDuration(250)
                .translationY(glide)
                .withEndAction(callback);
    }

    private void pullOutView(View viewIn, Runnable callback) {
        int glide = + getScreenSize();
        viewIn
                .animate()
                .setDuration(250)
                .translationY(glide)
                .withEndAction(callback);
    }

    private void easeInView(View viewOut, Runnable callback) {
        int glide = + getScreenSize();
        // The incoming view is placed one screen height below before it is made visible, so it
        // enters from the bottom; pullInView does the same from above.
        viewOut.setTranslationY(glide);
        viewOut.setVisibility(View.VISIBLE);
        viewOut.animate()
                .setDuration(250)
                .translationY(0f).
                withEndAction(callback);
    }

    private void pullInView(View viewOut, Runnable callback) {
        int glide = + getScreenSize();
        viewOut.setTranslationY(-glide);
        viewOut.setVisibility(View.VISIBLE);
        viewOut.animate()
                .setDuration(250)
                .translationY(0f).
                withEndAction(callback);
    }

    /**
     * Forward transition: the current view slides up and is hidden, then the target rises into
     * place, and the callback runs when it settles.
     */
    protected void changeScene(View viewIn, View viewOut, Runnable callback) {
        easeOutView(viewIn, () -> {
            viewIn.setVisibility(View.GONE);
            easeInView(viewOut, callback);
            currentScene = viewOut;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass must assign editTextEventHDate, editTextEventGDate, switchAfterNight,
        // editEventName and title here, because the code below uses them at once.
        View view = inflate(inflater);

        Bundle extras = getArguments();
        String customEventJsonString = null;
        if (extras != null) {
            customEventJsonString = extras.getString("ce", null);
        }
        if (customEventJsonString != null) {
            // If fromJsonString returns null, hdate and night keep their defaults and the fragment
            // proceeds as for a new event.
            initialCustomEvent = CustomEvent.fromJsonString(customEventJsonString);
            if (initialCustomEvent != null) {
                hdate = initialCustomEvent.getHdate();
                night = initialCustomEvent.isNight();
            }
        }

        // Both date fields open the same picker; the flag tells it which field was tapped.
        View.OnClickListener onClickListener = (View v) -> onClickDatePicker(v == editTextEventHDate);
        editTextEventHDate.setOnClickListener(onClickListener);
        editTextEventGDate.setOnClickListener(onClickListener);

        postUpdateDateField();

        switchAfterNight.setOnCheckedChangeListener(this::onToggleNight);

        editEventName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                editEventName.setError(null);
                // Any edit clears a shown error, but only an existing event reports a change, and
                // only while the name differs from its stored name.
                if (initialCustomEvent != null && !editEventName.getText().toString().equals(initialCustomEvent.getName()))
                    CustomEventDetailsFragment.this.informOfChangedDetails();
            }
        });

        initializeView();
        populateForm();

        return view;
    }

    protected void onToggleNight(CompoundButton compoundButton, boolean checked) {
        final boolean wasNight = night;
        night = !wasNight;
        // Keeps the Gregorian day fixed: turning night on moves hdate one day forward, turning it
        // off one day back. With hdate D and night off, the Gregorian field shows D converted;
        // after toggling on, hdate is D+1 and the field shows D+1 converted minus one, the same
        // day. The switch is hidden while hdate is null.
        hdate = hdate.plus(wasNight ? -1 : 1);
        updateDateField();
    }

    protected void onClickDatePicker(boolean isHdateField) {
        onClickDatePicker(isHdateField, null);
    }

    protected void onClickDatePicker(boolean isHdateField, Runnable onDatePickerResultAction) {
        Intent i = new Intent(getActivity(), DatePickerActivity.class);
        i.putExtra("jdate", hdate);
        // mode is the inverse of isHdateField. With no date yet, pickerScale is set to "years",
        // and noFuture is always set.
        i.putExtra("mode", !isHdateField);
        if (hdate == null)
            i.putExtra("pickerScale", "years");
        i.putExtra("noFuture", true);
        // Replaces any action pending from an earlier call; the one-argument overload passes null.
        this.onDatePickerResultAction = onDatePickerResultAction; // run on result
        startActivityForResult(i, 100);
    }

    protected void informOfChangedDetails() {
        CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(HAS_CHANGED)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result without an intent leaves the pending action stored and not run, until the next
        // onClickDatePicker call replaces it.
        if (intent == null)
            return;
        Serializable theDate = intent.getSerializableExtra("hdate");
        // Cleared for any result with an intent, even one with no date; the switch is synced only
        // in the two branches below.
        night = false;
        if (theDate instanceof JDate) { // was an hdate
            hdate = new HDate((JDate) theDate);
            updateDateField();
            informOfChangedDetails();
        } else if (intent.getBooleanExtra("today", false)) {
            hdate = HDate.today();
            updateDateField();
            informOfChangedDetails();
        }
        // Runs whether or not a date arrived, then is cleared so it runs at most once.
        if (this.onDatePickerResultAction != null) {
            onDatePickerResultAction.run();
            this.onDatePickerResultAction = null;
        }
    }

    private void postUpdateDateField() {
        if (hdate == null)
            return;
        Context ctx = LocaleHelper.wrap(requireContext());
        // The label date follows the switch's checked state, one Gregorian day earlier when
        // checked, formatted with the locale-wrapped context.
        String dateString = new GDateSystemFormat(ctx.getResources()).formatWithSystem(
                GDate.convert(hdate).plus(switchAfterNight.isChecked() ? -1 : 0), GDateSystemFormat.SystemFormatStyle.DAY_MONTHNAME);
        switchAfterNight.setText(ctx.getString(R.string.new_birthday_was_it_evening, dateString));
    }

    protected void updateDateField() {
        switchAfterNight.setVisibility(hdate == null ? View.GONE : View.VISIBLE);
        // The listener is detached while the checked state is set; otherwise onToggleNight would
        // fire and shift hdate by another day.
        switchAfterNight.setOnCheckedChangeListener(null);
        switchAfterNight.setChecked(night);
        switchAfterNight.setOnCheckedChangeListener(this::onToggleNight);
        editTextEventHDate.setText(hdate == null ? "" : hdate.format("j F Y"));
        editTextEventGDate.setText(hdate == null ? "" : GDate.convert(hdate).plus(night ? -1 : 0).format("j F Y"));
        postUpdateDateField();
    }

    protected abstract void initializeView();

    protected abstract void populateForm();

    public void deleteAction() {
        CalJApp.getInstance().dismissKeyboard(editEventName.getWindowToken());
        new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.are_you_sure_to_delete_custom_event)
                .setMessage("")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    CalJApp.getInstance().deleteCustomEvent(initialCustomEvent);
                    CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(FINISH)));
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * @return true if the fragment handled the back
     */
    public abstract boolean softBack();

    public abstract void saveAction();

    protected void cancel(View view) {
        title.setVisibility(View.GONE);
        close();
    }

    protected void close() {
        // Slides the current scene down, and FINISH is sent only when that animation ends, so
        // currentScene must be non-null.
        pullOutView(currentScene, () -> CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent(FINISH))));
    }

}
