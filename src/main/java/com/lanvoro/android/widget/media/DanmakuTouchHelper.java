/*
 * Wraps a GestureDetector for one DanmuView and turns its callbacks into TouchActionListener
 * calls, bracketing each touch sequence with onGestureStart and onGestureEnd. A per-gesture
 * seeking flag is cleared on ACTION_DOWN. It locks a swipe into seek mode once the swipe has moved
 * more sideways than vertically. From then on, every scroll reports the total horizontal offset
 * from the touch-down point. Taps are matched against the currently visible danmaku before the
 * listener's onSingleTap.
 */
package com.lanvoro.android.widget.media;

import android.view.GestureDetector;
import android.view.MotionEvent;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakuIterator;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/**
 * Turns the touches on a DanmuView into the video screen's gestures: a tap clicks the danmaku under
 * it (or the view), a double tap and a long press are passed on, and a horizontal swipe seeks
 * forward or backward by the distance from where it started.
 */
public class DanmakuTouchHelper {

    public interface TouchActionListener {
        void onSingleTap();

        void onDoubleTap();

        void onLongPress();

        void onGestureStart();

        void onGestureEnd();

        void onSeekStart();

        void onSeekForward(float distance);

        void onSeekBackward(float distance);
    }

    private final DanmuView danmuView;
    private final GestureDetector detector;
    private TouchActionListener listener;
    /**
     * Reset on each ACTION_DOWN. Once true, later scrolls in the same gesture keep seeking even if
     * they turn vertical.
     */
    private boolean seeking;

    DanmakuTouchHelper(DanmuView view) {
        this.danmuView = view;
        this.detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                clickAt(e.getX(), e.getY());
                listener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleTap();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Measured from the down event rather than from the step distanceX, so listeners
                // get the running total. For example, moving 40 px right and then 10 px back
                // reports 40, then 30.
                float distance = e2.getX() - e1.getX();
                if (!seeking) {
                    // Only a mostly horizontal swipe seeks.
                    if (Math.abs(distance) <= Math.abs(e2.getY() - e1.getY())) {
                        return false;
                    }
                    seeking = true;
                    listener.onSeekStart();
                }
                // A return to the exact start point reports onSeekForward(0), because zero counts
                // as forward.
                if (distance >= 0) {
                    listener.onSeekForward(distance);
                } else {
                    listener.onSeekBackward(-distance);
                }
                return true;
            }
        });
    }

    public void setTouchActionListener(TouchActionListener listener) {
        this.listener = listener;
    }

    boolean onTouchEvent(MotionEvent event) {
        // With no listener, the view does not consume touches at all, so the detector sees nothing
        // and the seek state is untouched.
        if (listener == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            seeking = false;
            listener.onGestureStart();
        }
        // Every event must reach the detector, including those after a seek has started, or it
        // loses track of taps and long presses.
        detector.onTouchEvent(event);
        // onGestureEnd fires for every finished sequence, whether it was a tap, a seek or nothing
        // recognised.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.onGestureEnd();
        }
        // Consuming every event keeps the rest of the sequence coming to this view after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Hands the danmaku under the point to the view's click listener, or the view itself when none
     * is there or the listener leaves the danmaku unhandled.
     */
    private void clickAt(float x, float y) {
        // With no danmaku click listener, the tap is neither matched against items nor reported as
        // a view click.
        IDanmakuView.OnDanmakuClickListener clickListener = danmuView.getOnDanmakuClickListener();
        if (clickListener == null) {
            return;
        }
        Danmakus hits = new Danmakus();
        IDanmakuIterator iterator = danmuView.getCurrentVisibleDanmakus().iterator();
        while (iterator.hasNext()) {
            BaseDanmaku item = iterator.next();
            // The hit test uses each item's current on-screen bounds, with the edges included.
            // Overlapping items under the point are all collected.
            if (x >= item.getLeft() && x <= item.getRight() && y >= item.getTop() && y <= item.getBottom()) {
                hits.addItem(item);
            }
        }
        // last() is null only when nothing was hit, so an empty list never reaches onDanmakuClick.
        if (hits.last() == null || !clickListener.onDanmakuClick(hits)) {
            clickListener.onViewClick(danmuView);
        }
    }
}
