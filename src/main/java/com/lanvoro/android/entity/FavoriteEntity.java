/*
 * Links an id, a topic id, a mod id and a creation date to a nested LikeInfoEntity through plain
 * accessors. Its IMAGE_TEXT, VIDEO and VOICE codes reuse the values 1, 2 and 3, and no code here
 * reads them.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

public class FavoriteEntity extends MultiItemEntity implements Serializable {
    public static final int IMAGE_TEXT = 1;
    public static final int VIDEO = 2;
    public static final int VOICE = 3;

    private String id;
    private String topic_id;
    private String mod_id;
    private String create_date;
    /**
     * Written along with this entity when it is serialized, so LikeInfoEntity must be Serializable
     * whenever info is non-null.
     */
    private LikeInfoEntity info;

    public String getCreate_date() {
        return create_date;
    }

    public String getId() {
        return id;
    }

    public LikeInfoEntity getInfo() {
        return info;
    }

    public String getMod_id() {
        return mod_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(LikeInfoEntity info) {
        this.info = info;
    }

    public void setMod_id(String mod_id) {
        this.mod_id = mod_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }
}
