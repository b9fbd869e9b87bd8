/*
 * Guides the user through a series of setup cards (language, Hebrew display, location, rite,
 * zmanim method, notifications), shown one at a time in a bottom container. Each card is inflated
 * into content and slides in. A tap records the choice through the CalJApp singleton, pushes the
 * card being left onto a back stack, and calls hideCard, which slides the card out and then runs
 * the next card's show method. Back presses pop that stack to show earlier cards again.
 * onPostCreate starts the sequence, skipping cards whose answer is already known, and endOfStory
 * marks onboarding as done and opens the today view.
 */
package net.melvoro.android.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.tasks.Thenable;

/**
 * This activity presents the onboarding cards.
 */
public class OnboardingActivity extends AppCompatActivity {
    /**
     * Holds the show methods of cards already left, so onBackPressed can show them again. Only
     * transitions that push an entry can be returned to: chooseShita and the found-city OK push
     * nothing, so back from the notifications card pops showRiteCard.
     */
    final Stack<Runnable> stack = new Stack<>();
    /**
     * Single container for the current card; hideCard empties it before the next card is inflated,
     * so it holds one card at a time.
     */
    ViewGroup content;
    View topFiller;
    TextView welcome;
    /**
     * When true, the flow offers to keep the current city instead of asking for GPS, shows the
     * keep-current zmanim button, and may skip the notifications card.
     */
    boolean wasLaunchedFromSettings;
    public static final String HAS_COMPLETED_ONBOARDING = "hasCompletedOnboarding";
    public static final String INTENT_EXTRA_FROM_SETTINGS = "OnboardingActivity.INTENT_EXTRA_FROM_SETTINGS";
    /**
     * Broadcast action that gpsSuccessReceiver is registered for when the GPS button is tapped.
     */
    public static final String CITY_WAS_CHANGED = "OnboardingActivity.CITY_WAS_CHANGED";

