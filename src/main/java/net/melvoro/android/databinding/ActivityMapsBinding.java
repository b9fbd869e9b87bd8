/*
 * Binds an inflated activity_maps tree, rooted in a FrameLayout, into final fields, one per
 * required view. inflate produces the tree and hands it to bind, and bind checks every required
 * child in a fixed order. It builds the object only if all of them are present. Code using this
 * class reads views from these fields instead of searching by id, and the object never changes
 * after construction.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

/**
 * Обёртка макета {@code activity_maps.xml}, дающая прямые ссылки на его {@link android.view.View}.
 */
public final class ActivityMapsBinding implements ViewBinding {
  /**
   * contentMapActivity refers to this same root object, and getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnConfirmMapLoc;

  @NonNull
  public final Button buttonHudClose;

  @NonNull
  public final FrameLayout contentMapActivity;

  @NonNull
  public final LinearLayout coordBar;

  @NonNull
  public final ImageView iconSuccess;

  @NonNull
  public final ImageView iconWarning;

  @NonNull
  public final ImageView iconWarningNoGps;

  @NonNull
  public final RecyclerView listSearchResults;

  @NonNull
  public final LinearLayout loaderPleaseWait;

  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final FrameLayout overlayHud;

  @NonNull
  public final FrameLayout overlayNegotiatingGmaps;

  @NonNull
  public final FrameLayout overlayNoGps;

  @NonNull
  public final FrameLayout overlayResolvingCoordinates;

  @NonNull
  public final FrameLayout overlayWaitGmaps;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageButton switchModeGps;

  @NonNull
  public final TextView textHud;

  @NonNull
  public final TextView textHudPlaceName;

  @NonNull
  public final LinearLayout toggleBar;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvCoord;

  /**
   * Arguments are matched by position only, and many share a type (six FrameLayouts after the
   * root), so reordering here or in the call inside bind can swap views without a compile error.
   */
  private ActivityMapsBinding(@NonNull FrameLayout rootView, @NonNull Button btnConfirmMapLoc,
      @NonNull Button buttonHudClose, @NonNull FrameLayout contentMapActivity,
      @NonNull LinearLayout coordBar, @NonNull ImageView iconSuccess, @NonNull ImageView iconWarning,
      @NonNull ImageView iconWarningNoGps, @NonNull RecyclerView listSearchResults,
      @NonNull LinearLayout loaderPleaseWait, @NonNull FragmentContainerView map,
      @NonNull RelativeLayout mapContainer, @NonNull FrameLayout overlayHud,
      @NonNull FrameLayout overlayNegotiatingGmaps, @NonNull FrameLayout overlayNoGps,
      @NonNull FrameLayout overlayResolvingCoordinates, @NonNull FrameLayout overlayWaitGmaps,
      @NonNull SearchView searchView, @NonNull ImageButton switchModeGps,
      @NonNull TextView textHud, @NonNull TextView textHudPlaceName, @NonNull LinearLayout toggleBar,
      @NonNull TextView tvCityName, @NonNull TextView tvCoord) {
    // Stores references only; no listener or state is set on any view.
    this.rootView = rootView;
    this.btnConfirmMapLoc = btnConfirmMapLoc;
    this.buttonHudClose = buttonHudClose;
    this.contentMapActivity = contentMapActivity;
    this.coordBar = coordBar;
    this.iconSuccess = iconSuccess;
    this.iconWarning = iconWarning;
    this.iconWarningNoGps = iconWarningNoGps;
    this.listSearchResults = listSearchResults;
    this.loaderPleaseWait = loaderPleaseWait;
    this.map = map;
    this.mapContainer = mapContainer;
    this.overlayHud = overlayHud;
    this.overlayNegotiatingGmaps = overlayNegotiatingGmaps;
    this.overlayNoGps = overlayNoGps;
    this.overlayResolvingCoordinates = overlayResolvingCoordinates;
    this.overlayWaitGmaps = overlayWaitGmaps;
    this.searchView = searchView;
    this.switchModeGps = switchModeGps;
    this.textHud = textHud;
    this.textHudPlaceName = textHudPlaceName;
    this.toggleBar = toggleBar;
    this.tvCityName = tvCityName;
    this.tvCoord = tvCoord;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater does not build layout parameters for the root from its
    // layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false; attaching, when asked, happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    int id;
    // All lookups sit in one labeled block: any null result breaks out to the error path below,
    // while full success returns from inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.btn_confirm_map_loc;
      // findChildViewById is generic, so the assignment casts the result; a view with this id but
      // another type throws ClassCastException rather than reaching the missing-id path. It
      // searches the root's children and their subtrees, taking the first match if an id repeats.
      Button btnConfirmMapLoc = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmMapLoc == null) {
        break missingId;
      }

