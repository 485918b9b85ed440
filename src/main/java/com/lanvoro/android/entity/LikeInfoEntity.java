/*
 * Holds the details of one liked item as a set of String fields, each with a getter and setter
 * that read or replace it without checks, so null, empty or malformed values pass through
 * unchanged. Nothing ties the fields together: setting one never updates another, even where two
 * names differ only by an underscore. The class is Serializable but declares no serialVersionUID,
 * so Java computes one from the class shape. Changing its fields or non-private methods therefore
 * stops older serialized copies from being read back. MineLikeListEntity embeds one of these as
 * its info field.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 记录点赞详情的信息
 */

public class LikeInfoEntity implements Serializable {
    private String author;
    private String avatar;
    private String content;
    /**
     * create_date and createdate are two separate fields, each with its own accessors. A value set
     * through setCreatedate is not seen by getCreate_date, so a reader that checks only one name
     * gets null when the data came in under the other.
     */
    private String create_date;
    private String createdate;
    private String from;
    private String from_link;
    private String good;
    /**
     * image and imgurl are likewise independent, and neither setter copies into the other.
     */
    private String image;
    private String imgurl;
    /**
     * lastupdatetime is kept as raw text and is never parsed here, so any ordering by time must
     * convert it first.
     */
    private String lastupdatetime;
    private String mod_id;
    private String news_id;
    private String nick_name;
    private String prev_content;
    private String title;
    private String topic_content;
    private String topic_id;
    private String topic_title;
    private String topic_type;
    private String topic_url;
    private String uid;
    private String video_id;
    private String video_pic;
    /**
     * video_time and vtime are held apart, as are video_url and videourl. Both setters of a pair
     * must be called if both names are to return the same value.
     */
    private String video_time;
    private String video_url;
    private String videourl;
    /**
     * Stored as text, so arithmetic needs parsing: Integer.parseInt("15") yields 15, while a null
     * or empty value throws NumberFormatException.
     */
    private String voice_time;//时长
    private String voice_url;//url
    private String vtime;

    /**
     * Each getter returns the field as stored. That is null until its setter runs, because no
     * constructor or initializer assigns a default.
     */
    public String getAuthor() {
        return author;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getFrom() {
        return from;
    }

    public String getFrom_link() {
        return from_link;
    }

    public String getGood() {
        return good;
    }

    public String getImage() {
        return image;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public String getMod_id() {
        return mod_id;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPrev_content() {
        return prev_content;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public String getUid() {
        return uid;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public String getVideo_time() {
        return video_time;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public String getVtime() {
        return vtime;
    }

    /**
     * Each setter replaces the field outright with no trimming or checks, so passing null clears
     * it and passing an empty string leaves it empty rather than null.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFrom_link(String from_link) {
        this.from_link = from_link;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public void setMod_id(String mod_id) {
        this.mod_id = mod_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPrev_content(String prev_content) {
        this.prev_content = prev_content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }
}
