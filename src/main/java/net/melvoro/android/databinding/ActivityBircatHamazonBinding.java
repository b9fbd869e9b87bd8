/*
 * Holds typed references to the views of the activity_bircat_hamazon layout. inflate creates the
 * layout and hands it to bind, which uses the root as the main FrameLayout. bind then looks up the
 * web view beneath the root and throws if it is absent.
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

@SuppressWarnings("all")
public final class ActivityBircatHamazonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout main;

  @NonNull
  public final WebView sidraWebView;

  private ActivityBircatHamazonBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout main,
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
  public static ActivityBircatHamazonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBircatHamazonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the root take the parent's layout parameters.
    // The view is added manually afterwards, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_bircat_hamazon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBircatHamazonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root itself serves as the main view, so rootView must be a FrameLayout or this cast
      // fails.
      FrameLayout main = (FrameLayout) rootView;

      id = R.id.sidraWebView;
      WebView sidraWebView = ViewBindings.findChildViewById(rootView, id);
      if (sidraWebView == null) {
        break missingId;
      }

      return new ActivityBircatHamazonBinding((FrameLayout) rootView, main, sidraWebView);
    }
    // Reached only through break missingId. id still holds the identifier of the view that was not
    // found, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
