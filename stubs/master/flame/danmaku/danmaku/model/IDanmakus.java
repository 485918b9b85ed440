/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDanmakus (not served by any
 * registry). Written from the callers: VideoPresenter iterates the visible items and takes the last
 * item of a click; DanmakuJsonParser returns one from parse().
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

    IDanmakuIterator iterator();

    /**
     * The last item, or null when there is none.
     */
    BaseDanmaku last();
}
