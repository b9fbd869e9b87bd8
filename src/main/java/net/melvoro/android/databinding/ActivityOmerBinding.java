/*
 * Wraps the view tree of the activity_omer layout so callers reach its twelve child views through
 * typed fields instead of repeated ID lookups. Either inflate overload builds the tree from
 * R.layout.activity_omer and passes it to bind. bind resolves every child by ID and only then
 * calls the private constructor, and it can also be used on its own with a tree inflated
 * elsewhere. An instance therefore exists only with all fields set, and bind throws as soon as any
 * required ID is absent.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;

import net.melvoro.android.R;

public final class ActivityOmerBinding implements ViewBinding {
  /**
   * Top-level view of the layout, kept private and exposed only through getRoot; bind casts it to
   * ConstraintLayout, so the layout root must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnToggleHarachaman;

  @NonNull
  public final ImageView btnToggleLeshem;

  @NonNull
  public final Slider fontSizeSlider;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout textSizeButtonsBar;

  @NonNull
  public final TextView tvOmerAnaBecoah;

  @NonNull
  public final TextView tvOmerBracha;

  @NonNull
  public final TextView tvOmerCount;

  @NonNull
  public final TextView tvOmerHarachaman;

  @NonNull
  public final TextView tvOmerLamnatseah;

  @NonNull
  public final TextView tvOmerLeshem;

  @NonNull
  public final TextView tvOmerSfirot;

  private ActivityOmerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnToggleHarachaman, @NonNull ImageView btnToggleLeshem,
      @NonNull Slider fontSizeSlider, @NonNull ScrollView scrollView,
      @NonNull LinearLayout textSizeButtonsBar, @NonNull TextView tvOmerAnaBecoah,
      @NonNull TextView tvOmerBracha, @NonNull TextView tvOmerCount,
      @NonNull TextView tvOmerHarachaman, @NonNull TextView tvOmerLamnatseah,
      @NonNull TextView tvOmerLeshem, @NonNull TextView tvOmerSfirot) {
    this.rootView = rootView;
    this.btnToggleHarachaman = btnToggleHarachaman;
    this.btnToggleLeshem = btnToggleLeshem;
    this.fontSizeSlider = fontSizeSlider;
    this.scrollView = scrollView;
    this.textSizeButtonsBar = textSizeButtonsBar;
    this.tvOmerAnaBecoah = tvOmerAnaBecoah;
    this.tvOmerBracha = tvOmerBracha;
    this.tvOmerCount = tvOmerCount;
    this.tvOmerHarachaman = tvOmerHarachaman;
    this.tvOmerLamnatseah = tvOmerLamnatseah;
    this.tvOmerLeshem = tvOmerLeshem;
    this.tvOmerSfirot = tvOmerSfirot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root receives layout params suited to it;
    // attaching is always done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_omer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOmerBinding bind(@NonNull View rootView) {
    // The id variable is set before each lookup, so when a lookup fails and the labeled block is
    // left early it still names the missing view; lookups run in a fixed order and only the first
    // absent ID is reported.
    int id;
    missingId: {
      id = R.id.btn_toggle_harachaman;
      ImageView btnToggleHarachaman = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleHarachaman == null) {
        break missingId;
      }

      id = R.id.btn_toggle_leshem;
      ImageView btnToggleLeshem = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleLeshem == null) {
        break missingId;
      }

      id = R.id.font_size_slider;
      Slider fontSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeSlider == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_size_buttons_bar;
      LinearLayout textSizeButtonsBar = ViewBindings.findChildViewById(rootView, id);
      if (textSizeButtonsBar == null) {
        break missingId;
      }

      id = R.id.tv_omer_ana_becoah;
      TextView tvOmerAnaBecoah = ViewBindings.findChildViewById(rootView, id);
      if (tvOmerAnaBecoah == null) {
        break missingId;
      }

      id = R.id.tv_omer_bracha;
      TextView tvOmerBracha = ViewBindings.findChildViewById(rootView, id);
      if (tvOmerBracha == null) {
        break missingId;
      }

      id = R.id.tv_omer_count;
      TextView tvOmerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOmerCount == null) {
        break missingId;
      }

      id = R.id.tv_omer_harachaman;
      TextView tvOmerHarachaman = ViewBindings.findChildViewById(rootView, id);
      if (tvOmerHarachaman == null) {
        break missingId;
      }

      id = R.id.tv_omer_lamnatseah;
      TextView tvOmerLamnatseah = ViewBindings.findChildViewById(rootView, id);
      if (tvOmerLamnatseah == null) {
        break missingId;
      }

      id = R.id.tv_omer_leshem;
      TextView tvOmerLeshem = ViewBindings.findChildViewById(rootView, id);
      if (tvOmerLeshem == null) {
        break missingId;
      }

      id = R.id.tv_omer_sfirot;
      TextView tvOmerSfirot = ViewBindings.findChildViewById(rootView, id);
      if (tvOmerSfirot == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; if the root is not a ConstraintLayout this
      // cast throws ClassCastException rather than the missing-view error.
      return new ActivityOmerBinding((ConstraintLayout) rootView, btnToggleHarachaman,
          btnToggleLeshem, fontSizeSlider, scrollView, textSizeButtonsBar, tvOmerAnaBecoah,
          tvOmerBracha, tvOmerCount, tvOmerHarachaman, tvOmerLamnatseah, tvOmerLeshem,
          tvOmerSfirot);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so a failing
    // tv_omer_count lookup yields a message ending in id/tv_omer_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
