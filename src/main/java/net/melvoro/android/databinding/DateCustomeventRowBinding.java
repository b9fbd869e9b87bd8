/*
 * Binds the date_customevent_row layout, a LinearLayout holding one TextView, textViewCustomEvent.
 * inflate builds the row and passes it to bind. bind returns an instance only if that TextView is
 * found and the root is a LinearLayout.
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

public final class DateCustomeventRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewCustomEvent;

  /**
   * Only bind calls this, and only with a non-null text view.
   */
  private DateCustomeventRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewCustomEvent) {
    this.rootView = rootView;
    this.textViewCustomEvent = textViewCustomEvent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateCustomeventRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateCustomeventRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and addView below does the attaching
    // when asked.
    View root = inflater.inflate(R.layout.date_customevent_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateCustomeventRowBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The only required child; if it is missing the block is left with id holding this value,
      // and the message names textViewCustomEvent.
      id = R.id.textViewCustomEvent;
      TextView textViewCustomEvent = ViewBindings.findChildViewById(rootView, id);
      if (textViewCustomEvent == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here.
      return new DateCustomeventRowBinding((LinearLayout) rootView, textViewCustomEvent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The label-and-break pattern is kept even with one lookup, so the failure path is the same as
    // in the bindings with many views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
