/*
 * Serializable record of eighteen String fields for one event, with a getter and setter for each
 * and no logic. Dates, flags and the sort value are all kept as text, so comparing or ordering
 * them is left to callers, and string order differs from numeric order.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * renaming a field makes older serialized copies fail to load.
 */
public class EventEntity implements Serializable {


    private String event_title;
    private String event_id;
    private String event_active;
    /**
     * Start and end dates are held as separate strings, with no check that the start comes before
     * the end.
     */
    private String event_start_date;
    private String event_content;
    private String event_end_date;
    private String event_type;
    private String mod_id;
    private String topic_id;
    private String create_date;
    private String event_pic;
    private String is_share;
    private String sort;
    /**
     * The flag fields is_share, is_poling and is_login are plain strings with no fixed value set
     * in this class; null means never set.
     */
    private String is_poling;
    private String status;
    private String is_login;
    /**
     * Stored as given; no URL parsing or validation happens here.
     */
    private String event_url;
    /**
     * Kept apart from status and event_active; the class sets all three independently.
     */
    private String event_removed;

    public String getCreate_date() {
        return create_date;
    }

    public String getEvent_active() {
        return event_active;
    }

    public String getEvent_content() {
        return event_content;
    }

    public String getEvent_end_date() {
        return event_end_date;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_pic() {
        return event_pic;
    }

    public String getEvent_removed() {
        return event_removed;
    }

    public String getEvent_start_date() {
        return event_start_date;
    }

    public String getEvent_title() {
        return event_title;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getEvent_url() {
        return event_url;
    }

    public String getIs_login() {
        return is_login;
    }

    public String getIs_poling() {
        return is_poling;
    }

    public String getIs_share() {
        return is_share;
    }

    public String getMod_id() {
        return mod_id;
    }

    /**
     * Text, so sorting by it as a String puts "10" before "9"; parse it first to order
     * numerically.
     */
    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setEvent_active(String event_active) {
        this.event_active = event_active;
    }

    public void setEvent_content(String event_content) {
        this.event_content = event_content;
    }

    public void setEvent_end_date(String event_end_date) {
        this.event_end_date = event_end_date;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setEvent_pic(String event_pic) {
        this.event_pic = event_pic;
    }

    public void setEvent_removed(String event_removed) {
        this.event_removed = event_removed;
    }

    public void setEvent_start_date(String event_start_date) {
        this.event_start_date = event_start_date;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public void setIs_login(String is_login) {
        this.is_login = is_login;
    }

    public void setIs_poling(String is_poling) {
        this.is_poling = is_poling;
    }

    public void setIs_share(String is_share) {
        this.is_share = is_share;
    }

    public void setMod_id(String mod_id) {
        this.mod_id = mod_id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }
}
