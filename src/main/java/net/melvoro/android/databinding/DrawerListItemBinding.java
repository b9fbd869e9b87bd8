/*
 * Binds one drawer_list_item row, a LinearLayout with a separator, a text and an icon, to typed
 * fields. The inflate overloads create the row and pass it to bind, which checks all three
 * children before building the binding and throws naming the first one missing.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class DrawerListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View drawerSeparator;

  @NonNull
  public final TextView drawerText;

  @NonNull
  public final ImageView icon;

  private DrawerListItemBinding(@NonNull LinearLayout rootView, @NonNull View drawerSeparator,
      @NonNull TextView drawerText, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.drawerSeparator = drawerSeparator;
    this.drawerText = drawerText;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that addView below controls attachment, while the parent only
    // supplies layout params. Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.drawer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order drawerSeparator, drawerText, icon decides which id is reported when several
    // are absent. After a break, id holds the id that was not found.
    missingId: {
      id = R.id.drawerSeparator;
      View drawerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (drawerSeparator == null) {
        break missingId;
      }

      id = R.id.drawerText;
      TextView drawerText = ViewBindings.findChildViewById(rootView, id);
      if (drawerText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new DrawerListItemBinding((LinearLayout) rootView, drawerSeparator, drawerText, icon);
    }
    // Reached only by a break. It turns the numeric id into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
