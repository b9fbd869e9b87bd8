/*
 * Binds the views of the fragment_date_tehilimyomi layout to typed fields. inflate builds the view
 * tree from that layout without attaching it, adds it to the parent only on request, and passes it
 * to bind, which looks up each required child by ID and builds the holder. The root must be a
 * LinearLayout, and that same object is exposed both as the root and as tehilimYomiContainer.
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

public final class FragmentDateTehilimyomiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView captionTehilimYomi;

  @NonNull
  public final TextView tehilimYomi;

  @NonNull
  public final LinearLayout tehilimYomiContainer;

  private FragmentDateTehilimyomiBinding(@NonNull LinearLayout rootView,
      @NonNull TextView captionTehilimYomi, @NonNull TextView tehilimYomi,
      @NonNull LinearLayout tehilimYomiContainer) {
    this.rootView = rootView;
    this.captionTehilimYomi = captionTehilimYomi;
    this.tehilimYomi = tehilimYomi;
    this.tehilimYomiContainer = tehilimYomiContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateTehilimyomiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDateTehilimyomiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false and added by hand, so the returned root is always
    // the inflated layout rather than the parent, while the parent is still used to resolve layout
    // params. A true attachToParent needs a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_date_tehilimyomi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateTehilimyomiBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the first view that was not found, and the error below reports that one.
    missingId: {
      id = R.id.caption_tehilim_yomi;
      TextView captionTehilimYomi = ViewBindings.findChildViewById(rootView, id);
      if (captionTehilimYomi == null) {
        break missingId;
      }

      id = R.id.tehilim_yomi;
      TextView tehilimYomi = ViewBindings.findChildViewById(rootView, id);
      if (tehilimYomi == null) {
        break missingId;
      }

      // The container is the root view itself, not a child, so no lookup is made; the cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      LinearLayout tehilimYomiContainer = (LinearLayout) rootView;

      return new FragmentDateTehilimyomiBinding((LinearLayout) rootView, captionTehilimYomi,
          tehilimYomi, tehilimYomiContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