      id = R.id.buttonHudClose;
      Button buttonHudClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonHudClose == null) {
        break missingId;
      }

      // The root cannot be found by a search that starts below it, so it is cast directly; a root
      // that is not a FrameLayout fails here with ClassCastException.
      FrameLayout contentMapActivity = (FrameLayout) rootView;

      id = R.id.coordBar;
      LinearLayout coordBar = ViewBindings.findChildViewById(rootView, id);
      if (coordBar == null) {
        break missingId;
      }

      id = R.id.icon_success;
      ImageView iconSuccess = ViewBindings.findChildViewById(rootView, id);
      if (iconSuccess == null) {
        break missingId;
      }

      id = R.id.icon_warning;
      ImageView iconWarning = ViewBindings.findChildViewById(rootView, id);
      if (iconWarning == null) {
        break missingId;
      }

      id = R.id.icon_warning_no_gps;
      ImageView iconWarningNoGps = ViewBindings.findChildViewById(rootView, id);
      if (iconWarningNoGps == null) {
        break missingId;
      }

      id = R.id.listSearchResults;
      RecyclerView listSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (listSearchResults == null) {
        break missingId;
      }

      id = R.id.loaderPleaseWait;
      LinearLayout loaderPleaseWait = ViewBindings.findChildViewById(rootView, id);
      if (loaderPleaseWait == null) {
        break missingId;
      }

      id = R.id.map;
      // Only checks that a FragmentContainerView with this id exists; whatever fragment it hosts
      // is not touched here.
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      RelativeLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.overlay_hud;
      FrameLayout overlayHud = ViewBindings.findChildViewById(rootView, id);
      if (overlayHud == null) {
        break missingId;
      }

      id = R.id.overlay_negotiating_gmaps;
      FrameLayout overlayNegotiatingGmaps = ViewBindings.findChildViewById(rootView, id);
      if (overlayNegotiatingGmaps == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of field name, so when several views are absent the
      // earliest one is reported; with both overlay_no_gps and tvCoord missing, the break happens
      // here and tvCoord is never checked.
      id = R.id.overlay_no_gps;
      FrameLayout overlayNoGps = ViewBindings.findChildViewById(rootView, id);
      if (overlayNoGps == null) {
        break missingId;
      }

      id = R.id.overlay_resolving_coordinates;
      FrameLayout overlayResolvingCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (overlayResolvingCoordinates == null) {
        break missingId;
      }

      id = R.id.overlay_wait_gmaps;
      FrameLayout overlayWaitGmaps = ViewBindings.findChildViewById(rootView, id);
      if (overlayWaitGmaps == null) {
        break missingId;
      }

      id = R.id.search_view;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.switch_mode_gps;
      ImageButton switchModeGps = ViewBindings.findChildViewById(rootView, id);
      if (switchModeGps == null) {
        break missingId;
      }

      id = R.id.text_hud;
      TextView textHud = ViewBindings.findChildViewById(rootView, id);
      if (textHud == null) {
        break missingId;
      }

      id = R.id.text_hud_place_name;
      TextView textHudPlaceName = ViewBindings.findChildViewById(rootView, id);
      if (textHudPlaceName == null) {
        break missingId;
      }

      id = R.id.toggleBar;
      LinearLayout toggleBar = ViewBindings.findChildViewById(rootView, id);
      if (toggleBar == null) {
        break missingId;
      }

      id = R.id.tvCityName;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tvCoord;
      TextView tvCoord = ViewBindings.findChildViewById(rootView, id);
      if (tvCoord == null) {
        break missingId;
      }

      // Reached only after the 22 lookups above all returned non-null; the cast root is passed
      // both as the root and as contentMapActivity.
      return new ActivityMapsBinding((FrameLayout) rootView, btnConfirmMapLoc, buttonHudClose,
          contentMapActivity, coordBar, iconSuccess, iconWarning, iconWarningNoGps,
          listSearchResults, loaderPleaseWait, map, mapContainer, overlayHud,
          overlayNegotiatingGmaps, overlayNoGps, overlayResolvingCoordinates, overlayWaitGmaps,
          searchView, switchModeGps, textHud, textHudPlaceName, toggleBar, tvCityName, tvCoord);
    }
    // The name is package-qualified, e.g. "net.melvoro.android:id/map", and the id comes from the
    // step that broke.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so the exception also ends whichever inflate call invoked
    // bind; the message names only the first missing view even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
