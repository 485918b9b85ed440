/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuView (not served by any
 * registry): a plain View that keeps the items sorted by time, runs its own clock from start() to
 * pause(), and every frame lays the due items out on lines scrolling right to left and draws them
 * through the context's cache stuffer. Written from the IDanmakuView calls of VideoPresenter,
 * DanmuController, DanmakuManager and DanmakuTouchHelper; widget.media.DanmuView extends it.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakuIterator;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    /**
     * Time an item takes to cross the view, in ms.
     */
    private static final long SCROLL_DURATION = 3800;
    private static final long FRAME_DELAY = 20;
    private static final int MAX_LINES = 32;

    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
    /**
     * The line each item was given when it came on screen; -1 when no line was free.
     */
    private final Map<BaseDanmaku, Integer> lines = new HashMap<BaseDanmaku, Integer>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext config = new DanmakuContext();
    private Danmakus visible = new Danmakus();
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean danmakuVisible = true;
    private boolean playing;
    private long startPosition;
    private long startUptime;
    private float lineHeight;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            boolean pending = layoutDanmakus();
            invalidate();
            if (playing) {
                if (pending) {
                    // Frames run on the main thread every 20 ms here, while DanmakuFlameMaster's
                    // view drives drawing from its DrawHandler on a separate thread.
                    postDelayed(this, FRAME_DELAY);
                } else if (callback != null) {
                    callback.drawingFinished();
                }
            }
        }
    };

    private static final Comparator<BaseDanmaku> BY_TIME = new Comparator<BaseDanmaku>() {
        @Override
        public int compare(BaseDanmaku a, BaseDanmaku b) {
            return a.getTime() < b.getTime() ? -1 : (a.getTime() == b.getTime() ? 0 : 1);
        }
    };

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        parser.setConfig(config);
        parser.setTimer(timer);
        IDanmakuIterator iterator = parser.getDanmakus().iterator();
        while (iterator.hasNext()) {
            items.add(iterator.next());
        }
        Collections.sort(items, BY_TIME);
        refresh();
        // prepared() is called before prepare() returns here, while DanmakuFlameMaster prepares on
        // its drawing thread and reports prepared() later.
        if (callback != null) {
            callback.prepared();
        }
    }

    @Override
    public void start(long position) {
        startPosition = position;
        startUptime = SystemClock.uptimeMillis();
        playing = true;
        refresh();
    }

    @Override
    public void pause() {
        startPosition = getCurrentTime();
        playing = false;
        refresh();
    }

    @Override
    public void seekTo(Long ms) {
        startPosition = ms;
        startUptime = SystemClock.uptimeMillis();
        lines.clear();
        refresh();
    }

    @Override
    public void release() {
        playing = false;
        startPosition = 0;
        items.clear();
        lines.clear();
        refresh();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        int index = Collections.binarySearch(items, item, BY_TIME);
        items.add(index < 0 ? -index - 1 : index + 1, item);
        refresh();
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) {
            item.paintWidth = -1;
        }
        refresh();
    }

    @Override
    public long getCurrentTime() {
        return playing ? startPosition + SystemClock.uptimeMillis() - startUptime : startPosition;
    }

    @Override
    public void show() {
        danmakuVisible = true;
        refresh();
    }

    @Override
    public void hide() {
        danmakuVisible = false;
        refresh();
    }

    @Override
    public boolean isShown() {
        return danmakuVisible && super.isShown();
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        return visible;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        // The listener is only stored here, because this view has no touch handling;
        // DanmakuFlameMaster's view hit-tests taps itself and calls it.
        this.clickListener = listener;
    }

    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    /**
     * Lays out now, and keeps the frames coming while the clock runs.
     */
    private void refresh() {
        frame.run();
    }

    /**
     * Places every item on screen at the clock's time; returns whether any item is still to come or
     * still crossing.
     */
    private boolean layoutDanmakus() {
        long now = getCurrentTime();
        if (callback != null) {
            callback.updateTimer(timer);
        }
        Danmakus shown = new Danmakus();
        float[] lineEnds = new float[MAX_LINES];
        int width = getWidth();
        boolean pending = false;
        for (BaseDanmaku item : items) {
            long elapsed = now - item.getTime();
            if (elapsed >= SCROLL_DURATION) {
                continue;
            }
            pending = true;
            if (elapsed < 0) {
                break;
            }
            if (item.paintWidth < 0) {
                paint.setTextSize(item.textSize);
                config.getCacheStuffer().measure(item, paint, false);
                lineHeight = Math.max(lineHeight, item.paintHeight);
            }
            float left = width - elapsed * (width + item.paintWidth) / SCROLL_DURATION;
            Integer line = lines.get(item);
            if (line == null) {
                line = -1;
                int count = Math.min(MAX_LINES, Math.max(1, (int) (getHeight() / lineHeight)));
                for (int i = 0; i < count; i++) {
                    if (lineEnds[i] < width) {
                        line = i;
                        break;
                    }
                }
                if (line < 0 && item.priority > 0) {
                    line = 0;
                }
                lines.put(item, line);
                if (line >= 0 && danmakuVisible && callback != null) {
                    callback.danmakuShown(item);
                }
            }
            if (line < 0) {
                continue;
            }
            item.layout(left, line * lineHeight);
            lineEnds[line] = Math.max(lineEnds[line], item.getRight());
            if (danmakuVisible) {
                shown.addItem(item);
            }
        }
        visible = shown;
        return pending;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IDanmakuIterator iterator = visible.iterator();
        while (iterator.hasNext()) {
            BaseDanmaku item = iterator.next();
            paint.setTextSize(item.textSize);
            paint.setColor(item.textColor);
            config.getCacheStuffer().drawDanmaku(item, canvas, item.getLeft(), item.getTop(), paint);
        }
    }
}
