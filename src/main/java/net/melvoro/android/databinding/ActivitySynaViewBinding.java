/*
 * Binds the activity_syna_view layout: a FrameLayout root with two ImageViews, a Button, a
 * LinearLayout of controls, a plain View and a RelativeLayout bar. The inflate methods inflate the
 * layout detached, optionally add it to a parent, then hand it to bind, which resolves the six
 * children by id in field order. A lookup that returns null stops construction and produces a
 * NullPointerException carrying that child's resource name, so a binding that is returned never
 * holds a null view.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class ActivitySynaViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnPictureShare;

  @NonNull
  public final Button buttonOpenSynaUrl;

  @NonNull
  public final ImageView fullscreenContent;

  @NonNull
  public final LinearLayout fullscreenContentControls;

  /**
   * Typed as plain View, so only generic View operations are available on it without a cast.
   */
  @NonNull
  public final View separatorForSynaCreds;

  @NonNull
  public final RelativeLayout synaCredsBar;

  private ActivitySynaViewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnPictureShare, @NonNull Button buttonOpenSynaUrl,
      @NonNull ImageView fullscreenContent, @NonNull LinearLayout fullscreenContentControls,
      @NonNull View separatorForSynaCreds, @NonNull RelativeLayout synaCredsBar) {
    this.rootView = rootView;
    this.btnPictureShare = btnPictureShare;
    this.buttonOpenSynaUrl = buttonOpenSynaUrl;
    this.fullscreenContent = fullscreenContent;
    this.fullscreenContentControls = fullscreenContentControls;
    this.separatorForSynaCreds = separatorForSynaCreds;
    this.synaCredsBar = synaCredsBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySynaViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the inflated root receives no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySynaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_syna_view, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, even though the signature allows
      // null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySynaViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code below with id
    // still holding the failing child's id.
    missingId: {
      id = R.id.btn_picture_share;
      ImageView btnPictureShare = ViewBindings.findChildViewById(rootView, id);
      if (btnPictureShare == null) {
        break missingId;
      }

      id = R.id.button_open_syna_url;
      Button buttonOpenSynaUrl = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenSynaUrl == null) {
        break missingId;
      }

      id = R.id.fullscreen_content;
      ImageView fullscreenContent = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContent == null) {
        break missingId;
      }

      id = R.id.fullscreen_content_controls;
      LinearLayout fullscreenContentControls = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContentControls == null) {
        break missingId;
      }

      id = R.id.separator_for_syna_creds;
      View separatorForSynaCreds = ViewBindings.findChildViewById(rootView, id);
      if (separatorForSynaCreds == null) {
        break missingId;
      }

      id = R.id.syna_creds_bar;
      RelativeLayout synaCredsBar = ViewBindings.findChildViewById(rootView, id);
      if (synaCredsBar == null) {
        break missingId;
      }

      // The root is cast only here; no public field refers to it, so callers reach it through
      // getRoot.
      return new ActivitySynaViewBinding((FrameLayout) rootView, btnPictureShare,
          buttonOpenSynaUrl, fullscreenContent, fullscreenContentControls, separatorForSynaCreds,
          synaCredsBar);
    }
    // Example: if fullscreen_content is absent, the block exits with id equal to
    // R.id.fullscreen_content and the message ends with id/fullscreen_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
