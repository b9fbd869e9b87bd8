/*
 * Shows the omer count and a prefix only when the given date is the current omer day, where the
 * day advances at tzeit in the app's city. Both views are hidden first, so any other date, or a
 * day whose count is not positive, leaves them hidden.
 */
package net.melvoro.android.activities.components;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import net.melvoro.android.CalJApp;
import net.melvoro.android.ClockDependency;
import net.melvoro.android.R;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.zmanim.Zmanim;

public class OmerDisplayer {
    final View rootView;
    final Resources resources;
    final boolean darkTheme;

    public OmerDisplayer(View rootView, Resources resources, boolean darkTheme) {
        this.rootView=rootView;
        this.resources= resources;
        this.darkTheme=darkTheme;
    }

    public void displayOmer(final HDate hDate) {
        TextView omerView = (TextView) rootView.findViewById(R.id.omer);
        omerView.setTextColor(resources.getColor(darkTheme ? R.color.data_text_color_darktheme : R.color.data_text_color_lighttheme));

        TextView omer_prefix = (TextView) rootView.findViewById(R.id.omer_prefix);
        omerView.setVisibility(View.GONE);
        omer_prefix.setVisibility(View.GONE);
        HDate today = new HDate();
        // Omer days start at tzeit: once past tzeit, count for the next day
        boolean tzeit = Zmanim.isPastTzeit(CalJApp.getInstance().getCity());
        if (tzeit) today = today.plus(1);
        // Any date other than the current omer day returns here with both views still hidden.
        if (!today.equals(hDate)) return;

        int omer = CalJApp.calcOmer(today);
        if (omer > 0) {
            // Day 1 uses its own string without a number; every later day fills the count into the
            // pattern.
            if (omer == 1) {
                omerView.setText(resources.getString(R.string.omerCount1Pattern));
            } else {
                omerView.setText(String.format(resources.getString(R.string.omerCountPattern), omer));
            }
            omerView.setVisibility(View.VISIBLE);
            omer_prefix.setVisibility(View.VISIBLE);

            // We count omer at tzeit - but after 2 AM and before tzeit we show "last night".
            if (ClockDependency.getInstance().get(Calendar.HOUR_OF_DAY) > 2 && !tzeit) omer_prefix.setText(R.string.omer_last_night_was);
            else omer_prefix.setText(R.string.omer_tonight_we_count);
        }

    }
}
