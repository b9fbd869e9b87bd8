/*
 * Gives typed access to the nextfestival_panel layout. Its root is a LinearLayout containing five
 * TextViews and an inner LinearLayout, view_next_holiday. inflate creates the tree and hands the
 * root to bind. bind looks up the six children in declaration order, stops at the first that is
 * missing and throws with its resource name, and otherwise builds the holder. Callers fill the
 * caption, date, name, subtitle and times fields and can show or hide the inner group through
 * viewNextHoliday.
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

public final class NextfestivalPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nextHolidayCaption;

  @NonNull
  public final TextView nextHolidayDate;

  @NonNull
  public final TextView nextHolidayName;

  @NonNull
  public final TextView nextHolidaySubtitle;

  @NonNull
  public final TextView nextHolidayTimes;

  @NonNull
  public final LinearLayout viewNextHoliday;

  private NextfestivalPanelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nextHolidayCaption, @NonNull TextView nextHolidayDate,
      @NonNull TextView nextHolidayName, @NonNull TextView nextHolidaySubtitle,
      @NonNull TextView nextHolidayTimes, @NonNull LinearLayout viewNextHoliday) {
    this.rootView = rootView;
    this.nextHolidayCaption = nextHolidayCaption;
    this.nextHolidayDate = nextHolidayDate;
    this.nextHolidayName = nextHolidayName;
    this.nextHolidaySubtitle = nextHolidaySubtitle;
    this.nextHolidayTimes = nextHolidayTimes;
    this.viewNextHoliday = viewNextHoliday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextfestivalPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so container layout params are not applied and the caller must attach
    // getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextfestivalPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the panel root needed by bind rather than
    // parent.
    View root = inflater.inflate(R.layout.nextfestival_panel, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextfestivalPanelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first null breaks out with id naming that view, and later
    // views are not checked.
    missingId: {
      id = R.id.nextHolidayCaption;
      // The generic lookup is typed by assignment; a non-TextView under this id throws
      // ClassCastException instead of the missing-view error.
      TextView nextHolidayCaption = ViewBindings.findChildViewById(rootView, id);
      if (nextHolidayCaption == null) {
        break missingId;
      }

      id = R.id.nextHolidayDate;
      TextView nextHolidayDate = ViewBindings.findChildViewById(rootView, id);
      if (nextHolidayDate == null) {
        break missingId;
      }

      id = R.id.nextHolidayName;
      TextView nextHolidayName = ViewBindings.findChildViewById(rootView, id);
      if (nextHolidayName == null) {
        break missingId;
      }

      id = R.id.nextHolidaySubtitle;
      TextView nextHolidaySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (nextHolidaySubtitle == null) {
        break missingId;
      }

      id = R.id.nextHolidayTimes;
      TextView nextHolidayTimes = ViewBindings.findChildViewById(rootView, id);
      if (nextHolidayTimes == null) {
        break missingId;
      }

      id = R.id.view_next_holiday;
      // view_next_holiday is found as a descendant, unlike the root. If only the root element
      // carried this id, findChildViewById would not see it, the lookup would return null and bind
      // would throw.
      LinearLayout viewNextHoliday = ViewBindings.findChildViewById(rootView, id);
      if (viewNextHoliday == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must be a LinearLayout for this
      // cast.
      return new NextfestivalPanelBinding((LinearLayout) rootView, nextHolidayCaption,
          nextHolidayDate, nextHolidayName, nextHolidaySubtitle, nextHolidayTimes,
          viewNextHoliday);
    }
    // getResourceName expands the numeric id into its full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
