/*
 * Holds direct references to the views of the activity_siddur layout: a ConstraintLayout root, a
 * CardView named actions, five RelativeLayout buttons and a WebView. Callers either inflate the
 * layout through one of the two inflate methods, which both end in bind, or pass an already
 * inflated root straight to bind. bind looks up each required child by id and builds the instance
 * only when all of them are present; otherwise it throws a NullPointerException naming the first
 * id it could not find. getRoot hands back the root view for setContentView or a parent container.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class ActivitySiddurBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView actions;

  @NonNull
  public final RelativeLayout btnBulb;

  @NonNull
  public final RelativeLayout btnFontMinus;

  @NonNull
  public final RelativeLayout btnFontPlus;

  @NonNull
  public final RelativeLayout btnRite;

  @NonNull
  public final RelativeLayout btnSettings;

  /**
   * main is the same object as the private root, because bind casts the root view itself to
   * ConstraintLayout to fill it.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final WebView webView;

  private ActivitySiddurBinding(@NonNull ConstraintLayout rootView, @NonNull CardView actions,
      @NonNull RelativeLayout btnBulb, @NonNull RelativeLayout btnFontMinus,
      @NonNull RelativeLayout btnFontPlus, @NonNull RelativeLayout btnRite,
      @NonNull RelativeLayout btnSettings, @NonNull ConstraintLayout main, @NonNull WebView webView) {
    this.rootView = rootView;
    this.actions = actions;
    this.btnBulb = btnBulb;
    this.btnFontMinus = btnFontMinus;
    this.btnFontPlus = btnFontPlus;
    this.btnRite = btnRite;
    this.btnSettings = btnSettings;
    this.main = main;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySiddurBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container; use the
    // three-argument form when a parent's params matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySiddurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned View is the layout's own root rather than
    // the parent; attaching, when asked for, happens separately below.
    View root = inflater.inflate(R.layout.activity_siddur, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature but must be non-null whenever attachToParent is true,
      // or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySiddurBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id before searching, so a break leaves id holding the view
    // that was not found and the code after the block can name it.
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

      id = R.id.btn_rite;
      RelativeLayout btnRite = ViewBindings.findChildViewById(rootView, id);
      if (btnRite == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      RelativeLayout btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      // main is not searched for; the root is cast directly, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivitySiddurBinding((ConstraintLayout) rootView, actions, btnBulb, btnFontMinus,
          btnFontPlus, btnRite, btnSettings, main, webView);
    }
    // getResourceName turns the int id into its full resource name for the message; for example,
    // if the WebView lookup broke out, the text ends with id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
