/*
 * Checks Pslam119Activity, opened through CalJApp.openT119 for a name. The HTML loaded into its
 * WebView is scanned for its h3 section headings, one per letter, which are compared in order.
 * Edits to the name and the gender choice are checked through the broadcasts the activity sends,
 * taken from the application's recorded broadcasts. The test also covers the neshama sections, the
 * font button's text zoom and the shared text.
 */
package net.melvoro.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.ServerTests;
import net.melvoro.stubs.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static net.melvoro.android.TestScreens.fromLauncher;
import static net.melvoro.android.TestScreens.next;
import static net.melvoro.android.TestScreens.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Psalm 119 for a name: the sections of its letters in order, edits and gender sent back to the yahrzeit form. */
@RunWith(RobolectricTestRunner.class)
public class Pslam119ActivityTest {

    private CalJApp app;

    private LocalServer server;

    @Before
    public void setUp() {
        server = ServerTests.start(); // analytics go to the local stand-in
        app = (CalJApp) RuntimeEnvironment.getApplication();
        onboarded();
    }

    @After
    public void tearDown() throws InterruptedException {
        ServerTests.stopWhenSent(server); // analytics still queued reach the local server first
    }

    private static List<String> headings(Activity psalm) {
        // Reads the data of the last loadDataWithBaseURL call. The lazy group stops each match at
        // the first closing tag, so every heading is captured alone and in page order.
        Matcher m = Pattern.compile("<h3>(.*?)</h3>").matcher(shadowOf((WebView) psalm.findViewById(R.id.webviewPsalm119)).getLastLoadDataWithBaseURL().data);
        List<String> found = new ArrayList<>();
        while (m.find())
            found.add(m.group(1));
        return found;
    }

    private Intent lastBroadcast(String action) {
        // The scan runs newest first, so after several broadcasts of the same action the most
        // recent one is checked. If none was sent, the AssertionError names the missing action.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--)
            if (action.equals(sent.get(i).getAction()))
                return sent.get(i);
        throw new AssertionError(action + " not sent");
    }

    @Test
    public void showsTheSectionsOfTheNameInOrderAndSendsTheNameBack() {
        app.openT119(fromLauncher(), "\u05d0\u05d1\u05e8\u05d4\u05dd", null, null, "m"); // avraham, ending in a final mem
        Pslam119Activity psalm = (Pslam119Activity) next();
        // Five headings for the five letters of the name, in the name's order.
        assertEquals(Arrays.asList("\u05d0\u05dc\u05e3", "\u05d1\u05d9\u05ea", "\u05e8\u05d9\u05e9", "\u05d4\u05d0", "\u05de\u05dd"), headings(psalm));

        ((EditText) psalm.findViewById(R.id.editTextPsalm)).setText("\u05d3\u05df"); // dan
        // The broadcast is checked without idling the looper, so setText must send it during the
        // call.
        assertEquals("\u05d3\u05df", lastBroadcast("DID_EDIT_HASHKABA_NAME").getStringExtra("EXTRA_NAME"));
        psalm.setNeshama(true);
        shadowOf(getMainLooper()).idle();
        // With neshama on, four sections follow the two of the name, six in all. The idle lets the
        // page reload before the headings are read.
        assertEquals(Arrays.asList("\u05d3\u05dc\u05ea", "\u05e0\u05d5\u05df", "\u05e0\u05d5\u05df", "\u05e9\u05d9\u05df", "\u05de\u05dd", "\u05d4\u05d0"), headings(psalm));
        psalm.setGender("f");
        assertEquals("f", lastBroadcast("DID_SELECT_HASHKABA_GENDER").getStringExtra("MF"));

        psalm.findViewById(R.id.btn_font_plus).performClick();
        // A single click on the plus button gives a text zoom of 115.
        assertEquals(115, ((WebView) psalm.findViewById(R.id.webviewPsalm119)).getSettings().getTextZoom());
        psalm.findViewById(R.id.buttonSharePsalm).performClick();
        // The share goes through a chooser, whose EXTRA_INTENT holds the actual share intent.
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text begins with the edited name, a blank line, then the first section's
        // heading.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("\u05d3\u05df\n\n\u05d3\u05dc\u05ea\n"));
    }
}
