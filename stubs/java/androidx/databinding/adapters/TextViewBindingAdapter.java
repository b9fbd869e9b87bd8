// A stand-in for androidx.databinding.adapters.TextViewBindingAdapter (androidx.databinding:databinding-adapters), written for this project.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Sets the text only when its characters differ from the shown ones; null counts as empty.
     */
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(text == null ? "" : text, view.getText())) {
            view.setText(text);
        }
    }
}
