/*
 * Binds the timezone_selector layout, whose top element is itself the list. bind therefore does no
 * id lookup: it casts the root and stores that one object both as the root and as timezoneList.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import net.melvoro.android.R;

public final class TimezoneSelectorBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView timezoneList;

  private TimezoneSelectorBinding(@NonNull ListView rootView, @NonNull ListView timezoneList) {
    this.rootView = rootView;
    this.timezoneList = timezoneList;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static TimezoneSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimezoneSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.timezone_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimezoneSelectorBinding bind(@NonNull View rootView) {
    // This explicit check takes the place of the id lookups other bindings use, and fails with a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields end up pointing to the same ListView. A root of any other type fails this cast
    // with ClassCastException.
    ListView timezoneList = (ListView) rootView;

    return new TimezoneSelectorBinding((ListView) rootView, timezoneList);
  }
}
