/*
 * Binds the datefragment_next_azcarot layout, whose LinearLayout root is also exposed as
 * nextAzcarotLayout, together with a TableLayout named listview. inflate builds the tree and bind
 * finds listview, throwing if it is absent. bind then returns one instance in which rootView and
 * nextAzcarotLayout are the same object.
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

public final class DatefragmentNextAzcarotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Despite its name, this field is a TableLayout, found under R.id.listview.
   */
  @NonNull
  public final TableLayout listview;

  @NonNull
  public final LinearLayout nextAzcarotLayout;

  private DatefragmentNextAzcarotBinding(@NonNull LinearLayout rootView,
      @NonNull TableLayout listview, @NonNull LinearLayout nextAzcarotLayout) {
    this.rootView = rootView;
    this.listview = listview;
    this.nextAzcarotLayout = nextAzcarotLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatefragmentNextAzcarotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatefragmentNextAzcarotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only; attaching happens below and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.datefragment_next_azcarot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatefragmentNextAzcarotBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The single child lookup. If it fails, the throw below names listview.
      id = R.id.listview;
      TableLayout listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      // Not looked up as a child: this is the root itself cast to LinearLayout, so a wrong root
      // type fails here with ClassCastException.
      LinearLayout nextAzcarotLayout = (LinearLayout) rootView;

      // rootView and nextAzcarotLayout receive the same object, so getRoot() and nextAzcarotLayout
      // are interchangeable.
      return new DatefragmentNextAzcarotBinding((LinearLayout) rootView, listview,
          nextAzcarotLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
