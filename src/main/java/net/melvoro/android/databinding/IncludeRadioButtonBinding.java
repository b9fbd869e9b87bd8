/*
 * Declares the data-binding holder for the include_radio_button layout. It has a public
 * MaterialRadioButton field and a bindable label string whose setter a subclass must implement.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads that take it as an Object. Those overloads give the layout id to
 * ViewDataBinding, which resolves the concrete binding for it. getLabel returns whatever was last
 * stored in mLabel.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;

import net.melvoro.android.R;

public abstract class IncludeRadioButtonBinding extends ViewDataBinding {
  @NonNull
  public final MaterialRadioButton radioButton;

  @Bindable
  protected String mLabel;

  protected IncludeRadioButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialRadioButton radioButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButton = radioButton;
  }

  public String getLabel() {
    return mLabel;
  }

  /**
   * Implementations store the value and request a rebind, so the bound text follows the new label
   * on the next binding pass.
   */
  public abstract void setLabel(@Nullable String label);

  @NonNull
  public static IncludeRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the returned binding's root is
    // the inflated view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object.
   */
  @Deprecated
  @NonNull
  public static IncludeRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding, typed through the explicit
    // type argument.
    return ViewDataBinding.<IncludeRadioButtonBinding>inflateInternal(inflater, R.layout.include_radio_button, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object.
   */
  @Deprecated
  @NonNull
  public static IncludeRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root means no layout params are applied here; the caller must attach the binding's
    // root itself.
    return ViewDataBinding.<IncludeRadioButtonBinding>inflateInternal(inflater, R.layout.include_radio_button, null, false, component);
  }

  @NonNull
  public static IncludeRadioButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the DataBindingComponent as an Object.
   */
  @Deprecated
  @NonNull
  public static IncludeRadioButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's static bind with this layout id. The result is cast to this
    // abstract type, so callers need not know the concrete class.
    return (IncludeRadioButtonBinding)bind(component, view, R.layout.include_radio_button);
  }
}
