/*
 * Binds the festivals_year_type layout, whose RelativeLayout root contains a single required
 * TextView. inflate builds the tree and calls bind. bind can also wrap a tree inflated elsewhere,
 * and it throws NullPointerException naming the ID if the TextView is absent.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FestivalsYearTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView yearProps;

  /**
   * The constructor is private, so instances come only from bind, after the child has been found.
   */
  private FestivalsYearTypeBinding(@NonNull RelativeLayout rootView, @NonNull TextView yearProps) {
    this.rootView = rootView;
    this.yearProps = yearProps;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FestivalsYearTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FestivalsYearTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so a true attachToParent below requires a non-null parent.
    View root = inflater.inflate(R.layout.festivals_year_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FestivalsYearTypeBinding bind(@NonNull View rootView) {
    int id = R.id.year_props;
    // The TextView is searched for below the root, and null means the layout has no view with this
    // ID.
    TextView yearProps = ViewBindings.findChildViewById(rootView, id);
    if (yearProps == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a RelativeLayout throws ClassCastException here, after the child check
    // has passed.
    return new FestivalsYearTypeBinding((RelativeLayout) rootView, yearProps);
  }
}
