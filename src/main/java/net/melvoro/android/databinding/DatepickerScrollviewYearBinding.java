/*
 * Binds the datepicker_scrollview_year layout: the ScrollView root plus the LinearLayout
 * months_buttons within it. Either inflate overload inflates without attaching, adds the root to
 * the parent only on request, and then calls bind, which performs the single child lookup.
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

public final class DatepickerScrollviewYearBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds the root again under a public name; bind assigns the same cast object here and to
   * rootView.
   */
  @NonNull
  public final ScrollView datePickerScrollviewYear;

  @NonNull
  public final LinearLayout monthsButtons;

  private DatepickerScrollviewYearBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView datePickerScrollviewYear, @NonNull LinearLayout monthsButtons) {
    this.rootView = rootView;
    this.datePickerScrollviewYear = datePickerScrollviewYear;
    this.monthsButtons = monthsButtons;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DatepickerScrollviewYearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatepickerScrollviewYearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.datepicker_scrollview_year, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatepickerScrollviewYearBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Cast first, lookup second: a wrong root type gives ClassCastException, while a missing
      // months_buttons reaches the error path below.
      ScrollView datePickerScrollviewYear = (ScrollView) rootView;

      id = R.id.months_buttons;
      LinearLayout monthsButtons = ViewBindings.findChildViewById(rootView, id);
      if (monthsButtons == null) {
        break missingId;
      }

      return new DatepickerScrollviewYearBinding((ScrollView) rootView, datePickerScrollviewYear,
          monthsButtons);
    }
    // Converts the failing id to its full resource name for the message; with only one lookup, the
    // name here is always months_buttons.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
