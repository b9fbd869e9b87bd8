/*
 * Builds a page of Psalm 119 sections chosen by the letters of a name and shows it in a WebView.
 * The page's controls call back into this activity through a JavaScript bridge. Sections are read
 * once from the psalm119.txt asset. render then rebuilds the whole page, plus a plain-text copy
 * for sharing, from the current name, gender and neshama flag. A name edit or a neshama toggle
 * leads to render, while a gender choice is only stored and broadcast. Text zoom is kept in a
 * preference and restored on the next open.
 */
package net.melvoro.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.HashMap;
import java.util.Map;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.R;
import net.melvoro.android.activities.components.ActionsBubble;
import net.melvoro.android.databinding.ActivityPsalm119Binding;
import net.melvoro.android.services.AssetLoader;
import net.melvoro.android.settings.DisplayPreferenceFragment;

/**
 * Psalm 119 for a deceased's name: the section of each letter of the name, in the name's order,
 * then those of the letters of "neshama" when asked. Gender and name edits are broadcast back to
 * the yahrzeit form.
 */
public class Pslam119Activity extends AppCompatActivity {

    private static final String SP_TEXT_ZOOM = "psalm119TextZoom";
    /**
     * Paired by index: the character at position i of FINALS is read as the character at position
     * i of REGULARS, so both strings must keep the same length and order.
     */
    private static final String FINALS = "\u05da\u05dd\u05df\u05e3\u05e5", REGULARS = "\u05db\u05de\u05e0\u05e4\u05e6";
    private static final String NESHAMA = "\u05e0\u05e9\u05de\u05d4";

    private ActivityPsalm119Binding binding;
    private final ActionsBubble actionsBubble = new ActionsBubble();
    /**
     * Asset lines "letter|heading|opening verse", keyed by the letter.
     */
    private final Map<Character, String[]> sections = new HashMap<>();
    /**
     * text holds the plain copy of the last render, used by the share button.
     */
    private String name, gender, text;
    private boolean neshama;
    private int textZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the first inflation already uses this mode.
        getDelegate().setLocalNightMode(CalJApp.getInstance().calcNightMode(false));
        super.onCreate(savedInstanceState);
        binding = ActivityPsalm119Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Read through a locale-wrapped context so the title follows the app's UI language.
        setTitle(LocaleHelper.wrap(this).getString(R.string.hashkabot));
        if (!CalJApp.getInstance().isCurrentlyDark(false))
            binding.main.setBackgroundColor(getResources().getColor(R.color.white, getTheme()));

        // Each line is trimmed, which also drops a trailing carriage return, then split on "|".
        // Lines without exactly three fields are skipped, and a later line for the same letter
        // replaces an earlier one. An empty asset yields one line with one field, so no section is
        // kept.
        for (String line : AssetLoader.loadFromAssets("psalm119.txt").split("\n")) {
            String[] fields = line.trim().split("\\|");
            if (fields.length == 3)
                sections.put(fields[0].charAt(0), fields);
        }

        Intent intent = getIntent();
        name = intent.getStringExtra("niftarName");
        // Name sources in order: niftarName, then the decoded niftarUri, then an empty string.
        if (name == null)
            name = Uri.decode(intent.getStringExtra("niftarUri"));
        if (name == null)
            name = "";
        neshama = intent.getBooleanExtra("neshamaFlag", false);
        // Male wins when both flags are set; with neither, gender is null and both radios start
        // unchecked.
        gender = intent.getBooleanExtra("maleFlag", false) ? "m" : intent.getBooleanExtra("femaleFlag", false) ? "f" : null;

