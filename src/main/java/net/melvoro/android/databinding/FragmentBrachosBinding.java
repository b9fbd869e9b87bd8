/*
 * Binds the fragment_brachos layout, a ConstraintLayout root holding a list and a search view, to
 * typed fields. Both inflate overloads end in bind, which checks both children before building the
 * binding and throws naming the first missing one. The root doubles as the container layout field,
 * so getRoot and fragmetBrachosContainerLayout return the same view.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FragmentBrachosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout fragmetBrachosContainerLayout;

  @NonNull
  public final ListView list;

  @NonNull
  public final SearchView search;

  private FragmentBrachosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fragmetBrachosContainerLayout, @NonNull ListView list,
      @NonNull SearchView search) {
    this.rootView = rootView;
    this.fragmetBrachosContainerLayout = fragmetBrachosContainerLayout;
    this.list = list;
    this.search = search;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrachosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrachosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With attachToParent true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.fragment_brachos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrachosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Taken from the root by cast rather than looked up, since the container is the root itself.
      // A root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout fragmetBrachosContainerLayout = (ConstraintLayout) rootView;

      // The list uses the platform id android.R.id.list, not an app id, so the layout must declare
      // it under that id for this lookup to succeed.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      return new FragmentBrachosBinding((ConstraintLayout) rootView,
          fragmetBrachosContainerLayout, list, search);
    }
    // id still holds the lookup that failed, either list or search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
