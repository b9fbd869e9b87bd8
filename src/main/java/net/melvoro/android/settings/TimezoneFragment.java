/*
 * Lists every TimeZone ID in a ListView, and tapping a row passes that ID to
 * CalJApp.broadcastDidPickTimezone. If the "timezone" argument is present, onViewCreated checks
 * the matching row and scrolls near it. It relies on onCreateView having already set binding and
 * the adapter, and the fragment lifecycle calls onCreateView first.
 */
package net.melvoro.android.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.TimeZone;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.databinding.TimezoneSelectorBinding;

public class TimezoneFragment extends Fragment {

    /**
     * The adapter and the click listener share this one array, so a list position is also an index
     * into it.
     */
    final String[] timezones = TimeZone.getAvailableIDs();
    TimezoneSelectorBinding binding;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The inflater is cloned over the context from LocaleHelper.wrap, with no extra theme.
        return inflater.cloneInContext(LocaleHelper.wrap(getActivity()));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) return;
        String oldTimezone = bundle.getString("timezone");
        if (oldTimezone == null) return;

        // If the old zone is not among the IDs, selectedIndex stays 0 and the first entry is
        // checked.
        int selectedIndex = 0;
        for (int i = 0; i < timezones.length; i++) {
            if (timezones[i].equals(oldTimezone)) {
                selectedIndex = i;
                break;
            }
        }

        binding.timezoneList.setSelection(selectedIndex);
        binding.timezoneList.setItemChecked(selectedIndex, true);
        int finalSelectedIndex = selectedIndex;
        // The scroll runs 100 ms later through the list's message queue. It targets four rows
        // above the selection, so index 10 scrolls to 6, while index 2 gives -2 and is clamped to
        // 0.
        binding.timezoneList.postDelayed(() -> {
            // scroll to a little bit before the selected index
            binding.timezoneList.smoothScrollToPosition(Math.max(0,finalSelectedIndex -4));
        },100);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TimezoneSelectorBinding.inflate(getLayoutInflater());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                requireContext(),
                android.R.layout.simple_list_item_activated_1,
                android.R.id.text1,
                timezones
        );
        binding.timezoneList.setAdapter(adapter);

        binding.timezoneList.setOnItemClickListener(
                (parent, view, position, id) -> {
                    String tz = timezones[position];
                    CalJApp.getInstance().broadcastDidPickTimezone(tz);
                }
        );

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(R.string.timezone);
    }
}
