/*
 * Settings screen for zmanim reminders, made of a master switch and a list of eight zmanim. Each
 * list row shows the zman's Hebrew name and its current alert choice. The switch turns CalJApp's
 * zmanim alerts on or off, shows or hides the list and sends a broadcast. Tapping a row opens a
 * single-choice dialog of alert values, and a choice is saved through didChangeZmanNotif before
 * prepareList rebuilds the rows. Stored values are integers from getZmanNotifs keyed by zman code,
 * and a missing value counts as 0, which is shown as OFF.
 */
package net.melvoro.android.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Objects;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.zmanim.ZmanNotificationData;

public class ZmanimRemindersFragment extends Fragment {

    public static final String ZMANCODE_MINCHA_GDOLA = "mincha_gdola";
    public static final String ZMANCODE_HANETZ = "hanetz";
    public static final String ZMANCODE_SHQIYA = "shqiya";
    public static final String ZMANCODE_LATEST_SHEMA = "latest_shema";
    public static final String ZMANCODE_LATEST_TEFILA = "latest_tefila";
    public static final String ZMANCODE_MINCHA_KTANA = "mincha_ktana";
    public static final String ZMANCODE_PLAG = "plag";
    public static final String ZMANCODE_TZEIT_HAKOCHAVIM = "tzeit_hakochavim";

    /**
     * This order matters: list rows are built in this order, and the item click handler uses a row
     * position as an index into this array.
     */
    public static final String[] zmanCodes = new String[]{
            ZMANCODE_HANETZ, ZMANCODE_LATEST_SHEMA, ZMANCODE_LATEST_TEFILA, ZMANCODE_MINCHA_GDOLA, ZMANCODE_MINCHA_KTANA, ZMANCODE_PLAG, ZMANCODE_SHQIYA, ZMANCODE_TZEIT_HAKOCHAVIM,
    };

    private ListView listView;
    private Switch switchAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment_zmanim_reminders,container,false);
        // Both views must be looked up before the prepare calls. prepareList reads the switch's
        // checked state, so prepareSwitch has to run first.
        this.switchAll = (Switch)view.findViewById(R.id.switch_all);
        this.listView = (ListView)view.findViewById(R.id.list_view);
        prepareSwitch();
        prepareList();
        return view;
    }

    private void prepareSwitch() {
        switchAll.setChecked(CalJApp.getInstance().getZmaninAlertsActive());
        // A click listener runs only on taps, not on the setChecked call above, so setting up the
        // screen neither saves nor broadcasts anything.
        switchAll.setOnClickListener(v -> {
            boolean isChecked = this.switchAll.isChecked();
            CalJApp.getInstance().didSwitchZmanimAlerts(isChecked);
            if (isChecked) {
                listView.setVisibility(View.VISIBLE);
            }
            else {
                listView.setVisibility(View.GONE);
            }
            CalJApp.getInstance().sendBroadcast(CalJApp.packagedIntent(new Intent("net.melvoro.android.settings.NotificationsPreferenceFragment::DID_CHANGE_ZMANIM_ALERTS")));
        });
    }

    /**
     * Rebuilds the click listener, both label lists and a new adapter on each call. It runs once
     * on creation and again after every choice in the dialog, so the second line of each row shows
     * the new value.
     */
    void prepareList() {
        if (switchAll.isChecked()) {
            listView.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.GONE);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> showDialog(ZmanimRemindersFragment.zmanCodes[position]));
        final ArrayList<String> entries = new ArrayList<>();
        final ArrayList<String> values = new ArrayList<>();
        for(String k : zmanCodes) {
            // Every code in zmanCodes must have notification data, or requireNonNull throws
            // NullPointerException here.
            ZmanNotificationData data = Objects.requireNonNull(ZmanNotificationData.notificationDataForCode(k));
            entries.add(CalJApp.hebrewResString(data.getResId()));
            values.add(alertStringForValue(alertStoredValueForStringId(k)));
        }
        // The base adapter fills text1 from entries. The override also fills text2 from values,
        // which matches entries index by index.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, entries) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text1 = (TextView)view.findViewById(android.R.id.text1);
                TextView text2 = (TextView)view.findViewById(android.R.id.text2);
                text1.setText(entries.get(position));
                text2.setText(values.get(position));
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * A null code or a missing entry returns 0, which alertStringForValue shows as OFF.
     */
    private int alertStoredValueForStringId(String zmanNameStringID) {
        if (zmanNameStringID != null) {
            Integer value = CalJApp.getInstance().getZmanNotifs().get(zmanNameStringID);
            if (value != null) {
                return value;
            }
        }
        return 0;
    }

    /**
     * Only 1, 5, 10, 30, 45 and 60 have their own labels, so any other stored value, such as 15,
     * is shown as OFF.
     */
    private String alertStringForValue(int alertValue) {
        String value;
        switch (alertValue) {
            case 1:
                value = getString(R.string.OnTime);
                break;
            case 5:
                value = getString(R.string.XminFormat,5);
                break;
            case 10:
                value = getString(R.string.XminFormat,10);
                break;
            case 30:
                value = getString(R.string.XminFormat,30);
                break;
            case 45:
                value = getString(R.string.XminFormat,45);
                break;
            case 60:
                value = getString(R.string.XminFormat,60);
                break;
            case 0:
            default:
                value = getString(R.string.OFF);
                break;
        }
        return value;
    }

    private void showDialog(String zmanNameStringID) {
        ZmanNotificationData data = Objects.requireNonNull(ZmanNotificationData.notificationDataForCode(zmanNameStringID));
        String title = CalJApp.hebrewResString(data.getResId());

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(title);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.select_dialog_singlechoice);

        // A dialog position is an index into this array, and the labels are added in the same
        // order.
        int[] intValues = new int[] { 0,1,5,10,30,45,60 };
        for (int i : intValues) {
            arrayAdapter.add(alertStringForValue(i));
        }

        // This maps the stored value to its position in intValues. A value not in that array, such
        // as 15, leaves position 0, the OFF entry, preselected.
        int selectedIdx = 0;
        switch (alertStoredValueForStringId(zmanNameStringID)) {
            case 1: selectedIdx = 1; break;
            case 5: selectedIdx = 2; break;
            case 10: selectedIdx = 3; break;
            case 30: selectedIdx = 4; break;
            case 45: selectedIdx = 5; break;
            case 60: selectedIdx = 6; break;
        }
        builderSingle.setNegativeButton(getString(android.R.string.cancel),
                (dialog, which) -> dialog.dismiss());

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedIdx, (dialog, which) -> {
            // which indexes intValues, so choosing position 3 stores 10.
            int strId = intValues[which];
            ZmanimRemindersFragment.this.didSelectAlertTimeForZman(zmanNameStringID,strId);
            dialog.dismiss();
            // prepareList runs after the value is saved, so the rebuilt list shows the new label.
            prepareList();
        });
        builderSingle.show();
    }

    private void didSelectAlertTimeForZman(String zmanCode,int strId) {
        CalJApp.getInstance().didChangeZmanNotif(zmanCode,strId);
    }
}
