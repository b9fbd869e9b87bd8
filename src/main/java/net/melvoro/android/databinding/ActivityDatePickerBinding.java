/*
 * Holds typed references to the activity_date_picker layout: its root LinearLayout, the previous,
 * next and toggle image buttons, the header title and the weekday row. inflate creates the layout
 * and delegates to bind. bind checks every child in turn and throws a NullPointerException naming
 * the first one missing, so a returned binding never holds null fields.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

@SuppressWarnings("all")
public final class ActivityDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnPickDateHeaderNext;

  @NonNull
  public final ImageButton btnPickDateHeaderPrev;

  @NonNull
  public final TextView btnPickDateHeaderTitle;

  @NonNull
  public final ImageButton btnPickDateToggle;

  @NonNull
  public final LinearLayout tableDatePickerWeekdays;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivityDatePickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnPickDateHeaderNext, @NonNull ImageButton btnPickDateHeaderPrev,
      @NonNull TextView btnPickDateHeaderTitle, @NonNull ImageButton btnPickDateToggle,
      @NonNull LinearLayout tableDatePickerWeekdays) {
    this.rootView = rootView;
    this.btnPickDateHeaderNext = btnPickDateHeaderNext;
    this.btnPickDateHeaderPrev = btnPickDateHeaderPrev;
    this.btnPickDateHeaderTitle = btnPickDateHeaderTitle;
    this.btnPickDateToggle = btnPickDateToggle;
    this.tableDatePickerWeekdays = tableDatePickerWeekdays;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, then added manually when
    // attachToParent is true. A null parent is acceptable only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDatePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Five children are required, in this order: header next, header prev, header title, toggle,
      // weekday row. Any missing one jumps to the throw with id set to it.
      id = R.id.btn_pick_date_header_next;
      ImageButton btnPickDateHeaderNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPickDateHeaderNext == null) {
        break missingId;
      }

      id = R.id.btn_pick_date_header_prev;
      ImageButton btnPickDateHeaderPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPickDateHeaderPrev == null) {
        break missingId;
      }

      id = R.id.btn_pick_date_header_title;
      // Although the ID reads like a button, the view is bound as a TextView, so the layout must
      // declare a TextView or a subclass here or the assignment fails.
      TextView btnPickDateHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnPickDateHeaderTitle == null) {
        break missingId;
      }

      id = R.id.btn_pick_date_toggle;
      ImageButton btnPickDateToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnPickDateToggle == null) {
        break missingId;
      }

      id = R.id.table_date_picker_weekdays;
      LinearLayout tableDatePickerWeekdays = ViewBindings.findChildViewById(rootView, id);
      if (tableDatePickerWeekdays == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout.
      return new ActivityDatePickerBinding((LinearLayout) rootView, btnPickDateHeaderNext,
          btnPickDateHeaderPrev, btnPickDateHeaderTitle, btnPickDateToggle,
          tableDatePickerWeekdays);
    }
    // The resource name of the unresolved id becomes part of the message, which identifies which
    // of the five views the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
