/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.BaseDanmakuParser (not
 * served by any registry). Written from the callers: DanmakuJsonParser extends it, overrides
 * parse() and reads mDataSource, mTimer and mContext; DanmakuManager loads a source into it;
 * DanmakuView gives it the context and the clock and takes the parsed items.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;

    protected DanmakuTimer mTimer;

    protected DanmakuContext mContext;

    private IDanmakus danmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        mTimer = timer;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /**
     * The parsed items; the source is parsed on the first call only.
     */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            // The data source is kept after parsing here, while DanmakuFlameMaster releases it
            // once parse() has run.
            danmakus = parse();
        }
        return danmakus;
    }

    protected abstract IDanmakus parse();
}
