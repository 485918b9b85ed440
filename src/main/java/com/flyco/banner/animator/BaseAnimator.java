/*
 * Base for view animations that run on one AnimatorSet per instance. Subclasses implement animate
 * to add their animators to animatorSet. playOn calls startAnimation, which first resets the
 * view's transform and then lets the subclass fill the set. It then applies the duration, plus the
 * interpolator, delay and listener when present, and starts the set.
 */
package com.flyco.banner.animator;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseAnimator {

    protected AnimatorSet animatorSet;

    /**
     * Milliseconds for the whole set; subclasses may change it before startAnimation applies it.
     */
    protected long duration = 500;
    private long delay;
    private Interpolator interpolator;

    /**
     * Resets the view's properties before the animation starts.
     *
     * @param view view
     */
    public static void reset(final View view) {
        // Every property is cleared, not only the ones a subclass animates, so values left by any
        // earlier animation on the view do not offset this one.
        ViewHelper.setAlpha(view, 1);
        ViewHelper.setScaleX(view, 1);
        ViewHelper.setScaleY(view, 1);
        ViewHelper.setTranslationX(view, 0);
        ViewHelper.setTranslationY(view, 0);
        ViewHelper.setRotation(view, 0);
        ViewHelper.setRotationY(view, 0);
        ViewHelper.setRotationX(view, 0);
    }

    {
        // Instance initializer, so each animator owns one set that every playOn reuses.
        animatorSet = new AnimatorSet();
    }

    /**
     * Lets callers receive the set's events without implementing the library's own listener type.
     */
    public interface AnimatorListener {
        void onAnimationStart(com.nineoldandroids.animation.Animator animation);

        void onAnimationEnd(com.nineoldandroids.animation.Animator animation);

        void onAnimationCancel(com.nineoldandroids.animation.Animator animation);

        void onAnimationRepeat(com.nineoldandroids.animation.Animator animation);
    }

    private AnimatorListener listener;

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public abstract void animate(final View target);

    protected void startAnimation(View view) {
        reset(view);
        animate(view);
        // Applied after animate so it covers every animator the subclass added; a set's duration
        // overrides the durations of its children.
        animatorSet.setDuration(duration);

        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }

        // A zero or negative delay is skipped, leaving the set's start delay unchanged.
        if (delay > 0) {
            animatorSet.setStartDelay(delay);
        }

        // Each event is forwarded unchanged to the stored listener.
        if (listener != null) {
            animatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }

        animatorSet.start();
    }

    public void playOn(View view) {
        startAnimation(view);

    }

}
