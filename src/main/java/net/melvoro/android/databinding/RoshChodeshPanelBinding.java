/*
 * Gives typed access to the rosh_chodesh_panel layout. Its root is a LinearLayout that contains an
 * inner LinearLayout, next_roshchodesh, and five TextViews. Both inflate overloads produce the
 * tree and hand it to bind. bind resolves the six children in declaration order and throws with
 * the resource name of the first one missing. When every lookup succeeds, it builds the holder
 * whose public final fields callers fill with text.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class RoshChodeshPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout nextRoshchodesh;

  @NonNull
  public final TextView nextRoshchodeshCaption;

  @NonNull
  public final TextView nextRoshchodeshDates;

  @NonNull
  public final TextView nextRoshchodeshMolad;

  @NonNull
  public final TextView nextRoshchodeshMonth;

  @NonNull
  public final TextView roshchodeshTonight;

  private RoshChodeshPanelBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout nextRoshchodesh, @NonNull TextView nextRoshchodeshCaption,
      @NonNull TextView nextRoshchodeshDates, @NonNull TextView nextRoshchodeshMolad,
      @NonNull TextView nextRoshchodeshMonth, @NonNull TextView roshchodeshTonight) {
    this.rootView = rootView;
    this.nextRoshchodesh = nextRoshchodesh;
    this.nextRoshchodeshCaption = nextRoshchodeshCaption;
    this.nextRoshchodeshDates = nextRoshchodeshDates;
    this.nextRoshchodeshMolad = nextRoshchodeshMolad;
    this.nextRoshchodeshMonth = nextRoshchodeshMonth;
    this.roshchodeshTonight = roshchodeshTonight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoshChodeshPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, container layout params are not applied and getRoot must be attached by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoshChodeshPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the panel root that bind needs.
    View root = inflater.inflate(R.layout.rosh_chodesh_panel, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoshChodeshPanelBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view, so the throw below names it;
    // later ids are not checked.
    missingId: {
      id = R.id.next_roshchodesh;
      // next_roshchodesh must be a descendant of the root, because findChildViewById does not test
      // the root itself. A LinearLayout-typed field means another class under this id throws
      // ClassCastException.
      LinearLayout nextRoshchodesh = ViewBindings.findChildViewById(rootView, id);
      if (nextRoshchodesh == null) {
        break missingId;
      }

      id = R.id.next_roshchodesh_caption;
      TextView nextRoshchodeshCaption = ViewBindings.findChildViewById(rootView, id);
      if (nextRoshchodeshCaption == null) {
        break missingId;
      }

      id = R.id.next_roshchodesh_dates;
      TextView nextRoshchodeshDates = ViewBindings.findChildViewById(rootView, id);
      if (nextRoshchodeshDates == null) {
        break missingId;
      }

      id = R.id.next_roshchodesh_molad;
      TextView nextRoshchodeshMolad = ViewBindings.findChildViewById(rootView, id);
      if (nextRoshchodeshMolad == null) {
        break missingId;
      }

      id = R.id.next_roshchodesh_month;
      TextView nextRoshchodeshMonth = ViewBindings.findChildViewById(rootView, id);
      if (nextRoshchodeshMonth == null) {
        break missingId;
      }

      // roshchodesh_tonight is checked last. It is reported only if all five earlier views were
      // found.
      id = R.id.roshchodesh_tonight;
      TextView roshchodeshTonight = ViewBindings.findChildViewById(rootView, id);
      if (roshchodeshTonight == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout root to be a
      // LinearLayout.
      return new RoshChodeshPanelBinding((LinearLayout) rootView, nextRoshchodesh,
          nextRoshchodeshCaption, nextRoshchodeshDates, nextRoshchodeshMolad, nextRoshchodeshMonth,
          roshchodeshTonight);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
