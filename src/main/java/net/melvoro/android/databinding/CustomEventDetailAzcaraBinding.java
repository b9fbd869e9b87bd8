/*
 * Gives typed access to the views of the custom_event_detail_azcara layout, whose root is a
 * ScrollView. Callers get an instance either from inflate, which inflates the layout and passes
 * the result to bind, or by calling bind on a hierarchy that is already inflated. bind looks up
 * each required id under the root in a fixed order. It either builds the binding with every
 * reference set or throws a NullPointerException naming the first id it could not find. Instances
 * never change after construction and hold nothing beyond references to views owned by the
 * hierarchy.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.melvoro.android.R;

public final class CustomEventDetailAzcaraBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to that type; callers reach it only through
   * getRoot, so the binding and getRoot always agree on the same view.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * All public view fields are final and set once by the constructor; bind returns no instance
   * unless every one of them was found, so callers never need null checks on them.
   */
  @NonNull
  public final SwitchMaterial afterNight;

  @NonNull
  public final MaterialButton btnCancelAll;

  @NonNull
  public final MaterialButton btnCancelCemetery;

  @NonNull
  public final MaterialButton btnCancelDates;

  @NonNull
  public final MaterialButton btnCancelPick;

  @NonNull
  public final MaterialButton btnCancelRite;

  @NonNull
  public final MaterialButton btnDatePick;

  @NonNull
  public final MaterialButton btnDatePickedNext;

  @NonNull
  public final MaterialButton btnFinish;

  @NonNull
  public final MaterialButton btnFinishFirstYear;

  @NonNull
  public final MaterialButton btnNameNext;

  @NonNull
  public final MaterialButton btnRitePickedNext;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * Declared as plain Button although the layout may hold a subclass; bind's lookup casts to
   * Button, so any view with this id must be a Button or a subclass of it, or binding fails with a
   * ClassCastException.
   */
  @NonNull
  public final Button buttonAshkenaz;

  @NonNull
  public final Button buttonMan;

  @NonNull
  public final MaterialButton buttonOpenT119;

  @NonNull
  public final Button buttonSefarad;

  @NonNull
  public final Button buttonWoman;

  /**
   * The TextInputLayout and its TextInputEditText (cemeteryEdit) are looked up separately by id
   * under the root; bind does not check that one contains the other.
   */
  @NonNull
  public final TextInputLayout cemetery;

  @NonNull
  public final TextInputEditText cemeteryEdit;

  /**
   * The spelling of containerCemetary follows the resource id container_cemetary; renaming one
   * without the other breaks the lookup in bind.
   */
  @NonNull
  public final LinearLayout containerCemetary;

  @NonNull
  public final LinearLayout containerDates;

  @NonNull
  public final LinearLayout containerFinish;

  @NonNull
  public final LinearLayout containerFinishFirstYear;

  @NonNull
  public final LinearLayout containerName;

  @NonNull
  public final LinearLayout containerQuestionDate;

  @NonNull
  public final LinearLayout containerRite;

  @NonNull
  public final LinearLayout dualDates;

  @NonNull
  public final TextInputEditText editTextEventGDate;

  @NonNull
  public final TextInputEditText editTextEventHDate;

  @NonNull
  public final TextInputEditText editTextEventName;

  @NonNull
  public final TextView newAzcaraNameTitle;

  /**
   * buttonMan and buttonWoman are bound by their own ids from the root, not read from this group,
   * so their fields keep working even if the layout moves them out of the group.
   */
  @NonNull
  public final MaterialButtonToggleGroup segmentManWoman;

  @NonNull
  public final MaterialButtonToggleGroup segmentSefAshke;

  /**
   * The LinearLayout t119 and the EditText t119Edit are separate lookups; buttonOpenT119 is a
   * third one, and nothing here links the three.
   */
  @NonNull
  public final LinearLayout t119;

  @NonNull
  public final TextInputEditText t119Edit;

  @NonNull
  public final TextView tvEndOfKaddish;

  @NonNull
  public final TextView tvNextAnniv1;

  @NonNull
  public final TextView tvNextAnniv2;

  @NonNull
  public final TextView tvNextAnniv3;

  @NonNull
  public final TextView tvTwelveMonths;

  private CustomEventDetailAzcaraBinding(@NonNull ScrollView rootView,
      @NonNull SwitchMaterial afterNight, @NonNull MaterialButton btnCancelAll,
      @NonNull MaterialButton btnCancelCemetery, @NonNull MaterialButton btnCancelDates,
      @NonNull MaterialButton btnCancelPick, @NonNull MaterialButton btnCancelRite,
      @NonNull MaterialButton btnDatePick, @NonNull MaterialButton btnDatePickedNext,
      @NonNull MaterialButton btnFinish, @NonNull MaterialButton btnFinishFirstYear,
      @NonNull MaterialButton btnNameNext, @NonNull MaterialButton btnRitePickedNext,
      @NonNull MaterialButton btnSave, @NonNull Button buttonAshkenaz, @NonNull Button buttonMan,
      @NonNull MaterialButton buttonOpenT119, @NonNull Button buttonSefarad,
      @NonNull Button buttonWoman, @NonNull TextInputLayout cemetery,
      @NonNull TextInputEditText cemeteryEdit, @NonNull LinearLayout containerCemetary,
      @NonNull LinearLayout containerDates, @NonNull LinearLayout containerFinish,
      @NonNull LinearLayout containerFinishFirstYear, @NonNull LinearLayout containerName,
      @NonNull LinearLayout containerQuestionDate, @NonNull LinearLayout containerRite,
      @NonNull LinearLayout dualDates, @NonNull TextInputEditText editTextEventGDate,
      @NonNull TextInputEditText editTextEventHDate, @NonNull TextInputEditText editTextEventName,
      @NonNull TextView newAzcaraNameTitle, @NonNull MaterialButtonToggleGroup segmentManWoman,
      @NonNull MaterialButtonToggleGroup segmentSefAshke, @NonNull LinearLayout t119,
      @NonNull TextInputEditText t119Edit, @NonNull TextView tvEndOfKaddish,
      @NonNull TextView tvNextAnniv1, @NonNull TextView tvNextAnniv2,
      @NonNull TextView tvNextAnniv3, @NonNull TextView tvTwelveMonths) {
    // Plain assignments with no checks or copies; the non-null guarantee comes entirely from
    // bind's lookups before this runs.
    this.rootView = rootView;
    this.afterNight = afterNight;
    this.btnCancelAll = btnCancelAll;
    this.btnCancelCemetery = btnCancelCemetery;
    this.btnCancelDates = btnCancelDates;
    this.btnCancelPick = btnCancelPick;
    this.btnCancelRite = btnCancelRite;
    this.btnDatePick = btnDatePick;
    this.btnDatePickedNext = btnDatePickedNext;
    this.btnFinish = btnFinish;
    this.btnFinishFirstYear = btnFinishFirstYear;
    this.btnNameNext = btnNameNext;
    this.btnRitePickedNext = btnRitePickedNext;
    this.btnSave = btnSave;
    this.buttonAshkenaz = buttonAshkenaz;
    this.buttonMan = buttonMan;
    this.buttonOpenT119 = buttonOpenT119;
    this.buttonSefarad = buttonSefarad;
    this.buttonWoman = buttonWoman;
    this.cemetery = cemetery;
    this.cemeteryEdit = cemeteryEdit;
    this.containerCemetary = containerCemetary;
    this.containerDates = containerDates;
    this.containerFinish = containerFinish;
    this.containerFinishFirstYear = containerFinishFirstYear;
    this.containerName = containerName;
    this.containerQuestionDate = containerQuestionDate;
    this.containerRite = containerRite;
    this.dualDates = dualDates;
    this.editTextEventGDate = editTextEventGDate;
    this.editTextEventHDate = editTextEventHDate;
    this.editTextEventName = editTextEventName;
    this.newAzcaraNameTitle = newAzcaraNameTitle;
    this.segmentManWoman = segmentManWoman;
    this.segmentSefAshke = segmentSefAshke;
    this.t119 = t119;
    this.t119Edit = t119Edit;
    this.tvEndOfKaddish = tvEndOfKaddish;
    this.tvNextAnniv1 = tvNextAnniv1;
    this.tvNextAnniv2 = tvNextAnniv2;
    this.tvNextAnniv3 = tvNextAnniv3;
    this.tvTwelveMonths = tvTwelveMonths;
  }

  /**
   * Returns the same view that bind received, already cast, so callers can add it to a window or
   * parent without casting again.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach. With no parent, LayoutInflater creates no layout
   * params for the root, so layout_* attributes on the root element are not applied until some
   * parent assigns params.
   */
  @NonNull
  public static CustomEventDetailAzcaraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView; when it is false, parent may be null and is used only to build layout params.
   */
  @NonNull
  public static CustomEventDetailAzcaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to LayoutInflater, so the returned view is the inflated root itself
    // rather than the parent. A non-null parent still supplies matching LayoutParams, and
    // attaching is then done by hand below.
    View root = inflater.inflate(R.layout.custom_event_detail_azcara, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if bind then throws for a missing view, the root has already
      // been added to the parent and stays there.
      parent.addView(root);
    }
    // Binding happens on the freshly inflated root, so the lookups in bind search only this
    // layout's views and not other children of parent.
    return bind(root);
  }

  /**
   * Works on any inflated hierarchy, not only one from inflate. The first missing id in lookup
   * order is the one reported; for example, if after_night exists but btn_cancel_all is absent,
   * the loop stops there and the later ids are never checked.
   */
  @NonNull
  public static CustomEventDetailAzcaraBinding bind(@NonNull View rootView) {
    // Each lookup records its id; a missing view breaks out so the id can be reported.
    int id;
    // The labeled block lets any failed lookup leave with a single break, so the success path
    // returns inside the block and the shared error path runs once after it.
    missingId: {
      id = R.id.after_night;
      // findChildViewById is generic, so the assignment casts the found view to SwitchMaterial; a
      // view with this id of another type throws ClassCastException here instead of returning
      // null.
      SwitchMaterial afterNight = ViewBindings.findChildViewById(rootView, id);
      if (afterNight == null) {
        break missingId;
      }

      // Each step sets id before its lookup; that order is what makes id name the view that was
      // missing when a break happens. Adding a lookup without setting id first would report the
      // wrong name.
      id = R.id.btn_cancel_all;
      MaterialButton btnCancelAll = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAll == null) {
        break missingId;
      }

      id = R.id.btn_cancel_cemetery;
      MaterialButton btnCancelCemetery = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelCemetery == null) {
        break missingId;
      }

      id = R.id.btn_cancel_dates;
      MaterialButton btnCancelDates = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelDates == null) {
        break missingId;
      }

      id = R.id.btn_cancel_pick;
      MaterialButton btnCancelPick = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPick == null) {
        break missingId;
      }

      id = R.id.btn_cancel_rite;
      MaterialButton btnCancelRite = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelRite == null) {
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

      id = R.id.btn_finish_first_year;
      MaterialButton btnFinishFirstYear = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishFirstYear == null) {
        break missingId;
      }

      id = R.id.btn_name_next;
      MaterialButton btnNameNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNameNext == null) {
        break missingId;
      }

      id = R.id.btn_rite_picked_next;
      MaterialButton btnRitePickedNext = ViewBindings.findChildViewById(rootView, id);
      if (btnRitePickedNext == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.button_ashkenaz;
      Button buttonAshkenaz = ViewBindings.findChildViewById(rootView, id);
      if (buttonAshkenaz == null) {
        break missingId;
      }

      id = R.id.button_man;
      Button buttonMan = ViewBindings.findChildViewById(rootView, id);
      if (buttonMan == null) {
        break missingId;
      }

      id = R.id.button_open_t119;
      MaterialButton buttonOpenT119 = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenT119 == null) {
        break missingId;
      }

      id = R.id.button_sefarad;
      Button buttonSefarad = ViewBindings.findChildViewById(rootView, id);
      if (buttonSefarad == null) {
        break missingId;
      }

      id = R.id.button_woman;
      Button buttonWoman = ViewBindings.findChildViewById(rootView, id);
      if (buttonWoman == null) {
        break missingId;
      }

      // This lookup uses the id cemetery while the field below uses cemetery_edit; the two
      // resource names differ only by suffix, so they must stay distinct in the layout.
      id = R.id.cemetery;
      TextInputLayout cemetery = ViewBindings.findChildViewById(rootView, id);
      if (cemetery == null) {
        break missingId;
      }

      id = R.id.cemetery_edit;
      TextInputEditText cemeteryEdit = ViewBindings.findChildViewById(rootView, id);
      if (cemeteryEdit == null) {
        break missingId;
      }

      id = R.id.container_cemetary;
      LinearLayout containerCemetary = ViewBindings.findChildViewById(rootView, id);
      if (containerCemetary == null) {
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

      id = R.id.container_finish_first_year;
      LinearLayout containerFinishFirstYear = ViewBindings.findChildViewById(rootView, id);
      if (containerFinishFirstYear == null) {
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

      id = R.id.container_rite;
      LinearLayout containerRite = ViewBindings.findChildViewById(rootView, id);
      if (containerRite == null) {
        break missingId;
      }

      id = R.id.dual_dates;
      LinearLayout dualDates = ViewBindings.findChildViewById(rootView, id);
      if (dualDates == null) {
        break missingId;
      }

      // Unlike most ids here, these three use camelCase resource names (editTextEventGDate,
      // editTextEventHDate, editTextEventName), and the R.id constants must match them exactly.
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

      id = R.id.new_azcara_name_title;
      TextView newAzcaraNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (newAzcaraNameTitle == null) {
        break missingId;
      }

      id = R.id.segment_man_woman;
      MaterialButtonToggleGroup segmentManWoman = ViewBindings.findChildViewById(rootView, id);
      if (segmentManWoman == null) {
        break missingId;
      }

      id = R.id.segment_sef_ashke;
      MaterialButtonToggleGroup segmentSefAshke = ViewBindings.findChildViewById(rootView, id);
      if (segmentSefAshke == null) {
        break missingId;
      }

      // Resource id t119 maps to a LinearLayout field of the same name; the lookup relies only on
      // the id, so any LinearLayout or subclass with this id satisfies it.
      id = R.id.t119;
      LinearLayout t119 = ViewBindings.findChildViewById(rootView, id);
      if (t119 == null) {
        break missingId;
      }

      id = R.id.t119_edit;
      TextInputEditText t119Edit = ViewBindings.findChildViewById(rootView, id);
      if (t119Edit == null) {
        break missingId;
      }

      id = R.id.tv_end_of_kaddish;
      TextView tvEndOfKaddish = ViewBindings.findChildViewById(rootView, id);
      if (tvEndOfKaddish == null) {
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

      // Last lookup, so a layout missing only tv_twelve_months fails after every other view has
      // been found; the message would end in "net.melvoro.android:id/tv_twelve_months".
      id = R.id.tv_twelve_months;
      TextView tvTwelveMonths = ViewBindings.findChildViewById(rootView, id);
      if (tvTwelveMonths == null) {
        break missingId;
      }

      // The cast to ScrollView comes only after all lookups succeed, so a root of the wrong type
      // fails with ClassCastException even when every child id is present.
      return new CustomEventDetailAzcaraBinding((ScrollView) rootView, afterNight, btnCancelAll,
          btnCancelCemetery, btnCancelDates, btnCancelPick, btnCancelRite, btnDatePick,
          btnDatePickedNext, btnFinish, btnFinishFirstYear, btnNameNext, btnRitePickedNext, btnSave,
          buttonAshkenaz, buttonMan, buttonOpenT119, buttonSefarad, buttonWoman, cemetery,
          cemeteryEdit, containerCemetary, containerDates, containerFinish, containerFinishFirstYear,
          containerName, containerQuestionDate, containerRite, dualDates, editTextEventGDate,
          editTextEventHDate, editTextEventName, newAzcaraNameTitle, segmentManWoman,
          segmentSefAshke, t119, t119Edit, tvEndOfKaddish, tvNextAnniv1, tvNextAnniv2, tvNextAnniv3,
          tvTwelveMonths);
    }
    // Reached only through a break, so id still holds the resource id whose lookup returned null.
    // getResourceName gives the full "package:type/entry" form, for example
    // "net.melvoro.android:id/after_night".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException, an unchecked type, so callers of bind and inflate are not
    // forced to catch it; it surfaces as a crash unless caught by the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
