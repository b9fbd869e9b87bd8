/*
 * Drives a collapsible bar of actions: a click on the entry button animates the bar's layout
 * height between a collapsed size and an expanded size, and then the bar fades to transparent, is
 * hidden and is shrunk back. actionsState records which phase is running, and the click handler,
 * fadeOut and the animation end callbacks all read and change it. One Handler holds the pending
 * delayed fades, and most entry points clear it before they schedule again. Before attach, every
 * public method except attach returns at once because actions is null.
 */
package net.melvoro.android.activities.components;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.core.animation.Animator;
import androidx.core.animation.AnimatorListenerAdapter;
import androidx.core.animation.ValueAnimator;

public class ActionsBubble {
    /**
     * Delay in ms between the bar reaching its expanded state and the automatic fade; buyTime
     * restarts this same delay.
     */
    private static final int KEEP_UP_EXPANDED_ACTIONS_MS = 5400;
    private Handler handler;

    /**
     * opening lasts through the expanding height animation and closing lasts through the fade
     * started by fadeOut; a collapsing animation leaves the state at open.
     */
    enum ActionsState {closed, closing, open, opening}

    private ActionsState actionsState = ActionsState.closed;

    /**
     * Both animators are kept so that a later click or fade can cancel the running height or alpha
     * animation.
     */
    private ValueAnimator animBarSize;
    private ViewPropertyAnimator animFading;
    /**
     * Both sizes stay null until the first click, when the views report laid-out heights; after
     * that the cached values are reused.
     */
    private Integer fullSize = null;
    private Integer smallSize = null;
    // Retrieve and cache the system's default "short" animation time.
    private int shortAnimationDuration;
    private long longAnimationDuration;
    private View btnTop;
    private View btnEntry;
    private View actions;

    /**
     * Queues a fade without clearing earlier callbacks, so a fade that is already pending still
     * fires as well.
     */
    public void delayedFadeOut(long msec) {
        if (actions == null) return;

        handler.postDelayed(this::fadeOut, msec);
    }

    /**
     * Creates the Handler on the calling thread's Looper, so this must run on a thread that has
     * one; only btnMore gets a click listener.
     */
    public void attach(Resources res, View actions, View btnMore, View btnUp) {
        this.actions = actions;
        longAnimationDuration = res.getInteger(android.R.integer.config_longAnimTime);
        shortAnimationDuration = res.getInteger(android.R.integer.config_shortAnimTime);
        btnTop = btnUp;
        btnEntry = btnMore;
        handler = new Handler();
        btnMore.setOnClickListener(view -> onClickActions());
    }

    private void onClickActions() {
        // Clicks during the expanding animation are ignored, so that animation is never restarted
        // from the collapsed size partway through.
        if (actionsState.equals(ActionsState.opening)) return;

        if (fullSize == null) {
            fullSize = btnEntry.getHeight() - btnTop.getTop();
            smallSize = btnEntry.getHeight();
        }

        // We are in the middle of auto-closing the actions with a fade animation, cancel everything and just show the actions bar fully.
        if (actionsState.equals(ActionsState.closing)) {
            if (animFading != null) animFading.cancel();
            if (animBarSize != null) animBarSize.cancel();
            // These steps follow the cancels so they override anything the cancelled fade left
            // behind; alpha is restored and the height jumps to fullSize without animating.
            show();
            actions.setAlpha(1f);
            changeBarHeight(fullSize);
            actionsState=ActionsState.open;
            return;
        }

        int from = smallSize, to = fullSize;

        // From open, the animation runs back to the collapsed size and the state stays open;
        // otherwise the state becomes opening until the end callback runs.
        if (actionsState.equals(ActionsState.open)) {
            from = fullSize;
            to = smallSize;
        } else {
            actionsState = ActionsState.opening;
        }

        // Animation
        animBarSize = ValueAnimator.ofInt(from, to);
        // Set up the update listener
        animBarSize.addUpdateListener(animation -> {
            ValueAnimator innerAnim = (ValueAnimator) animation;
            int val = (Integer) innerAnim.getAnimatedValue();
            changeBarHeight(val);
        });
        // End of animation listener
        animBarSize.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An open state here means this was a collapse, so the bar fades out at once;
                // after an expansion the state becomes open and the fade waits
                // KEEP_UP_EXPANDED_ACTIONS_MS.
                if (actionsState.equals(ActionsState.open)) {
                    fadeOut();
                } else {
                    actionsState = ActionsState.open;
                handler.postDelayed(ActionsBubble.this::fadeOut, KEEP_UP_EXPANDED_ACTIONS_MS);
            }
        }});
        animBarSize.setDuration(shortAnimationDuration);
        animBarSize.start();
        // Clears fades queued before this click; it runs before the animation ends, so the fade
        // that the end callback posts is not removed.
        handler.removeCallbacksAndMessages(null);
    }

    private void changeBarHeight(int val) {
        ViewGroup.LayoutParams layoutParams = actions.getLayoutParams();
        layoutParams.height = val;
        actions.setLayoutParams(layoutParams);
    }

    public void buyTime() {
        if (actions == null) return;

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this::fadeOut, KEEP_UP_EXPANDED_ACTIONS_MS);
    }

    public void show() {
        if (actions == null) return;
        actions.setVisibility(View.VISIBLE);
    }

    public void show(boolean isKindle) {
        if (actions == null) return;
        if (isKindle) show();
        else remove();
    }

    public void remove() {
        if (actions == null) return;
        actions.setVisibility(View.GONE);
    }

    private void resetActionsSizeToCollapsed() {
        // Reads the button height directly, so this also works when the sizes were never cached
        // because no click has happened yet.
        changeBarHeight(btnEntry.getHeight());
    }

    /**
     * Cancels any running fade and any pending callbacks before animating alpha back to 1, then
     * schedules the next fade after timeMs; actionsState is not changed.
     */
    public void fadeIn(int timeMs) {
        if (actions == null) return;
        if (animFading != null) {
            animFading.cancel();
        }
        handler.removeCallbacksAndMessages(null);

        show();

        // setListener(null) is needed because actions.animate() returns the view's single
        // ViewPropertyAnimator, which keeps its listener; without it, the fadeOut listener would
        // hide the bar when this fade-in ends.
        animFading = actions.animate().alpha(1f).setDuration(shortAnimationDuration).setListener(null);
        handler.postDelayed(this::fadeOut, timeMs);
    }

    public void fadeOut() {
        if (actions == null) return;
        // Set before the fade starts, so a click during the fade takes the cancel-and-expand path.
        actionsState = ActionsState.closing;
        if (animFading != null) {
            animFading.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // ViewPropertyAnimator takes the framework listener type, unlike the androidx
        // ValueAnimator used for the height.
        animFading = actions.animate().alpha(0f).setDuration(longAnimationDuration).setListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Removing the bar from layout and shrinking it means the next click starts from
                // the collapsed size.
                actions.setVisibility(View.GONE);
                resetActionsSizeToCollapsed();
                actionsState=ActionsState.closed;
            }
        });
    }
}
