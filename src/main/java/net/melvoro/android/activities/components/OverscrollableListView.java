/*
 * ListView that reports a clamped vertical overscroll to a registered listener, passing whether
 * the first visible position is 0.
 */
package net.melvoro.android.activities.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OverscrollableListView extends ListView {

    private OnOverscrollListener listener;

    public OverscrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Nothing is reported for horizontal clamping or while no listener is set.
        if (clampedY && listener != null) {
            listener.OnOverscroll(getFirstVisiblePosition() == 0);
        }
    }

    public void setOnOverscrollListener(OnOverscrollListener listener) {
        this.listener=listener;
    }

    public interface OnOverscrollListener {
        void OnOverscroll(boolean scrolledUp);
    }

}
