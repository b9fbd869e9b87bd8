/*
 * Binds the card_usage layout, a LinearLayout root plus five required child views found by ID.
 * Both inflate overloads delegate to bind. bind looks the children up in a fixed order. It either
 * returns a binding holding all of them or throws naming the first ID it could not find. The root
 * is cast rather than looked up, so it must already be a LinearLayout.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class CardUsageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root itself, exposed under its layout ID, and getRoot returns the same object.
   */
  @NonNull
  public final LinearLayout cardUsage;

  @NonNull
  public final LinearLayout onboardingAUsage;

  @NonNull
  public final TextView onboardingQUsage;

  @NonNull
  public final TextView usageFull;

  @NonNull
  public final TextView usageShabbos;

  @NonNull
  public final TextView usageZmanim;

  private CardUsageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardUsage,
      @NonNull LinearLayout onboardingAUsage, @NonNull TextView onboardingQUsage,
      @NonNull TextView usageFull, @NonNull TextView usageShabbos, @NonNull TextView usageZmanim) {
    this.rootView = rootView;
    this.cardUsage = cardUsage;
    this.onboardingAUsage = onboardingAUsage;
    this.onboardingQUsage = onboardingQUsage;
    this.usageFull = usageFull;
    this.usageShabbos = usageShabbos;
    this.usageZmanim = usageZmanim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so parent only lends layout params, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.card_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardUsageBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout throws ClassCastException here, before any child lookup.
    LinearLayout cardUsage = (LinearLayout) rootView;

    // id is declared outside the labeled block so that after a break it still holds the ID whose
    // lookup failed, for the exception message.
    int id;
    // Each failed lookup breaks out of this block and skips the remaining lookups. For example, if
    // usage_full is missing, id equals R.id.usage_full and usage_shabbos and usage_zmanim are
    // never searched.
    missingId: {
      id = R.id.onboarding_a_usage;
      LinearLayout onboardingAUsage = ViewBindings.findChildViewById(rootView, id);
      if (onboardingAUsage == null) {
        break missingId;
      }

      id = R.id.onboarding_q_usage;
      TextView onboardingQUsage = ViewBindings.findChildViewById(rootView, id);
      if (onboardingQUsage == null) {
        break missingId;
      }

      id = R.id.usage_full;
      TextView usageFull = ViewBindings.findChildViewById(rootView, id);
      if (usageFull == null) {
        break missingId;
      }

      id = R.id.usage_shabbos;
      TextView usageShabbos = ViewBindings.findChildViewById(rootView, id);
      if (usageShabbos == null) {
        break missingId;
      }

      id = R.id.usage_zmanim;
      TextView usageZmanim = ViewBindings.findChildViewById(rootView, id);
      if (usageZmanim == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view, so every field is non-null.
      return new CardUsageBinding((LinearLayout) rootView, cardUsage, onboardingAUsage,
          onboardingQUsage, usageFull, usageShabbos, usageZmanim);
    }
    // Reached only through a break, and getResourceName turns the integer ID into its full
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
