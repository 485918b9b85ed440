/*
 * Serializable record of seven string fields with getters and setters and no other logic.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * renaming a field makes older serialized copies unreadable.
 */
public class BillItemEntity implements Serializable {


    private String change_desc;
    private String create_date;
    private String id;
    /**
     * Held as a string, so callers compare its text rather than a boolean.
     */
    private String is_deleted;
    /**
     * Kept as text; any arithmetic needs the caller to parse it, which fails on null or
     * non-numeric input.
     */
    private String point;
    private String uid;
    private String up_date;

    public String getChange_desc() {
        return change_desc;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getId() {
        return id;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getPoint() {
        return point;
    }

    public String getUid() {
        return uid;
    }

    public String getUp_date() {
        return up_date;
    }

    public void setChange_desc(String change_desc) {
        this.change_desc = change_desc;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUp_date(String up_date) {
        this.up_date = up_date;
    }

}
