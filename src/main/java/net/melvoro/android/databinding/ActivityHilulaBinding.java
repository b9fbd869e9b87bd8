/*
 * Holds typed references to the activity_hilula layout. The root ConstraintLayout also serves as
 * the fullscreen container, and the binding adds a switch, a date label, a list container, a
 * separator and a submit button. inflate creates the layout and delegates to bind, which looks up
 * each child by ID. bind throws a NullPointerException naming the first missing child.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import net.melvoro.android.R;

@SuppressWarnings("all")
public final class ActivityHilulaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as the root view; bind assigns the cast root to both fields.
   */
  @NonNull
  public final ConstraintLayout hilulaFullscreen;

  @NonNull
  public final SwitchMaterial hilulaSwitch;

  @NonNull
  public final TextView hilulaViewDate;

  @NonNull
  public final LinearLayout hilulotScrollview;

  /**
   * Typed as a plain View, so any view type carrying the separator ID satisfies bind.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final MaterialButton submitHilula;

  private ActivityHilulaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout hilulaFullscreen, @NonNull SwitchMaterial hilulaSwitch,
      @NonNull TextView hilulaViewDate, @NonNull LinearLayout hilulotScrollview,
      @NonNull View separator, @NonNull MaterialButton submitHilula) {
    this.rootView = rootView;
    this.hilulaFullscreen = hilulaFullscreen;
    this.hilulaSwitch = hilulaSwitch;
    this.hilulaViewDate = hilulaViewDate;
    this.hilulotScrollview = hilulotScrollview;
    this.separator = separator;
    this.submitHilula = submitHilula;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHilulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHilulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters during inflation, but attaching is done separately by
    // addView and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_hilula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHilulaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The fullscreen container is the root itself, so it needs no lookup and can never be
      // reported missing. A root that is not a ConstraintLayout fails this cast instead.
      ConstraintLayout hilulaFullscreen = (ConstraintLayout) rootView;

      // The five children are required in this order, and id holds whichever one is being searched
      // when the block breaks.
      id = R.id.hilula_switch;
      SwitchMaterial hilulaSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hilulaSwitch == null) {
        break missingId;
      }

      id = R.id.hilula_view_date;
      TextView hilulaViewDate = ViewBindings.findChildViewById(rootView, id);
      if (hilulaViewDate == null) {
        break missingId;
      }

      id = R.id.hilulot_scrollview;
      LinearLayout hilulotScrollview = ViewBindings.findChildViewById(rootView, id);
      if (hilulotScrollview == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.submit_hilula;
      MaterialButton submitHilula = ViewBindings.findChildViewById(rootView, id);
      if (submitHilula == null) {
        break missingId;
      }

      return new ActivityHilulaBinding((ConstraintLayout) rootView, hilulaFullscreen, hilulaSwitch,
          hilulaViewDate, hilulotScrollview, separator, submitHilula);
    }
    // Reached only when a lookup returned null; getResourceName turns the stored id into the name
    // shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
