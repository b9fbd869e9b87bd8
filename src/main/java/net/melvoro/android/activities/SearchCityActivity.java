/*
 * Searches places by name and lets the user pick one. The search button trims the query and runs
 * GeoNamesSearchAsyncTask in the UI language. onSearchComplete then either shows "no results" and
 * re-enables the input, or locks the input, swaps the search bar for the clear bar and lists the
 * cities. Tapping a row makes that city current, bookmarks it and finishes. The clear button
 * returns the screen to its search state.
 */
package net.melvoro.android.activities;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.tasks.GeoNamesSearchAsyncTask;
import net.melvoro.jdate.City;

public class SearchCityActivity extends AppCompatActivity {

    /**
     * Set by inflateView, so getLocalizedString works only after inflateView has run.
     */
    private ContextWrapper localizedContext;

    private RecyclerView recyclerView;
    private View vwNoResults;
    private View vwProgressBar;
    private View layoutButtonSearchBar;
    private View layoutButtonClearBar;
    private EditText editText;

    public String getLocalizedString(int resId) {
        return localizedContext.getString(resId);
    }

    /**
     * Inflating through the locale-wrapped context makes the layout's strings follow the app
     * language.
     */
    protected void inflateView(int layoutResourceId) {
        localizedContext = LocaleHelper.wrap(this);
        View view = LayoutInflater.from(localizedContext).inflate(layoutResourceId, null);
        setContentView(view);
    }


    /**
     * The click listener reads the city field when the row is tapped, so a recycled holder selects
     * the city that setCity bound to it most recently.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvCoords;
        private City city;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.list_city_result_name);
            tvCoords = itemView.findViewById(R.id.list_city_result_coords);

            // Clicking a result selects the city and finishes the activity
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First makes the city current, then bookmarks it, then closes the search
                    // screen.
                    CalJApp.getInstance().didChangeCurrentCity(city);
                    CalJApp.getInstance().didAddBookmarkCity(city);
                    SearchCityActivity.this.finish();
                }
            });
        }

        void setCity(final City city) {
            this.city = city;
            tvName.setText(city.getName());
            String coord = city.getFormattedCoordinates();
            tvCoords.setText(coord);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button marks the app as returning from the search screen; super
                // then handles the navigation.
                CalJApp.getInstance().setReturningFromSearhCity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateView(R.layout.activity_search_city);

        setTitle(getLocalizedString(R.string.pref_category_title_search_city));

        vwNoResults = findViewById(R.id.noResultsFound);
        vwProgressBar = findViewById(R.id.pleaseWait);

        recyclerView = (RecyclerView) findViewById(R.id.list_city_results);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The list stays hidden until a search returns results.
        recyclerView.setVisibility(View.INVISIBLE);

        final Button btnButtonSearch = (Button) findViewById(R.id.button_search);
        final Button btnButtonClear = (Button) findViewById(R.id.button_clear);

        layoutButtonSearchBar = findViewById(R.id.layoutButtonSearchBar);
        layoutButtonClearBar = findViewById(R.id.layoutButtonClearBar);

        editText = (EditText) findViewById(R.id.edit_city_name);

        btnButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is cleared and the keyboard dismissed before the old results are hidden
                // and the new search starts.
                editText.clearFocus();
                CalJApp.getInstance().dismissKeyboard(editText.getWindowToken());
                recyclerView.setVisibility(View.INVISIBLE);
                vwNoResults.setVisibility(View.INVISIBLE);
                performSearch(editText.getText().toString());
            }
        });

        btnButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the search state. Setting the adapter to null drops the rows that
                // belong to the old query.
                layoutButtonSearchBar.setVisibility(View.VISIBLE);
                layoutButtonClearBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.INVISIBLE);
                vwNoResults.setVisibility(View.INVISIBLE);
                editText.setText("");
                editText.setEnabled(true);
                editText.requestFocus();
                recyclerView.setAdapter(null);
            }
        });

        layoutButtonSearchBar.setVisibility(View.VISIBLE);
        layoutButtonClearBar.setVisibility(View.GONE);

    }

    private void performSearch(final String srcStr) {
        // A null or blank query does nothing, and the progress bar is never shown. Otherwise the
        // query is trimmed, so "  abc " is searched as "abc".
        if (srcStr == null || srcStr.trim().isEmpty()) return;
        vwProgressBar.setVisibility(View.VISIBLE);
        productionSearch(CalJApp.getInstance().getUiLanguage(), srcStr.trim());
    }


    /**
     * Completes immediately with an empty list, which takes the "no results" path of
     * onSearchComplete.
     */
    private void debugSearch(String lang, String srcStr) {
        onSearchComplete(new ArrayList<>());
    }


    private void productionSearch(String lang, String srcStr) {
        // The task hands its list of cities to onSearchComplete.
        final GeoNamesSearchAsyncTask task =
                new GeoNamesSearchAsyncTask(lang, this::onSearchComplete);
        task.execute(srcStr);
    }


    private void onSearchComplete(final List<City> listSearchResults) {
        final int nResults = listSearchResults.size();
        vwProgressBar.setVisibility(View.GONE);
        // An empty list shows "no results" and leaves the input editable so the user can try
        // again. A non-empty list locks the input until the clear button is pressed.
        if (nResults == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            vwNoResults.setVisibility(View.VISIBLE);
            layoutButtonSearchBar.setVisibility(View.VISIBLE);
            layoutButtonClearBar.setVisibility(View.GONE);
            editText.setEnabled(true);
            return;
        } else {
            vwNoResults.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            layoutButtonSearchBar.setVisibility(View.GONE);
            layoutButtonClearBar.setVisibility(View.VISIBLE);
            editText.setEnabled(false);
        }
        // The adapter reads the captured result list directly, so the number of rows always
        // matches listSearchResults.size().
        recyclerView.setAdapter(new RecyclerView.Adapter<SearchResultViewHolder>() {
            @Override
            public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.search_city_list_result, parent, false);
                return new SearchResultViewHolder(view);
            }

            @Override
            public void onBindViewHolder(SearchResultViewHolder searchResultViewHolder, int position) {
                searchResultViewHolder.setCity(listSearchResults.get(position));
            }

            @Override
            public int getItemCount() {
                return listSearchResults.size();
            }
        });

    }

}
