/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.Danmakus (not served
 * by any registry): the list DanmakuJsonParser fills with addItem and DanmakuView hands out.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakuIterator;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

    /**
     * Items stay in adding order with duplicates kept, while DanmakuFlameMaster's Danmakus keeps
     * them sorted by time by default.
     */
    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    @Override
    public BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public IDanmakuIterator iterator() {
        final Iterator<BaseDanmaku> iterator = items.iterator();
        return new IDanmakuIterator() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public BaseDanmaku next() {
                return iterator.next();
            }
        };
    }
}
