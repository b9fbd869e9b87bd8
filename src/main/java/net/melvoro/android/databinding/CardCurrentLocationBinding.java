/*
 * Binds the card_current_location layout, a LinearLayout root with a TextView cityName and two
 * LinearLayouts named yes and no. bind casts the root into cardFoundCity, then looks up cityName,
 * no and yes by id in that order, and throws a NullPointerException naming the first one not
 * found. The inflate methods inflate detached, optionally attach to a parent, and delegate to
 * bind.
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

public final class CardCurrentLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, so this field and getRoot return the same view.
   */
  @NonNull
  public final LinearLayout cardFoundCity;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final LinearLayout no;

  @NonNull
  public final LinearLayout yes;

  private CardCurrentLocationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardFoundCity, @NonNull TextView cityName, @NonNull LinearLayout no,
      @NonNull LinearLayout yes) {
    this.rootView = rootView;
    this.cardFoundCity = cardFoundCity;
    this.cityName = cityName;
    this.no = no;
    this.yes = yes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardCurrentLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardCurrentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater give the root layout params
    // from that parent without adding it.
    View root = inflater.inflate(R.layout.card_current_location, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardCurrentLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here rather than the
      // missing-view error.
      LinearLayout cardFoundCity = (LinearLayout) rootView;

      id = R.id.city_name;
      TextView cityName = ViewBindings.findChildViewById(rootView, id);
      if (cityName == null) {
        break missingId;
      }

      id = R.id.no;
      LinearLayout no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      id = R.id.yes;
      LinearLayout yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      return new CardCurrentLocationBinding((LinearLayout) rootView, cardFoundCity, cityName, no,
          yes);
    }
    // Example: if yes is missing while cityName and no are present, the message ends with id/yes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
