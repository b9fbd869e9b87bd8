/*
 * Wraps an inflated activity_main view tree, whose root is a DrawerLayout, in one object of typed
 * view references. Both inflate calls build the tree and pass it to bind. bind looks up each
 * required child by id in a fixed order and calls the private constructor only after every lookup
 * succeeds, so no instance holds a null field. The first view found missing ends bind with a
 * NullPointerException naming its id.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * Обёртка макета {@code activity_main.xml}, дающая прямые ссылки на его {@link android.view.View}.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The same object as drawerLayout: bind casts the root once and passes it in both positions.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentBrachosFrag;

  @NonNull
  public final FrameLayout contentDateFrag;

  @NonNull
  public final FrameLayout contentFestivalsFrag;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imageStars;

  /**
   * Holds what SplashScreenBinding.bind returned for the view with id splash_screen, not that view
   * itself.
   */
  @NonNull
  public final SplashScreenBinding splashScreen;

  @NonNull
  public final WebView webViewMoney;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout contentBrachosFrag, @NonNull FrameLayout contentDateFrag,
      @NonNull FrameLayout contentFestivalsFrag, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageView imageStars, @NonNull SplashScreenBinding splashScreen,
      @NonNull WebView webViewMoney) {
    this.rootView = rootView;
    this.contentBrachosFrag = contentBrachosFrag;
    this.contentDateFrag = contentDateFrag;
    this.contentFestivalsFrag = contentFestivalsFrag;
    this.drawerLayout = drawerLayout;
    this.imageStars = imageStars;
    this.splashScreen = splashScreen;
    this.webViewMoney = webViewMoney;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so its layout parameters apply to the root, but attaching is left to
    // addView below; with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the view that was not found; a
    // layout lacking content_date_frag, for example, passes the first check and breaks on the
    // second.
    missingId: {
      id = R.id.content_brachos_frag;
      FrameLayout contentBrachosFrag = ViewBindings.findChildViewById(rootView, id);
      if (contentBrachosFrag == null) {
        break missingId;
      }

      id = R.id.content_date_frag;
      FrameLayout contentDateFrag = ViewBindings.findChildViewById(rootView, id);
      if (contentDateFrag == null) {
        break missingId;
      }

      id = R.id.content_festivals_frag;
      FrameLayout contentFestivalsFrag = ViewBindings.findChildViewById(rootView, id);
      if (contentFestivalsFrag == null) {
        break missingId;
      }

      // Cast, not looked up, because findChildViewById searches only below the view it is given; a
      // root of another type throws ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.imageStars;
      ImageView imageStars = ViewBindings.findChildViewById(rootView, id);
      if (imageStars == null) {
        break missingId;
      }

      id = R.id.splash_screen;
      View splashScreen = ViewBindings.findChildViewById(rootView, id);
      if (splashScreen == null) {
        break missingId;
      }
      SplashScreenBinding binding_splashScreen = SplashScreenBinding.bind(splashScreen);

      id = R.id.webViewMoney;
      WebView webViewMoney = ViewBindings.findChildViewById(rootView, id);
      if (webViewMoney == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, contentBrachosFrag, contentDateFrag,
          contentFestivalsFrag, drawerLayout, imageStars, binding_splashScreen, webViewMoney);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
