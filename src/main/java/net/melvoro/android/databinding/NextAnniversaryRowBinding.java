/*
 * Gives typed access to the next_anniversary_row layout. It is a LinearLayout holding date and
 * names TextViews and a separator view. inflate builds the tree and passes it to bind. bind
 * fetches the three children by id, in that order, and throws naming the first missing id if any
 * is absent.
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

public final class NextAnniversaryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView names;

  @NonNull
  public final View separator;

  private NextAnniversaryRowBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView names, @NonNull View separator) {
    this.rootView = rootView;
    this.date = date;
    this.names = names;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextAnniversaryRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no container layout params apply and the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextAnniversaryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated row as the return value for bind, while parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.next_anniversary_row, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextAnniversaryRowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id set to the missing view, so the error below
    // reports it.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.names;
      TextView names = ViewBindings.findChildViewById(rootView, id);
      if (names == null) {
        break missingId;
      }

      id = R.id.separator;
      // separator is requested as a plain View, so its view class in the layout can change without
      // affecting this lookup.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; another root class throws
      // ClassCastException.
      return new NextAnniversaryRowBinding((LinearLayout) rootView, date, names, separator);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
