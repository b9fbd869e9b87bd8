// A stand-in for androidx.core.animation.ValueAnimator (androidx.core:core-animation), written for this project.
package androidx.core.animation;

/**
 * Hands on to android.animation.ValueAnimator, reporting this object to the listeners.
 */
public class ValueAnimator extends Animator {
    private final android.animation.ValueAnimator animator;

    private ValueAnimator(android.animation.ValueAnimator animator) {
        this.animator = animator;
    }

    public static ValueAnimator ofInt(int... values) {
        return new ValueAnimator(android.animation.ValueAnimator.ofInt(values));
    }

    public void addUpdateListener(AnimatorUpdateListener listener) {
        animator.addUpdateListener(animation -> listener.onAnimationUpdate(this));
    }

    public void addListener(AnimatorListener listener) {
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.onAnimationEnd(ValueAnimator.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public ValueAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
