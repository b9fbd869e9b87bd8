/*
 * Binds the datepicker_button_today layout, whose root is a single MaterialButton. The same button
 * is exposed both as the root and as btnPickDateToday. bind checks the root for null and casts it
 * once for each field.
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

public final class DatepickerButtonTodayBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  /**
   * Refers to the same view as rootView and getRoot().
   */
  @NonNull
  public final MaterialButton btnPickDateToday;

  private DatepickerButtonTodayBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton btnPickDateToday) {
    this.rootView = rootView;
    this.btnPickDateToday = btnPickDateToday;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static DatepickerButtonTodayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatepickerButtonTodayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the button itself rather than the parent.
    View root = inflater.inflate(R.layout.datepicker_button_today, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatepickerButtonTodayBinding bind(@NonNull View rootView) {
    // The only validation here, since the layout has no children to look up.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly to MaterialButton; any other root type throws ClassCastException
    // here.
    MaterialButton btnPickDateToday = (MaterialButton) rootView;

    return new DatepickerButtonTodayBinding((MaterialButton) rootView, btnPickDateToday);
  }
}
