/*
 * Holds one comment together with the topic and group it refers to, flattened into fifteen String
 * fields. Each field has a getter and a setter that store values unchecked, and every field starts
 * as null. The class is not Serializable, unlike UserEntity. Media appears as separate fields, an
 * image, a video picture or a voice URL with its length, and nothing here marks which of them is
 * present.
 */
package com.lanvoro.android.entity;

/**
 * 锐评
 */

public class UserCommentEntity {
    private String avatar;
    /**
     * comment_id, topic_id and group_id are independent ids, so a comment can be moved or
     * re-linked only by setting each one the caller needs.
     */
    private String comment_id;
    private String comment_img;
    /**
     * content and topic_content are kept apart; changing one does not touch the other.
     */
    private String content;
    private String group_id;
    private String group_name;
    private String mod_id;
    private String nick_name;
    private String topic_content;
    private String topic_id;
    private String topic_url;
    private String uid;
    /**
     * video_pic, voice_url and voice_time can all be set at once; no check here keeps them
     * exclusive.
     */
    private String video_pic;
    /**
     * voice_time is text, so Integer.parseInt("8") gives 8, while null or an empty string throws
     * NumberFormatException.
     */
    private String voice_time;
    private String voice_url;

    public String getAvatar() {
        return avatar;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_img() {
        return comment_img;
    }

    public String getContent() {
        return content;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getMod_id() {
        return mod_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public String getUid() {
        return uid;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setMod_id(String mod_id) {
        this.mod_id = mod_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }
}
