/*
 * Binds the dialog_customevent_bday layout: a TableLayout root and three TextView children,
 * tv_bdate_g, tv_bdate_h and tv_next_bday. The inflate overloads build the view tree and pass it
 * to bind; bind resolves the three text views in that order and returns a binding only when all of
 * them are present.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class DialogCustomeventBdayBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final TextView tvBdateG;

  @NonNull
  public final TextView tvBdateH;

  @NonNull
  public final TextView tvNextBday;

  /**
   * Private, so bindings exist only through bind, which ensures all three views were found before
   * this runs.
   */
  private DialogCustomeventBdayBinding(@NonNull TableLayout rootView, @NonNull TextView tvBdateG,
      @NonNull TextView tvBdateH, @NonNull TextView tvNextBday) {
    this.rootView = rootView;
    this.tvBdateG = tvBdateG;
    this.tvBdateH = tvBdateH;
    this.tvNextBday = tvNextBday;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomeventBdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomeventBdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for layout parameters; with attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_customevent_bday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomeventBdayBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    missingId: {
      // For example, if tv_bdate_h and tv_next_bday are both missing, the break at the second
      // lookup leaves id as tv_bdate_h, and that name ends up in the message.
      id = R.id.tv_bdate_g;
      TextView tvBdateG = ViewBindings.findChildViewById(rootView, id);
      if (tvBdateG == null) {
        break missingId;
      }

      id = R.id.tv_bdate_h;
      TextView tvBdateH = ViewBindings.findChildViewById(rootView, id);
      if (tvBdateH == null) {
        break missingId;
      }

      id = R.id.tv_next_bday;
      TextView tvNextBday = ViewBindings.findChildViewById(rootView, id);
      if (tvNextBday == null) {
        break missingId;
      }

      return new DialogCustomeventBdayBinding((TableLayout) rootView, tvBdateG, tvBdateH,
          tvNextBday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
