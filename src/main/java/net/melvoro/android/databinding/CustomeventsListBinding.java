/*
 * Binds the customevents_list layout, rooted in a ConstraintLayout, exposing its add and sort
 * image buttons, an add button, an empty-state card, intro text, a search bar and a ListView.
 * inflate builds the tree and calls bind. bind resolves the seven children in order and throws on
 * the first absent one; otherwise it returns a single instance that holds them all. One child, the
 * list, is found under a platform id rather than an app id.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import net.melvoro.android.R;

public final class CustomeventsListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton add;

  @NonNull
  public final MaterialButton buttonAdd;

  @NonNull
  public final CardView emptyState;

  @NonNull
  public final TextView introText;

  /**
   * Bound from the platform id android.R.id.list rather than an id declared in this app's
   * resources.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final SearchView searchBar;

  @NonNull
  public final ImageButton sort;

  private CustomeventsListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton add,
      @NonNull MaterialButton buttonAdd, @NonNull CardView emptyState,
      @NonNull TextView introText, @NonNull ListView list, @NonNull SearchView searchBar,
      @NonNull ImageButton sort) {
    this.rootView = rootView;
    this.add = add;
    this.buttonAdd = buttonAdd;
    this.emptyState = emptyState;
    this.introText = introText;
    this.list = list;
    this.searchBar = searchBar;
    this.sort = sort;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomeventsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated with no container-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomeventsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.customevents_list, parent, false);
    // A true flag with a null parent throws NullPointerException on the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomeventsListBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.add;
      // A null result from this lookup breaks out of the labeled block. A non-null view of a type
      // other than ImageButton throws ClassCastException at this assignment.
      ImageButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.button_add;
      MaterialButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.empty_state;
      CardView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.intro_text;
      TextView introText = ViewBindings.findChildViewById(rootView, id);
      if (introText == null) {
        break missingId;
      }

      // This is the only lookup using the framework's id table. If the view is missing,
      // getResourceName below yields "android:id/list", not a name in this app's package.
      id = android.R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.search_bar;
      SearchView searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.sort;
      ImageButton sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type is only detected after all seven children
      // were found.
      return new CustomeventsListBinding((ConstraintLayout) rootView, add, buttonAdd, emptyState,
          introText, list, searchBar, sort);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names the first missing view, because later lookups never ran once the block was left.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
