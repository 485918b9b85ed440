/*
 * One block option in a selection list. id, name, tag and type are fixed by the constructor; only
 * the checked flag changes, and it starts false until setChecked is called.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 屏蔽选项：type 1 发帖人，2 圈子，3 内容标签；tag 为显示的类别名
 */
public class ShieldEntity implements Serializable {
    private String id;
    private String name;
    private String tag;
    private int type;
    /**
     * Backs isChecked and setChecked; the accessor names differ from the field name.
     */
    private boolean ischeck;

    public ShieldEntity(String id, String name, String tag, int type) {
        this.id = id;
        this.name = name;
        this.tag = tag;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return ischeck;
    }

    public void setChecked(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
