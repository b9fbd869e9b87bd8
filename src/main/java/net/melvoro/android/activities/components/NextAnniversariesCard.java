/*
 * Fills a card's table with one row per upcoming date, listing the names of the custom events on
 * that date, and hides the whole card when the list is empty. draw clears the table and rebuilds
 * every row, so it can be called again whenever the list changes. Tapping a row passes that row's
 * date to the OnClick handler given at construction.
 */
package net.melvoro.android.activities.components;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.List;
import java.util.StringJoiner;

import net.melvoro.android.CustomEvent;
import net.melvoro.android.R;
import net.melvoro.jdate.GDate;

public class NextAnniversariesCard {

    View container;

    LayoutInflater layoutInflater;

    TableLayout tableLayout;

    OnClick onClickHandler;

    public interface OnClick {
        void onClick(GDate gDate);
    }

    public NextAnniversariesCard(LayoutInflater layoutInflater, View view, OnClick onClickHandler) {
        this.layoutInflater = layoutInflater;
        container = view;
        tableLayout = container.findViewById(R.id.listview);
        this.onClickHandler = onClickHandler;
    }

    /**
     * Groups the custom events that share the same next date.
     */
    public static class NextCustomEvent {

        public NextCustomEvent(GDate nextDate, List<CustomEvent> customEvents) {
            this.customEvents = customEvents;
            this.nextDate = nextDate;
        }

        public List<CustomEvent> customEvents;
        public GDate nextDate;
   }

   public void draw(List<NextCustomEvent> neit) {
       tableLayout.removeAllViews();
       boolean first=true;
       for(NextCustomEvent nce : neit) {
           View view = layoutInflater.inflate(R.layout.next_anniversary_row, tableLayout, false);
           view.setTag(nce);
           view.setOnClickListener(view1 -> {
               onClickHandler.onClick(nce.nextDate);
           });
           TextView date = view.findViewById(R.id.date);
           TextView names=  view.findViewById(R.id.names);
           // The date pattern receives the day before nextDate and nextDate itself, each formatted
           // with "l j"; the names go one per line.
           date.setText(layoutInflater.getContext().getString(R.string.custom_event_date_pattern, nce.nextDate.plus(-1).format("l j"),nce.nextDate.format("l j")));
           StringJoiner sj = new StringJoiner("\n");
           nce.customEvents.forEach(ce -> sj.add(ce.getName()));
           names.setText(sj.toString());

          // Rows are inflated fresh on every draw, so all rows after the first keep the separator
          // from the layout.
          if (first) {
              view.findViewById(R.id.separator).setVisibility(View.GONE); // Just for the first row
              first=false;
          }
          tableLayout.addView(view);
       }

       container.setVisibility(neit.isEmpty()? View.GONE : View.VISIBLE);
   }
}
