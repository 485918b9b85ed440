/*
 * Stand-in for FlycoBanner's LoopViewPager (com.flyco.banner, not served by any registry here): the
 * ViewPager of BaseBanner, whose page changes run at a fixed speed through FixedSpeedScroller.
 */
package com.flyco.banner.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class LoopViewPager extends ViewPager {

    private static final int SCROLL_DURATION_MS = 450;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new FixedSpeedScroller(context, new AccelerateDecelerateInterpolator(), SCROLL_DURATION_MS));
        } catch (Exception e) {
            // The pager keeps its own scroller and speed.
        }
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

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
