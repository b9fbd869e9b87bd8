/*
 * Binds the fragment_date_leilouynishmat layout, a ConstraintLayout root holding three text views.
 * The root doubles as containerLeilouyNishmat, and bind fills the three text fields by id before
 * building the binding. When an id cannot be found it throws NullPointerException with that id's
 * resource name.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FragmentDateLeilouynishmatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; both come from casting the view passed to bind.
   */
  @NonNull
  public final ConstraintLayout containerLeilouyNishmat;

  @NonNull
  public final TextView leiluiNameEng;

  @NonNull
  public final TextView leiluiNameHeb;

  @NonNull
  public final TextView thisWeekSponsored;

  /**
   * Stores its arguments unchecked; only bind calls it, after every lookup has succeeded.
   */
  private FragmentDateLeilouynishmatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLeilouyNishmat, @NonNull TextView leiluiNameEng,
      @NonNull TextView leiluiNameHeb, @NonNull TextView thisWeekSponsored) {
    this.rootView = rootView;
    this.containerLeilouyNishmat = containerLeilouyNishmat;
    this.leiluiNameEng = leiluiNameEng;
    this.leiluiNameHeb = leiluiNameHeb;
    this.thisWeekSponsored = thisWeekSponsored;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateLeilouynishmatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent only when attachToParent is true, which then requires a non-null
   * parent; bind runs after that add.
   */
  @NonNull
  public static FragmentDateLeilouynishmatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date_leilouynishmat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateLeilouynishmatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Cast before any lookup, since findChildViewById never returns the root itself; a root of
      // the wrong type throws ClassCastException here, before id has been assigned or read.
      ConstraintLayout containerLeilouyNishmat = (ConstraintLayout) rootView;

      id = R.id.leilui_name_eng;
      TextView leiluiNameEng = ViewBindings.findChildViewById(rootView, id);
      if (leiluiNameEng == null) {
        break missingId;
      }

      id = R.id.leilui_name_heb;
      TextView leiluiNameHeb = ViewBindings.findChildViewById(rootView, id);
      if (leiluiNameHeb == null) {
        break missingId;
      }

      id = R.id.this_week_sponsored;
      TextView thisWeekSponsored = ViewBindings.findChildViewById(rootView, id);
      if (thisWeekSponsored == null) {
        break missingId;
      }

      return new FragmentDateLeilouynishmatBinding((ConstraintLayout) rootView,
          containerLeilouyNishmat, leiluiNameEng, leiluiNameHeb, thisWeekSponsored);
    }
    // For example, if this_week_sponsored is absent, the two name lookups pass and the message
    // ends in id/this_week_sponsored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
