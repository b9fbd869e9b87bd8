/*
 * Shows a web story over the app in a WebView, at most once per stored day value. show() returns
 * early if the saved day value already equals today's. Otherwise it fetches a JSON description
 * asynchronously and loads the story URL, unless the story id is in the completed set. From then
 * on the loaded page drives the flow through the CalJSplash JavaScript object. onLoad records the
 * day and slides the container in, while hide and complete slide it out and detach it, and
 * complete also remembers the story id.
 */
package net.melvoro.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import net.melvoro.jdate.GDate;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen {

	public static final String SPLASHSCREEN_LAST_DAY_KEY = "splashScreenLastDay";
	private static final String splashFetchUrl = "https://www.splashservice.example/webservices/asplash.do";
	private WebView webView;
	/**
	 * Holds the id of the story being loaded; complete() reads it to remember which story
	 * finished.
	 */
	private String storyId = "";
	private final View container;
	private final Context context;

	public SplashScreen(View container, Context context) {
		this.container = container;
		this.context = context;
	}

	/**
	 * Stores today's getHdn() value for show() to compare against. Because only onLoad calls this,
	 * a day counts as used only once a page has actually loaded.
	 */
	private void recordLastUse() {
		CalJApp.getInstance().putPreferenceLong(SPLASHSCREEN_LAST_DAY_KEY, GDate.today().getHdn());
	}


	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	public void show() {
		// The default of 0 on first run never equals today's value, so a story is attempted.
		long lastSeen = CalJApp.getInstance().getPreferenceLong(SPLASHSCREEN_LAST_DAY_KEY, 0);
		if (lastSeen == GDate.today().getHdn()) {
			return;
		}
		// The container stays laid out but invisible while the page loads; easeIn makes it visible
		// when the page reports onLoad.
		container.setVisibility(View.INVISIBLE);
		webView = container.findViewById(R.id.splash_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Registered before loadUrl so the page can call back into onLoad, hide, complete, open
		// and bi.
		addJavascriptInterface(webView);
		new JsonDownloader(splashFetchUrl)
				.withParam("l", CalJApp.getInstance().getUiLanguage())
				.withParam("tz", CalJApp.getInstance().getCity().getTimezone())
				.withOnSuccess(newPreset -> {
					// A null result, or JSON lacking story.url or story.id, loads nothing and
					// leaves the container invisible.
					if (newPreset != null) {
						try {
							JSONObject story = newPreset.getJSONObject("story");
							String splashUrl = story.getString("url");
							storyId = story.getString("id");
							// Stories that the page has reported complete are never loaded again.
							if (CalJApp.getInstance().getPreferenceSet("story_complete").contains(storyId)) {
								return;
							}
							webView.loadUrl(splashUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).goAsync();
	}

	@SuppressLint("JavascriptInterface")
	public void addJavascriptInterface(WebView webView) {
		webView.addJavascriptInterface(this, "CalJSplash");
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void open(String url, boolean hideBeforeOpening) {
		// hide() only posts the slide-out, so the browser intent is started while the animation is
		// still pending.
		if (hideBeforeOpening) {
			hide();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void hide() {
		// JavaScript interface calls arrive on the WebView's background thread, so view work is
		// posted to the UI thread.
		container.post(this::easeOut);
		bi("storyHide", null);
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void complete() {
		container.post(this::easeOut);
		bi("storyComplete", null);
		// Persisting the id here is what makes show() skip this story on later days.
		CalJApp.getInstance().putPreferenceSetAdd("story_complete", storyId);
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void onLoad() {
		recordLastUse();
		container.post(this::easeIn);
		bi("storyLoaded", null);
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void bi(String action, String objectId) {
		// A null or empty object id falls back to the one-argument form, so the page can pass
		// either.
		if (objectId == null || objectId.isEmpty()) {
			CalJApp.getInstance().bi(action);
		} else {
			CalJApp.getInstance().bi(action, objectId);
		}
	}


	private void easeIn() {
		container.setVisibility(View.VISIBLE);
		// Starts one full container height below its resting place and slides up to it in 300 ms;
		// fill-after keeps the end position.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, +1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(300);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		container.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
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

	private void easeOut() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, +1.0f);
		anim.setDuration(300);
		anim.setFillAfter(true);
		anim.setFillEnabled(true);
		container.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The filled animation is cleared before the container is hidden and detached, so
				// the container leaves the layout entirely.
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
