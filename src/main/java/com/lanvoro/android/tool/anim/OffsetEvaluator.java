/*
 * Combines an ease-out curve with a sine bump that is zero at both ends. Example: from 0 to 100
 * with offset 20, fraction 0.8 gives 107.76 (96 + 11.76) and fraction 1 gives exactly 100. Equal
 * start and end, or offset 0, add no bump.
 */
package com.lanvoro.android.tool.anim;

import android.animation.TypeEvaluator;

/**
 * A float evaluator that eases out towards the end value and overshoots it by up to the offset
 * (in the same unit, e.g. px of translation) before settling exactly on it.
 */
public class OffsetEvaluator implements TypeEvaluator<Float> {

    private int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float start = startValue;
        float end = endValue;
        float eased = 1 - (1 - fraction) * (1 - fraction);
        float direction = Math.signum(end - start);
        return start + (end - start) * eased + direction * offset * (float) Math.sin(Math.PI * fraction);
    }
}
