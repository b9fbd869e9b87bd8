/*
 * Declares the data-binding holder for the fragment_roshchodesh_preference layout, exposing two
 * RadioGroups, rgDay and rgEve. The static inflate and bind methods all route through
 * ViewDataBinding, which uses the binding component (the default one unless a component is passed)
 * to create the concrete subclass for this layout ID. The class is abstract, so instances come
 * only from those factories.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import net.melvoro.android.R;

public abstract class FragmentRoshchodeshPreferenceBinding extends ViewDataBinding {
  @NonNull
  public final RadioGroup rgDay;

  @NonNull
  public final RadioGroup rgEve;

  protected FragmentRoshchodeshPreferenceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioGroup rgDay, RadioGroup rgEve) {
    // _localFieldCount tells the base class how many observable fields a subclass tracks; the two
    // RadioGroups are stored once the base state is set up.
    super(_bindingComponent, _root, _localFieldCount);
    this.rgDay = rgDay;
    this.rgEve = rgEve;
  }

  @NonNull
  public static FragmentRoshchodeshPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads pass DataBindingUtil's default component, so they give the same
    // result as calling the component-taking versions with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoshchodeshPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRoshchodeshPreferenceBinding>inflateInternal(inflater, R.layout.fragment_roshchodesh_preference, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRoshchodeshPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoshchodeshPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned binding's root is detached and gets no
    // layout params from a parent.
    return ViewDataBinding.<FragmentRoshchodeshPreferenceBinding>inflateInternal(inflater, R.layout.fragment_roshchodesh_preference, null, false, component);
  }

  public static FragmentRoshchodeshPreferenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRoshchodeshPreferenceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks up the binding for this view under this layout ID; the cast narrows the
    // general ViewDataBinding result to this type.
    return (FragmentRoshchodeshPreferenceBinding)bind(component, view, R.layout.fragment_roshchodesh_preference);
  }
}
