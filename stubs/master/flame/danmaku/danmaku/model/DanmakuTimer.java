/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.DanmakuTimer (not served by
 * any registry): the danmaku clock that DanmakuView advances and hands to its callback.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    public void update(long curr) {
        currMillisecond = curr;
    }
}
