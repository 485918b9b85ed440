/*
 * Stand-in for FlycoBanner's BaseBanner (com.flyco.banner, not served by any registry here): a
 * banner of pages made by the subclass (onCreateItemView) over a data list, with a bar at the
 * bottom that holds the subclass's indicator. With more than one page and auto-scroll on, the pages
 * loop and turn by themselves every few seconds; a touch pauses the turning. Setters return the
 * banner itself (T) so that calls chain. Only the members the app and its banners use.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.banner.widget.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    private static final int LOOP_FACTOR = 1000;
    /**
     * A fixed five seconds both before the first turn and between turns, since the constructor
     * reads no bb_delay or bb_period attribute as FlycoBanner does.
     */
    private static final long DELAY_MS = 5000;

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();

    private final LoopViewPager mViewPager;
    private final LinearLayout mBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Class<? extends ViewPager.PageTransformer> mTransformerClass;
    private OnItemClickL mOnItemClickL;
    private boolean mAutoScrollEnable = true;
    private boolean mStarted;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            mHandler.postDelayed(this, DELAY_MS);
        }
    };

    /**
     * Here attrs only reaches RelativeLayout, so the bb_ attributes that FlycoBanner reads from
     * XML, such as its delay, period and bar settings, have no effect on this banner.
     */
    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mViewPager = new LoopViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBar, barParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!mDatas.isEmpty()) {
                    setCurrentIndicator(position % mDatas.size());
                }
            }
        });
    }

    /** The page for mDatas.get(position). */
    public abstract View onCreateItemView(int position);

    /** The indicator put in the bottom bar; called by startScroll once the data is set. */
    public abstract View onCreateIndicator();

    /** Marks position as the current page in the indicator. */
    public abstract void setCurrentIndicator(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas.clear();
        if (list != null) {
            mDatas.addAll(list);
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        mTransformerClass = transformerClass;
        return (T) this;
    }

    /** Padding of the bottom bar, in dp. */
    @SuppressWarnings("unchecked")
    public T barPadding(float left, float top, float right, float bottom) {
        mBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return (T) this;
    }

    /** Off: the pages neither turn by themselves nor loop (e.g. a guide that ends). */
    @SuppressWarnings("unchecked")
    public T setAutoScrollEnable(boolean autoScrollEnable) {
        mAutoScrollEnable = autoScrollEnable;
        return (T) this;
    }

    /**
     * Shows the data set by setSource from its first page and starts turning the pages.
     */
    public void startScroll() {
        if (mDatas.isEmpty()) {
            return;
        }
        pauseScroll();
        mStarted = true;
        mViewPager.setAdapter(new InnerAdapter());
        if (mTransformerClass != null) {
            try {
                mViewPager.setPageTransformer(true, mTransformerClass.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBar.removeAllViews();
        mBar.addView(onCreateIndicator());
        mViewPager.setCurrentItem(isLooping() ? mDatas.size() * (LOOP_FACTOR / 2) : 0, false);
        setCurrentIndicator(0);
        goOnScroll();
    }

    /** Stops the turning of the pages (e.g. when the screen pauses). */
    public void pauseScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    /** Turns the pages again after pauseScroll. */
    public void goOnScroll() {
        pauseScroll();
        if (mStarted && isLooping()) {
            mHandler.postDelayed(mScrollTask, DELAY_MS);
        }
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    private boolean isLooping() {
        return mAutoScrollEnable && mDatas.size() > 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pauseScroll();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            goOnScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseScroll();
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    private class InnerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? mDatas.size() * LOOP_FACTOR : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = position % mDatas.size();
            View itemView = onCreateItemView(realPosition);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(realPosition);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
