/*
 * Tests city search in SearchCityActivity against the LocalServer's city list. The search helper
 * types a name, clicks search and waits until the wait indicator is hidden, so the checks that
 * follow see the finished answer. One test picks a result and checks the city, timezone and
 * bookmark this stores. The other covers an unknown name and an unreachable server, which give the
 * same no-results view.
 */
package net.melvoro.android.activities;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.ServerTests;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** City search by name in SearchCityActivity, answered by the server's city list. */
@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest {
    private LocalServer server;
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
    private SearchCityActivity activity;

    @Before
    public void setUp() {
        server = ServerTests.start();
        app.setCity(City.defaultCity());
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // right away.
        activity = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ServerTests.stop(server);
    }

    private void search(String name) {
        ((EditText) activity.findViewById(R.id.edit_city_name)).setText(name);
        activity.findViewById(R.id.button_search).performClick();
        // Hiding the wait indicator marks the answer as handled, whether it brought cities or
        // none.
        ServerTests.until(() -> !activity.findViewById(R.id.pleaseWait).isShown());
    }

    @Test
    public void aSearchListsTheCitiesOfThatNameAndPicksOne() {
        search("ma");
        RecyclerView list = activity.findViewById(R.id.list_city_results);
        assertTrue(list.isShown());
        // "ma" matches exactly two cities in the server's list.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppStart.visibleTexts(activity).containsAll(List.of("Marseille", "Manchester")));
        // The name field stays disabled while results are listed.
        assertTrue(!activity.findViewById(R.id.edit_city_name).isEnabled());

        // Row 1 is the second result, Manchester. Picking it sets the city, bookmarks it and
        // closes the screen.
        list.getChildAt(1).performClick();
        assertEquals("Manchester", app.getCity().getName());
        assertEquals("Europe/London", app.getCity().getTimezone());
        assertTrue(app.getBookmarkedCities().contains(app.getCity()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNameNotInTheListOrNoAnswerShowsNoResults() {
        search("Atlantis");
        assertTrue(activity.findViewById(R.id.noResultsFound).isShown());
        // With no results the field is enabled again, so another name can be tried.
        assertTrue(activity.findViewById(R.id.edit_city_name).isEnabled());

        ServerTests.unreachable();
        // Even a name that would match gives the no-results view when the server cannot be
        // reached.
        search("Paris");
        assertTrue(activity.findViewById(R.id.noResultsFound).isShown());
        // INVISIBLE rather than GONE, so the empty list keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_city_results).getVisibility());
    }
}
