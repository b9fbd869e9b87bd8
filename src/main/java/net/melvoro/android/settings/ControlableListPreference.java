/*
 * A ListPreference whose choice dialog can be opened from code through open().
 * DisplayPreferenceFragment calls it when its screen is launched for the language choice.
 */
package net.melvoro.android.settings;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class ControlableListPreference extends ListPreference {


    public ControlableListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ControlableListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ControlableListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlableListPreference(Context context) {
        super(context);
    }

    public void open() {
        // Opens the list dialog after a short delay
        final Handler handler = new Handler();
        handler.postDelayed(this::onClick, 50);
    }

}
