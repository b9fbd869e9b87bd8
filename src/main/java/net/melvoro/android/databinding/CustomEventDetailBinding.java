/*
 * Binds the custom_event_detail layout, whose root is a ScrollView, to seventeen typed child-view
 * fields covering text inputs, radio choices, a switch, a button toggle group and plain buttons.
 * The inflate overloads create the tree from R.layout.custom_event_detail and delegate to bind.
 * bind looks each child up by ID in the same order as the fields and calls the private constructor
 * only once all of them are found. A missing child aborts bind with a NullPointerException that
 * names the first absent resource, so a layout edit that drops or renames an ID fails at bind time
 * rather than at first use.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.melvoro.android.R;

public final class CustomEventDetailBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts its argument to ScrollView, so
   * binding a tree with any other root type fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchCompat afterNight;

  @NonNull
  public final Button buttonMan;

  @NonNull
  public final MaterialButton buttonOpenT119;

  @NonNull
  public final Button buttonWoman;

  /**
   * cemetery and cemeteryEdit are separate required IDs; removing either one from the layout makes
   * bind throw.
   */
  @NonNull
  public final TextInputLayout cemetery;

  @NonNull
  public final TextInputEditText cemeteryEdit;

  @NonNull
  public final TextInputEditText editTextEventGDate;

  @NonNull
  public final TextInputEditText editTextEventHDate;

  @NonNull
  public final TextInputEditText editTextEventName;

  @NonNull
  public final RadioButton radioAshkNo;

  @NonNull
  public final RadioButton radioAshkYes;

  @NonNull
  public final RadioGroup radioGroupRite;

  @NonNull
  public final MaterialButtonToggleGroup segmentManWoman;

  /**
   * t119 and t119Edit are also separate required lookups; the LinearLayout and the edit field must
   * each carry their own ID.
   */
  @NonNull
  public final LinearLayout t119;

  @NonNull
  public final TextInputEditText t119Edit;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final LinearLayout viewgroupRite;

  /**
   * Only bind calls this constructor, after confirming that each argument is non-null, so code
   * using the fields needs no null checks.
   */
  private CustomEventDetailBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat afterNight, @NonNull Button buttonMan,
      @NonNull MaterialButton buttonOpenT119, @NonNull Button buttonWoman,
      @NonNull TextInputLayout cemetery, @NonNull TextInputEditText cemeteryEdit,
      @NonNull TextInputEditText editTextEventGDate, @NonNull TextInputEditText editTextEventHDate,
      @NonNull TextInputEditText editTextEventName, @NonNull RadioButton radioAshkNo,
      @NonNull RadioButton radioAshkYes, @NonNull RadioGroup radioGroupRite,
      @NonNull MaterialButtonToggleGroup segmentManWoman, @NonNull LinearLayout t119,
      @NonNull TextInputEditText t119Edit, @NonNull TextView textView4,
      @NonNull LinearLayout viewgroupRite) {
    this.rootView = rootView;
    this.afterNight = afterNight;
    this.buttonMan = buttonMan;
    this.buttonOpenT119 = buttonOpenT119;
    this.buttonWoman = buttonWoman;
    this.cemetery = cemetery;
    this.cemeteryEdit = cemeteryEdit;
    this.editTextEventGDate = editTextEventGDate;
    this.editTextEventHDate = editTextEventHDate;
    this.editTextEventName = editTextEventName;
    this.radioAshkNo = radioAshkNo;
    this.radioAshkYes = radioAshkYes;
    this.radioGroupRite = radioGroupRite;
    this.segmentManWoman = segmentManWoman;
    this.t119 = t119;
    this.t119Edit = t119Edit;
    this.textView4 = textView4;
    this.viewgroupRite = viewgroupRite;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only informs the layout
    // params, and adding to it happens below, so true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.custom_event_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup throws with the root already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static CustomEventDetailBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; it survives the break out of the labeled block and
    // is the ID the error message names.
    int id;
    // Each break jumps past the return to the throw below, so the first null lookup ends binding:
    // if radioAshkNo is absent, radioAshkYes and every later ID is never searched.
    missingId: {
      id = R.id.after_night;
      SwitchCompat afterNight = ViewBindings.findChildViewById(rootView, id);
      if (afterNight == null) {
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

      id = R.id.button_woman;
      Button buttonWoman = ViewBindings.findChildViewById(rootView, id);
      if (buttonWoman == null) {
        break missingId;
      }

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

      id = R.id.radioAshkNo;
      RadioButton radioAshkNo = ViewBindings.findChildViewById(rootView, id);
      if (radioAshkNo == null) {
        break missingId;
      }

      id = R.id.radioAshkYes;
      RadioButton radioAshkYes = ViewBindings.findChildViewById(rootView, id);
      if (radioAshkYes == null) {
        break missingId;
      }

      id = R.id.radioGroupRite;
      RadioGroup radioGroupRite = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupRite == null) {
        break missingId;
      }

      id = R.id.segment_man_woman;
      MaterialButtonToggleGroup segmentManWoman = ViewBindings.findChildViewById(rootView, id);
      if (segmentManWoman == null) {
        break missingId;
      }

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

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.viewgroup_rite;
      LinearLayout viewgroupRite = ViewBindings.findChildViewById(rootView, id);
      if (viewgroupRite == null) {
        break missingId;
      }

      // All seventeen views were found; the root cast happens last, so a layout missing a child
      // reports that ID before any type mismatch of the root.
      return new CustomEventDetailBinding((ScrollView) rootView, afterNight, buttonMan,
          buttonOpenT119, buttonWoman, cemetery, cemeteryEdit, editTextEventGDate,
          editTextEventHDate, editTextEventName, radioAshkNo, radioAshkYes, radioGroupRite,
          segmentManWoman, t119, t119Edit, textView4, viewgroupRite);
    }
    // Converts the numeric ID back to its resource name, so the exception reads like "Missing
    // required view with ID: net.melvoro.android:id/t119_edit" rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
