/*
 * Facebook settings screen. The login button is shown only when logged out and the logout button
 * only when logged in. Login stores a pending flag in CalJApp preferences, so it persists while
 * the user is in the external browser, and then opens the login dialog there. Logout notifies the
 * server and closes the activity.
 */
package net.melvoro.android.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import net.melvoro.android.CalJApp;
import net.melvoro.android.R;
import net.melvoro.android.tasks.Wget;

public class FacebookPreferenceFragment extends Fragment {
    static final String FACEBOOK_ATTEMPT_DIALOG_PENDING = "facebook_attempt_dialog_pending";

    public static boolean isAuthPending() {
        return CalJApp.getInstance().getPreferenceBoolean(FACEBOOK_ATTEMPT_DIALOG_PENDING, false);
    }

    public static void clearAuthPending() {
        CalJApp.getInstance().deletePreference(FACEBOOK_ATTEMPT_DIALOG_PENDING);
    }

    public static void setAuthPending() {
        CalJApp.getInstance().putPreferenceBoolean(FACEBOOK_ATTEMPT_DIALOG_PENDING, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_facebook_preference, container, false);
        getActivity().setTitle("Facebook");

        Button btn = v.findViewById(R.id.facebook_login_button);
        btn.setVisibility(CalJApp.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        btn.setOnClickListener((View b) -> {
            // The pending flag is stored before the browser is launched.
            setAuthPending();
            openExternalBrowserWithFbDialog();
        });

        Button logout = v.findViewById(R.id.facebook_logout_button);
        logout.setVisibility(CalJApp.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener((View b) -> {
            CalJApp.getInstance().notifyServerOfFbLogout();
            // The activity may be gone by the time the click is handled.
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        v.findViewById(R.id.privacy_policy).setOnClickListener((View b) -> {
            openExternalBrowserWithPrivacyPolicy();
        });
        return v;
    }

    private void openExternalBrowserWithFbDialog() {
        // The timestamp makes each login URL different, and the device ID is passed as the state
        // parameter before the address goes through Wget.route.
        String address = "https://m.app-host.example/facebook/login-dialog?" +
                "&_=" + System.currentTimeMillis() +
                "&state=" + CalJApp.getInstance().getDeviceID();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Wget.route(address)));
        // startActivity throws ActivityNotFoundException when no app can handle the view intent.
        startActivity(intent);
    }

    private void openExternalBrowserWithPrivacyPolicy() {
        String address = "https://app-host.example/privacy";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(address));
        startActivity(intent);
    }
}
