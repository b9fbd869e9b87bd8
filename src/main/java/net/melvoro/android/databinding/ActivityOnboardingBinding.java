/*
 * Binds an inflated activity_onboarding tree, rooted in a FrameLayout, into final fields for five
 * of its child views. bind looks the children up by id in a fixed order and constructs the object
 * only when none is missing. Otherwise it throws a NullPointerException naming the first absent
 * id. Both inflate variants end in bind, so they fail the same way.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * Обёртка макета {@code activity_onboarding.xml}, дающая прямые ссылки на его {@link android.view.View}.
 */
public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout bottomContent;

  @NonNull
  public final LinearLayout fullscreenContent;

  @NonNull
  public final LinearLayout fullscreenContentControls;

  @NonNull
  public final TextView onboardingWelcome;

  /**
   * Declared as plain View, so any view type under top_filler passes the lookup without a cast
   * failure.
   */
  @NonNull
  public final View topFiller;

  private ActivityOnboardingBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout bottomContent, @NonNull LinearLayout fullscreenContent,
      @NonNull LinearLayout fullscreenContentControls, @NonNull TextView onboardingWelcome,
      @NonNull View topFiller) {
    this.rootView = rootView;
    this.bottomContent = bottomContent;
    this.fullscreenContent = fullscreenContent;
    this.fullscreenContentControls = fullscreenContentControls;
    this.onboardingWelcome = onboardingWelcome;
    this.topFiller = topFiller;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout parameters here; the root is attached separately below, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // A break from this block skips the return, leaving id at the failing lookup; for example, if
    // only onboarding_welcome is absent, the first three lookups succeed and the message names
    // onboarding_welcome.
    missingId: {
      id = R.id.bottom_content;
      RelativeLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.fullscreen_content;
      LinearLayout fullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContent == null) {
        break missingId;
      }

      id = R.id.fullscreen_content_controls;
      LinearLayout fullscreenContentControls = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContentControls == null) {
        break missingId;
      }

      id = R.id.onboarding_welcome;
      TextView onboardingWelcome = ViewBindings.findChildViewById(rootView, id);
      if (onboardingWelcome == null) {
        break missingId;
      }

      id = R.id.top_filler;
      View topFiller = ViewBindings.findChildViewById(rootView, id);
      if (topFiller == null) {
        break missingId;
      }

      // The root has no field of its own apart from rootView, so the cast here is the only type
      // check on it; a non-FrameLayout root throws ClassCastException.
      return new ActivityOnboardingBinding((FrameLayout) rootView, bottomContent, fullscreenContent,
          fullscreenContentControls, onboardingWelcome, topFiller);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
