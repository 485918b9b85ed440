/*
 * Wraps one like-list entry: its own ids, uid, to_uid and date, plus the liked item's details in a
 * LikeInfoEntity. It extends MultiItemEntity and declares IMAGE_TEXT = 1, VIDEO = 2 and VOICE = 3
 * as entry kinds, but no field here stores which kind applies.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

public class MineLikeListEntity extends MultiItemEntity implements Serializable {
    public static final int IMAGE_TEXT=1;
    public static final int VIDEO=2;
    public static final int VOICE=3;
    private String create_date;
    /**
     * LikeInfoEntity is Serializable too, so serializing this object also writes the nested
     * details. getInfo returns null until setInfo runs.
     */
    private LikeInfoEntity  info;
    private String mod_id;
    private String to_uid;
    private String topic_id;
    private String uid;

    public String getCreate_date() {
        return create_date;
    }

    public LikeInfoEntity getInfo() {
        return info;
    }

    public String getMod_id() {
        return mod_id;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getUid() {
        return uid;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setInfo(LikeInfoEntity info) {
        this.info = info;
    }

    public void setMod_id(String mod_id) {
        this.mod_id = mod_id;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
