/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib, not served by any registry here): a
 * frame around the activity's content. A drag that starts at the left edge moves the content with
 * the finger; let go past a third of the width (or with a fast fling) and the screen finishes,
 * otherwise the content slides back. setEnableGesture(false) turns the swipe off.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_SIZE_DP = 20;
    private static final int ANIMATION_MS = 200;

    private Activity mActivity;
    private boolean mEnable = true;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;

    public SwipeBackLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Moves the views of the activity's content frame into this layout and puts this layout in
     * their place.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Unlike the library, which moves the decor view's first child into this layout and puts
        // the layout in the decor view, this stub works inside android.R.id.content, so the action
        // bar or title area stays put while the content slides.
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mActivity == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mDownX <= mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop && dx > dy) {
                        mDragging = true;
                    } else if (dy > mTouchSlop) {
                        mTracking = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable || mActivity == null || !mTracking) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                moveContent(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (dx > getWidth() / 3f || velocity > mMinFlingVelocity);
                settle(close);
                mTracking = false;
                mDragging = false;
                break;
        }
        return true;
    }

    private void moveContent(float dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(dx);
        }
    }

    /**
     * During a drag the library also dims the screen beneath with a scrim and draws an edge
     * shadow; this stub only translates the children.
     */
    private void settle(final boolean close) {
        float target = close ? getWidth() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(target).setDuration(ANIMATION_MS).start();
        }
        if (close) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mActivity.isFinishing()) {
                        mActivity.finish();
                        mActivity.overridePendingTransition(0, 0);
                    }
                }
            }, ANIMATION_MS);
        }
    }
}
