/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.IDanmakuIterator (not served
 * by any registry): hasNext/next as VideoPresenter uses them.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakuIterator {

    boolean hasNext();

    BaseDanmaku next();
}
