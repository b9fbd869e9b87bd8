/*
 * Gives typed access to the views of the gps_dialog layout. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds the one required TextView and stores it together with
 * the root. Callers show the root through getRoot and write text into gpsResult.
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

public final class GpsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gpsResult;

  private GpsDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView gpsResult) {
    this.rootView = rootView;
    this.gpsResult = gpsResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GpsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout params are applied, and the caller must attach getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GpsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root, not parent, which is what bind needs;
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.gps_dialog, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GpsDialogBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, the labelled block lets the code break out with id still set to the
    // missing resource, so one error path can name it.
    missingId: {
      id = R.id.gpsResult;
      TextView gpsResult = ViewBindings.findChildViewById(rootView, id);
      if (gpsResult == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // throws ClassCastException.
      return new GpsDialogBinding((LinearLayout) rootView, gpsResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
