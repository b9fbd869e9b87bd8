/*
 * Shows one date's list of named entries, each with a description and a source, which arrive in
 * the launching intent as parallel string lists along with a day number under "hdn". inflateView
 * builds a locale-wrapped context that also supplies the title, the rows and the email templates,
 * so it must run before anything reads localizedContext. Each row can open its source link, email
 * a problem report or share its text. A footer button emails a new-entry submission for the date,
 * and the switch closes the screen.
 */
package net.melvoro.android.activities;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;
import java.util.Locale;

import net.melvoro.android.CalJApp;
import net.melvoro.android.LocaleHelper;
import net.melvoro.android.MailerUtil;
import net.melvoro.android.R;
import net.melvoro.jdate.HDate;
import net.melvoro.jdate.HDateUtil;

public class HilulaActivity extends AppCompatActivity {
    /**
     * Locale-wrapped context built by inflateView and null until then; later used for the title,
     * the row inflation and the email templates.
     */
    private ContextWrapper localizedContext;

    /**
     * Looks up this activity's theme in the manifest so the wrapped context keeps it, and passes
     * theme id 0 if the component isn't found. Inflating from the wrapped context instead of the
     * activity makes layout strings come out in the app's chosen language.
     */
    protected void inflateView(int layoutResID) {
        int themeResId;
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), 0);
            themeResId = activityInfo.getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            themeResId = 0;
        }
        localizedContext = LocaleHelper.wrap(this, themeResId);

        LayoutInflater inflater = LayoutInflater.from(localizedContext);
        View contentView = inflater.inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Night mode is set on the delegate before super.onCreate, so the activity is created in
        // that mode.
        getDelegate().setLocalNightMode(CalJApp.getInstance().calcNightMode(false));
        super.onCreate(savedInstanceState);

        inflateView(R.layout.activity_hilula);

        // caption: enable button up
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(localizedContext.getString(R.string.title_activity_hilula));

        // back to calendar mode
        final HilulaActivity hilulaActivity = this;
        SwitchMaterial hilulaSwitch = findViewById(R.id.hilula_switch);
        // Any change of the switch, on or off, reports the setting as false and closes this
        // screen.
        hilulaSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            CalJApp.getInstance().didChangeShowTzadik(false);
            hilulaActivity.finish();
        });

        // get date from parameter
        int colorCaptionNonToday = getColor(R.color.caption_text_color_lighttheme);
        int colorCaptionToday = getColor(R.color.caption_active_text_color_lighttheme);

        TextView hilulaDate = findViewById(R.id.hilula_view_date);

        // With no "hdn" extra the day number defaults to 0.
        HDate hdate = HDate.withHdn(getIntent().getLongExtra("hdn", 0L));
        String s = CalJApp.getInstance().getDisplayHebrew() ? HDateUtil.dayMonthFormat(hdate) : hdate.format("j F");
        hilulaDate.setText(s);
        // The highlight compares only the "j F" day-and-month text, so the caption shows as today
        // whenever day and month match today's, whatever the year.
        hilulaDate.setTextColor(hdate.format("j F").equals(HDate.today().format("j F")) ? colorCaptionToday : colorCaptionNonToday);

        findViewById(R.id.submit_hilula).setOnClickListener(v -> {
            submitHilula(s);
        });

        // display hilulot
        List<String> names = getIntent().getStringArrayListExtra("names");
        // The lists are parallel: entry i of descs and sources belongs to names.get(i), so descs
        // and sources, when present, must be at least as long as names. A missing descs list gives
        // empty descriptions, and a missing sources list gives the fallback label.
        List<String> descs = getIntent().getStringArrayListExtra("descs");
        List<String> sources = getIntent().getStringArrayListExtra("sources");
        ViewGroup scrollview = findViewById(R.id.hilulot_scrollview);

        CalJApp.getInstance().bi("hilulot");
        // Without names no rows are added, but the date, switch and submit button are already set
        // up.
        if (names == null) return;
        for (int i = 0; i < names.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(localizedContext);
            // With attachToRoot true, inflate returns the new LinearLayout wrapper rather than the
            // row itself, and that wrapper is what goes into the scroll view.
            View view = inflater.inflate(R.layout.hilula_tzadik_details, new LinearLayout(this), true);
            scrollview.addView(view);
            ((TextView) view.findViewById(R.id.hilula_view_desc)).setText(descs != null ? descs.get(i) : "");
            TextView viewName = (TextView) view.findViewById(R.id.hilula_view_name);
            final String tzadikName = names.get(i);
            viewName.setText(tzadikName);
            TextView viewSource = view.findViewById(R.id.hilula_source);
            final String tzadikSource = sources == null ? null : sources.get(i);
            // A null or empty source shows a fixed fallback label instead.
            viewSource.setText(tzadikSource == null || tzadikSource.isEmpty() ? "breslev.co.il" : tzadikSource);
            viewSource.setOnClickListener(view2 -> {
                // Only sources starting with "http" open a viewer, so other text, including the
                // fallback label, is display-only.
                if (tzadikSource != null && tzadikSource.startsWith("http")) {
                    Intent i1 = new Intent(Intent.ACTION_VIEW);
                    i1.setData(Uri.parse(tzadikSource));
                    startActivity(i1);
                }
            });
            final String formattedDate = s;
            view.findViewById(R.id.report_a_problem).setOnClickListener(v -> reportError(tzadikName, formattedDate));
            final String tzadikDesc = descs != null ? descs.get(i) : "";
            view.findViewById(R.id.btn_copy).setOnClickListener(v -> share(tzadikName, formattedDate, tzadikDesc));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow returns to the parent activity declared for this one, within the same task.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void reportError(String tzadikName, String s) {
        String subject = "CalJ - Hilula";
        // The template gets the entry name and then the displayed date. Locale.US keeps the
        // formatting the same whatever the device language.
        String body = String.format(java.util.Locale.US, localizedContext.getResources().getString(R.string.email_report_hilula_error), tzadikName, s);
        CalJApp.getInstance().bi("reportHilula");
        MailerUtil mailerUtil = new MailerUtil(this);
        mailerUtil.sendMail(subject, body);
    }

    private void share(final String tzadikName, final String formattedDate, final String tzadikDesc) {
        CalJApp.getInstance().bi("shareHilula");
        String lang = CalJApp.stringFromLanguageCode(CalJApp.getInstance().getUiLanguageCode());
        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the date in underscores and the name in asterisks, then the
        // description, then a link that carries the UI language string as parameter l.
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(
                Locale.US,
                "_%s_\n\n*%s*\n\n%s\n\n\nhttps://share.example?f=hl&l=%s",
                formattedDate,
                tzadikName,
                tzadikDesc,
                lang));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    private void submitHilula(String hdate) {
        String subject = "CalJ - Hilula";
        // The template gets only the displayed date string, in whichever form onCreate chose.
        String body = String.format(java.util.Locale.US, localizedContext.getResources().getString(R.string.email_submit_hilula), hdate);
        CalJApp.getInstance().bi("submitHilula");
        MailerUtil mailerUtil = new MailerUtil(this);
        mailerUtil.sendMail(subject, body);
    }
}
