/*
 * Builds a new animator on every call, so each row gets its own instance.
 */
package com.lanvoro.android.tool.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The row fades in from transparent.
 */
public class DefaultAnimatorProvider implements AnimatorProvider {

    @Override
    public Animator[] getAnimators(View view) {
        // The property name "alpha" makes ObjectAnimator call the view's setAlpha on each frame.
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
