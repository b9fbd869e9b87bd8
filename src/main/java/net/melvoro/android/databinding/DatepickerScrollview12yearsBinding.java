/*
 * Binds the datepicker_scrollview_12years layout: a ScrollView root and a LinearLayout with id
 * years_buttons inside it. Callers get the layout either by inflating through this class or by
 * binding an existing view, and in both cases bind does the lookup.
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

public final class DatepickerScrollview12yearsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Refers to the same ScrollView object as rootView, because bind assigns the cast root to both;
   * this one is public, while rootView is reached through getRoot.
   */
  @NonNull
  public final ScrollView datePickerScrollview12years;

  @NonNull
  public final LinearLayout yearsButtons;

  private DatepickerScrollview12yearsBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView datePickerScrollview12years, @NonNull LinearLayout yearsButtons) {
    this.rootView = rootView;
    this.datePickerScrollview12years = datePickerScrollview12years;
    this.yearsButtons = yearsButtons;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DatepickerScrollview12yearsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatepickerScrollview12yearsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.datepicker_scrollview_12years, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatepickerScrollview12yearsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // The root itself serves as this view, so it needs no lookup and cannot be reported missing;
      // a root that is not a ScrollView throws ClassCastException here, before years_buttons is
      // searched.
      ScrollView datePickerScrollview12years = (ScrollView) rootView;

      id = R.id.years_buttons;
      LinearLayout yearsButtons = ViewBindings.findChildViewById(rootView, id);
      if (yearsButtons == null) {
        break missingId;
      }

      return new DatepickerScrollview12yearsBinding((ScrollView) rootView,
          datePickerScrollview12years, yearsButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
