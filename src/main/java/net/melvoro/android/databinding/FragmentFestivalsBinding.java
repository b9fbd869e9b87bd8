/*
 * Binds the fragment_festivals layout: a LinearLayout root whose children include a toolbar,
 * several Buttons and ImageButtons, a header TextView and an OverscrollableListView. Callers
 * either inflate, which creates the tree and then binds it, or bind an existing view. bind
 * resolves seven children in a fixed order and throws on the first one absent, so a returned
 * binding has every field set.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;
import net.melvoro.android.activities.components.OverscrollableListView;

public final class FragmentFestivalsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnExportFestivals;

  @NonNull
  public final Button btnNextYear;

  @NonNull
  public final Button btnPrevYear;

  @NonNull
  public final ImageButton btnToggleYearmode;

  @NonNull
  public final TextView festivalHeaderAbsolute;

  /**
   * listView has the app's own OverscrollableListView type; bind assigns the found view to a
   * variable of that type, so the layout must declare that class for this ID.
   */
  @NonNull
  public final OverscrollableListView listView;

  @NonNull
  public final LinearLayout toolbar;

  private FragmentFestivalsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnExportFestivals, @NonNull Button btnNextYear,
      @NonNull Button btnPrevYear, @NonNull ImageButton btnToggleYearmode,
      @NonNull TextView festivalHeaderAbsolute, @NonNull OverscrollableListView listView,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.btnExportFestivals = btnExportFestivals;
    this.btnNextYear = btnNextYear;
    this.btnPrevYear = btnPrevYear;
    this.btnToggleYearmode = btnToggleYearmode;
    this.festivalHeaderAbsolute = festivalHeaderAbsolute;
    this.listView = listView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFestivalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFestivalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against the parent but never attached automatically, so the returned
    // root is always the festivals layout; a true attachToParent adds it afterwards and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_festivals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFestivalsBinding bind(@NonNull View rootView) {
    int id;
    // All seven lookups share one exit: every failed check breaks out with id still set to the ID
    // just searched, so only one ID, the first missing in the order below, is reported even when
    // several are absent.
    missingId: {
      id = R.id.btn_export_festivals;
      ImageButton btnExportFestivals = ViewBindings.findChildViewById(rootView, id);
      if (btnExportFestivals == null) {
        break missingId;
      }

      id = R.id.btn_next_year;
      Button btnNextYear = ViewBindings.findChildViewById(rootView, id);
      if (btnNextYear == null) {
        break missingId;
      }

      id = R.id.btn_prev_year;
      Button btnPrevYear = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevYear == null) {
        break missingId;
      }

      id = R.id.btn_toggle_yearmode;
      ImageButton btnToggleYearmode = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleYearmode == null) {
        break missingId;
      }

      id = R.id.festival_header_absolute;
      TextView festivalHeaderAbsolute = ViewBindings.findChildViewById(rootView, id);
      if (festivalHeaderAbsolute == null) {
        break missingId;
      }

      // findChildViewById is generic and takes its result type from the variable, so a view of
      // another class under list_view fails with ClassCastException rather than being reported as
      // missing.
      id = R.id.list_view;
      OverscrollableListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All seven references are non-null at this point; the root is cast without a check, so a
      // root that is not a LinearLayout fails here.
      return new FragmentFestivalsBinding((LinearLayout) rootView, btnExportFestivals, btnNextYear,
          btnPrevYear, btnToggleYearmode, festivalHeaderAbsolute, listView, toolbar);
    }
    // The message carries the full resource name, for example "Missing required view with ID:
    // net.melvoro.android:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
