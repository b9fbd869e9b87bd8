/*
 * Binds an inflated activity_psalm119 tree, rooted in a ConstraintLayout, into final fields for
 * its web view, text input, action card and control views. Callers obtain an instance from inflate
 * or bind. bind checks each required id in order and builds the object once all are found;
 * otherwise it throws a NullPointerException for the first missing id. The root is reachable both
 * through getRoot and the main field.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * Обёртка макета {@code activity_psalm119.xml}, дающая прямые ссылки на его {@link android.view.View}.
 */
public final class ActivityPsalm119Binding implements ViewBinding {
  /**
   * Same reference as main; both come from the single cast of the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actions;

  /**
   * The btn_ views are bound as RelativeLayout, so callers get RelativeLayout methods on them, not
   * Button ones.
   */
  @NonNull
  public final RelativeLayout btnBulb;

  @NonNull
  public final RelativeLayout btnFontMinus;

  @NonNull
  public final RelativeLayout btnFontPlus;

  @NonNull
  public final RelativeLayout btnPrint;

  @NonNull
  public final RelativeLayout btnSettings;

  /**
   * Typed AppCompatImageView, not ImageButton like the next field; a layout change to either type
   * must match here and at its lookup.
   */
  @NonNull
  public final AppCompatImageView buttonSharePsalm;

  @NonNull
  public final ImageButton buttonToggleVirtualKeyboard;

  @NonNull
  public final LinearLayout editNameBar;

  @NonNull
  public final EditText editTextPsalm;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final WebView webviewPsalm119;

  private ActivityPsalm119Binding(@NonNull ConstraintLayout rootView, @NonNull CardView actions,
      @NonNull RelativeLayout btnBulb, @NonNull RelativeLayout btnFontMinus,
      @NonNull RelativeLayout btnFontPlus, @NonNull RelativeLayout btnPrint,
      @NonNull RelativeLayout btnSettings, @NonNull AppCompatImageView buttonSharePsalm,
      @NonNull ImageButton buttonToggleVirtualKeyboard, @NonNull LinearLayout editNameBar,
      @NonNull EditText editTextPsalm, @NonNull ConstraintLayout main,
      @NonNull WebView webviewPsalm119) {
    this.rootView = rootView;
    this.actions = actions;
    this.btnBulb = btnBulb;
    this.btnFontMinus = btnFontMinus;
    this.btnFontPlus = btnFontPlus;
    this.btnPrint = btnPrint;
    this.btnSettings = btnSettings;
    this.buttonSharePsalm = buttonSharePsalm;
    this.buttonToggleVirtualKeyboard = buttonToggleVirtualKeyboard;
    this.editNameBar = editNameBar;
    this.editTextPsalm = editTextPsalm;
    this.main = main;
    this.webviewPsalm119 = webviewPsalm119;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPsalm119Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller is responsible for adding the root,
    // for example through setContentView(binding.getRoot()).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPsalm119Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; addView does it only when asked, and then
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_psalm119, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPsalm119Binding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so the break leaves the id of the first null result; with
    // btn_print absent, actions and the three earlier btn_ views pass and the message names
    // btn_print.
    missingId: {
      id = R.id.actions;
      CardView actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.btn_bulb;
      RelativeLayout btnBulb = ViewBindings.findChildViewById(rootView, id);
      if (btnBulb == null) {
        break missingId;
      }

      id = R.id.btn_font_minus;
      RelativeLayout btnFontMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnFontMinus == null) {
        break missingId;
      }

      id = R.id.btn_font_plus;
      RelativeLayout btnFontPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnFontPlus == null) {
        break missingId;
      }

      id = R.id.btn_print;
      RelativeLayout btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      RelativeLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.buttonSharePsalm;
      // The generic lookup casts on assignment, so an id present with an unrelated type throws
      // ClassCastException instead of breaking out.
      AppCompatImageView buttonSharePsalm = ViewBindings.findChildViewById(rootView, id);
      if (buttonSharePsalm == null) {
        break missingId;
      }

      id = R.id.buttonToggleVirtualKeyboard;
      ImageButton buttonToggleVirtualKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleVirtualKeyboard == null) {
        break missingId;
      }

      id = R.id.editNameBar;
      LinearLayout editNameBar = ViewBindings.findChildViewById(rootView, id);
      if (editNameBar == null) {
        break missingId;
      }

      id = R.id.editTextPsalm;
      EditText editTextPsalm = ViewBindings.findChildViewById(rootView, id);
      if (editTextPsalm == null) {
        break missingId;
      }

      // No lookup for main: findChildViewById searches below the root, so the root is cast
      // instead, and a root of another type throws ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.webviewPsalm119;
      WebView webviewPsalm119 = ViewBindings.findChildViewById(rootView, id);
      if (webviewPsalm119 == null) {
        break missingId;
      }

      // Argument order must follow the constructor's, since the five RelativeLayout parameters are
      // told apart only by position.
      return new ActivityPsalm119Binding((ConstraintLayout) rootView, actions, btnBulb,
          btnFontMinus, btnFontPlus, btnPrint, btnSettings, buttonSharePsalm,
          buttonToggleVirtualKeyboard, editNameBar, editTextPsalm, main, webviewPsalm119);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
