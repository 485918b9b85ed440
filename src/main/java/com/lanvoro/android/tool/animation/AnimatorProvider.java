/*
 * Single-method hook, so a row's first-appearance effect can be swapped by passing another
 * implementation.
 */
package com.lanvoro.android.tool.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Gives the animators a list row plays when it first appears.
 */
public interface AnimatorProvider {

    Animator[] getAnimators(View view);
}
