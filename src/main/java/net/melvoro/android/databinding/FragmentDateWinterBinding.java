/*
 * Holds typed references to the views of the fragment_date_winter layout: a CardView, two
 * TextViews and the LinearLayout root, which also serves as winterContainer. Both inflate
 * overloads end in bind, which resolves the children in the order card, text1, winter_message and
 * stops at the first one missing. A layout lacking any of them therefore cannot yield a binding.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FragmentDateWinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView text1;

  @NonNull
  public final LinearLayout winterContainer;

  @NonNull
  public final TextView winterMessage;

  private FragmentDateWinterBinding(@NonNull LinearLayout rootView, @NonNull CardView card,
      @NonNull TextView text1, @NonNull LinearLayout winterContainer,
      @NonNull TextView winterMessage) {
    this.rootView = rootView;
    this.card = card;
    this.text1 = text1;
    this.winterContainer = winterContainer;
    this.winterMessage = winterMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateWinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDateWinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date_winter, parent, false);
    // When attachToParent is true the parent must be non-null; the view is added only after
    // inflation, so the returned root is the layout's own root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateWinterBinding bind(@NonNull View rootView) {
    int id;
    // The search order decides which ID is reported: if both text1 and winter_message are absent,
    // the exception names text1, because the block is left at the first failure.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // winterContainer needs no lookup, being the root cast to LinearLayout; placing it between
      // lookups does not change which ID a failure reports, since id is not reassigned here.
      LinearLayout winterContainer = (LinearLayout) rootView;

      id = R.id.winter_message;
      TextView winterMessage = ViewBindings.findChildViewById(rootView, id);
      if (winterMessage == null) {
        break missingId;
      }

      return new FragmentDateWinterBinding((LinearLayout) rootView, card, text1, winterContainer,
          winterMessage);
    }
    // getResourceName turns the int ID back into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
