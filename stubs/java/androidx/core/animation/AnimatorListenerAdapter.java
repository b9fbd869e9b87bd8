// A stand-in for androidx.core.animation.AnimatorListenerAdapter (androidx.core:core-animation), written for this project.
package androidx.core.animation;

public abstract class AnimatorListenerAdapter implements Animator.AnimatorListener {
}
