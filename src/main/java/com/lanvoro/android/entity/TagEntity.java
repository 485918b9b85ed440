/*
 * Read-only content tag as received: an id and a display name, both strings.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 内容标签实体类
 */
public class TagEntity implements Serializable {
    private String id;
    private String tag_name;

    public String getId() {
        return id;
    }

    public String getTag_name() {
        return tag_name;
    }
}