    final BroadcastReceiver gpsSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters on the first broadcast so a later city change does not advance the cards
            // again; onDestroy's second unregister then throws and is caught.
            CalJApp.getInstance().unregisterReceiver(this);
            cityWasResolved();
        }
    };

    // context used to fetch strings in the chosen UI language
    private ContextWrapper localizedContext = this;

    // Register the permissions callback, which handles the user's response to the
    // system permissions dialog.
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                // onboarding ends whatever the answer
                endOfStory();
            });

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Paired with clearActivityRunning in onDestroy.
        CalJApp.getInstance().markActivityRunning(this.getClass());

        // the main activity shouldn't stay behind the onboarding
        CalJApp.getInstance().broadcastTerminateMainActivity();

        // where did we come from?
        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra is treated as first-run onboarding.
        wasLaunchedFromSettings = intent.getBooleanExtra(INTENT_EXTRA_FROM_SETTINGS, false);

        setContentView(R.layout.activity_onboarding);
        content = (ViewGroup) findViewById(R.id.bottom_content);

        topFiller = findViewById(R.id.top_filler);
        welcome = (TextView) findViewById(R.id.onboarding_welcome);

        CalJApp.getInstance().bi("onboardingStart");
    }

    /**
     * Reached from the notifications card, from requestNotificationsPermissions and from the
     * permission result callback, whatever the user answered.
     */
    private void endOfStory() {

        // mark onboarding as completed
        CalJApp.getInstance().putPreferenceBoolean(HAS_COMPLETED_ONBOARDING, true);

        // all done, show today
        CalJApp.getInstance().bi("onboardingFinish");
        finish();
        CalJApp.getInstance().broadcastTerminateMainActivity();

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("calj://today"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Runs when the city-changed broadcast arrives: slides out the current card and shows the card
     * naming the resolved city.
     */
    private void cityWasResolved() {
        hideCard(this::showFoundCityCard);
    }

    public void onBackPressed() {
        // An empty stack means the first card is showing; the activity closes without setting
        // HAS_COMPLETED_ONBOARDING.
        if (stack.empty()) {
            finish();
            return;
        }

        // Popping removes the entry, so repeated back presses walk further back through the
        // visited cards.
        hideCard(stack.pop());
    }

    /**
     * localizedContext starts as the activity itself and is replaced by a LocaleHelper wrapper
     * once a language is chosen.
     */
    public String getLocalizedString(int resId) {
        return localizedContext == null
                ? getString(resId)
                : localizedContext.getString(resId);
    }

    /**
     * The next card is built only after the slide-out finishes and the old views are removed, so
     * the two cards never share the container.
     */
    private void hideCard(Runnable onEaseOutFinish) {
        easeOutView(content, () -> {
            content.removeAllViews();
            onEaseOutFinish.run();
        });
    }

    private Thenable inflate(int resId) {
        // Inflating with the localized context makes the card's strings resolve in the chosen UI
        // language; the layout is attached to content immediately, before the slide-in starts.
        LayoutInflater.from(localizedContext).inflate(resId, content);
        return easeIn();
    }

    private boolean isLangHebrew() {
        return CalJApp.getInstance().getUiLanguageCode() == CalJApp.LanguageCode.IL;
    }

    /**
     * Saves and applies the chosen language, then rewraps the context before rephraseWelcome so
     * the welcome text and later cards use it. Routing: choosing FR leads to the Hebrew card;
     * choosing IL skips it and goes to the current-location card from settings or the GPS card
     * otherwise.
     */
    private void chooseLang(CalJApp.LanguageCode lang) {
        // save language to prefs
        CalJApp.getInstance().resetUiLanguage(CalJApp.stringFromLanguageCode(lang));

        // override the UI settings
        CalJApp.getInstance().forceUiLanguage();

        // refresh locale
        this.localizedContext = LocaleHelper.wrap(this);
        rephraseWelcome();

        // the next card is what the prev card was
        stack.push(this::showLangCard);

        CalJApp.getInstance().bi("onboardingChooseLang");

        // slide to next screen and display it
        hideCard(isLangHebrew()
                ? (wasLaunchedFromSettings ? this::showCurrentLocationCard : this::showLocationPermissionCard)
                : this::showHebrewCard);
    }

    private void easeOutView(View view, Runnable end) {
        // Moves the view down by its own height over 500 ms, out of sight below; easeIn later
        // resets translationY to 0 to bring the next card up.
        view.animate().setDuration(500)
                .translationY(view.getHeight())
                .withEndAction(end);
    }

    private void chooseHebrew(boolean displayHebrew) {
        // the next card is what the prev card was
        stack.push(this::showHebrewCard);

        // The Hebrew card is pushed before this, so back returns to it.
        CalJApp.getInstance().didChangeDisplayHebrew(displayHebrew);

        CalJApp.getInstance().bi("onboardingChooseHebrew");

        // From settings the user may keep the current city; otherwise they are asked for GPS.
        hideCard(wasLaunchedFromSettings
                ? this::showCurrentLocationCard
                : this::showLocationPermissionCard);
    }

    /**
     * Both buttons push this card first; yes keeps the current city and goes to the rite card, no
     * goes to the GPS card.
     */
    private void showCurrentLocationCard() {
        inflate(R.layout.card_current_location);
        ((TextView) findViewById(R.id.city_name)).setText(CalJApp.getInstance().getCity().getNameWithCountry());
        findViewById(R.id.yes).setOnClickListener(v -> {
            // the next card is what the prev card was
            stack.push(this::showCurrentLocationCard);

            hideCard(this::showRiteCard);
        });
        findViewById(R.id.no).setOnClickListener(v -> {
            // the next card is what the prev card was
            stack.push(this::showCurrentLocationCard);

            hideCard(this::showLocationPermissionCard);
        });
    }

    private void chooseRite(boolean displayAshkenaz) {
        // The rite preference is passed as the string "1" for Ashkenaz and "0" otherwise.
        CalJApp.getInstance().didChangeRiteAshkenaz(displayAshkenaz ? "1" : "0");
        CalJApp.getInstance().bi("onboardingChooseRite");

        // the next card is what the prev card was
        stack.push(this::showRiteCard);

        hideCard(this::showZmanimCard);
    }

    private void chooseShita(String shita) {
        // A null shita comes from the keep-current button and leaves the stored method untouched.
        if (shita != null) {
            CalJApp.getInstance().resetZmanimShita(shita);
            CalJApp.getInstance().bi("onboardingChooseShita");
        }

        hideCard(this::showNotificationsPermissionCard);
    }

    /**
     * Skipped only when all three hold: launched from settings, API 33 or later, and notifications
     * already allowed; then onboarding ends directly.
     */
    private void showNotificationsPermissionCard() {

        // for users who already had the app and chose to show the tour again
        if (wasLaunchedFromSettings
                && doesDeviceSupportPermAskFlow()
                && arePostNotificationsAlreadyGranted()
        ) {
            endOfStory();
            return;
        }

        inflate(R.layout.card_notifications);

        // Below API 33 there is no runtime prompt, so the button just ends onboarding.
        findViewById(R.id.notifications_permission_ok).setOnClickListener(
                doesDeviceSupportPermAskFlow()
                        ? v -> { requestNotificationsPermissions(); }
                        : v -> { endOfStory(); });
    }

    private boolean doesDeviceSupportPermAskFlow() {
        // TIRAMISU is API 33, the first level with the POST_NOTIFICATIONS runtime permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private boolean arePostNotificationsAlreadyGranted() {

        //  previous platforms are always authorized
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }

        // Check if notifications are enabled at all
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notifications enabled for the app count as granted without checking the permission
        // itself.
        if (notificationManager.areNotificationsEnabled()){
            return true;
        }

        // Check if the notifications permission is granted
        return checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ends onboarding at once unless the platform is API 33+, notifications are disabled and the
     * permission is not granted; only then the system dialog is shown, and its callback ends
     * onboarding.
     */
    private void requestNotificationsPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            endOfStory();
            return;
        }

        // Check if notifications are enabled at all
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager.areNotificationsEnabled()){
            endOfStory();
            return;
        }

        // Ask for the permission unless it is already granted
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED){
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            endOfStory();
        }
    }


    protected void onDestroy() {
        super.onDestroy();
        // The receiver may never have been registered, or may have unregistered itself, so
        // IllegalArgumentException is expected here.
        try {
            CalJApp.getInstance().unregisterReceiver(gpsSuccessReceiver);
        } catch (IllegalArgumentException ignored) {
            // not registered, or already unregistered once the city was resolved
        }
        CalJApp.getInstance().clearActivityRunning(this.getClass());
    }

    private void showLocationPermissionCard() {

        inflate(R.layout.card_location);

        attachClicksOnLocationPermission();
    }

    private void attachClicksOnLocationPermission() {
        // the GPS button may be absent from the layout
        if (findViewById(R.id.btn_gps_container) == null) {
            return;
        }

        // gps
        findViewById(R.id.btn_gps_container).setVisibility(View.VISIBLE);
        findViewById(R.id.gps_permission_ok).setOnClickListener(v -> {

            // register for location resolved
            CalJApp.myRegisterReceiver(gpsSuccessReceiver, CITY_WAS_CHANGED);

            CalJApp.getInstance().bi("onboardingGrantGps");

            // Removing the listener and hiding the button stops a second tap from registering the
            // receiver twice.
            v.setOnClickListener(null);
            findViewById(R.id.btn_gps_container).setVisibility(View.GONE);

            Intent intent = new Intent(this, MapsActivity.class);
            intent.putExtra("startWithGps", true);
            startActivity(intent);
        });
    }

    private void attachClicksOnFlags() {
        findViewById(R.id.us).setOnClickListener(v -> chooseLang(CalJApp.LanguageCode.US));
        findViewById(R.id.fr).setOnClickListener(v -> chooseLang(CalJApp.LanguageCode.FR));
        findViewById(R.id.de).setOnClickListener(v -> chooseLang(CalJApp.LanguageCode.DE));
        findViewById(R.id.es).setOnClickListener(v -> chooseLang(CalJApp.LanguageCode.ES));
        findViewById(R.id.il).setOnClickListener(v -> chooseLang(CalJApp.LanguageCode.IL));
    }

    private void rephraseWelcome() {
        ((TextView) findViewById(R.id.onboarding_welcome)).setText(getLocalizedString(R.string.onboarding_welcome));
    }

    /**
     * Slides the card container into view.
     *
     * @return a Thenable to inform the completion of the ease in animation.
     */
    private Thenable easeIn() {
        // The Thenable resolves from postDelayed after 600 ms, 100 ms after the 500 ms slide-in
        // ends, not from an animation end action.
        Thenable ease = new Thenable();
        this.content.animate().setDuration(500).translationY(0);
        this.content.postDelayed(ease::resolve, 600);
        return ease;
    }

    private void showHebrewCard() {

        // Listeners are attached only after the slide-in resolves, so taps during the animation do
        // nothing; each button is null-checked since a layout may lack it.
        inflate(R.layout.card_hebrew)
                .then(() -> {
                    if (findViewById(R.id.hebrew_no) != null) {
                        findViewById(R.id.hebrew_no).setOnClickListener(v -> chooseHebrew(false));
                    }

                    if (findViewById(R.id.hebrew_yes) != null) {
                        findViewById(R.id.hebrew_yes).setOnClickListener(v -> chooseHebrew(true));
                    }

        });
    }

    String getHebrewString(int stringId) {

        // Building a context from a copied configuration with the "iw" locale reads Hebrew
        // resources without changing the activity's own configuration.
        Configuration defaultConfig = getResources().getConfiguration();

        // copy the current configuration
        Configuration newConfig = new Configuration(defaultConfig);

        newConfig.setLocale(Locale.forLanguageTag("iw"));

        Context newContext = createConfigurationContext(newConfig);

        return newContext.getString(stringId);
    }

    private void showRiteCard() {

        // Unlike the Hebrew card, this card's listeners are attached right away, before the
        // slide-in ends.
        inflate(R.layout.card_rite);

        findViewById(R.id.rite_ashkenaz).setOnClickListener(v -> chooseRite(true));
        findViewById(R.id.rite_sefarad).setOnClickListener(v -> chooseRite(false));

        // show rite names in Hebrew if requested
        if (CalJApp.getInstance().getDisplayHebrew()) {

            ((TextView) findViewById(R.id.rite_ashkenaz)).setText(getHebrewString(R.string.Ashkenaz));
            ((TextView) findViewById(R.id.rite_sefarad)).setText(getHebrewString(R.string.EdotMizrah));
        }
    }

    Resources getOptHebrewResources() {

        // Hebrew resources are returned only when Hebrew display is on and the UI is not already
        // Hebrew; otherwise the normal resources are enough.
        if (CalJApp.getInstance().getDisplayHebrew()
            && !CalJApp.getInstance().getUiLanguageCode().equals(CalJApp.LanguageCode.IL))
        {
            Configuration defaultConfig = getResources().getConfiguration();

            // copy the current configuration
            Configuration newConfig = new Configuration(defaultConfig);

            newConfig.setLocale(Locale.forLanguageTag("iw"));

            return createConfigurationContext(newConfig).getResources();
        }

        return getResources();
    }

    private void showZmanimCard() {
        inflate(R.layout.card_zmanim);

        findViewById(R.id.shitat_ovadia).setOnClickListener(v -> chooseShita("ovadia"));
        findViewById(R.id.shitat_posen).setOnClickListener(v -> chooseShita("pozen"));
        // The don't-know choice picks by the current city: "ovadia" in Israel, "pozen" elsewhere.
        findViewById(R.id.i_dont_know).setOnClickListener(
                v -> chooseShita(CalJApp.getInstance().getCity().isIsrael() ? "ovadia" : "pozen"));

        // from settings we never show the dont know button
        findViewById(R.id.btn_i_dont_know).setVisibility(wasLaunchedFromSettings ? View.GONE : View.VISIBLE);

        // keep_current passes null, so chooseShita saves nothing and only moves on.
        findViewById(R.id.keep_current).setOnClickListener(v -> chooseShita(null));

        // for users who already had the app and chose to show the tour again
        findViewById(R.id.btn_keep_current).setVisibility(wasLaunchedFromSettings ? View.VISIBLE : View.GONE);
    }

    private void showLangCard() {
        inflate(R.layout.card_language);

        attachClicksOnFlags();
    }

    private void showFoundCityCard() {
        inflate(R.layout.card_found_city);

        ((TextView) findViewById(R.id.city_name)).setText(CalJApp.getInstance().getCity().getNameWithCountry());
        // No stack push here, so back from the rite card skips this card.
        findViewById(R.id.ok).setOnClickListener(v -> hideCard(this::showRiteCard));
    }

    /**
     * Besides answering, this saves the device language as the UI language when supported.
     * Example: device language "fr" saves FR and returns true; "it" has no entry, saves nothing
     * and returns false, so the language card is shown.
     */
    private boolean isCurrentDeviceLanguageSupported() {

        String lang = Locale.getDefault().getLanguage();

        Map<String, CalJApp.LanguageCode> supportedLangToCode = new HashMap<>();
        supportedLangToCode.put("de", CalJApp.LanguageCode.DE);
        supportedLangToCode.put("es", CalJApp.LanguageCode.ES);
        supportedLangToCode.put("fr", CalJApp.LanguageCode.FR);
        supportedLangToCode.put("iw", CalJApp.LanguageCode.IL);
        supportedLangToCode.put("en", CalJApp.LanguageCode.US);

        CalJApp.LanguageCode langCode = supportedLangToCode.get(lang);
        if (langCode == null) {
            return false;
        }

        CalJApp.getInstance().resetUiLanguage(CalJApp.stringFromLanguageCode(langCode));
        return true;
    }

    /**
     * After 2000 ms the filler is hidden, the welcome text shrinks to 28sp and the first card is
     * chosen: an unsupported device language shows the language card; a supported non-Hebrew one
     * shows the Hebrew card; Hebrew goes to the current-location card from settings or the GPS
     * card otherwise.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // reveal the cards after a short delay
        new Handler().postDelayed( () -> {
            topFiller.setVisibility(View.GONE);
            welcome.setTranslationY(0);
            welcome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            content.setVisibility(View.VISIBLE);

            // skip language card if current lang is supported
            if (isCurrentDeviceLanguageSupported()) {

                // skip hebrew card if UI lang is hebrew
                if (isLangHebrew()) {

                    // from settings, offer to keep the current city
                    if (wasLaunchedFromSettings) {
                        showCurrentLocationCard();
                    } else {
                        showLocationPermissionCard();
                    }
                } else {
                    showHebrewCard();
                }
            } else {
                showLangCard();
            }
        }, 2000);
    }
}
