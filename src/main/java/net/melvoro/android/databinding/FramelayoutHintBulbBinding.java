/*
 * Binds the framelayout_hint_bulb layout, whose ConstraintLayout root contains a RelativeLayout,
 * hint, and a FrameLayout, tutoTooltipContainer. inflate creates that tree detached from the
 * parent, attaches it only if asked, and then calls bind, which requires both children and throws
 * naming the first one missing.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FramelayoutHintBulbBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout hint;

  @NonNull
  public final FrameLayout tutoTooltipContainer;

  private FramelayoutHintBulbBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout hint, @NonNull FrameLayout tutoTooltipContainer) {
    this.rootView = rootView;
    this.hint = hint;
    this.tutoTooltipContainer = tutoTooltipContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FramelayoutHintBulbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FramelayoutHintBulbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.framelayout_hint_bulb, parent, false);
    // addView is called on the parent only when attachToParent is true, and the parent must then
    // be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FramelayoutHintBulbBinding bind(@NonNull View rootView) {
    int id;
    // hint is searched first, so if neither child exists the message names hint, not
    // tuto_tooltip_container.
    missingId: {
      id = R.id.hint;
      RelativeLayout hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.tuto_tooltip_container;
      FrameLayout tutoTooltipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tutoTooltipContainer == null) {
        break missingId;
      }

      // Both children were found; the unchecked cast requires the layout root to be a
      // ConstraintLayout, matching the return type of getRoot.
      return new FramelayoutHintBulbBinding((ConstraintLayout) rootView, hint, tutoTooltipContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
