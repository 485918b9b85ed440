/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku (not served by
 * any registry). Written from the callers: the fields DanmakuJsonParser, DanmakuManager and
 * LikeBadgeFactory set or read, setTime/setTimer, and the drawn bounds DanmakuView lays out and
 * DanmakuTouchHelper hit-tests.
 */
package master.flame.danmaku.danmaku.model;

/**
 * Concrete here and holding its own position, while DanmakuFlameMaster's BaseDanmaku is abstract
 * and each type subclass lays itself out against a displayer.
 */
public class BaseDanmaku {

    /**
     * Scrolls from right to left.
     */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;

    public int textColor;

    public float textSize;

    /**
     * Space between the text and the item's edge, on every side.
     */
    public int padding;

    /**
     * Above 0 the item is shown even when every line is taken.
     */
    public byte priority;

    public boolean isLive;

    /**
     * Colour of a frame drawn around the item; 0 draws none.
     */
    public int borderColor;

    /**
     * Size with the padding; below 0 until the item is measured.
     */
    public float paintWidth = -1;

    public float paintHeight = -1;

    /**
     * The caller's data for this item.
     */
    public Object tag;

    /**
     * What the cache stuffer keeps from measuring, for drawing.
     */
    public Object textLayout;

    private long time;
    private float left;
    private float top;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * The clock the item was parsed against; the stand-in's items go by their time alone.
     */
    public void setTimer(DanmakuTimer timer) {
    }

    public void layout(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return left + paintWidth;
    }

    public float getBottom() {
        return top + paintHeight;
    }
}
