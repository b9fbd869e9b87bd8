/*
 * Binds the dialog_customevent_azcara layout, whose LinearLayout root contains a MaterialButton,
 * three TableRow views and six TextView views, kept as public final fields. Both inflate overloads
 * inflate detached, add the root to the parent only on request, and then call bind. bind looks up
 * each child in a fixed order and either builds the binding or throws a NullPointerException
 * naming the first id that is absent.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.melvoro.android.R;

public final class DialogCustomeventAzcaraBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout must declare this id as a MaterialButton or a subclass of it; otherwise the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton btnHashkaba;

  @NonNull
  public final TextView hebrewName;

  @NonNull
  public final TableRow row11Months;

  @NonNull
  public final TableRow row12Months;

  @NonNull
  public final TableRow rowNextAzcarot;

  @NonNull
  public final TextView tv11Months;

  @NonNull
  public final TextView tv12Months;

  @NonNull
  public final TextView tvNextAzcarot;

  @NonNull
  public final TextView tvPetiraDateG;

  @NonNull
  public final TextView tvPetiraDateH;

  private DialogCustomeventAzcaraBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnHashkaba, @NonNull TextView hebrewName,
      @NonNull TableRow row11Months, @NonNull TableRow row12Months,
      @NonNull TableRow rowNextAzcarot, @NonNull TextView tv11Months, @NonNull TextView tv12Months,
      @NonNull TextView tvNextAzcarot, @NonNull TextView tvPetiraDateG,
      @NonNull TextView tvPetiraDateH) {
    this.rootView = rootView;
    this.btnHashkaba = btnHashkaba;
    this.hebrewName = hebrewName;
    this.row11Months = row11Months;
    this.row12Months = row12Months;
    this.rowNextAzcarot = rowNextAzcarot;
    this.tv11Months = tv11Months;
    this.tv12Months = tv12Months;
    this.tvNextAzcarot = tvNextAzcarot;
    this.tvPetiraDateG = tvPetiraDateG;
    this.tvPetiraDateH = tvPetiraDateH;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomeventAzcaraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomeventAzcaraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflation never attaches; the parent, if any, only shapes the
    // root's layout parameters, and the explicit addView needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_customevent_azcara, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomeventAzcaraBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // The button is looked up first; if it and later views are all absent, the message names
      // btn_hashkaba, because the block is left at the first failure.
      id = R.id.btn_hashkaba;
      MaterialButton btnHashkaba = ViewBindings.findChildViewById(rootView, id);
      if (btnHashkaba == null) {
        break missingId;
      }

      id = R.id.hebrew_name;
      TextView hebrewName = ViewBindings.findChildViewById(rootView, id);
      if (hebrewName == null) {
        break missingId;
      }

      id = R.id.row_11_months;
      TableRow row11Months = ViewBindings.findChildViewById(rootView, id);
      if (row11Months == null) {
        break missingId;
      }

      id = R.id.row_12_months;
      TableRow row12Months = ViewBindings.findChildViewById(rootView, id);
      if (row12Months == null) {
        break missingId;
      }

      id = R.id.row_next_azcarot;
      TableRow rowNextAzcarot = ViewBindings.findChildViewById(rootView, id);
      if (rowNextAzcarot == null) {
        break missingId;
      }

      // The six TextView lookups come after the three rows, so a layout missing both a row and a
      // text view reports the row.
      id = R.id.tv_11_months;
      TextView tv11Months = ViewBindings.findChildViewById(rootView, id);
      if (tv11Months == null) {
        break missingId;
      }

      id = R.id.tv_12_months;
      TextView tv12Months = ViewBindings.findChildViewById(rootView, id);
      if (tv12Months == null) {
        break missingId;
      }

      id = R.id.tv_next_azcarot;
      TextView tvNextAzcarot = ViewBindings.findChildViewById(rootView, id);
      if (tvNextAzcarot == null) {
        break missingId;
      }

      id = R.id.tv_petira_date_g;
      TextView tvPetiraDateG = ViewBindings.findChildViewById(rootView, id);
      if (tvPetiraDateG == null) {
        break missingId;
      }

      id = R.id.tv_petira_date_h;
      TextView tvPetiraDateH = ViewBindings.findChildViewById(rootView, id);
      if (tvPetiraDateH == null) {
        break missingId;
      }

      // The LinearLayout cast of the root comes last, after ten successful lookups, so a wrong
      // root type shows up as ClassCastException only when all children exist.
      return new DialogCustomeventAzcaraBinding((LinearLayout) rootView, btnHashkaba, hebrewName,
          row11Months, row12Months, rowNextAzcarot, tv11Months, tv12Months, tvNextAzcarot,
          tvPetiraDateG, tvPetiraDateH);
    }
    // getResourceName gives the package, type and entry of the id, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
