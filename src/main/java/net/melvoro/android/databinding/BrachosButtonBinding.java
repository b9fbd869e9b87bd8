/*
 * Declares the data-binding type for the brachos_button layout, with two bindable string
 * variables, loaziTitle and hebTitle, whose setters are left to a subclass. Each inflate overload
 * ends in ViewDataBinding.inflateInternal with R.layout.brachos_button, and the bind overloads
 * wrap an existing view through ViewDataBinding.bind. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent(). The getters return the last stored value without any
 * lookup.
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

import net.melvoro.android.R;

public abstract class BrachosButtonBinding extends ViewDataBinding {
  @Bindable
  protected String mLoaziTitle;

  @Bindable
  protected String mHebTitle;

  /**
   * Only subclasses construct this; the three arguments go straight to ViewDataBinding.
   */
  protected BrachosButtonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setLoaziTitle(@Nullable String loaziTitle);

  @Nullable
  public String getLoaziTitle() {
    return mLoaziTitle;
  }

  public abstract void setHebTitle(@Nullable String hebTitle);

  @Nullable
  public String getHebTitle() {
    return mHebTitle;
  }

  @NonNull
  public static BrachosButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root, so root must then be non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BrachosButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BrachosButtonBinding>inflateInternal(inflater, R.layout.brachos_button, root, attachToRoot, component);
  }

  @NonNull
  public static BrachosButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BrachosButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no layout params from a container.
    return ViewDataBinding.<BrachosButtonBinding>inflateInternal(inflater, R.layout.brachos_button, null, false, component);
  }

  public static BrachosButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BrachosButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from brachos_button, the layout id passed alongside it.
    return (BrachosButtonBinding)bind(component, view, R.layout.brachos_button);
  }
}
