/*
 * Binds the festival_row_birthday layout, whose ConstraintLayout root holds date, icon, name, name
 * bar, overlay, red line and year header children, to typed non-null fields. The inflate overloads
 * create the view and pass it to bind, which also works on a view inflated elsewhere. bind checks
 * all seven children in order and either builds the binding or throws naming the first absent id.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class FestivalRowBirthdayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameBar;

  @NonNull
  public final View overlay;

  @NonNull
  public final View redline;

  @NonNull
  public final TextView yearHeader;

  /**
   * Private, so every argument has passed bind's null check before reaching here.
   */
  private FestivalRowBirthdayBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull ImageView icon, @NonNull TextView name, @NonNull LinearLayout nameBar,
      @NonNull View overlay, @NonNull View redline, @NonNull TextView yearHeader) {
    this.rootView = rootView;
    this.date = date;
    this.icon = icon;
    this.name = name;
    this.nameBar = nameBar;
    this.overlay = overlay;
    this.redline = redline;
    this.yearHeader = yearHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FestivalRowBirthdayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FestivalRowBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, and the parent only informs layout params. The
    // branch below adds the view when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.festival_row_birthday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FestivalRowBirthdayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search so that, after a break, it names the first child not found. If
    // overlay is missing, the first four lookups succeed, id becomes R.id.overlay, and redline and
    // year_header are never checked.
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_bar;
      LinearLayout nameBar = ViewBindings.findChildViewById(rootView, id);
      if (nameBar == null) {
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

      return new FestivalRowBirthdayBinding((ConstraintLayout) rootView, date, icon, name, nameBar,
          overlay, redline, yearHeader);
    }
    // Runs only after a break. The message carries the full resource name of the id, not its
    // numeric value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
