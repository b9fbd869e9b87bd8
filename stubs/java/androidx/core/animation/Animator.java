// A stand-in for androidx.core.animation.Animator (androidx.core:core-animation), written for this project.
package androidx.core.animation;

public abstract class Animator {

    public interface AnimatorListener {
        void onAnimationEnd(Animator animation);
    }

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(Animator animation);
    }
}
