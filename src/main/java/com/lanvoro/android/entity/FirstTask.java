/*
 * Holds eight string values, one per named task, with a getter and setter for each and no other
 * logic. It does not implement Serializable, so Java serialization of it, or of an object holding
 * it in a non-transient field, fails with NotSerializableException.
 */
package com.lanvoro.android.entity;

public class FirstTask {
    /**
     * Some names carry an f_ prefix while likes, indiana, login and likes_friend do not; each
     * accessor name follows its field, so callers must use the names exactly as written.
     */
    private String f_share_firends;
    private String f_send_comment;
    /**
     * Stays null until set, like every field here.
     */
    private String likes;
    private String indiana;
    private String f_send_barrage;
    private String login;
    private String f_send_topic;
    private String likes_friend;

    public String getF_send_barrage() {
        return f_send_barrage;
    }

    public String getF_send_comment() {
        return f_send_comment;
    }

    public String getF_send_topic() {
        return f_send_topic;
    }

    public String getF_share_firends() {
        return f_share_firends;
    }

    public String getIndiana() {
        return indiana;
    }

    public String getLikes() {
        return likes;
    }

    public String getLikes_friend() {
        return likes_friend;
    }

    public String getLogin() {
        return login;
    }

    public void setF_send_barrage(String f_send_barrage) {
        this.f_send_barrage = f_send_barrage;
    }

    public void setF_send_comment(String f_send_comment) {
        this.f_send_comment = f_send_comment;
    }

    public void setF_send_topic(String f_send_topic) {
        this.f_send_topic = f_send_topic;
    }

    public void setF_share_firends(String f_share_firends) {
        this.f_share_firends = f_share_firends;
    }

    public void setIndiana(String indiana) {
        this.indiana = indiana;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setLikes_friend(String likes_friend) {
        this.likes_friend = likes_friend;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
