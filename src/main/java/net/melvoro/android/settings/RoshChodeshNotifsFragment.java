/*
 * Shows two radio groups for choosing Rosh Chodesh notification times, one for the eve and one for
 * the day, each checked from the value stored in CalJApp. onCreateView passes each group, its
 * saved value and its resource array of entry values to prepareRadioGroup, which gives every radio
 * button a listener that calls onRadioClick. The radio buttons sit inside child ViewGroups rather
 * than directly in the RadioGroup, so the RadioGroup does not uncheck them and onRadioClick does
 * it by hand. It then saves the choice for the matching group and sends a broadcast.
 */
package net.melvoro.android.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;

import com.google.android.material.radiobutton.MaterialRadioButton;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.databinding.FragmentRoshchodeshPreferenceBinding;

public class RoshChodeshNotifsFragment extends Fragment {

    private FragmentRoshchodeshPreferenceBinding binding;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over the context from LocaleHelper.wrap with the Material3
        // DayNight theme layered on top, so the views inflated here get that theme.
        Context contextThemeWrapper = new ContextThemeWrapper(LocaleHelper.wrap(getActivity()), R.style.Theme_Material3_DayNight);
        return inflater.cloneInContext(contextThemeWrapper);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutInflater() returns the inflater built by onGetLayoutInflater above, and the
        // binding is inflated without attaching to the container.
        binding = FragmentRoshchodeshPreferenceBinding.inflate(getLayoutInflater());
        // The stored preference is turned into a string so it can be compared with the string
        // entry values, and a button is checked only when its entry equals this string exactly.
        final String eveNotifPref = String.valueOf(CalJApp.getInstance().getRoshChodeshNotifPreference());
        prepareRadioGroup(binding.rgEve, eveNotifPref, getResources().getStringArray(R.array.notifRoshChodeshEntryValues));
        final String dayNotifPref = String.valueOf(CalJApp.getInstance().getRoshChodeshDayNotifPreference());
        prepareRadioGroup(binding.rgDay, dayNotifPref, getResources().getStringArray(R.array.notifRoshChodeshDayEntryValues));
        return binding.getRoot();
    }

    private void onRadioClick(RadioGroup radioGroup, View clickedRB, String value) {
        // Each child ViewGroup is searched for its first MaterialRadioButton only, because the
        // break stops after it, and that button is unchecked unless it is the one just clicked.
        for (int j = radioGroup.getChildCount(), i = 0; i < j; i++) {
            View view = radioGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int k = vg.getChildCount(), l = 0; l < k; l++) {
                    View vv = vg.getChildAt(l);
                    if (vv instanceof MaterialRadioButton) {
                        if (vv != clickedRB)
                            ((MaterialRadioButton) vv).setChecked(false);
                        break;
                    }
                }
            }
        }
        // Only the argument for the clicked group carries the value, and the other argument is
        // passed as null.
        if (radioGroup.getId() == R.id.rgEve) {
            CalJApp.getInstance().didChangeRoshChodeshNotifTime(value,null);
        }
        if (radioGroup.getId() == R.id.rgDay) {
            CalJApp.getInstance().didChangeRoshChodeshNotifTime(null,value);
        }
        // The broadcast is sent for either group, after the preference call.
        CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent("net.melvoro.android.settings.NotificationsPreferenceFragment::DID_CHANGE_ROSHCHODESH_ALERTS")));
    }

    /**
     * valueCur counts radio buttons across all rows, so the n-th button found gets values[n]. For
     * example, three rows with one button each map to values[0], values[1] and values[2]. The
     * array must have at least as many entries as there are buttons, or values[valueCur] throws
     * ArrayIndexOutOfBoundsException.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void prepareRadioGroup(RadioGroup radioGroup,String savedValue,String[] values) {
        for (int valueCur = 0, j = radioGroup.getChildCount(), i = 0; i < j; i++) {
            View view = radioGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int k = vg.getChildCount();
                int lastChildIdx = k - 1;
                // A tap on the row is forwarded to the row's last child, so it reaches
                // onRadioClick only when that last child is the radio button.
                vg.setOnClickListener(vvg -> vg.getChildAt(lastChildIdx).performClick());
                for (int l = 0; l < k; l++) {
                    View vv = vg.getChildAt(l);
                    if (vv instanceof MaterialRadioButton) {
                        final MaterialRadioButton mrb = (MaterialRadioButton) vv;
                        final String value = values[valueCur];
                        vv.setOnClickListener( v -> {
                            onRadioClick(radioGroup,mrb, value);
                        });
                        // setChecked does not fire the click listener, so restoring the saved
                        // state saves nothing and sends no broadcast.
                        mrb.setChecked(savedValue.equals(values[valueCur]));
                        valueCur++;
                    } else if (vv instanceof TextView) {
                        // The ClickableViewAccessibility suppression on this method is for this
                        // touch listener.
                        vv.setOnTouchListener((v, event) -> {
                            // never consumes the touch event
                            return false;
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is put back when the user returns to this
        // fragment.
        requireActivity().setTitle(R.string.pref_title_pick_roshchodesh_notification_time);
    }
}
