/*
 * Holds typed references to the views of the activity_compass layout. inflate creates the layout
 * and delegates to bind, which looks up each child by ID in a fixed order. The first required view
 * not found stops the lookup and is named in a NullPointerException. The help button alone may be
 * missing.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

@SuppressWarnings("all")
public final class ActivityCompassBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Null when the inflated layout has no btn_compass_help, so callers must check it before use.
   */
  @Nullable
  public final ImageButton btnCompassHelp;

  @NonNull
  public final ImageView imageViewCompass;

  @NonNull
  public final ImageView imageViewDirection;

  @NonNull
  public final ImageView imgBook;

  @NonNull
  public final FrameLayout imgContainer;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final TextView tvPosition;

  private ActivityCompassBinding(@NonNull RelativeLayout rootView,
      @Nullable ImageButton btnCompassHelp, @NonNull ImageView imageViewCompass,
      @NonNull ImageView imageViewDirection, @NonNull ImageView imgBook,
      @NonNull FrameLayout imgContainer, @NonNull TextView tvHeading, @NonNull TextView tvPosition) {
    this.rootView = rootView;
    this.btnCompassHelp = btnCompassHelp;
    this.imageViewCompass = imageViewCompass;
    this.imageViewDirection = imageViewDirection;
    this.imgBook = imgBook;
    this.imgContainer = imgContainer;
    this.tvHeading = tvHeading;
    this.tvPosition = tvPosition;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout parameters but not attached. It is added
    // only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_compass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompassBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Optional view: not present in every layout variant
      id = R.id.btn_compass_help;
      // No null check follows this lookup, so a missing help button never reaches the throw and is
      // passed on as null.
      ImageButton btnCompassHelp = ViewBindings.findChildViewById(rootView, id);

      // Each required lookup assigns id before searching, so on failure id names exactly the view
      // that was missing.
      id = R.id.imageViewCompass;
      ImageView imageViewCompass = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCompass == null) {
        break missingId;
      }

      id = R.id.imageViewDirection;
      ImageView imageViewDirection = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDirection == null) {
        break missingId;
      }

      id = R.id.img_book;
      ImageView imgBook = ViewBindings.findChildViewById(rootView, id);
      if (imgBook == null) {
        break missingId;
      }

      id = R.id.imgContainer;
      FrameLayout imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.tvHeading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvPosition == null) {
        break missingId;
      }

      // The root is not looked up, only cast, so the layout's root must be a RelativeLayout.
      return new ActivityCompassBinding((RelativeLayout) rootView, btnCompassHelp, imageViewCompass,
          imageViewDirection, imgBook, imgContainer, tvHeading, tvPosition);
    }
    // Runs only after a break; for example, if img_book is absent, the message carries that view's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
