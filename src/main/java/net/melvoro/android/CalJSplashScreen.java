/*
 * Fetches a JSON description from a remote service and uses it to show a "story" web page in a
 * sliding overlay and to pass sponsor details to the app. show() keeps the container invisible,
 * enables JavaScript and DOM storage, and exposes this object to the page as "CalJSplash". It then
 * requests the JSON asynchronously with the device id, UI language, city timezone and app version.
 * The story part decides whether to load its URL: it is skipped once completed or when shown
 * within its interval. The page then calls back: onLoad records the show and slides the overlay
 * in, hide or complete slide it out and remove it, and open launches a link. storyId, set by
 * performStory, is shared with those callbacks.
 */
package net.melvoro.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CalJSplashScreen {
    /**
     * Preference keys: per-story last-show times in epoch seconds under "splashScreenLastTs:<id>",
     * and the set of story ids seen.
     */
    public static final String SPLASHSCREEN_LIST_STORIES = "splashScreenStories";
    public static final String SPLASHSCREEN_LAST_TS = "splashScreenLastTs";
    private static final String splashFetchUrl = "https://www.splash-service.example/webservices/asplash.do";
    private final View container;
    private final Context context;
    private WebView webView;
    private String storyId;
    private long secondsBetweenShows;

    public CalJSplashScreen(View container, Context context) {
        storyId = "";
        secondsBetweenShows = 0;

        this.container = container;
        this.context = context;
    }

    /**
     * Runs from the page's onLoad, so a story counts as shown only once its page has loaded.
     */
    private void recordLastUse() {
        CalJApp.getInstance().putPreferenceLong(SPLASHSCREEN_LAST_TS + ":" + storyId, System.currentTimeMillis() / 1000L);
        CalJApp.getInstance().putPreferenceSetAdd(SPLASHSCREEN_LIST_STORIES, storyId);
    }

    /**
     * The overlay stays invisible until the page calls onLoad; webView is assigned here, and
     * performStory relies on it.
     */
    public void show() {
        container.setVisibility(View.INVISIBLE);
        webView = container.findViewById(R.id.splash_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(webView);

        JsonDownloader d = new JsonDownloader(splashFetchUrl);
        d.withParam("d", CalJApp.getInstance().getDeviceID()).//
         withParam("l", CalJApp.getInstance().getUiLanguage()).//
         withParam("tz", CalJApp.getInstance().getCity().getTimezone()).//
         withParam("v", CalJApp.getInstance().getAppVersion()).//
         withOnSuccess(this::onReceivedJson).//
         goAsync();
    }

    private void performStory(JSONObject story) throws JSONException {
        if (story == null) {
            return;
        }

        // Erasing happens before the url check, so a story with erase and no url still clears
        // stored stories.
        boolean erase = story.optBoolean("erase", false);
        if (erase) {
            CalJApp.getInstance().eraseAllSplashStories();
        }

        String url = story.optString("url", "");
        if (url.isEmpty()) {
            return;
        }

        // A story without an id throws here; the exception is caught in onReceivedJson and the
        // sponsor is still handled.
        storyId = story.getString("id");
        secondsBetweenShows = story.optLong("sec", 0L);

        Set<String> completed = CalJApp.getInstance().getPreferenceSet("story_complete");
        if (completed.contains(storyId)) {
            return;
        }

        if (secondsBetweenShows > 0) {
            long lastShowTimestamp = CalJApp.getInstance().getPreferenceLong(SPLASHSCREEN_LAST_TS + ":" + storyId, 0);
            // Example: last shown at 1000 s with sec 3600 gives 4600, which is later than now at
            // 4000, so the story is skipped; sec 0 disables the interval check.
            if (lastShowTimestamp + secondsBetweenShows > System.currentTimeMillis() / 1000) {
                return;
            }
        }

        webView.loadUrl(url);
    }

    /**
     * Story and sponsor are handled in separate try blocks, so a malformed story does not stop the
     * sponsor.
     */
    private void onReceivedJson(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }

        try {
            performStory(jsonData.optJSONObject("story"));
        } catch (JSONException e) {
            // ignore a malformed story
        }

        try {
            performSponsor(jsonData.optJSONObject("sponsor"));
        } catch (JSONException e) {
            // ignore a malformed sponsor
        }
    }

    private void performSponsor(JSONObject sponsor) throws JSONException {
        if (sponsor == null) {
            return;
        }

        // A nested "refua" object is used with type "refua"; otherwise the sponsor object itself
        // is read with type "nishmat". Missing type fields default so eng counts as English and
        // heb does not.
        String type = "refua";
        if (sponsor.has("refua")) {
            sponsor = sponsor.getJSONObject("refua");
        } else {
            type = "nishmat";
        }

        String eng = sponsor.optString("eng", "");
        String heb = sponsor.optString("heb", "");
        boolean engIsEnglish = sponsor.optString("engType", "eng").equals("eng");
        boolean hebIsEnglish = sponsor.optString("hebType", "heb").equals("eng");

        if (eng.isEmpty() && heb.isEmpty()) {
            return;
        }

        CalJApp.getInstance().didReceiveSponsor(eng, heb, engIsEnglish, hebIsEnglish, type);
    }

    public void addJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(this, "CalJSplash");
    }

    /**
     * Logs the open under the current storyId, optionally slides the overlay out, and hands the
     * URL to whatever app handles ACTION_VIEW.
     */
    @JavascriptInterface
    public void open(String url, boolean hide) {
        bi("storyOpen", storyId);
        if (hide) {
            hide();
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }


    @JavascriptInterface
    public void hide() {
        // JavaScript interface calls arrive off the UI thread, so the animation is posted to the
        // container.
        container.post(this::easeOut);
        bi("storyHide", null);
    }

    @JavascriptInterface
    public void complete() {
        container.post(this::easeOut);
        bi("storyComplete", null);
        // Ids stored here make performStory skip the story on every later fetch.
        CalJApp.getInstance().putPreferenceSetAdd("story_complete", storyId);
    }

    @JavascriptInterface
    public void onLoad() {
        recordLastUse();
        container.post(this::easeIn);
        bi("storyLoaded", null);
    }

    @JavascriptInterface
    public void bi(String ev, String param) {
        if (param != null && !param.isEmpty()) {
            CalJApp.getInstance().bi(ev, param);
        } else {
            CalJApp.getInstance().bi(ev);
        }
    }

    private void easeIn() {
        container.setVisibility(View.VISIBLE);
        // Slides up from one full own height below into place over 300 ms, keeping the final
        // position.
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        a.setFillAfter(true);
        a.setFillEnabled(true);

        container.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Slides down by its own height; when the animation ends the container is hidden and detached
     * from its parent ViewGroup.
     */
    private void easeOut() {
        TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        a.setDuration(300);
        a.setFillAfter(true);
        a.setFillEnabled(true);

        container.startAnimation(a);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.clearAnimation();
                container.setVisibility(View.GONE);
                ((ViewGroup) container.getParent()).removeView(container);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
