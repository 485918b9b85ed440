/*
 * Stand-in for FlycoBanner's FadeSlideTransformer (com.flyco.banner, not served by any registry
 * here): pages fade as they leave, and the outgoing page slides at half speed.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
            page.setTranslationX(0);
        } else {
            page.setAlpha(1 - Math.abs(position));
            page.setTranslationX(position < 0 ? -position * page.getWidth() / 2 : 0);
        }
    }
}
