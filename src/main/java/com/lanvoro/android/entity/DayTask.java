/*
 * Holds six string values, one per named task, with plain accessors. It does not implement
 * Serializable, so it cannot be written through Java serialization or passed where a Serializable
 * is required.
 */
package com.lanvoro.android.entity;

public class DayTask {

    /**
     * All six values stay null until set, so callers must handle null before parsing any of them.
     */
    private String every_open_app;
    private String send_comment;
    private String share_qq_spec;
    private String send_topic;
    private String send_barrage;
    private String share_firends;

    public String getEvery_open_app() {
        return every_open_app;
    }

    public String getSend_barrage() {
        return send_barrage;
    }

    public String getSend_comment() {
        return send_comment;
    }

    public String getSend_topic() {
        return send_topic;
    }

    public String getShare_firends() {
        return share_firends;
    }

    public String getShare_qq_spec() {
        return share_qq_spec;
    }

    public void setEvery_open_app(String every_open_app) {
        this.every_open_app = every_open_app;
    }

    public void setSend_barrage(String send_barrage) {
        this.send_barrage = send_barrage;
    }

    public void setSend_comment(String send_comment) {
        this.send_comment = send_comment;
    }

    public void setSend_topic(String send_topic) {
        this.send_topic = send_topic;
    }

    public void setShare_firends(String share_firends) {
        this.share_firends = share_firends;
    }

    public void setShare_qq_spec(String share_qq_spec) {
        this.share_qq_spec = share_qq_spec;
    }

}
