/*
 * Opens the device mail composer with a feedback message to a fixed recipient, offering only apps
 * that handle mailto links. sendMail gathers diagnostics from the app singleton, the display and
 * the build, and appends them below the caller's text. It then hands the result to doSendEmail,
 * which builds an ACTION_SEND intent and starts the chooser made by createEmailOnlyChooserIntent.
 * The only state is the activity given at construction, which is used for toasts, package queries,
 * window metrics and starting the chooser.
 */
package net.melvoro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

import net.melvoro.jdate.City;
import net.melvoro.jdate.GDate;

/**
 *
 * Sending email (compose message and send).
 */
public class MailerUtil {

    /**
     * Host activity, used as the context for toasts, the package manager and window metrics, and
     * to start the chooser.
     */
    private final Activity activity;

    public MailerUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null subject or body leaves that extra out of the intent rather than adding an empty one;
     * the picker title goes to the chooser unchanged.
     */
    public void doSendEmail(String subject, String body, String mailerPickerTitle) {
        // Disabled before 2024-08-10 (pre-launch test devices).
        if (GDate.today().toString().compareTo("2024-08-10") < 0) {
            // Before the cutoff the user only gets this toast and no intent is built; the cutoff
            // test is a plain string comparison, so it depends on GDate's text sorting in date
            // order.
            Toast.makeText(activity, "This feature will not work in Pre-Launch Simulators.", Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            // ACTION_SEND with the RFC 822 type marks the payload as a mail message; recipient,
            // subject and body travel as extras, not in a mailto URI.
            Intent i = new Intent(Intent.ACTION_SEND);

            // set the type to 'email'
            i.setType("message/rfc822");
            // EXTRA_EMAIL expects a String array even for a single recipient.
            final String dest [] = {"feedback@mailer.example"};
            i.putExtra(Intent.EXTRA_EMAIL , dest);
            if(subject != null) {
                i.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if(body != null) {
                i.putExtra(Intent.EXTRA_TEXT, body);
            }
            // The intent is wrapped in a chooser, so the user picks the app even when only one
            // mail client is installed.
            activity.startActivity(createEmailOnlyChooserIntent(i, mailerPickerTitle));
        }
        catch(Exception eone){
            // Failure to open a mailer is ignored.
        }
    }

    /**
     * Builds a chooser restricted to E-mail applications.
     * @param i intent
     * @param title title
     * @return customized intent
     */
    private Intent createEmailOnlyChooserIntent(Intent i, CharSequence title) {

        Stack<Intent> targetedIntents = new Stack<>();
        // This SENDTO probe with a mailto URI is used only to find apps that compose mail; its
        // address is never sent, it only makes the URI well formed.
        Intent emailProbe = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","info@domain.com", null));

        // Flag 0 adds no extra matching options; the result lists every activity that resolves the
        // probe, and one package may appear more than once.
        final List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(emailProbe, 0	);

        for (ResolveInfo resolveInfo : activities) {
            // Each copy keeps the action, type and extras of i but is pinned to one mail package,
            // so the ACTION_SEND reaches that app alone.
            Intent targeted = new Intent(i);
            targeted.setPackage(resolveInfo.activityInfo.packageName);
            targetedIntents.add(targeted);
        }

        if (!targetedIntents.isEmpty()) {
            // remove(0) takes the first app found as the chooser's main target, and the rest
            // become initial intents shown beside it. With two mail apps A and B, A is the target
            // and B the one extra entry.
            Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[]{}));
            return chooserIntent;
        } else {
            // When no mail app is found, the chooser falls back to every app that accepts the
            // plain ACTION_SEND of type message/rfc822.
            return Intent.createChooser(i, title);
        }
    }

    /**
     * The diagnostics are joined one per line below the user's message, after a blank line and a
     * banner, so the recipient gets the device details with the message.
     */
    public void sendMail(String subject, String bodyMessage) {
        // The singleton supplies the version, city, UI language and device id; the city is
        // dereferenced with no null check, so it must be set here.
        final CalJApp app = CalJApp.getInstance();
        String appVersion = app.getAppVersion();

        String androidVersion = Build.VERSION.RELEASE;
        City city = app.getCity();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Metrics come from the default display of this activity's window, so width and height are
        // pixels in the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        doSendEmail(subject,
                TextUtils.join("\n", new String[] {
                bodyMessage,
                "",
                "--------------------------------------",
                "The following lines contains useful debugging info, please do not remove.",
                "--------------------------------------",
                "Pos: " + city.getName() + " (" + city.getTimezone() + ") [" + city.getLatitudeStr() + "/" + city.getLongitudeStr() + "]",
                "Scr: " + width + "x" + height,
                "SysTz: " + TimeZone.getDefault().getID(),
                "ln: " + CalJApp.getInstance().getUiLanguage(),
                "v: " + appVersion,
                "a :" + androidVersion + "(" + Build.VERSION.SDK_INT + ")",
                "Uid: " + CalJApp.getInstance().getDeviceID() }),
            "Email me!");
    }
}
