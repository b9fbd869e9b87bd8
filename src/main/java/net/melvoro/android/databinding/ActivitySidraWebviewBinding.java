/*
 * Wraps the activity_sidra_webview layout, whose FrameLayout root holds a WebView, so callers get
 * typed references instead of looking views up by hand. Both inflate overloads build the view tree
 * and pass it to bind. bind checks that the WebView is present and throws, naming the missing
 * resource, if it is not. bind can also wrap a tree that was inflated elsewhere.
 */
package net.melvoro.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.melvoro.android.R;

public final class ActivitySidraWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root once and passes it for both.
   */
  @NonNull
  public final FrameLayout main;

  @NonNull
  public final WebView sidraWebView;

  private ActivitySidraWebviewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout main,
      @NonNull WebView sidraWebView) {
    this.rootView = rootView;
    this.main = main;
    this.sidraWebView = sidraWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySidraWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySidraWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the attach flag false still lets parent supply layout params, and attaching
    // is done explicitly below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sidra_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySidraWebviewBinding bind(@NonNull View rootView) {
    FrameLayout main = (FrameLayout) rootView;

    int id = R.id.sidraWebView;
    // The WebView is searched for among the root's descendants, and a null result means the layout
    // lacks this ID.
    WebView sidraWebView = ViewBindings.findChildViewById(rootView, id);
    if (sidraWebView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ActivitySidraWebviewBinding((FrameLayout) rootView, main, sidraWebView);
  }
}
