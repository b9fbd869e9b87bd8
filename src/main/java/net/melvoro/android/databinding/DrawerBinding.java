/*
 * Wraps an inflated drawer layout and exposes its child views as typed, non-null fields. Both
 * inflate overloads build the view and then hand it to bind, which is also the entry point for a
 * view inflated elsewhere. bind looks up each required child by id, and only when all are found
 * does it call the private constructor. The root view also serves as the left drawer, so getRoot
 * and leftDrawer return the same object.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class DrawerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnPictureShare;

  @NonNull
  public final ImageView drawerPicture;

  @NonNull
  public final RelativeLayout leftDrawer;

  @NonNull
  public final ListView leftDrawerList;

  @NonNull
  public final RelativeLayout pictureCredsBar;

  @NonNull
  public final TextView pictureCredsText;

  @NonNull
  public final View separatorForSynagoguePictureAction;

  private DrawerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnPictureShare,
      @NonNull ImageView drawerPicture, @NonNull RelativeLayout leftDrawer,
      @NonNull ListView leftDrawerList, @NonNull RelativeLayout pictureCredsBar,
      @NonNull TextView pictureCredsText, @NonNull View separatorForSynagoguePictureAction) {
    this.rootView = rootView;
    this.btnPictureShare = btnPictureShare;
    this.drawerPicture = drawerPicture;
    this.leftDrawer = leftDrawer;
    this.leftDrawerList = leftDrawerList;
    this.pictureCredsBar = pictureCredsBar;
    this.pictureCredsText = pictureCredsText;
    this.separatorForSynagoguePictureAction = separatorForSynagoguePictureAction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params, and attachment
    // happens by hand below. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first child not
    // found and skips all later lookups. If drawer_picture is absent, for example, control leaves
    // the block with id equal to R.id.drawer_picture.
    missingId: {
      id = R.id.btn_picture_share;
      ImageView btnPictureShare = ViewBindings.findChildViewById(rootView, id);
      if (btnPictureShare == null) {
        break missingId;
      }

      id = R.id.drawer_picture;
      ImageView drawerPicture = ViewBindings.findChildViewById(rootView, id);
      if (drawerPicture == null) {
        break missingId;
      }

      // The left drawer is the root itself, which a child lookup would not return, so it is taken
      // by cast. A root that is not a RelativeLayout throws ClassCastException.
      RelativeLayout leftDrawer = (RelativeLayout) rootView;

      id = R.id.left_drawer_list;
      ListView leftDrawerList = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerList == null) {
        break missingId;
      }

      id = R.id.picture_creds_bar;
      RelativeLayout pictureCredsBar = ViewBindings.findChildViewById(rootView, id);
      if (pictureCredsBar == null) {
        break missingId;
      }

      id = R.id.picture_creds_text;
      TextView pictureCredsText = ViewBindings.findChildViewById(rootView, id);
      if (pictureCredsText == null) {
        break missingId;
      }

      id = R.id.separator_for_synagogue_picture_action;
      View separatorForSynagoguePictureAction = ViewBindings.findChildViewById(rootView, id);
      if (separatorForSynagoguePictureAction == null) {
        break missingId;
      }

      return new DrawerBinding((RelativeLayout) rootView, btnPictureShare, drawerPicture, leftDrawer,
          leftDrawerList, pictureCredsBar, pictureCredsText, separatorForSynagoguePictureAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
