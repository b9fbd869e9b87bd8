/*
 * Binds the fragment_date_parasha_rishon layout, a LinearLayout root holding two text views. bind
 * looks up both text views by id, reuses the root as parashaRishonContainer, and throws
 * NullPointerException naming the first id it cannot find.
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

public final class FragmentDateParashaRishonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView captionParashaRishon;

  @NonNull
  public final TextView parashaRishon;

  @NonNull
  public final LinearLayout parashaRishonContainer;

  /**
   * Stores its arguments unchecked; bind has already ensured none of them is null.
   */
  private FragmentDateParashaRishonBinding(@NonNull LinearLayout rootView,
      @NonNull TextView captionParashaRishon, @NonNull TextView parashaRishon,
      @NonNull LinearLayout parashaRishonContainer) {
    this.rootView = rootView;
    this.captionParashaRishon = captionParashaRishon;
    this.parashaRishon = parashaRishon;
    this.parashaRishonContainer = parashaRishonContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateParashaRishonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent before bind runs, so parent must be
   * non-null and keeps the root even if bind throws.
   */
  @NonNull
  public static FragmentDateParashaRishonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date_parasha_rishon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateParashaRishonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.caption_parasha_rishon;
      TextView captionParashaRishon = ViewBindings.findChildViewById(rootView, id);
      if (captionParashaRishon == null) {
        break missingId;
      }

      id = R.id.parasha_rishon;
      TextView parashaRishon = ViewBindings.findChildViewById(rootView, id);
      if (parashaRishon == null) {
        break missingId;
      }

      // Taken from the root by cast rather than looked up, since findChildViewById searches only
      // below the root; a non-LinearLayout root throws ClassCastException here after both lookups
      // passed.
      LinearLayout parashaRishonContainer = (LinearLayout) rootView;

      return new FragmentDateParashaRishonBinding((LinearLayout) rootView, captionParashaRishon,
          parashaRishon, parashaRishonContainer);
    }
    // id still holds the failed lookup's id; for example, if the first lookup broke out, the
    // message ends in id/caption_parasha_rishon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
