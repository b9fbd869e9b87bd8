/*
 * Binds the fragment_date_dafyomi layout, whose LinearLayout root also serves as the
 * dafYomiContainer field. inflate creates that root and passes it to bind, which finds five child
 * views by id in order and either builds the binding or throws NullPointerException naming the
 * first absent id.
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

public final class FragmentDateDafyomiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView captionDafYerushalmi;

  @NonNull
  public final TextView captionDafYomi;

  @NonNull
  public final TextView dafYerushalmi;

  @NonNull
  public final LinearLayout dafYerushalmiContainer;

  @NonNull
  public final TextView dafYomi;

  @NonNull
  public final LinearLayout dafYomiContainer;

  /**
   * Stores its arguments unchecked; bind has already rejected any null lookup before calling it.
   */
  private FragmentDateDafyomiBinding(@NonNull LinearLayout rootView,
      @NonNull TextView captionDafYerushalmi, @NonNull TextView captionDafYomi,
      @NonNull TextView dafYerushalmi, @NonNull LinearLayout dafYerushalmiContainer,
      @NonNull TextView dafYomi, @NonNull LinearLayout dafYomiContainer) {
    this.rootView = rootView;
    this.captionDafYerushalmi = captionDafYerushalmi;
    this.captionDafYomi = captionDafYomi;
    this.dafYerushalmi = dafYerushalmi;
    this.dafYerushalmiContainer = dafYerushalmiContainer;
    this.dafYomi = dafYomi;
    this.dafYomiContainer = dafYomiContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateDafyomiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only for the root's layout params and adds the root afterwards when attachToParent
   * is true, which then requires a non-null parent.
   */
  @NonNull
  public static FragmentDateDafyomiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date_dafyomi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateDafyomiBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the most recently attempted id, so the message after this block names the lookup
    // that broke out.
    missingId: {
      id = R.id.caption_daf_yerushalmi;
      TextView captionDafYerushalmi = ViewBindings.findChildViewById(rootView, id);
      if (captionDafYerushalmi == null) {
        break missingId;
      }

      id = R.id.caption_daf_yomi;
      TextView captionDafYomi = ViewBindings.findChildViewById(rootView, id);
      if (captionDafYomi == null) {
        break missingId;
      }

      id = R.id.daf_yerushalmi;
      TextView dafYerushalmi = ViewBindings.findChildViewById(rootView, id);
      if (dafYerushalmi == null) {
        break missingId;
      }

      id = R.id.daf_yerushalmi_container;
      LinearLayout dafYerushalmiContainer = ViewBindings.findChildViewById(rootView, id);
      if (dafYerushalmiContainer == null) {
        break missingId;
      }

      id = R.id.daf_yomi;
      TextView dafYomi = ViewBindings.findChildViewById(rootView, id);
      if (dafYomi == null) {
        break missingId;
      }

      // Taken by cast instead of a lookup because the container is the root itself and
      // findChildViewById searches only below the root; getRoot and dafYomiContainer therefore
      // return the same object, and a non-LinearLayout root throws ClassCastException here after
      // the five lookups passed.
      LinearLayout dafYomiContainer = (LinearLayout) rootView;

      return new FragmentDateDafyomiBinding((LinearLayout) rootView, captionDafYerushalmi,
          captionDafYomi, dafYerushalmi, dafYerushalmiContainer, dafYomi, dafYomiContainer);
    }
    // For example, if daf_yerushalmi is absent, the two caption lookups pass and the message ends
    // in id/daf_yerushalmi.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
