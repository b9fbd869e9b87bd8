/*
 * Wraps the root ConstraintLayout of the datepicker_day_details layout and exposes no child views;
 * callers either inflate the layout through it or bind a view they already hold, and both paths
 * end in bind.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import net.melvoro.android.R;

public final class DatepickerDayDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DatepickerDayDetailsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatepickerDayDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatepickerDayDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters;
    // the attach happens below, and asking to attach with a null parent throws when addView is
    // called.
    View root = inflater.inflate(R.layout.datepicker_day_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatepickerDayDetailsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DatepickerDayDetailsBinding((ConstraintLayout) rootView);
  }
}
