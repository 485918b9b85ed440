/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.DanmakuContext (not
 * served by any registry). Written from the callers: DanmakuJsonParser creates items through
 * mDanmakuFactory; DanmakuManager sets the cache stuffer that DanmakuView measures and draws with.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private SpannedCacheStuffer cacheStuffer = new SpannedCacheStuffer();

    public DanmakuContext setCacheStuffer(SpannedCacheStuffer cacheStuffer) {
        this.cacheStuffer = cacheStuffer;
        return this;
    }

    public SpannedCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }
}
