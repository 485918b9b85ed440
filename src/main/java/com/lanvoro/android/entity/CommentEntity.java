/*
 * Mutable record for one comment, holding its author, text, optional voice clip and image, like
 * state, reply target, and a child list of further CommentEntity objects, which makes comments a
 * tree of any depth. Accessors store and return values as given, and lists are shared by
 * reference, not copied.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared; serializing a comment writes its whole child tree recursively,
 * so a very deep chain of replies can exhaust the stack.
 */
public class CommentEntity implements Serializable {

    private String id;
    private String uid;

    /**
     * 头像
     */
    private String avatar;

    /**
     * 评论内容
     */
    private String content;

    /**
     * 创建时间
     */
    private String create_date;

    /**
     * 回复评论ID
     */
    private String pid;

    /**
     * 点赞人数
     */
    private String likes_num;

    /**
     * 是否点赞
     */
    private String comment_is_like;
    /**
     * 点赞量
     */
    private String comment_like_count;

    /**
     * A second like count beside likes_num; the class stores both and never reconciles them.
     */
    public String getComment_like_count() {
        return comment_like_count;
    }

    public void setComment_like_count(String comment_like_count) {
        this.comment_like_count = comment_like_count;
    }

    /**
     * 被回复者Id
     */
    private String to_uid;

    /**
     * 被回复者昵称
     */
    private String to_nick_name;

    /**
     * 评论回复昵称
     */
    private String nick_name;
    /**
     * Self-referencing list of replies, each of which may carry its own child list; null when
     * never set.
     */
    private List<CommentEntity> child;


    /**
     * 语音是否在播放
     */
    private boolean voiceIsPlaying;

    /**
     * 语音评论
     */

    private String comment_voice;

    /**
     * Voice length kept as plain text beside comment_voice; nothing here checks that both are set
     * together.
     */
    private String comment_voice_time;

    private String comment_img;

    /**
     * Defaults to false; the field is not transient, so a serialized comment carries its last
     * playing state.
     */
    public boolean isVoiceIsPlaying() {
        return voiceIsPlaying;
    }

    public void setVoiceIsPlaying(boolean voiceIsPlaying) {
        this.voiceIsPlaying = voiceIsPlaying;
    }

    public String getComment_voice() {
        return comment_voice;
    }

    public String getComment_voice_time() {
        return comment_voice_time;
    }

    public void setComment_voice(String comment_voice) {
        this.comment_voice = comment_voice;
    }

    public void setComment_voice_time(String comment_voice_time) {
        this.comment_voice_time = comment_voice_time;
    }

    public String getComment_img() {
        return comment_img;
    }

    public void setComment_img(String comment_img) {
        this.comment_img = comment_img;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the live list, so changes made by the caller alter this comment's replies.
     */
    public List<CommentEntity> getChild() {
        return child;
    }

    public String getComment_is_like() {
        return comment_is_like;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getId() {
        return id;
    }

    public String getLikes_num() {
        return likes_num;
    }

    public String getNick_name() {
        return nick_name;
    }

    /**
     * Id of the comment being replied to, stored as text; the class does not check that it matches
     * any comment in a child list.
     */
    public String getPid() {
        return pid;
    }

    public String getTo_nick_name() {
        return to_nick_name;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChild(List<CommentEntity> child) {
        this.child = child;
    }

    public void setComment_is_like(String comment_is_like) {
        this.comment_is_like = comment_is_like;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikes_num(String likes_num) {
        this.likes_num = likes_num;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTo_nick_name(String to_nick_name) {
        this.to_nick_name = to_nick_name;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


}
