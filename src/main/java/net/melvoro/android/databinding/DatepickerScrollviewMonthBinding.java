/*
 * Binds the datepicker_scrollview_month layout, pairing its ScrollView root with the LinearLayout
 * date_picker_weekrowsparent found beneath it. Inflating and binding an existing view both end in
 * bind, which throws a NullPointerException with the resource name when that LinearLayout is
 * absent.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class DatepickerScrollviewMonthBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Same instance as rootView: bind stores the cast root in both fields, so changes made through
   * either one affect a single view.
   */
  @NonNull
  public final ScrollView datePickerScrollviewMonth;

  @NonNull
  public final LinearLayout datePickerWeekrowsparent;

  private DatepickerScrollviewMonthBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView datePickerScrollviewMonth,
      @NonNull LinearLayout datePickerWeekrowsparent) {
    this.rootView = rootView;
    this.datePickerScrollviewMonth = datePickerScrollviewMonth;
    this.datePickerWeekrowsparent = datePickerWeekrowsparent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DatepickerScrollviewMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatepickerScrollviewMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation; when attachToParent is true the parent must be non-null for
    // the addView below.
    View root = inflater.inflate(R.layout.datepicker_scrollview_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatepickerScrollviewMonthBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Taking the root as the scroll view means only date_picker_weekrowsparent is looked up; a
      // root that is not a ScrollView fails with ClassCastException before that lookup.
      ScrollView datePickerScrollviewMonth = (ScrollView) rootView;

      id = R.id.date_picker_weekrowsparent;
      LinearLayout datePickerWeekrowsparent = ViewBindings.findChildViewById(rootView, id);
      if (datePickerWeekrowsparent == null) {
        break missingId;
      }

      return new DatepickerScrollviewMonthBinding((ScrollView) rootView, datePickerScrollviewMonth,
          datePickerWeekrowsparent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
