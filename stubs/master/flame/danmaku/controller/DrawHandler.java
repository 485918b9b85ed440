/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.DrawHandler (not served by any
 * registry). Only its nested Callback is used (VideoPresenter implements it; DanmakuView calls it).
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Only the callback is kept here; DanmakuFlameMaster's DrawHandler is a Handler that runs the
 * drawing loop.
 */
public final class DrawHandler {

    public interface Callback {

        void prepared();

        void updateTimer(DanmakuTimer timer);

        /**
         * An item has just come on screen.
         */
        void danmakuShown(BaseDanmaku danmaku);

        /**
         * Every item up to the clock's position has been drawn and none is left to come.
         */
        void drawingFinished();
    }
}
