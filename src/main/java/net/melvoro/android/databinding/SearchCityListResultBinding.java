/*
 * Gives typed access to the search_city_list_result layout, a LinearLayout holding one TextView.
 * inflate creates the view tree and passes it to bind. bind finds list_city_result_name, wraps it
 * with the root, or throws naming the id if the view is absent.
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

public final class SearchCityListResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listCityResultName;

  private SearchCityListResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listCityResultName) {
    this.rootView = rootView;
    this.listCityResultName = listCityResultName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchCityListResultBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params are applied and the caller attaches getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCityListResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated LinearLayout for bind rather than parent, while parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.search_city_list_result, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCityListResultBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of the block with id still set, so the single error path can
    // report which one it was.
    missingId: {
      id = R.id.list_city_result_name;
      TextView listCityResultName = ViewBindings.findChildViewById(rootView, id);
      if (listCityResultName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root class throws
      // ClassCastException.
      return new SearchCityListResultBinding((LinearLayout) rootView, listCityResultName);
    }
    // getResourceName expands the numeric id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
