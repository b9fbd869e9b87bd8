/*
 * Binds the festival_cursor layout, a LinearLayout root with one required child held as a plain
 * View. The inflate overloads create the tree and hand it to bind, which finds that child or
 * throws with its resource name.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FestivalCursorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View festivalRedLineCursor;

  private FestivalCursorBinding(@NonNull LinearLayout rootView,
      @NonNull View festivalRedLineCursor) {
    this.rootView = rootView;
    this.festivalRedLineCursor = festivalRedLineCursor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FestivalCursorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FestivalCursorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation, and attaching is left to the flag
    // check below, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.festival_cursor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FestivalCursorBinding bind(@NonNull View rootView) {
    int id = R.id.festival_red_line_cursor;
    // A plain View type is used, so any view class carrying this ID satisfies the lookup.
    View festivalRedLineCursor = ViewBindings.findChildViewById(rootView, id);
    if (festivalRedLineCursor == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast happens after the child lookup, so a missing child is reported before a wrong
    // root type.
    return new FestivalCursorBinding((LinearLayout) rootView, festivalRedLineCursor);
  }
}
