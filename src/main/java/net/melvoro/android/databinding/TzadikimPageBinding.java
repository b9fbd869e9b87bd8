/*
 * Binds the tzadikim_page layout and exposes three text views for a date, a description and a
 * name. Either inflate overload inflates the layout and passes its root to bind, and bind can also
 * be called on a tree inflated elsewhere. bind looks the ids up in date, description, name order
 * under the root and throws a NullPointerException naming the first one absent.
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

public final class TzadikimPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tzadikimPageDate;

  @NonNull
  public final TextView tzadikimPageDesc;

  @NonNull
  public final TextView tzadikimPageName;

  private TzadikimPageBinding(@NonNull LinearLayout rootView, @NonNull TextView tzadikimPageDate,
      @NonNull TextView tzadikimPageDesc, @NonNull TextView tzadikimPageName) {
    this.rootView = rootView;
    this.tzadikimPageDate = tzadikimPageDate;
    this.tzadikimPageDesc = tzadikimPageDesc;
    this.tzadikimPageName = tzadikimPageName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TzadikimPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TzadikimPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only lets the root take its layout params. The view is attached below
    // only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tzadikim_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TzadikimPageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // These ids are camelCase and match the field names directly. If all three are missing, only
      // tzadikimPageDate is named in the error, since the search stops at the first miss.
      id = R.id.tzadikimPageDate;
      TextView tzadikimPageDate = ViewBindings.findChildViewById(rootView, id);
      if (tzadikimPageDate == null) {
        break missingId;
      }

      id = R.id.tzadikimPageDesc;
      TextView tzadikimPageDesc = ViewBindings.findChildViewById(rootView, id);
      if (tzadikimPageDesc == null) {
        break missingId;
      }

      id = R.id.tzadikimPageName;
      TextView tzadikimPageName = ViewBindings.findChildViewById(rootView, id);
      if (tzadikimPageName == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type throws ClassCastException here, after
      // all three lookups have succeeded.
      return new TzadikimPageBinding((LinearLayout) rootView, tzadikimPageDate, tzadikimPageDesc,
          tzadikimPageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
