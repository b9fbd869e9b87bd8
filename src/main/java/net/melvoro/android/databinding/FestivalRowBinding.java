/*
 * Binds the festival_row layout, whose ConstraintLayout root holds a year properties card, date
 * and name texts, several overlay views, a red line and year texts, and exposes each as a non-null
 * field. Both inflate overloads feed the new view into bind, which resolves nine children in a
 * fixed order. It constructs the binding only if all nine are found, and otherwise throws with the
 * missing id's resource name.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FestivalRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind assigns the found view to a CardView variable, so a view of another type under this id
   * throws ClassCastException there.
   */
  @NonNull
  public final CardView cardYearProperties;

  @NonNull
  public final TextView date;

  @NonNull
  public final View headerOverlay;

  @NonNull
  public final TextView name;

  @NonNull
  public final View overlay;

  @NonNull
  public final View redline;

  @NonNull
  public final TextView yearHeader;

  @NonNull
  public final TextView yearProps;

  @NonNull
  public final View yearpropOverlay;

  private FestivalRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardYearProperties, @NonNull TextView date, @NonNull View headerOverlay,
      @NonNull TextView name, @NonNull View overlay, @NonNull View redline,
      @NonNull TextView yearHeader, @NonNull TextView yearProps, @NonNull View yearpropOverlay) {
    this.rootView = rootView;
    this.cardYearProperties = cardYearProperties;
    this.date = date;
    this.headerOverlay = headerOverlay;
    this.name = name;
    this.overlay = overlay;
    this.redline = redline;
    this.yearHeader = yearHeader;
    this.yearProps = yearProps;
    this.yearpropOverlay = yearpropOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FestivalRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FestivalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params and never attaches. The check below does
    // the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.festival_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FestivalRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nine lookups run in order, each setting id before searching, so a break carries the first
    // missing id out of the block. With header_overlay absent, for example, card_year_properties
    // and date are found, id becomes R.id.header_overlay, and the remaining six are skipped.
    missingId: {
      id = R.id.card_year_properties;
      CardView cardYearProperties = ViewBindings.findChildViewById(rootView, id);
      if (cardYearProperties == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.header_overlay;
      View headerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (headerOverlay == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.redline;
      View redline = ViewBindings.findChildViewById(rootView, id);
      if (redline == null) {
        break missingId;
      }

      id = R.id.year_header;
      TextView yearHeader = ViewBindings.findChildViewById(rootView, id);
      if (yearHeader == null) {
        break missingId;
      }

      id = R.id.year_props;
      TextView yearProps = ViewBindings.findChildViewById(rootView, id);
      if (yearProps == null) {
        break missingId;
      }

      id = R.id.yearprop_overlay;
      View yearpropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (yearpropOverlay == null) {
        break missingId;
      }

      // Reached only after all nine checks pass. The cast fails if the root is not a
      // ConstraintLayout.
      return new FestivalRowBinding((ConstraintLayout) rootView, cardYearProperties, date,
          headerOverlay, name, overlay, redline, yearHeader, yearProps, yearpropOverlay);
    }
    // getResourceName maps the numeric id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
