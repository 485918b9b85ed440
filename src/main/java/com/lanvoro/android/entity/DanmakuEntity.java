/*
 * Read-only holder for one bullet comment as received. Every field, numbers included, is a string,
 * so callers must parse likes_num or video_time themselves before using them as numbers.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 弹幕实体类；video_time 为弹幕出现的视频时间，likes_num 为点赞数
 */
public class DanmakuEntity implements Serializable {
    private String id;
    private String uid;
    private String content;
    private String status;
    private String likes_num;
    private String is_highLike;
    private String video_time;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getLikes_num() {
        return likes_num;
    }

    public String getIs_highLike() {
        return is_highLike;
    }

    public String getVideo_time() {
        return video_time;
    }
}
