/*
 * Stand-in for FlycoBanner's BaseIndicatorBanner (com.flyco.banner, not served by any registry
 * here): a BaseBanner whose indicator is a row of rounded dots, one per page; the dot of the
 * current page is filled white and, when a select animation is set, played on. Only the members
 * the app and its banners use.
 */
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.animator.BaseAnimator;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    private static final int SELECT_COLOR = 0xFFFFFFFF;
    private static final int UNSELECT_COLOR = 0x88FFFFFF;

    private final List<View> mIndicatorViews = new ArrayList<>();
    private float mIndicatorWidth = 6;
    private float mIndicatorHeight = 6;
    private float mIndicatorGap = 8;
    private float mIndicatorCornerRadius = 3;
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private int mLastPosition = -1;

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In dp. */
    @SuppressWarnings("unchecked")
    public T setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = indicatorWidth;
        return (T) this;
    }

    /** In dp. */
    @SuppressWarnings("unchecked")
    public T setIndicatorHeight(float indicatorHeight) {
        mIndicatorHeight = indicatorHeight;
        return (T) this;
    }

    /** Space between two dots, in dp. */
    @SuppressWarnings("unchecked")
    public T setIndicatorGap(float indicatorGap) {
        mIndicatorGap = indicatorGap;
        return (T) this;
    }

    /** In dp. */
    @SuppressWarnings("unchecked")
    public T setIndicatorCornerRadius(float indicatorCornerRadius) {
        mIndicatorCornerRadius = indicatorCornerRadius;
        return (T) this;
    }

    /** The animation played on the dot of a newly selected page. */
    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    @Override
    public View onCreateIndicator() {
        LinearLayout container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorViews.clear();
        mLastPosition = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(mIndicatorWidth), dp2px(mIndicatorHeight));
            params.leftMargin = i == 0 ? 0 : dp2px(mIndicatorGap);
            container.addView(dot, params);
            mIndicatorViews.add(dot);
        }
        return container;
    }

    @Override
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(dp2px(mIndicatorCornerRadius));
            drawable.setColor(i == position ? SELECT_COLOR : UNSELECT_COLOR);
            mIndicatorViews.get(i).setBackgroundDrawable(drawable);
        }
        if (mSelectAnimClass != null && position != mLastPosition) {
            if (mLastPosition >= 0) {
                BaseAnimator.reset(mIndicatorViews.get(mLastPosition));
            }
            try {
                mSelectAnimClass.newInstance().playOn(mIndicatorViews.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLastPosition = position;
    }
}
