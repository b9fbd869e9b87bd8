/*
 * Holds typed references to the views of the shabbat_panel layout: the navigation buttons with
 * their caption images, a set of text views, two containers and a nested binding for an included
 * hint bulb. Both inflate overloads end in bind, which resolves each id under the given root in a
 * fixed order and stops at the first one not found. The nested binding is built inside bind from
 * the found include view, so this object holds a binding, not a bare view, for that part. Nothing
 * is looked up again after construction.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class ShabbatPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNextShabbat;

  @NonNull
  public final Button buttonPrevShabbat;

  @NonNull
  public final ImageView captionButtonNextShabbat;

  @NonNull
  public final ImageView captionButtonPrevShabbat;

  /**
   * A binding rather than a View: its own views were resolved by FramelayoutHintBulbBinding.bind
   * when this panel was bound.
   */
  @NonNull
  public final FramelayoutHintBulbBinding includeHintbulbParasha;

  @NonNull
  public final TextView parashaMinchaCaption;

  /**
   * Typed as LinearLayout, so the layout must declare this id on a LinearLayout for bind to
   * succeed.
   */
  @NonNull
  public final LinearLayout parashaMinchaContainer;

  @NonNull
  public final TextView parashaMinchaName;

  @NonNull
  public final TextView parashaName;

  @NonNull
  public final TextView pirkeiAvot;

  @NonNull
  public final FrameLayout shabbatFrameElevated;

  @NonNull
  public final TextView shabbatLabel;

  @NonNull
  public final TextView shabbatMevarechim;

  @NonNull
  public final TextView shabbatTimes;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; no field is ever
   * set to null.
   */
  private ShabbatPanelBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNextShabbat,
      @NonNull Button buttonPrevShabbat, @NonNull ImageView captionButtonNextShabbat,
      @NonNull ImageView captionButtonPrevShabbat,
      @NonNull FramelayoutHintBulbBinding includeHintbulbParasha,
      @NonNull TextView parashaMinchaCaption, @NonNull LinearLayout parashaMinchaContainer,
      @NonNull TextView parashaMinchaName, @NonNull TextView parashaName,
      @NonNull TextView pirkeiAvot, @NonNull FrameLayout shabbatFrameElevated,
      @NonNull TextView shabbatLabel, @NonNull TextView shabbatMevarechim,
      @NonNull TextView shabbatTimes) {
    this.rootView = rootView;
    this.buttonNextShabbat = buttonNextShabbat;
    this.buttonPrevShabbat = buttonPrevShabbat;
    this.captionButtonNextShabbat = captionButtonNextShabbat;
    this.captionButtonPrevShabbat = captionButtonPrevShabbat;
    this.includeHintbulbParasha = includeHintbulbParasha;
    this.parashaMinchaCaption = parashaMinchaCaption;
    this.parashaMinchaContainer = parashaMinchaContainer;
    this.parashaMinchaName = parashaMinchaName;
    this.parashaName = parashaName;
    this.pirkeiAvot = pirkeiAvot;
    this.shabbatFrameElevated = shabbatFrameElevated;
    this.shabbatLabel = shabbatLabel;
    this.shabbatMevarechim = shabbatMevarechim;
    this.shabbatTimes = shabbatTimes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShabbatPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShabbatPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only lets the root take its layout params. Because attaching is forced
    // off, the returned view is the panel root, which bind needs.
    View root = inflater.inflate(R.layout.shabbat_panel, parent, false);
    // A true flag requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShabbatPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_next_shabbat;
      // findChildViewById searches the views beneath rootView. Its result is cast to the local's
      // type, so a view under this id of another class throws ClassCastException instead of
      // counting as missing.
      Button buttonNextShabbat = ViewBindings.findChildViewById(rootView, id);
      if (buttonNextShabbat == null) {
        break missingId;
      }

      id = R.id.button_prev_shabbat;
      Button buttonPrevShabbat = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrevShabbat == null) {
        break missingId;
      }

      id = R.id.caption_button_next_shabbat;
      ImageView captionButtonNextShabbat = ViewBindings.findChildViewById(rootView, id);
      if (captionButtonNextShabbat == null) {
        break missingId;
      }

      id = R.id.caption_button_prev_shabbat;
      ImageView captionButtonPrevShabbat = ViewBindings.findChildViewById(rootView, id);
      if (captionButtonPrevShabbat == null) {
        break missingId;
      }

      id = R.id.include_hintbulb_parasha;
      // The include is looked up as a plain View first, so a missing include is reported under
      // this id and never reaches the nested bind.
      View includeHintbulbParasha = ViewBindings.findChildViewById(rootView, id);
      if (includeHintbulbParasha == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught here and leaves this method unchanged.
      FramelayoutHintBulbBinding binding_includeHintbulbParasha = FramelayoutHintBulbBinding.bind(includeHintbulbParasha);

      id = R.id.parasha_mincha_caption;
      TextView parashaMinchaCaption = ViewBindings.findChildViewById(rootView, id);
      if (parashaMinchaCaption == null) {
        break missingId;
      }

      id = R.id.parasha_mincha_container;
      LinearLayout parashaMinchaContainer = ViewBindings.findChildViewById(rootView, id);
      if (parashaMinchaContainer == null) {
        break missingId;
      }

      id = R.id.parasha_mincha_name;
      TextView parashaMinchaName = ViewBindings.findChildViewById(rootView, id);
      if (parashaMinchaName == null) {
        break missingId;
      }

      id = R.id.parasha_name;
      TextView parashaName = ViewBindings.findChildViewById(rootView, id);
      if (parashaName == null) {
        break missingId;
      }

      id = R.id.pirkei_avot;
      TextView pirkeiAvot = ViewBindings.findChildViewById(rootView, id);
      if (pirkeiAvot == null) {
        break missingId;
      }

      id = R.id.shabbat_frame_elevated;
      FrameLayout shabbatFrameElevated = ViewBindings.findChildViewById(rootView, id);
      if (shabbatFrameElevated == null) {
        break missingId;
      }

      id = R.id.shabbat_label;
      TextView shabbatLabel = ViewBindings.findChildViewById(rootView, id);
      if (shabbatLabel == null) {
        break missingId;
      }

      id = R.id.shabbat_mevarechim;
      TextView shabbatMevarechim = ViewBindings.findChildViewById(rootView, id);
      if (shabbatMevarechim == null) {
        break missingId;
      }

      id = R.id.shabbat_times;
      TextView shabbatTimes = ViewBindings.findChildViewById(rootView, id);
      if (shabbatTimes == null) {
        break missingId;
      }

      // The root cast comes after all lookups have succeeded; a top element that is not a
      // LinearLayout throws ClassCastException at this point.
      return new ShabbatPanelBinding((LinearLayout) rootView, buttonNextShabbat, buttonPrevShabbat,
          captionButtonNextShabbat, captionButtonPrevShabbat, binding_includeHintbulbParasha,
          parashaMinchaCaption, parashaMinchaContainer, parashaMinchaName, parashaName, pirkeiAvot,
          shabbatFrameElevated, shabbatLabel, shabbatMevarechim, shabbatTimes);
    }
    // id still holds the failed lookup, so the message carries its resource name, such as
    // net.melvoro.android:id/shabbat_times.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
