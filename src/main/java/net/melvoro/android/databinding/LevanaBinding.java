/*
 * Gives typed access to the levana layout, whose root is a LinearLayout. It exposes two TextViews,
 * three ConstraintLayout Guidelines, two plain Views and the root group. bind looks up each child
 * by id in declaration order. It throws with the resource name at the first one missing, and
 * otherwise passes every reference to the private constructor. The root is reachable twice,
 * through getRoot and through levanaGroup, and both are the same object.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class LevanaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView captionLevana;

  @NonNull
  public final Guideline guideline35perc;

  @NonNull
  public final Guideline guidelineCursor;

  @NonNull
  public final Guideline guidelineEndframe;

  @NonNull
  public final View levanaCursor;

  @NonNull
  public final View levanaDashedBar;

  @NonNull
  public final LinearLayout levanaGroup;

  @NonNull
  public final TextView textviewLevana;

  private LevanaBinding(@NonNull LinearLayout rootView, @NonNull TextView captionLevana,
      @NonNull Guideline guideline35perc, @NonNull Guideline guidelineCursor,
      @NonNull Guideline guidelineEndframe, @NonNull View levanaCursor,
      @NonNull View levanaDashedBar, @NonNull LinearLayout levanaGroup,
      @NonNull TextView textviewLevana) {
    this.rootView = rootView;
    this.captionLevana = captionLevana;
    this.guideline35perc = guideline35perc;
    this.guidelineCursor = guidelineCursor;
    this.guidelineEndframe = guidelineEndframe;
    this.levanaCursor = levanaCursor;
    this.levanaDashedBar = levanaDashedBar;
    this.levanaGroup = levanaGroup;
    this.textviewLevana = textviewLevana;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LevanaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so container layout params are not applied and getRoot must be
    // attached by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LevanaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the inflated LinearLayout, which bind requires; attachment, if
    // requested, happens on the next step.
    View root = inflater.inflate(R.layout.levana, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LevanaBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the missing resource, so the single
    // throw below can name it.
    missingId: {
      id = R.id.caption_levana;
      TextView captionLevana = ViewBindings.findChildViewById(rootView, id);
      if (captionLevana == null) {
        break missingId;
      }

      id = R.id.guideline_35perc;
      // The generic lookup result is assigned as a Guideline. A view of another class under this
      // id would fail with ClassCastException rather than the missing-view error.
      Guideline guideline35perc = ViewBindings.findChildViewById(rootView, id);
      if (guideline35perc == null) {
        break missingId;
      }

      id = R.id.guideline_cursor;
      Guideline guidelineCursor = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCursor == null) {
        break missingId;
      }

      id = R.id.guideline_endframe;
      Guideline guidelineEndframe = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEndframe == null) {
        break missingId;
      }

      id = R.id.levana_cursor;
      // levanaCursor and levanaDashedBar are held as plain View, so any view class in the layout
      // satisfies these lookups.
      View levanaCursor = ViewBindings.findChildViewById(rootView, id);
      if (levanaCursor == null) {
        break missingId;
      }

      id = R.id.levana_dashed_bar;
      View levanaDashedBar = ViewBindings.findChildViewById(rootView, id);
      if (levanaDashedBar == null) {
        break missingId;
      }

      // The levana_group element is the root itself, so it is cast instead of searched for.
      // findChildViewById looks only among the root's descendants and would never return the root.
      LinearLayout levanaGroup = (LinearLayout) rootView;

      id = R.id.textview_levana;
      TextView textviewLevana = ViewBindings.findChildViewById(rootView, id);
      if (textviewLevana == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast twice, once for rootView and
      // once already for levanaGroup.
      return new LevanaBinding((LinearLayout) rootView, captionLevana, guideline35perc,
          guidelineCursor, guidelineEndframe, levanaCursor, levanaDashedBar, levanaGroup,
          textviewLevana);
    }
    // getResourceName expands the numeric id into its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
