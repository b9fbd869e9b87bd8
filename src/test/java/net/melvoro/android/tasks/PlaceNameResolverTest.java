package net.melvoro.android.tasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.melvoro.android.ServerTests;
import net.melvoro.jdate.City;
import net.melvoro.stubs.LocalServer;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The place name of a location, as the map screen asks for it once the user confirms a point. */
@RunWith(RobolectricTestRunner.class)
public class PlaceNameResolverTest {
    private LocalServer server;
    private final City[] found = new City[1];

    @Before
    public void setUp() {
        server = ServerTests.start();
    }

    @After
    public void tearDown() {
        ServerTests.stop(server);
    }

    private void resolve(double lat, double lng, boolean succeeds) {
        found[0] = null;
        new PlaceNameResolver().resolve(lat, lng, "en", "Israel", "Judea and Samaria",
                c -> found[0] = succeeds ? c : null, c -> found[0] = succeeds ? null : c);
        ServerTests.until(() -> found[0] != null);
    }

    @Test
    public void aLocationTakesTheNameOfTheNearestCityOrKeepsItsCoordinates() {
        resolve(31.7767, 35.2345, true);
        assertEquals("Jerusalem, Jerusalem District, Israel", found[0].getNameWithStateAndCountry());
        assertEquals("Asia/Jerusalem", found[0].getTimezone());
        assertEquals(40, found[0].getCandleMinutes());
        assertEquals(754, found[0].getElevationMeters());

        ServerTests.unreachable();
        resolve(48.8571, 2.359, false);
        assertEquals("GPS<48.857,2.359>", found[0].getName());
        assertEquals(TimeZone.getDefault().getID(), found[0].getTimezone());
    }
}
