/*
 * Stand-in for FlycoBanner's ZoomInEnter (com.flyco.banner, not served by any registry here): the
 * animation that grows the newly selected indicator dot. Built on the BaseAnimator copy in
 * src/main/java/com/flyco/banner/animator.
 */
package com.flyco.banner.anim.select;

import android.view.View;

import com.flyco.banner.animator.BaseAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomInEnter extends BaseAnimator {

    public ZoomInEnter() {
        duration = 200;
    }

    @Override
    public void animate(View target) {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.5f));
    }
}