        // The text is set before the watcher is added, so the initial name is neither broadcast
        // nor rendered twice.
        binding.editTextPsalm.setText(name);
        binding.editTextPsalm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates name, broadcasts it and rebuilds the page.
                name = s.toString();
                sendBroadcast(CalJApp.packagedIntent(new Intent("DID_EDIT_HASHKABA_NAME"), "EXTRA_NAME", name));
                render();
            }
        });
        binding.buttonToggleVirtualKeyboard.setOnClickListener(v -> {
            // Focus is requested before showing so the keyboard targets the name field; when
            // insets are null, the keyboard is shown.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(v);
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), binding.editTextPsalm);
            binding.editTextPsalm.requestFocus();
            if (insets != null && insets.isVisible(WindowInsetsCompat.Type.ime()))
                controller.hide(WindowInsetsCompat.Type.ime());
            else
                controller.show(WindowInsetsCompat.Type.ime());
        });

        textZoom = (int) CalJApp.getInstance().getPreferenceLong(SP_TEXT_ZOOM, 100);
        binding.webviewPsalm119.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript runs the onclick handlers built by choice, which call this activity under the
        // name CalJJSInterface; that name must match the one in those handlers.
        binding.webviewPsalm119.getSettings().setJavaScriptEnabled(true);
        binding.webviewPsalm119.getSettings().setTextZoom(textZoom);
        binding.webviewPsalm119.addJavascriptInterface(this, "CalJJSInterface");
        // Each touch brings the actions bubble back, and returning false still leaves the touch to
        // the WebView.
        binding.webviewPsalm119.setOnTouchListener((v, event) -> {
            actionsBubble.fadeIn(3000);
            return false;
        });

        actionsBubble.attach(getResources(), binding.actions, binding.btnSettings, binding.btnBulb);
        actionsBubble.show();
        // The bubble shows at start and fades after 3000 ms.
        actionsBubble.delayedFadeOut(3000);
        binding.btnFontPlus.setOnClickListener(v -> onClickFont(15));
        binding.btnFontMinus.setOnClickListener(v -> onClickFont(-15));
        binding.btnBulb.setOnClickListener(v -> DisplayPreferenceFragment.showColorSchemeDialog(this, this));
        binding.btnPrint.setOnClickListener(v -> getSystemService(PrintManager.class)
                .print(getTitle().toString(), binding.webviewPsalm119.createPrintDocumentAdapter(getTitle().toString()), null));
        binding.buttonSharePsalm.setOnClickListener(v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, name + "\n\n" + text), null)));

        CalJApp.myRegisterReceiver(msgReceiverDidChangeColorScheme, "net.melvoro.android.CalJApp.BROADCAST_DID_CHANGE_COLOR_SCHEME");
        render();
    }

    private void onClickFont(int delta) {
        actionsBubble.buyTime();
        // Bounds are checked before stepping, as in the siddur.
        if (delta > 0 ? textZoom < 300 : textZoom > 60)
            textZoom += delta;
        // From 100, increments step 115, …, 295, then 310, where the check stops further steps;
        // decrements go 85, 70, 55. The value is saved and applied on every click, even at a
        // bound.
        CalJApp.getInstance().putPreferenceLong(SP_TEXT_ZOOM, (long) textZoom);
        binding.webviewPsalm119.getSettings().setTextZoom(textZoom);
    }

    /**
     * Final letters count as their regular forms; other characters are skipped.
     */
    private void render() {
        StringBuilder html = new StringBuilder(), plain = new StringBuilder();
        html.append("<html dir=rtl><head><meta name=viewport content='width=device-width'><style>")
                .append("@font-face{font-family:h;src:url(AdobeHebrew-Regular.otf)}body{font-family:h;color:")
                .append(CalJApp.getInstance().isCurrentlyDark(false) ? "#fff" : "#000").append("}</style></head><body><p>")
                .append(choice("radio", "m".equals(gender), "CalJJSInterface.setGender('m')", "\u05d6\u05db\u05e8"))
                .append(choice("radio", "f".equals(gender), "CalJJSInterface.setGender('f')", "\u05e0\u05e7\u05d1\u05d4"))
                .append(choice("checkbox", neshama, "CalJJSInterface.setNeshama(this.checked)", NESHAMA)).append("</p>");
        // With neshama set, NESHAMA's characters follow the name, so their sections come after the
        // name's; a repeated letter repeats its section.
        for (char c : (neshama ? name + NESHAMA : name).toCharArray()) {
            int finalIndex = FINALS.indexOf(c);
            // A character not in FINALS is looked up as itself; spaces and letters with no asset
            // line find nothing and are skipped.
            String[] section = sections.get(finalIndex < 0 ? c : REGULARS.charAt(finalIndex));
            if (section == null)
                continue;
            html.append("<h3>").append(section[1]).append("</h3><p>").append(section[2]).append("</p>");
            // The plain copy puts each heading above its verse, with a blank line between
            // sections.
            plain.append(section[1]).append('\n').append(section[2]).append("\n\n");
        }
        text = plain.toString();
        // The asset base URL lets the relative font url in the style load from the app's assets.
        binding.webviewPsalm119.loadDataWithBaseURL("file:///android_asset/", html.append("</body></html>").toString(),
                "text/html", "UTF-8", null);
    }

    private static String choice(String type, boolean checked, String onClick, String label) {
        // The name attribute equals the type, so the two radios form one group where checking one
        // unchecks the other.
        return "<label><input type=" + type + " name=" + type + (checked ? " checked" : "")
                + " onclick=\"" + onClick + "\">" + label + "</label> ";
    }

    /**
     * Bridge methods run on a background thread. setGender touches no view, so it acts directly,
     * and since the page's radio already shows the choice, no render follows.
     */
    @JavascriptInterface
    public void setGender(String gender) {
        this.gender = gender;
        sendBroadcast(CalJApp.packagedIntent(new Intent("DID_SELECT_HASHKABA_GENDER"), "MF", gender));
    }

    @JavascriptInterface
    public void setNeshama(boolean neshama) {
        this.neshama = neshama;
        // render touches the WebView, so it is posted to the UI thread instead of run on the
        // bridge thread.
        binding.webviewPsalm119.post(this::render);
    }

    private final BroadcastReceiver msgReceiverDidChangeColorScheme = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recreating rebuilds the screen with the new night mode and background colour from
            // onCreate.
            recreate();
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the receiver registered at the end of onCreate.
        CalJApp.getInstance().unregisterReceiver(msgReceiverDidChangeColorScheme);
        super.onDestroy();
    }
}
