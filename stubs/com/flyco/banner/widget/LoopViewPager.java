/*
 * Stand-in for FlycoBanner's LoopViewPager (com.flyco.banner, not served by any registry here): the
 * ViewPager of BaseBanner, and FixedSpeedScroller, which NewGuideActivity puts in its own pager.
 */
package com.flyco.banner.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    /**
     * A Scroller that always takes the given time, whatever the distance.
     */
    public static class FixedSpeedScroller extends Scroller {

        private final int mDuration;

        public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
