/*
 * Binds the appwidget layout, a LinearLayout root holding two column LinearLayouts, several
 * TextViews and the LinearLayouts around the Shabbat time fields. inflate produces the view tree
 * detached, and bind then resolves each of the twelve looked-up children by id in order, keeping
 * the id it is trying in a local. The first missing child ends construction with a
 * NullPointerException naming that id. The root is cast rather than looked up and serves as both
 * getRoot and widgetContainer.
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

public final class AppwidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout col1;

  @NonNull
  public final LinearLayout col2;

  @NonNull
  public final TextView dafYomi;

  @NonNull
  public final TextView textviewWidgetNextzmanLabel;

  @NonNull
  public final TextView textviewWidgetNextzmanTime;

  /**
   * Same object as the private root; bind fills both from one cast of the root view.
   */
  @NonNull
  public final LinearLayout widgetContainer;

  @NonNull
  public final TextView widgetHebewDate;

  @NonNull
  public final TextView widgetOmer;

  @NonNull
  public final TextView widgetParasha;

  @NonNull
  public final LinearLayout widgetShabbatContainer;

  @NonNull
  public final TextView widgetShabbatTime;

  @NonNull
  public final LinearLayout widgetShabbatTimeBar;

  @NonNull
  public final TextView widgetTachanun;

  private AppwidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout col1,
      @NonNull LinearLayout col2, @NonNull TextView dafYomi,
      @NonNull TextView textviewWidgetNextzmanLabel, @NonNull TextView textviewWidgetNextzmanTime,
      @NonNull LinearLayout widgetContainer, @NonNull TextView widgetHebewDate,
      @NonNull TextView widgetOmer, @NonNull TextView widgetParasha,
      @NonNull LinearLayout widgetShabbatContainer, @NonNull TextView widgetShabbatTime,
      @NonNull LinearLayout widgetShabbatTimeBar, @NonNull TextView widgetTachanun) {
    this.rootView = rootView;
    this.col1 = col1;
    this.col2 = col2;
    this.dafYomi = dafYomi;
    this.textviewWidgetNextzmanLabel = textviewWidgetNextzmanLabel;
    this.textviewWidgetNextzmanTime = textviewWidgetNextzmanTime;
    this.widgetContainer = widgetContainer;
    this.widgetHebewDate = widgetHebewDate;
    this.widgetOmer = widgetOmer;
    this.widgetParasha = widgetParasha;
    this.widgetShabbatContainer = widgetShabbatContainer;
    this.widgetShabbatTime = widgetShabbatTime;
    this.widgetShabbatTimeBar = widgetShabbatTimeBar;
    this.widgetTachanun = widgetTachanun;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's own root, which bind needs since it
    // casts that root to LinearLayout.
    View root = inflater.inflate(R.layout.appwidget, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and each sets id first; the first null breaks out, so later
    // children are never searched and the error names only the first missing one.
    missingId: {
      id = R.id.col_1;
      LinearLayout col1 = ViewBindings.findChildViewById(rootView, id);
      if (col1 == null) {
        break missingId;
      }

      id = R.id.col_2;
      LinearLayout col2 = ViewBindings.findChildViewById(rootView, id);
      if (col2 == null) {
        break missingId;
      }

      id = R.id.daf_yomi;
      TextView dafYomi = ViewBindings.findChildViewById(rootView, id);
      if (dafYomi == null) {
        break missingId;
      }

      id = R.id.textview_widget_nextzman_label;
      TextView textviewWidgetNextzmanLabel = ViewBindings.findChildViewById(rootView, id);
      if (textviewWidgetNextzmanLabel == null) {
        break missingId;
      }

      id = R.id.textview_widget_nextzman_time;
      TextView textviewWidgetNextzmanTime = ViewBindings.findChildViewById(rootView, id);
      if (textviewWidgetNextzmanTime == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, not with the
      // missing-view message.
      LinearLayout widgetContainer = (LinearLayout) rootView;

      id = R.id.widget_hebew_date;
      TextView widgetHebewDate = ViewBindings.findChildViewById(rootView, id);
      if (widgetHebewDate == null) {
        break missingId;
      }

      id = R.id.widget_omer;
      TextView widgetOmer = ViewBindings.findChildViewById(rootView, id);
      if (widgetOmer == null) {
        break missingId;
      }

      id = R.id.widget_parasha;
      TextView widgetParasha = ViewBindings.findChildViewById(rootView, id);
      if (widgetParasha == null) {
        break missingId;
      }

      id = R.id.widget_shabbat_container;
      LinearLayout widgetShabbatContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetShabbatContainer == null) {
        break missingId;
      }

      id = R.id.widget_shabbat_time;
      TextView widgetShabbatTime = ViewBindings.findChildViewById(rootView, id);
      if (widgetShabbatTime == null) {
        break missingId;
      }

      id = R.id.widget_shabbat_time_bar;
      LinearLayout widgetShabbatTimeBar = ViewBindings.findChildViewById(rootView, id);
      if (widgetShabbatTimeBar == null) {
        break missingId;
      }

      id = R.id.widget_tachanun;
      TextView widgetTachanun = ViewBindings.findChildViewById(rootView, id);
      if (widgetTachanun == null) {
        break missingId;
      }

      // By this point each of the twelve lookups has returned a view, so every field of the new
      // binding is non-null.
      return new AppwidgetBinding((LinearLayout) rootView, col1, col2, dafYomi,
          textviewWidgetNextzmanLabel, textviewWidgetNextzmanTime, widgetContainer,
          widgetHebewDate, widgetOmer, widgetParasha, widgetShabbatContainer, widgetShabbatTime,
          widgetShabbatTimeBar, widgetTachanun);
    }
    // Example: if the layout lacks widget_omer but has every view looked up before it, id equals
    // R.id.widget_omer when the block exits and the message ends with id/widget_omer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
