/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.DanmakuFactory (not served
 * by any registry). Written from the callers: DanmakuJsonParser and DanmakuManager create
 * TYPE_SCROLL_RL items with createDanmaku(type, context) and skip a null result.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuFactory {

    /**
     * A new item of the given type, or null for a type this stand-in does not draw (only
     * right-to-left scrolling items are drawn).
     */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        // DanmakuFlameMaster also builds the other types and gives each item a duration.
        return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku() : null;
    }
}
