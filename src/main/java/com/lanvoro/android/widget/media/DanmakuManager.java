/*
 * Owns one DanmakuContext, configured with the rect-background renderer. It uses that context to
 * prepare the view from a JSON stream, to create extra scrolling items and to redraw items after a
 * like. Every item carries a HashMap tag with string values under ID, UID, TEXT, STATUS, LIKENUMS
 * and HIGHLIKE. updateLikes reads and rewrites those keys, so loaded and sent items must share
 * them.
 */
package com.lanvoro.android.widget.media;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.lanvoro.android.util.DensityUtils;

import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

/**
 * Feeds the danmaku view: the loaded list (JSON of DanmakuEntity), a danmaku just sent, and new
 * like counts, drawn with the like badges of LikeBadgeFactory.
 */
public class DanmakuManager {

    private final IDanmakuView danmakuView;
    private final DanmakuContext context = new DanmakuContext();

    public DanmakuManager(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
        // Set before any prepare, so every item, whether loaded or sent, is drawn through the same
        // renderer.
        context.setCacheStuffer(new LikeBadgeFactory.RectBackgroundRenderer());
    }

    public void loadDanmaku(ByteArrayInputStream stream) {
        try {
            // Parsing runs on the caller's thread. A failure is only logged, and the view is then
            // not prepared, so no danmaku show.
            danmakuView.prepare(new DanmakuJsonParser().load(new JSONSource(stream)), context);
        } catch (IOException | JSONException e) {
            Log.e("Danmuku", "弹幕解析失败", e);
        }
    }

    /**
     * Adds the danmaku just sent (server id, text) half a second after the current position, with
     * the same tag map as a loaded one; the sender's own is framed.
     */
    public void sendDanmaku(String uid, String id, String text, boolean isSelf) {
        BaseDanmaku item = context.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL, context);
        // All values are strings, including the zero counts, matching what updateLikes writes and
        // parses.
        HashMap map = new HashMap();
        map.put("ID", id);
        map.put("UID", uid);
        map.put("TEXT", text);
        map.put("STATUS", "0");
        map.put("LIKENUMS", "0");
        map.put("HIGHLIKE", "0");
        item.tag = map;
        item.text = text;
        item.textColor = Color.WHITE;
        item.padding = 5;
        item.priority = 1;
        // A border colour of 0 leaves other users' items unframed.
        item.borderColor = isSelf ? Color.GREEN : 0;
        item.textSize = DensityUtils.sp2px(((View) danmakuView).getContext(), 13);
        // Timed 500 ms after the view's current time, so the item appears shortly after sending
        // rather than at a moment already passed.
        item.setTime(danmakuView.getCurrentTime() + 500);
        danmakuView.addDanmaku(item);
    }

    /**
     * Marks the item liked with the new count and redraws it in that count's badge colour (the tiers
     * of DanmakuJsonParser).
     */
    public void updateLikes(BaseDanmaku item, HashMap tags, String likeCount) {
        tags.put("STATUS", "1");
        tags.put("LIKENUMS", likeCount);
        // A count that is not numeric makes Integer.parseInt throw NumberFormatException. By then
        // STATUS and LIKENUMS have already been rewritten.
        int count = Integer.parseInt(likeCount);
        // Tiers: 1–4 uses #1fc8ff, 5–9 #00ff12, 10–29 #ff9900, and 30 or more #a53bff. Zero or a
        // negative count gets no badge and plain white text. For example, "12" gives #ff9900.
        String color = count >= 30 ? "#a53bff" : count >= 10 ? "#ff9900" : count >= 5 ? "#00ff12" : count >= 1 ? "#1fc8ff" : null;
        String text = (String) tags.get("TEXT");
        item.text = color == null ? text : LikeBadgeFactory.createBadge(text, likeCount, color);
        item.textColor = color == null ? Color.WHITE : Color.parseColor(color);
        // The true flag asks the view to remeasure the item, since the badge changes its width.
        danmakuView.invalidateDanmaku(item, true);
    }
}
