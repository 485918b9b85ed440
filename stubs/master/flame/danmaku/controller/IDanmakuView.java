/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView (not served by any
 * registry). Written from the callers: VideoPresenter shows/hides it, seeks it, reads the visible
 * items and sets its callback and click listener; DanmuController and DanmakuManager start, pause,
 * release, prepare and add to it.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    /**
     * Adds the parser's items (parsed with the given context) and reports prepared() to the callback.
     */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    /**
     * Starts the danmaku clock at the given position (ms) and keeps it running.
     */
    void start(long position);

    void pause();

    void seekTo(Long ms);

    /**
     * Stops the clock and drops every item.
     */
    void release();

    void addDanmaku(BaseDanmaku item);

    /**
     * Measures the item again (when remeasure) and redraws it after its text or colour changed.
     */
    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    long getCurrentTime();

    void show();

    void hide();

    /**
     * False while the danmaku are hidden, even when the view itself is on screen.
     */
    boolean isShown();

    IDanmakus getCurrentVisibleDanmakus();

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    interface OnDanmakuClickListener {

        /**
         * The items under the tap, last one on top; returns whether the tap was handled.
         */
        boolean onDanmakuClick(IDanmakus danmakus);

        /**
         * A tap that no item handled.
         */
        boolean onViewClick(IDanmakuView view);
    }
}
