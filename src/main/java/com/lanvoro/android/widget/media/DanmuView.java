/*
 * A DanmakuView that owns one DanmakuTouchHelper and sends it every touch event. Screens register
 * their gesture listener through getDanmakuTouchHelper().
 */
package com.lanvoro.android.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The danmaku view of the video screen; its touches go to a DanmakuTouchHelper (taps, swipes to
 * seek, danmaku clicks).
 */
public class DanmuView extends DanmakuView {

    private final DanmakuTouchHelper touchHelper;

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchHelper = new DanmakuTouchHelper(this);
    }

    public DanmakuTouchHelper getDanmakuTouchHelper() {
        return touchHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass touch handling is bypassed entirely. Whether an event is consumed depends
        // only on the helper having a listener.
        return touchHelper.onTouchEvent(event);
    }
}
