/*
 * Shows or hides a card with a winter-related message, based on the shown Hebrew date's position
 * relative to the winter eve that Festival.winterEve computes for the date's year and the selected
 * city. display picks one of three messages, or hides the view, then colours the card and its
 * texts for a light or dark background.
 */
package net.melvoro.android.activities.components;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.cardview.widget.CardView;

import net.melvoro.android.CalJApp;
import net.melvoro.android.MainActivity;
import net.melvoro.android.R;
import net.melvoro.jdate.Festival;
import net.melvoro.jdate.GDate;
import net.melvoro.jdate.HDate;

public class WinterDisplayer {
    private final MainActivity activity;

    public WinterDisplayer(MainActivity activity) {
        this.activity = activity;
    }

    private String getLocalizedString(int textStrId) {
        return activity.getLocalizedString(textStrId);
    }

    enum WinterPhrase {
        NONE,
        TONIGHT,
        TODAY,
        MOTSASH
    }

    /**
     * The result depends on the date and whether it is night. On the eve in daytime the message is
     * "tonight". On the eve at night nothing shows. On the next day at night it is "tonight", and
     * in daytime "today". The Israel flag picks between the Israel and non-Israel texts.
     */
    public void display(View view, HDate hdate, boolean isNight, boolean showAsDarkBackground) {
        boolean isIsrael = CalJApp.getInstance().getCity().isIsrael();
        GDate winterEve = Festival.winterEve(hdate.getYear(), isIsrael);
        WinterPhrase what = WinterPhrase.NONE;
        if (winterEve.equals(hdate)) {
            what = isNight ? WinterPhrase.NONE : WinterPhrase.TONIGHT;
        } else if (winterEve.plus(1).equals(hdate)) {
            what = isNight ? WinterPhrase.TONIGHT : WinterPhrase.TODAY;
        } else if (hdate.getDayOfWeek() == 5 && (!isNight) && (winterEve.equals(hdate) || winterEve.equals(hdate.plus(1)))) {
            what = WinterPhrase.MOTSASH;
        }
        if (what == WinterPhrase.NONE) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);

        TextView txt = view.findViewById(R.id.winter_message);
        if (what == WinterPhrase.MOTSASH) {
            txt.setText(getLocalizedString(R.string.winter_notif_saturday));
        } else {
            txt.setText(getLocalizedString(what == WinterPhrase.TONIGHT ?
                    (isIsrael ? R.string.winter_notif_tonight_israel : R.string.winter_notif_tonight_hul) :
                    (isIsrael ? R.string.winter_notif_today_israel : R.string.winter_notif_today_hul)));
        }

        // Dark backgrounds get the translucent white card with white text; otherwise the card is
        // white and the text black.
        @ColorRes int bg_color = showAsDarkBackground ? R.color.white_transparent : R.color.white;
        CardView card = view.findViewById(R.id.card);
        card.setCardBackgroundColor(activity.getResources().getColor(bg_color));

        @ColorRes int text_color = showAsDarkBackground ? android.R.color.white : android.R.color.black;
        TextView d1 = view.findViewById(R.id.text1);
        d1.setTextColor(activity.getResources().getColor(text_color));
        txt.setTextColor(activity.getResources().getColor(text_color));
    }
}
