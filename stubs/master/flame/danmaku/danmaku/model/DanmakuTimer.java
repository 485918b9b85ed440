/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.DanmakuTimer (not served by
 * any registry): the danmaku clock that DanmakuView hands to its callback and parsers.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Empty here, while DanmakuFlameMaster's timer holds and advances the current time.
 */
public class DanmakuTimer {
}
