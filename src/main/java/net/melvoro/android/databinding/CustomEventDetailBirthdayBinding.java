/*
 * Binds the custom_event_detail_birthday layout, whose root is a ScrollView, and keeps its twenty
 * named child views in public final fields. Both inflate overloads build the view tree and then
 * hand it to bind. bind looks up each child by its R.id in a fixed order and stops at the first
 * one it cannot find, throwing an exception that names it. When every lookup succeeds, bind builds
 * one instance through the private constructor. The fields are set once and never reassigned, so
 * an instance always points at the tree it was bound from, and binding again yields a new object.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import net.melvoro.android.R;

public final class CustomEventDetailBirthdayBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Like every public field here, this is non-null once an instance exists, because bind throws
   * rather than pass a missing view to the constructor.
   */
  @NonNull
  public final SwitchMaterial afterNight;

  @NonNull
  public final MaterialButton btnCancelAll;

  @NonNull
  public final MaterialButton btnCancelDatePicked;

  @NonNull
  public final MaterialButton btnCancelPick;

  @NonNull
  public final MaterialButton btnDatePick;

  @NonNull
  public final MaterialButton btnDatePickedNext;

  @NonNull
  public final MaterialButton btnFinish;

  @NonNull
  public final MaterialButton btnNameNext;

  @NonNull
  public final LinearLayout containerDates;

  @NonNull
  public final LinearLayout containerFinish;

  @NonNull
  public final LinearLayout containerName;

  @NonNull
  public final LinearLayout containerQuestionDate;

  @NonNull
  public final LinearLayout dualDates;

  @NonNull
  public final TextInputEditText editTextEventGDate;

  @NonNull
  public final TextInputEditText editTextEventHDate;

  @NonNull
  public final TextInputEditText editTextEventName;

  @NonNull
  public final TextView newBirthdayNameTitle;

  @NonNull
  public final TextView tvNextAnniv1;

  @NonNull
  public final TextView tvNextAnniv2;

  @NonNull
  public final TextView tvNextAnniv3;

  /**
   * Only bind calls this, and only after all twenty lookups returned a view, so no argument
   * reaches it as null.
   */
  private CustomEventDetailBirthdayBinding(@NonNull ScrollView rootView,
      @NonNull SwitchMaterial afterNight, @NonNull MaterialButton btnCancelAll,
      @NonNull MaterialButton btnCancelDatePicked, @NonNull MaterialButton btnCancelPick,
      @NonNull MaterialButton btnDatePick, @NonNull MaterialButton btnDatePickedNext,
      @NonNull MaterialButton btnFinish, @NonNull MaterialButton btnNameNext,
      @NonNull LinearLayout containerDates, @NonNull LinearLayout containerFinish,
      @NonNull LinearLayout containerName, @NonNull LinearLayout containerQuestionDate,
      @NonNull LinearLayout dualDates, @NonNull TextInputEditText editTextEventGDate,
      @NonNull TextInputEditText editTextEventHDate, @NonNull TextInputEditText editTextEventName,
      @NonNull TextView newBirthdayNameTitle, @NonNull TextView tvNextAnniv1,
      @NonNull TextView tvNextAnniv2, @NonNull TextView tvNextAnniv3) {
    this.rootView = rootView;
    this.afterNight = afterNight;
    this.btnCancelAll = btnCancelAll;
    this.btnCancelDatePicked = btnCancelDatePicked;
    this.btnCancelPick = btnCancelPick;
    this.btnDatePick = btnDatePick;
    this.btnDatePickedNext = btnDatePickedNext;
    this.btnFinish = btnFinish;
    this.btnNameNext = btnNameNext;
    this.containerDates = containerDates;
    this.containerFinish = containerFinish;
    this.containerName = containerName;
    this.containerQuestionDate = containerQuestionDate;
    this.dualDates = dualDates;
    this.editTextEventGDate = editTextEventGDate;
    this.editTextEventHDate = editTextEventHDate;
    this.editTextEventName = editTextEventName;
    this.newBirthdayNameTitle = newBirthdayNameTitle;
    this.tvNextAnniv1 = tvNextAnniv1;
    this.tvNextAnniv2 = tvNextAnniv2;
    this.tvNextAnniv3 = tvNextAnniv3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same object bind received, not a copy or a lookup.
    return rootView;
  }

  @NonNull
  public static CustomEventDetailBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomEventDetailBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent to build the root's layout params
    // without attaching it, and attaching is then done explicitly on the next lines.
    View root = inflater.inflate(R.layout.custom_event_detail_birthday, parent, false);
    if (attachToParent) {
      // When attachToParent is true the caller must supply a parent; with a null parent this call
      // throws NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomEventDetailBirthdayBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block, which skips the return inside it. Control
    // therefore reaches the code after the block only when a view is absent.
    missingId: {
      id = R.id.after_night;
      // findChildViewById returns null when no view carries the id. Its generic result is cast at
      // this assignment, so a view of another type under this id throws ClassCastException rather
      // than breaking out.
      SwitchMaterial afterNight = ViewBindings.findChildViewById(rootView, id);
      if (afterNight == null) {
        break missingId;
      }

      // Lookups run in field order and the first miss ends the search. If both btn_finish and
      // tv_next_anniv3 were absent, id would still hold btn_finish at the break, and only that one
      // is reported.
      id = R.id.btn_cancel_all;
      MaterialButton btnCancelAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAll == null) {
        break missingId;
      }

      id = R.id.btn_cancel_date_picked;
      MaterialButton btnCancelDatePicked = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDatePicked == null) {
        break missingId;
      }

      id = R.id.btn_cancel_pick;
      MaterialButton btnCancelPick = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPick == null) {
        break missingId;
      }

      id = R.id.btn_date_pick;
      MaterialButton btnDatePick = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePick == null) {
        break missingId;
      }

      id = R.id.btn_date_picked_next;
      MaterialButton btnDatePickedNext = ViewBindings.findChildViewById(rootView, id);
      if (btnDatePickedNext == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      MaterialButton btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btn_name_next;
      MaterialButton btnNameNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNameNext == null) {
        break missingId;
      }

      id = R.id.container_dates;
      LinearLayout containerDates = ViewBindings.findChildViewById(rootView, id);
      if (containerDates == null) {
        break missingId;
      }

      id = R.id.container_finish;
      LinearLayout containerFinish = ViewBindings.findChildViewById(rootView, id);
      if (containerFinish == null) {
        break missingId;
      }

      id = R.id.container_name;
      LinearLayout containerName = ViewBindings.findChildViewById(rootView, id);
      if (containerName == null) {
        break missingId;
      }

      id = R.id.container_question_date;
      LinearLayout containerQuestionDate = ViewBindings.findChildViewById(rootView, id);
      if (containerQuestionDate == null) {
        break missingId;
      }

      id = R.id.dual_dates;
      LinearLayout dualDates = ViewBindings.findChildViewById(rootView, id);
      if (dualDates == null) {
        break missingId;
      }

      // The G and H date fields are looked up separately, and each is required, even though both
      // sit alongside the dual_dates container.
      id = R.id.editTextEventGDate;
      TextInputEditText editTextEventGDate = ViewBindings.findChildViewById(rootView, id);
      if (editTextEventGDate == null) {
        break missingId;
      }

      id = R.id.editTextEventHDate;
      TextInputEditText editTextEventHDate = ViewBindings.findChildViewById(rootView, id);
      if (editTextEventHDate == null) {
        break missingId;
      }

      id = R.id.editTextEventName;
      TextInputEditText editTextEventName = ViewBindings.findChildViewById(rootView, id);
      if (editTextEventName == null) {
        break missingId;
      }

      id = R.id.new_birthday_name_title;
      TextView newBirthdayNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (newBirthdayNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_next_anniv1;
      TextView tvNextAnniv1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNextAnniv1 == null) {
        break missingId;
      }

      id = R.id.tv_next_anniv2;
      TextView tvNextAnniv2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNextAnniv2 == null) {
        break missingId;
      }

      id = R.id.tv_next_anniv3;
      TextView tvNextAnniv3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNextAnniv3 == null) {
        break missingId;
      }

      // All children have been found by now. A layout whose root is not a ScrollView still fails
      // here, with ClassCastException.
      return new CustomEventDetailBirthdayBinding((ScrollView) rootView, afterNight, btnCancelAll,
          btnCancelDatePicked, btnCancelPick, btnDatePick, btnDatePickedNext, btnFinish,
          btnNameNext, containerDates, containerFinish, containerName, containerQuestionDate,
          dualDates, editTextEventGDate, editTextEventHDate, editTextEventName, newBirthdayNameTitle,
          tvNextAnniv1, tvNextAnniv2, tvNextAnniv3);
    }
    // Turns the int id into its "package:type/entry" form, for example
    // "net.melvoro.android:id/after_night", so the message names the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing child; callers
    // that catch it see the layout name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
