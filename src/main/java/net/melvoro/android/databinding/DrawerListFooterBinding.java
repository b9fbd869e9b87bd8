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

public final class DrawerListFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonFacebook;

  @NonNull
  public final ImageView buttonTwitter;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final LinearLayout drawerFlag;

  @NonNull
  public final ImageView drawerImgFlag;

  @NonNull
  public final LinearLayout drawerItemFlag;

  @NonNull
  public final LinearLayout drawerSocials;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private DrawerListFooterBinding(@NonNull LinearLayout rootView, @NonNull ImageView buttonFacebook,
      @NonNull ImageView buttonTwitter, @NonNull TextView copyright,
      @NonNull LinearLayout drawerFlag, @NonNull ImageView drawerImgFlag,
      @NonNull LinearLayout drawerItemFlag, @NonNull LinearLayout drawerSocials) {
    this.rootView = rootView;
    this.buttonFacebook = buttonFacebook;
    this.buttonTwitter = buttonTwitter;
    this.copyright = copyright;
    this.drawerFlag = drawerFlag;
    this.drawerImgFlag = drawerImgFlag;
    this.drawerItemFlag = drawerItemFlag;
    this.drawerSocials = drawerSocials;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerListFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached, with no parent container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerListFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, because the view is added by hand
    // afterwards, and parent still shapes the layout params. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(R.layout.drawer_list_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerListFooterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button_facebook;
      ImageView buttonFacebook = ViewBindings.findChildViewById(rootView, id);
      if (buttonFacebook == null) {
        break missingId;
      }

      id = R.id.button_twitter;
      ImageView buttonTwitter = ViewBindings.findChildViewById(rootView, id);
      if (buttonTwitter == null) {
        break missingId;
      }

      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.drawer_flag;
      LinearLayout drawerFlag = ViewBindings.findChildViewById(rootView, id);
      if (drawerFlag == null) {
        break missingId;
      }

      id = R.id.drawer_img_flag;
      ImageView drawerImgFlag = ViewBindings.findChildViewById(rootView, id);
      if (drawerImgFlag == null) {
        break missingId;
      }

      id = R.id.drawer_item_flag;
      LinearLayout drawerItemFlag = ViewBindings.findChildViewById(rootView, id);
      if (drawerItemFlag == null) {
        break missingId;
      }

      id = R.id.drawer_socials;
      LinearLayout drawerSocials = ViewBindings.findChildViewById(rootView, id);
      if (drawerSocials == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout, and any other root type throws
      // ClassCastException.
      return new DrawerListFooterBinding((LinearLayout) rootView, buttonFacebook, buttonTwitter,
          copyright, drawerFlag, drawerImgFlag, drawerItemFlag, drawerSocials);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
