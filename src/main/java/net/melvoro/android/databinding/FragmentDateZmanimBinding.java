/*
 * Wraps the fragment_date_zmanim layout, whose root is a ConstraintLayout, exposing the
 * zmanim_list LinearLayout and the zmanim_section_title TextView. inflate creates the tree and
 * hands it to bind, which finds both children by ID and either returns the holder or throws,
 * naming the first ID not found.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FragmentDateZmanimBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout zmanimList;

  @NonNull
  public final TextView zmanimSectionTitle;

  private FragmentDateZmanimBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout zmanimList, @NonNull TextView zmanimSectionTitle) {
    this.rootView = rootView;
    this.zmanimList = zmanimList;
    this.zmanimSectionTitle = zmanimSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateZmanimBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root takes no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDateZmanimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date_zmanim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateZmanimBinding bind(@NonNull View rootView) {
    int id;
    // zmanim_list is checked before zmanim_section_title, so when both are missing the message
    // names zmanim_list.
    missingId: {
      id = R.id.zmanim_list;
      LinearLayout zmanimList = ViewBindings.findChildViewById(rootView, id);
      if (zmanimList == null) {
        break missingId;
      }

      id = R.id.zmanim_section_title;
      TextView zmanimSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (zmanimSectionTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; a root of another type throws
      // ClassCastException here rather than the NullPointerException below.
      return new FragmentDateZmanimBinding((ConstraintLayout) rootView, zmanimList, zmanimSectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
