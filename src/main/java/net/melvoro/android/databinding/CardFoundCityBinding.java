/*
 * Binds card_found_city: a LinearLayout root exposed as cardFoundCity, a TextView cityName and a
 * LinearLayout ok. Both inflate methods end in bind, which finds cityName and then ok by id and
 * throws a NullPointerException with the resource name of the first one missing.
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

public final class CardFoundCityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the private root, filled by casting the root view in bind.
   */
  @NonNull
  public final LinearLayout cardFoundCity;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final LinearLayout ok;

  private CardFoundCityBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardFoundCity,
      @NonNull TextView cityName, @NonNull LinearLayout ok) {
    this.rootView = rootView;
    this.cardFoundCity = cardFoundCity;
    this.cityName = cityName;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardFoundCityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardFoundCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_found_city, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardFoundCityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // A root that is not a LinearLayout fails with ClassCastException before any lookup.
      LinearLayout cardFoundCity = (LinearLayout) rootView;

      id = R.id.city_name;
      TextView cityName = ViewBindings.findChildViewById(rootView, id);
      if (cityName == null) {
        break missingId;
      }

      // ok is searched only after cityName is found, so when both are missing the message names
      // city_name.
      id = R.id.ok;
      LinearLayout ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      return new CardFoundCityBinding((LinearLayout) rootView, cardFoundCity, cityName, ok);
    }
    // id holds whichever of the two lookups broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
