package com.flyco.banner.animator;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.a.c;
import com.nineoldandroids.b.a_2;

public abstract class BaseAnimator {

    protected c animatorSet;

    protected long duration = 500;
    private long delay;
    private Interpolator interpolator;

    /**
     * Resets the view's properties before the animation starts.
     *
     * @param view view
     */
    public static void reset(final View view) {
        a_2.a(view, 1);
        a_2.g(view, 1);
        a_2.h(view, 1);
        a_2.i(view, 0);
        a_2.j(view, 0);
        a_2.d(view, 0);
        a_2.f(view, 0);
        a_2.e(view, 0);
    }

    {
        animatorSet = new c();
    }

    public interface AnimatorListener {
        void onAnimationStart(com.nineoldandroids.a.a animation);

        void onAnimationEnd(com.nineoldandroids.a.a animation);

        void onAnimationCancel(com.nineoldandroids.a.a animation);

        void onAnimationRepeat(com.nineoldandroids.a.a animation);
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
        animatorSet.c(duration);

        if (interpolator != null) {
            animatorSet.a(interpolator);
        }

        if (delay > 0) {
            animatorSet.b(delay);
        }

        if (listener != null) {
            animatorSet.a(new com.nineoldandroids.a.a.a_2() {
                @Override
                public void a(com.nineoldandroids.a.a animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void b(com.nineoldandroids.a.a animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void c(com.nineoldandroids.a.a animation) {
                    listener.onAnimationCancel(animation);
                }

                @Override
                public void d(com.nineoldandroids.a.a animation) {
                    listener.onAnimationRepeat(animation);
                }
            });
        }

        animatorSet.a();
    }

    public void playOn(View view) {
        startAnimation(view);

    }

}
