/*
 * Binds the activity_sidra layout, whose FrameLayout root is exposed both through getRoot and as
 * main, plus one WebView, sidraWebView. Both inflate methods go through bind, which returns an
 * instance only when sidraWebView is found and otherwise throws a NullPointerException naming its
 * id.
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

public final class ActivitySidraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout main;

  @NonNull
  public final WebView sidraWebView;

  private ActivitySidraBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout main,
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
  public static ActivitySidraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySidraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent then adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_sidra, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySidraBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast rather than looked up, so a root that is not a FrameLayout throws
      // ClassCastException instead of the missing-view error.
      FrameLayout main = (FrameLayout) rootView;

      id = R.id.sidraWebView;
      WebView sidraWebView = ViewBindings.findChildViewById(rootView, id);
      if (sidraWebView == null) {
        break missingId;
      }

      return new ActivitySidraBinding((FrameLayout) rootView, main, sidraWebView);
    }
    // sidraWebView is the only lookup that can break out of the block, so id here is always its
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
