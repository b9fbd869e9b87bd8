package net.melvoro.android.settings;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import net.melvoro.android.R;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.MainLooperWait.texts;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the rows of the preference screen that SettingsActivity shows. */
final class PreferenceRows {
    private PreferenceRows() {
    }

    static RecyclerView rows(FragmentActivity settings) {
        shadowOf(getMainLooper()).idle();
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.preferences)).getListView();
    }

    /** The first text of each row: its title. */
    static List<String> titles(FragmentActivity settings) {
        RecyclerView list = rows(settings);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(texts(list.getChildAt(i)).get(0));
        return out;
    }

    static View row(FragmentActivity settings, String title) {
        return rows(settings).getChildAt(titles(settings).indexOf(title));
    }

    /** Taps a row and lets what it opens come up. */
    static void tap(FragmentActivity settings, String title) {
        row(settings, title).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
