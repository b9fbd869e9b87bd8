/*
 * Wraps a layout that consists of a single MaterialButton. The root and currentCityEditButton are
 * the same object, so bind performs no child lookup: it checks for null, casts, and stores the
 * view in both fields.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import net.melvoro.android.R;

public final class PrefCurrentCityEditButtonBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton currentCityEditButton;

  private PrefCurrentCityEditButtonBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton currentCityEditButton) {
    this.rootView = rootView;
    this.currentCityEditButton = currentCityEditButton;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static PrefCurrentCityEditButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so container layout params are not applied and the caller must
    // attach getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrefCurrentCityEditButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the button itself for bind, with optional attachment to parent done by
    // hand.
    View root = inflater.inflate(R.layout.pref_current_city_edit_button, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrefCurrentCityEditButtonBinding bind(@NonNull View rootView) {
    // Without this check a null view would pass both casts and be stored in both fields; instead
    // it fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole layout is the button, so its field is the root itself. A root of another class
    // throws ClassCastException.
    MaterialButton currentCityEditButton = (MaterialButton) rootView;

    return new PrefCurrentCityEditButtonBinding((MaterialButton) rootView, currentCityEditButton);
  }
}
