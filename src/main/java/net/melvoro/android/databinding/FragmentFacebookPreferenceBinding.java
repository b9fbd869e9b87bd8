/*
 * Gives typed access to the three buttons of the fragment_facebook_preference layout, whose root
 * is a ScrollView. inflate builds the tree and delegates to bind, which requires all three buttons
 * to be present and never returns a partial result, so callers can rely on every field being
 * non-null.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FragmentFacebookPreferenceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button facebookLoginButton;

  @NonNull
  public final Button facebookLogoutButton;

  @NonNull
  public final Button privacyPolicy;

  private FragmentFacebookPreferenceBinding(@NonNull ScrollView rootView,
      @NonNull Button facebookLoginButton, @NonNull Button facebookLogoutButton,
      @NonNull Button privacyPolicy) {
    this.rootView = rootView;
    this.facebookLoginButton = facebookLoginButton;
    this.facebookLogoutButton = facebookLogoutButton;
    this.privacyPolicy = privacyPolicy;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFacebookPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFacebookPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_facebook_preference, parent, false);
    // The parent serves only for layout params during inflation. Attaching happens here, only on
    // request, and calls addView on the parent, so the parent must not be null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFacebookPreferenceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order login, logout, privacy policy; id holds the ID of the last search
    // started, which is the missing one whenever the labelled block is exited.
    missingId: {
      id = R.id.facebook_login_button;
      Button facebookLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLoginButton == null) {
        break missingId;
      }

      id = R.id.facebook_logout_button;
      Button facebookLogoutButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookLogoutButton == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      Button privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      // The lookups above do not check the root's type, so a layout whose root is not a ScrollView
      // throws ClassCastException at this cast.
      return new FragmentFacebookPreferenceBinding((ScrollView) rootView, facebookLoginButton,
          facebookLogoutButton, privacyPolicy);
    }
    // For example, if privacy_policy is missing, the exception text ends with that ID's full
    // resource name in package:id/privacy_policy form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
