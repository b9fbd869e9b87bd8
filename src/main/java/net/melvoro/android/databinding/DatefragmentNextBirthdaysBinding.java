/*
 * Binds the datefragment_next_birthdays layout. Its LinearLayout root is also exposed as
 * nextBirthdaysLayout, and a TableLayout child is found under R.id.listview. inflate builds the
 * tree and bind finds the table, throwing if it is absent. It then returns an instance whose
 * rootView and nextBirthdaysLayout fields refer to the same view.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class DatefragmentNextBirthdaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TableLayout, found under R.id.listview; a view of another type under that id throws
   * ClassCastException in bind.
   */
  @NonNull
  public final TableLayout listview;

  @NonNull
  public final LinearLayout nextBirthdaysLayout;

  private DatefragmentNextBirthdaysBinding(@NonNull LinearLayout rootView,
      @NonNull TableLayout listview, @NonNull LinearLayout nextBirthdaysLayout) {
    this.rootView = rootView;
    this.listview = listview;
    this.nextBirthdaysLayout = nextBirthdaysLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatefragmentNextBirthdaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatefragmentNextBirthdaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so that bind always receives the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.datefragment_next_birthdays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatefragmentNextBirthdaysBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // If the table is missing, id keeps this value and the message names listview.
      id = R.id.listview;
      TableLayout listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      // The root cast to LinearLayout, not a separate child; this line fails first when the root
      // has another type.
      LinearLayout nextBirthdaysLayout = (LinearLayout) rootView;

      // Both the rootView and nextBirthdaysLayout arguments are the same view object.
      return new DatefragmentNextBirthdaysBinding((LinearLayout) rootView, listview,
          nextBirthdaysLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
