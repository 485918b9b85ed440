/*
 * Turns a JSON array of danmaku records into a collection of scrolling comments for the danmaku
 * view. parse checks that the data source is a JSONSource and hands its array to parseJsonArray.
 * That method uses Gson to map the array onto DanmakuEntity objects, and addDanmaku builds one
 * right-to-left scrolling item per entity, colouring it and adding a like badge according to its
 * like count. Items are built with mContext and mTimer from the base parser, so parse relies on
 * the base class having set them. A source of any other type yields an empty collection.
 */
package com.lanvoro.android.widget.media;

import android.graphics.Color;
import android.util.Log;

import com.lanvoro.android.App;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.entity.DanmakuEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import org.json.JSONArray;

class DanmakuJsonParser extends BaseDanmakuParser {
    /**
     * Returns an empty collection for a null or empty array. Otherwise it re-serialises the array
     * to a string so Gson can bind it to the List<DanmakuEntity> type, then passes each entity on
     * in order; null entities are dropped in addDanmaku.
     */
    private master.flame.danmaku.danmaku.model.android.Danmakus parseJsonArray(JSONArray danmakuArray) {
        master.flame.danmaku.danmaku.model.android.Danmakus danmakus = new master.flame.danmaku.danmaku.model.android.Danmakus();


        List<DanmakuEntity> entities = null;
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // lose with a plain List.class, so Gson builds DanmakuEntity objects rather than generic
        // maps.
        Type listType = new com.google.gson.reflect.TypeToken<List<DanmakuEntity>>() {}.getType();

        if (danmakuArray != null && danmakuArray.length() != 0) {
            entities = new com.google.gson.Gson().fromJson(danmakuArray.toString(), listType);
            Log.d("SampleDanmukuParser", "解析弹幕json");
            if (entities != null && entities.size() != 0){
                int len = entities.size();
                for (int i=0;i<len;i++){
                    DanmakuEntity entity = entities.get(i);
                    addDanmaku(entity,danmakus);
                }
            }

        }
        return danmakus;
    }

    /**
     * Each item keeps the entity's raw fields in a HashMap under tag, so code holding the item can
     * read them back. A null entity, or a null item from the factory, adds nothing.
     */
    private void addDanmaku(DanmakuEntity entity,master.flame.danmaku.danmaku.model.android.Danmakus danmakus){

        if (entity != null){

            // 将获取的json对象中数据取出来封装为弹幕数据对象
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,mContext);
            if (item != null){

                HashMap map = new HashMap();
                map.put("ID",entity.getId());
                map.put("UID",entity.getUid());
                map.put("TEXT",entity.getContent());
                map.put("STATUS",entity.getStatus());
                map.put("LIKENUMS",entity.getLikes_num());
                map.put("HIGHLIKE",entity.getIs_highLike());

                item.tag = map;     // 弹幕附带的原始数据

                // 根据点赞数自定义弹幕文字颜色
                String likeCount = entity.getLikes_num();
                // Like count tiers: 0 shows the plain content, while 1-4, 5-9, 10-29 and 30 or
                // more each append a "+count" badge and use the tier colour for the text. For
                // example, "7" falls in the 5-9 tier and gets #00ff12. The string is parsed again
                // for each test. A null or non-numeric count makes Integer.valueOf throw, and a
                // negative count matches no branch, leaving the text and colour the factory gave.
                if (Integer.valueOf(likeCount) == 0){
                    item.text = (entity.getContent());
                    item.textColor = (Color.WHITE);       // 颜色配置(白色）
                }else if (Integer.valueOf(likeCount) >= 1 && Integer.valueOf(likeCount) < 5 ){
                    item.text = (LikeBadgeFactory.createBadge(entity.getContent(),entity.getLikes_num(),"#1fc8ff"));
                    item.textColor = (Color.parseColor("#1fc8ff"));
                }else if (Integer.valueOf(likeCount) >= 5 && Integer.valueOf(likeCount) < 10){
                    item.text = (LikeBadgeFactory.createBadge(entity.getContent(),entity.getLikes_num(),"#00ff12"));
                    item.textColor = (Color.parseColor("#00ff12"));
                }else if (Integer.valueOf(likeCount) >= 10 && Integer.valueOf(likeCount) < 30){
                    item.text = (LikeBadgeFactory.createBadge(entity.getContent(),entity.getLikes_num(),"#ff9900"));
                    item.textColor = (Color.parseColor("#ff9900"));
                }else if (Integer.valueOf(likeCount) >= 30 ){
                    item.text = (LikeBadgeFactory.createBadge(entity.getContent(),entity.getLikes_num(),"#a53bff"));
                    item.textColor = (Color.parseColor("#a53bff"));
                }

                item.padding = 5;
                item.priority = (0);
                item.isLive = (true);
                // video_time is parsed as a long and becomes the item's start time; a non-numeric
                // value throws NumberFormatException out of parse.
                item.setTime(Long.parseLong(entity.getVideo_time()));       // 开始时间
                // 13sp is converted to pixels through the application context, so the size follows
                // the device's text scaling.
                item.textSize = (DensityUtils.sp2px(App.getInstance().getApplicationContext(), 13));   // 字体大小
                item.setTimer(mTimer);

                danmakus.addItem(item);
            }

        }

    }

    @Override
    protected IDanmakus parse() {
        master.flame.danmaku.danmaku.model.android.Danmakus danmakus = null;
        // The instanceof test already rejects null. Any other source type gets an empty
        // collection, so parse never returns null.
        if (mDataSource != null && mDataSource instanceof master.flame.danmaku.danmaku.parser.android.JSONSource) {
            danmakus = parseJsonArray(((master.flame.danmaku.danmaku.parser.android.JSONSource)mDataSource).data());
        } else {
            danmakus = new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
        return danmakus;
    }
}
