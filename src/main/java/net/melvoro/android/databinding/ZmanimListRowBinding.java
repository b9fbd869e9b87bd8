/*
 * Binds one row of the zmanim_list_row layout: a ConstraintLayout holding two guidelines and four
 * text views. inflate inflates the row, optionally adds it to a parent and passes its root to
 * bind. bind resolves every id in a fixed order and builds the binding only when all six are
 * found. Afterwards the fields are direct references, so reading one does no further search.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class ZmanimListRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines draw nothing, yet they are bound like the text views, so removing one from the
   * layout makes bind fail.
   */
  @NonNull
  public final Guideline guideline65perc;

  @NonNull
  public final Guideline guideline70perc;

  @NonNull
  public final TextView zmanRowTitle;

  @NonNull
  public final TextView zmanRowZman;

  @NonNull
  public final TextView zmanRowZmanAmpm;

  @NonNull
  public final TextView zmanRowZmanRemaining;

  private ZmanimListRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline65perc, @NonNull Guideline guideline70perc,
      @NonNull TextView zmanRowTitle, @NonNull TextView zmanRowZman,
      @NonNull TextView zmanRowZmanAmpm, @NonNull TextView zmanRowZmanRemaining) {
    this.rootView = rootView;
    this.guideline65perc = guideline65perc;
    this.guideline70perc = guideline70perc;
    this.zmanRowTitle = zmanRowTitle;
    this.zmanRowZman = zmanRowZman;
    this.zmanRowZmanAmpm = zmanRowZmanAmpm;
    this.zmanRowZmanRemaining = zmanRowZmanRemaining;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZmanimListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row's own width and height attributes are not turned into LayoutParams
    // during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZmanimListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching is forced off so the returned view is the
    // row root that bind needs. Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.zmanim_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZmanimListRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in declaration order, so a row missing both a guideline and a text view
      // reports the guideline.
      id = R.id.guideline_65perc;
      Guideline guideline65perc = ViewBindings.findChildViewById(rootView, id);
      if (guideline65perc == null) {
        break missingId;
      }

      id = R.id.guideline_70perc;
      Guideline guideline70perc = ViewBindings.findChildViewById(rootView, id);
      if (guideline70perc == null) {
        break missingId;
      }

      id = R.id.zman_row_title;
      TextView zmanRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (zmanRowTitle == null) {
        break missingId;
      }

      id = R.id.zman_row_zman;
      TextView zmanRowZman = ViewBindings.findChildViewById(rootView, id);
      if (zmanRowZman == null) {
        break missingId;
      }

      id = R.id.zman_row_zman_ampm;
      TextView zmanRowZmanAmpm = ViewBindings.findChildViewById(rootView, id);
      if (zmanRowZmanAmpm == null) {
        break missingId;
      }

      id = R.id.zman_row_zman_remaining;
      TextView zmanRowZmanRemaining = ViewBindings.findChildViewById(rootView, id);
      if (zmanRowZmanRemaining == null) {
        break missingId;
      }

      // The row root must be a ConstraintLayout. Otherwise this cast throws ClassCastException,
      // and it does so only after all six views were found.
      return new ZmanimListRowBinding((ConstraintLayout) rootView, guideline65perc, guideline70perc,
          zmanRowTitle, zmanRowZman, zmanRowZmanAmpm, zmanRowZmanRemaining);
    }
    // getResourceName turns the numeric id into a readable name, such as
    // net.melvoro.android:id/zman_row_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
