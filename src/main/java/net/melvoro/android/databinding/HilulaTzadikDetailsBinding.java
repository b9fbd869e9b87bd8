/*
 * Gives typed access to the hilula_tzadik_details layout, whose root is a MaterialCardView. It
 * exposes five children: a copy ImageButton, three TextViews and a report MaterialButton. Both
 * inflate overloads create the view tree and delegate to bind. bind resolves the children one at a
 * time in a fixed order, then either builds the holder or throws, naming the first id it could not
 * find. Callers fill the text views and attach click listeners through the public final fields.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.melvoro.android.R;

public final class HilulaTzadikDetailsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnCopy;

  @NonNull
  public final TextView hilulaSource;

  @NonNull
  public final TextView hilulaViewDesc;

  @NonNull
  public final TextView hilulaViewName;

  @NonNull
  public final MaterialButton reportAProblem;

  private HilulaTzadikDetailsBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnCopy, @NonNull TextView hilulaSource,
      @NonNull TextView hilulaViewDesc, @NonNull TextView hilulaViewName,
      @NonNull MaterialButton reportAProblem) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.hilulaSource = hilulaSource;
    this.hilulaViewDesc = hilulaViewDesc;
    this.hilulaViewName = hilulaViewName;
    this.reportAProblem = reportAProblem;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HilulaTzadikDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so container layout params are not applied and
    // the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HilulaTzadikDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated card itself is returned for bind; the optional manual
    // addView follows.
    View root = inflater.inflate(R.layout.hilula_tzadik_details, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HilulaTzadikDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. If both btn_copy and hilula_source
    // were absent, only btn_copy would be reported.
    missingId: {
      id = R.id.btn_copy;
      // findChildViewById is generic, so the result takes the declared type by assignment; a view
      // of another class under this id would throw ClassCastException.
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.hilula_source;
      TextView hilulaSource = ViewBindings.findChildViewById(rootView, id);
      if (hilulaSource == null) {
        break missingId;
      }

      id = R.id.hilula_view_desc;
      TextView hilulaViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (hilulaViewDesc == null) {
        break missingId;
      }

      id = R.id.hilula_view_name;
      TextView hilulaViewName = ViewBindings.findChildViewById(rootView, id);
      if (hilulaViewName == null) {
        break missingId;
      }

      id = R.id.report_a_problem;
      MaterialButton reportAProblem = ViewBindings.findChildViewById(rootView, id);
      if (reportAProblem == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded, so every field is non-null. The cast
      // requires the layout root to be a MaterialCardView.
      return new HilulaTzadikDetailsBinding((MaterialCardView) rootView, btnCopy, hilulaSource,
          hilulaViewDesc, hilulaViewName, reportAProblem);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. The error then
    // surfaces as a NullPointerException whose message carries that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
