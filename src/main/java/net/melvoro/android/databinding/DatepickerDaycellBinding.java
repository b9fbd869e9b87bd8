/*
 * Holds direct references to the views of one date picker day cell from the datepicker_daycell
 * layout: a FrameLayout root, four bullet icons in a container, three month colour ribbons, a
 * highlightable container, a circle image and text views for the numbers, the ribbon text and a
 * short festival description. Both inflate overloads end in bind, which resolves every child once
 * so callers read fields instead of repeating lookups. It fails with a NullPointerException naming
 * the first id it cannot find.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * Instances are only built by bind, so every public field is non-null once a binding exists; the
 * fields are final and keep pointing at the same views for the binding's lifetime.
 */
public final class DatepickerDaycellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bulletBirthday;

  @NonNull
  public final ImageView bulletFestival;

  @NonNull
  public final ImageView bulletNotachanun;

  @NonNull
  public final ImageView bulletYahrzeit;

  @NonNull
  public final LinearLayout bulletsContainer;

  /**
   * The three ribbon fields are typed as plain View, so only View methods such as background or
   * visibility setters are available on them without a cast.
   */
  @NonNull
  public final View datepickerDaycellMonthColorRibbon0;

  @NonNull
  public final View datepickerDaycellMonthColorRibbon1;

  @NonNull
  public final View datepickerDaycellMonthColorRibbon2;

  @NonNull
  public final LinearLayout daycellHighlightableContainer;

  @NonNull
  public final TextView festivalTinyDesc;

  @NonNull
  public final TextView ribbonText;

  @NonNull
  public final ImageView tableDatePickerCellCircle;

  @NonNull
  public final TextView tableDatePickerCellMainNumber;

  @NonNull
  public final TextView tableDatePickerCellSecondaryNumber;

  @NonNull
  public final LinearLayout tableDatePickerCellTextsContainer;

  /**
   * Private, so it stores the views exactly as bind found them, in parameter order, and repeats
   * none of bind's checks.
   */
  private DatepickerDaycellBinding(@NonNull FrameLayout rootView, @NonNull ImageView bulletBirthday,
      @NonNull ImageView bulletFestival, @NonNull ImageView bulletNotachanun,
      @NonNull ImageView bulletYahrzeit, @NonNull LinearLayout bulletsContainer,
      @NonNull View datepickerDaycellMonthColorRibbon0,
      @NonNull View datepickerDaycellMonthColorRibbon1,
      @NonNull View datepickerDaycellMonthColorRibbon2,
      @NonNull LinearLayout daycellHighlightableContainer, @NonNull TextView festivalTinyDesc,
      @NonNull TextView ribbonText, @NonNull ImageView tableDatePickerCellCircle,
      @NonNull TextView tableDatePickerCellMainNumber,
      @NonNull TextView tableDatePickerCellSecondaryNumber,
      @NonNull LinearLayout tableDatePickerCellTextsContainer) {
    this.rootView = rootView;
    this.bulletBirthday = bulletBirthday;
    this.bulletFestival = bulletFestival;
    this.bulletNotachanun = bulletNotachanun;
    this.bulletYahrzeit = bulletYahrzeit;
    this.bulletsContainer = bulletsContainer;
    this.datepickerDaycellMonthColorRibbon0 = datepickerDaycellMonthColorRibbon0;
    this.datepickerDaycellMonthColorRibbon1 = datepickerDaycellMonthColorRibbon1;
    this.datepickerDaycellMonthColorRibbon2 = datepickerDaycellMonthColorRibbon2;
    this.daycellHighlightableContainer = daycellHighlightableContainer;
    this.festivalTinyDesc = festivalTinyDesc;
    this.ribbonText = ribbonText;
    this.tableDatePickerCellCircle = tableDatePickerCellCircle;
    this.tableDatePickerCellMainNumber = tableDatePickerCellMainNumber;
    this.tableDatePickerCellSecondaryNumber = tableDatePickerCellSecondaryNumber;
    this.tableDatePickerCellTextsContainer = tableDatePickerCellTextsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatepickerDaycellBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment; the returned root is detached and
    // must be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatepickerDaycellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent's layout parameters are
    // applied to the root while the add happens explicitly below; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.datepicker_daycell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatepickerDaycellBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Lookups run in a fixed order, so if both bullet_festival and ribbonText are absent, the
    // exception names bullet_festival, because the break happens at the second lookup and the
    // later ones never run.
    missingId: {
      id = R.id.bullet_birthday;
      // findChildViewById searches below rootView and takes its result type from the assignment,
      // so a view with this id but of another class fails with ClassCastException rather than
      // reaching the missing-view error.
      ImageView bulletBirthday = ViewBindings.findChildViewById(rootView, id);
      if (bulletBirthday == null) {
        break missingId;
      }

      id = R.id.bullet_festival;
      ImageView bulletFestival = ViewBindings.findChildViewById(rootView, id);
      if (bulletFestival == null) {
        break missingId;
      }

      id = R.id.bullet_notachanun;
      ImageView bulletNotachanun = ViewBindings.findChildViewById(rootView, id);
      if (bulletNotachanun == null) {
        break missingId;
      }

      id = R.id.bullet_yahrzeit;
      ImageView bulletYahrzeit = ViewBindings.findChildViewById(rootView, id);
      if (bulletYahrzeit == null) {
        break missingId;
      }

      id = R.id.bullets_container;
      LinearLayout bulletsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bulletsContainer == null) {
        break missingId;
      }

      id = R.id.datepicker_daycell_month_color_ribbon0;
      View datepickerDaycellMonthColorRibbon0 = ViewBindings.findChildViewById(rootView, id);
      if (datepickerDaycellMonthColorRibbon0 == null) {
        break missingId;
      }

      id = R.id.datepicker_daycell_month_color_ribbon1;
      View datepickerDaycellMonthColorRibbon1 = ViewBindings.findChildViewById(rootView, id);
      if (datepickerDaycellMonthColorRibbon1 == null) {
        break missingId;
      }

      id = R.id.datepicker_daycell_month_color_ribbon2;
      View datepickerDaycellMonthColorRibbon2 = ViewBindings.findChildViewById(rootView, id);
      if (datepickerDaycellMonthColorRibbon2 == null) {
        break missingId;
      }

      id = R.id.daycell_highlightable_container;
      LinearLayout daycellHighlightableContainer = ViewBindings.findChildViewById(rootView, id);
      if (daycellHighlightableContainer == null) {
        break missingId;
      }

      id = R.id.festival_tiny_desc;
      TextView festivalTinyDesc = ViewBindings.findChildViewById(rootView, id);
      if (festivalTinyDesc == null) {
        break missingId;
      }

      id = R.id.ribbonText;
      TextView ribbonText = ViewBindings.findChildViewById(rootView, id);
      if (ribbonText == null) {
        break missingId;
      }

      id = R.id.table_date_picker_cell_circle;
      ImageView tableDatePickerCellCircle = ViewBindings.findChildViewById(rootView, id);
      if (tableDatePickerCellCircle == null) {
        break missingId;
      }

      id = R.id.table_date_picker_cell_main_number;
      TextView tableDatePickerCellMainNumber = ViewBindings.findChildViewById(rootView, id);
      if (tableDatePickerCellMainNumber == null) {
        break missingId;
      }

      id = R.id.table_date_picker_cell_secondary_number;
      TextView tableDatePickerCellSecondaryNumber = ViewBindings.findChildViewById(rootView, id);
      if (tableDatePickerCellSecondaryNumber == null) {
        break missingId;
      }

      id = R.id.table_date_picker_cell_texts_container;
      LinearLayout tableDatePickerCellTextsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableDatePickerCellTextsContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all children are found, so a root of another
      // type raises ClassCastException at this point.
      return new DatepickerDaycellBinding((FrameLayout) rootView, bulletBirthday, bulletFestival,
          bulletNotachanun, bulletYahrzeit, bulletsContainer, datepickerDaycellMonthColorRibbon0,
          datepickerDaycellMonthColorRibbon1, datepickerDaycellMonthColorRibbon2,
          daycellHighlightableContainer, festivalTinyDesc, ribbonText, tableDatePickerCellCircle,
          tableDatePickerCellMainNumber, tableDatePickerCellSecondaryNumber,
          tableDatePickerCellTextsContainer);
    }
    // The numeric id is turned back into its resource name, so the message shows a readable
    // package-qualified name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract of bind: callers never
    // receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
