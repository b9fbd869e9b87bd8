package net.melvoro.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.melvoro.android.AppStart;
import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.R;
import net.melvoro.android.ServerTests;
import net.melvoro.android.SettingsActivity;
import net.melvoro.android.settings.FacebookPreferenceFragment;
import net.melvoro.android.settings.PreferenceFragment;
import net.melvoro.android.tasks.HttpResponse;
import net.melvoro.android.tasks.Wpost;
import net.melvoro.jdate.City;
import net.melvoro.jdate.HDate;
import net.melvoro.stubs.LocalServer;

import java.net.HttpURLConnection;
import java.net.URL;

import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.link;
import static net.melvoro.android.TestScreens.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud sync: login from the settings, push of a change, download and merge at start, logout. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    private final CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
    private LocalServer server;
    private String base;
    /**
     * This city is sent from the other device and must later be found with contains among the
     * app's bookmarked cities.
     */
    private final City jerusalem = City.builder().name("Jerusalem").countryName("Israel")
            .lat("31.778").lon("35.235").tz("Asia/Jerusalem").build();
    private final CustomEvent yahrzeit = new CustomEvent("Avraham ben Sarah", HDate.unserialize("5780-11-10"),
            true, true, null, null, false, "1:1", CustomEvent.MALE);

    @Before
    public void setUp() {
        server = ServerTests.start();
        // Every server URL below is built from this loopback address and the server's port.
        base = "http://127.0.0.1:" + server.port();
        onboarded();
        app.setCity(City.defaultCity());
    }

    @After
    public void tearDown() {
        ServerTests.stop(server);
    }

    private HttpResponse post(String path, String account, String key, String json) {
        // The device id differs from app.getDeviceID(), so the server sees a second device.
        // NO_WRAP keeps the Base64 value free of line breaks in the form field.
        return new Wpost(base + path).withPostParam("fbid", account).withPostParam("did", "other-device")
                .withPostParam(key, Base64.encodeToString(json.getBytes(), Base64.NO_WRAP)).execute();
    }

    /** Another device of the account has synced a city and a yahrzeit. */
    private void otherDeviceSynced(String account) throws JSONException {
        // The other device uploads its full settings through /v3/fbli under propb64.
        post("/v3/fbli", account, "propb64", new JSONObject()
                .put("cities", new JSONArray().put(jerusalem.toJson()))
                .put("events", new JSONArray().put(yahrzeit.toJson())).toString());
    }

    /** The account's settings as the server keeps them, or null while no device is logged in. */
    private String remote(String account) {
        HttpResponse r = new Wpost(base + "/v2/fbdl").withPostParam("fbid", account).withPostParam("last", "0").execute();
        // Any status other than 200 returns null.
        return r.getStatusCode() == 200 ? r.getBody() : null;
    }

    private FragmentActivity openSyncSettings() {
        FragmentActivity settings = (FragmentActivity) AppStart.launch(new Intent(app, SettingsActivity.class));
        PreferenceFragmentCompat root = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentByTag(PreferenceFragment.class.getName());
        // Clicks every root preference whose fragment is FacebookPreferenceFragment, which opens
        // the sync screen.
        for (int i = 0; i < root.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference p = root.getPreferenceScreen().getPreference(i);
            if (FacebookPreferenceFragment.class.getName().equals(p.getFragment()))
                p.performClick();
        }
        // The fragment is shown after the click returns, so the login button is polled for.
        ServerTests.until(() -> settings.findViewById(R.id.facebook_login_button) != null);
        return settings;
    }

    @Test
    public void aLoginFromTheSettingsMergesTheRemoteCitiesAndEvents() throws Exception {
        otherDeviceSynced("alice");
        Activity settings = openSyncSettings();
        settings.findViewById(R.id.facebook_login_button).performClick();
        // The started intent's data is the sign-in URL, which the test then requests itself in
        // place of a browser.
        Intent signIn = shadowOf(settings).getNextStartedActivity();

        // the browser: the sign-in page answers with the link back to the app
        HttpURLConnection page = (HttpURLConnection) new URL(signIn.getDataString() + "&account=alice").openConnection();
        // Redirects are not followed, so the Location header with the link back to the app can be
        // read.
        page.setInstanceFollowRedirects(false);
        String answer = page.getHeaderField("Location");
        assertTrue(answer.startsWith("calj://fblogin?m="));
        // Opening that link finishes the login in the app. The wait below holds until the remote
        // city and event have been merged.
        AppStart.launch(link(answer));

        ServerTests.until(() -> app.getBookmarkedCities().contains(jerusalem) && app.getCustomEvents().contains(yahrzeit));
        assertEquals("alice", app.getFbUserId());
    }

    @Test
    public void aChangeIsPushedAndRemoteChangesAreMergedAtStart() throws Exception {
        app.setFbUserId("alice");
        otherDeviceSynced("alice");
        // This device registers its own id with empty settings, so the server knows both devices
        // before the local change.
        new Wpost(base + "/v3/fbli").withPostParam("fbid", "alice").withPostParam("did", app.getDeviceID())
                .withPostParam("propb64", Base64.encodeToString("{}".getBytes(), Base64.NO_WRAP)).execute();

        City london = City.builder().name("London").lat("51.507").lon("-0.128").tz("Europe/London").build();
        // Adding a bookmark marks a modification as pending, and the wait ends once it has been
        // sent and the server copy holds London.
        app.didAddBookmarkCity(london);
        ServerTests.until(() -> !app.hasPropModificationsPending());
        assertTrue(remote("alice").contains("London"));

        CustomEvent birthday = new CustomEvent("Sarah", HDate.unserialize("5770-01-15"), false, true, null, null, false, "2:2", null);
        // /v1/fbmod receives a change list from the other device, here one event added under
        // modb64.
        post("/v1/fbmod", "alice", "modb64", "[{\"add\":{\"event\":" + birthday.toJson() + "}}]");
        // Launching the app makes it fetch the changes and merge them. After the merge the local
        // London and the remote Jerusalem are both bookmarked.
        fromLauncher();
        ServerTests.until(() -> app.getCustomEvents().contains(birthday));
        assertTrue(app.getBookmarkedCities().contains(london) && app.getBookmarkedCities().contains(jerusalem));
    }

    @Test
    public void anExpiredLoginSendsTheSettingsAgainAndLogoutEndsIt() {
        app.setFbUserId("bob");
        app.didAddBookmarkCity(jerusalem);
        // The server holds nothing for bob although the app counts as logged in.
        assertEquals(null, remote("bob"));
        fromLauncher();
        // On the next launch the app sends its settings again, and they arrive with the city added
        // above.
        ServerTests.until(() -> remote("bob") != null);
        assertTrue(remote("bob").contains("Jerusalem"));

        FragmentActivity settings = openSyncSettings();
        // Logout ends the login locally and closes the settings. The server then drops bob's
        // settings, which the final wait checks.
        settings.findViewById(R.id.facebook_logout_button).performClick();
        assertTrue(!app.isLoggedIn() && settings.isFinishing());
        ServerTests.until(() -> remote("bob") == null);
    }
}
