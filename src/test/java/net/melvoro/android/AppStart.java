package net.melvoro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.melvoro.android.activities.OnboardingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not part of the test run): starts the app under Robolectric as Android would,
 * from the manifest's launcher intent or from the link in -Dstart.link, follows the activities it
 * opens until idle and prints what the last one shows, top to bottom. -Dstart.onboarded=true starts
 * as a user who has already gone through onboarding.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.onboarded")) {
            app.putPreferenceBoolean(OnboardingActivity.HAS_COMPLETED_ONBOARDING, true);
        }
        String link = System.getProperty("start.link", "");
        Intent intent = link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        Activity shown = launch(intent);
        // what the screen posts for its first moments (onboarding's first card comes after 2 s)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("=== " + shown.getClass().getSimpleName() + (shown.isFinishing() ? " (finished)" : ""));
        for (String text : visibleTexts(shown)) {
            System.out.println(text);
        }
    }

    /** Starts the activity the intent resolves to, then each one it starts in turn, and returns the last. */
    public static Activity launch(Intent intent) {
        CalJApp app = (CalJApp) RuntimeEnvironment.getApplication();
        Activity last = null;
        while (intent != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                break; // another app's screen (a permission request, a share sheet): not run here
            }
            try {
                Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                shadowOf(getMainLooper()).idle();
                last = controller.get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return last;
    }

    /** The texts of the visible text views, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        views.sort((a, b) -> Integer.compare(top(a), top(b)));
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private static void collect(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }
}
