/*
 * Binds the datepicker_daysrow layout, whose LinearLayout root holds one looked-up LinearLayout,
 * table_date_picker_monthweek; inflate delegates to bind, which either returns both views or
 * throws a NullPointerException naming the missing id.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class DatepickerDaysrowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout tableDatePickerMonthweek;

  private DatepickerDaysrowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout tableDatePickerMonthweek) {
    this.rootView = rootView;
    this.tableDatePickerMonthweek = tableDatePickerMonthweek;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatepickerDaysrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatepickerDaysrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the manual addView below performs the attach, and passing
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.datepicker_daysrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatepickerDaysrowBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // Only one child is required, so the exception can only ever name
      // table_date_picker_monthweek.
      id = R.id.table_date_picker_monthweek;
      LinearLayout tableDatePickerMonthweek = ViewBindings.findChildViewById(rootView, id);
      if (tableDatePickerMonthweek == null) {
        break missingId;
      }

      // The root cast happens after the child lookup, so a root that is not a LinearLayout yields
      // ClassCastException instead of the missing-id error.
      return new DatepickerDaysrowBinding((LinearLayout) rootView, tableDatePickerMonthweek);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
