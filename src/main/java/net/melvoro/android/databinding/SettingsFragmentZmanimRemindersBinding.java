/*
 * Wraps the settings_fragment_zmanim_reminders layout: inflate builds the view tree and hands its
 * root to bind, which finds the list and the switch under that root and keeps them in final fields
 * next to the root. A tree inflated elsewhere can be passed straight to bind. Nothing is looked up
 * again after construction, so the fields refer only to the tree they were found in.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class SettingsFragmentZmanimRemindersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final Switch switchAll;

  private SettingsFragmentZmanimRemindersBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listView, @NonNull Switch switchAll) {
    this.rootView = rootView;
    this.listView = listView;
    this.switchAll = switchAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentZmanimRemindersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentZmanimRemindersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params, because attachToParent is
    // always false here. Attaching is done by hand below, so bind always gets the layout's own
    // root. A true flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.settings_fragment_zmanim_reminders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentZmanimRemindersBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // If list_view is found but switch_all is not, id holds R.id.switch_all when the block is
      // left, and that is the name reported.
      id = R.id.switch_all;
      Switch switchAll = ViewBindings.findChildViewById(rootView, id);
      if (switchAll == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root type throws
      // ClassCastException.
      return new SettingsFragmentZmanimRemindersBinding((LinearLayout) rootView, listView,
          switchAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
