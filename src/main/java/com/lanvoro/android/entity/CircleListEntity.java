/*
 * Mutable record for a topic, holding its text, media links and durations, author details,
 * counters, the current user's like, tread and collection flags, and nested like, comment and tag
 * lists. Every instance field except voiceIsPlaying is a String or a List. Plain accessors store
 * and return these values without parsing, copying or checks, so counters and flags come back as
 * the exact text that was set. voiceIsPlaying is the only boolean, defaults to false, and nothing
 * in this class resets it.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and any field
 * change breaks reading older serialized copies; if MultiItemEntity is not itself Serializable,
 * its fields are skipped and rebuilt by its no-arg constructor when an object is read back.
 */
public class CircleListEntity extends MultiItemEntity implements Serializable {
    /**
     * Int type codes 1, 2, 3 and 5, with no 4; this class never reads them itself.
     */
    public static final int IMAGE_TEXT = 1;
    public static final int SELECTION = 5;
    public static final int VIDEO = 2;
    public static final int VOICE = 3;

    /**
     * 组Id
     */
    private String group_id;

    /**
     * 标题
     */
    private String topic_title;

    /**
     * 文本内容
     */
    private String topic_content;

    /**
     * 视频封面
     */
    private String video_pic;

    /**
     * 视频时长
     */
    private String video_time;

    /**
     * 分享量
     */
    private String share_count;

    /**
     * 点赞量
     */
    private String likes_count;

    /**
     * 评论量
     */
    private String comment_count;

    /**
     * 弹幕数量
     */
    private String barrage_count;

    /**
     * 点赞列表
     */
    private List<LikeUserEntity> likes;

    /**
     * 是否点赞
     */
    private String is_likes;

    /**
     * 是否反对
     */
    private String is_tread;

    /**
     * 是否收藏
     */
    private String is_collection;

    /**
     * 评论列表
     */
    private List<CommentEntity> comments;

    /**
     * 用户头像
     */
    private String avatar;

    /**
     * 用户昵称
     */
    private String nick_name;

    /**
     * 用户ID
     */
    private String uid;

    /**
     * 玩法简介
     */
    private String introduction;

    /**
     * 个人标签
     */
    private List<TagEntity> tag_info;

    /**
     * 话题id
     */
    private String topic_id;

    /**
     * 话题类型
     */
    private String topic_type;

    /**
     * 视频地址
     */
    private String video_url;

    /**
     * 语音媒体
     */
    private String voice_url;

    /**
     * 点赞总量
     */
    private String hot_num;

    /**
     * 排序
     */
    private String good;

    /**
     * 反对量
     */
    private String tread_num;

    /**
     * 语音时长
     */
    private String voice_time;

    /**
     * 推手Id
     */
    private String mod_id;

    /**
     * 话题对应的url
     */
    private String topic_url;

    /**
     * 语音是否在播放
     */
    private boolean voiceIsPlaying;

    /**
     * Defaults to false and changes only through the setter; the field is not transient, so it is
     * written when the object is serialized and a restored copy keeps the last playing state.
     */
    public boolean isVoiceIsPlaying() {
        return voiceIsPlaying;
    }

    public void setVoiceIsPlaying(boolean voiceIsPlaying) {
        this.voiceIsPlaying = voiceIsPlaying;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBarrage_count() {
        return barrage_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this entity; null
     * until setComments is called.
     */
    public List<CommentEntity> getComments() {
        return comments;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getGender() {
        return gender;
    }

    public String getGood() {
        return good;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    /**
     * Kept separate from likes_count; nothing here keeps the two in step.
     */
    public String getHot_num() {
        return hot_num;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIs_collection() {
        return is_collection;
    }

    /**
     * Flag held as a String; this class fixes no set of accepted values, so callers compare text.
     */
    public String getIs_likes() {
        return is_likes;
    }

    public String getIs_tread() {
        return is_tread;
    }

    /**
     * Same rule as getComments: the live list, or null if never set.
     */
    public List<LikeUserEntity> getLikes() {
        return likes;
    }

    /**
     * Counter kept as text; updating it after a like means parsing it and formatting it back, and
     * Integer.parseInt throws on a null or non-numeric value.
     */
    public String getLikes_count() {
        return likes_count;
    }

    public String getMod_id() {
        return mod_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOut_url() {
        return out_url;
    }

    public String getShare_count() {
        return share_count;
    }

    /**
     * Also the live list or null; serializing the entity also serializes each TagEntity element,
     * so that class must be Serializable whenever the list holds elements.
     */
    public List<TagEntity> getTag_info() {
        return tag_info;
    }

    public String getTg_id() {
        return tg_id;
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

    /**
     * A String, while the type codes above are ints; this class does not link the two.
     */
    public String getTopic_type() {
        return topic_type;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public String getTread_num() {
        return tread_num;
    }

    public String getUid() {
        return uid;
    }

    public String getVideo_pic() {
        return video_pic;
    }

    /**
     * Duration kept as the text given; no unit or format is enforced here.
     */
    public String getVideo_time() {
        return video_time;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getViewcount() {
        return viewcount;
    }

    /**
     * Same unformatted-text rule as getVideo_time.
     */
    public String getVoice_time() {
        return voice_time;
    }

    public String getVoice_url() {
        return voice_url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBarrage_count(String barrage_count) {
        this.barrage_count = barrage_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * Same shared-reference rule as setLikes; passing null clears the comments.
     */
    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setHot_num(String hot_num) {
        this.hot_num = hot_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_collection(String is_collection) {
        this.is_collection = is_collection;
    }

    public void setIs_likes(String is_likes) {
        this.is_likes = is_likes;
    }

    public void setIs_tread(String is_tread) {
        this.is_tread = is_tread;
    }

    /**
     * Stores the given reference, so later changes to the caller's list show through here.
     */
    public void setLikes(List<LikeUserEntity> likes) {
        this.likes = likes;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public void setMod_id(String mod_id) {
        this.mod_id = mod_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOut_url(String out_url) {
        this.out_url = out_url;
    }

    public void setShare_count(String share_count) {
        this.share_count = share_count;
    }

    public void setTag_info(List<TagEntity> tag_info) {
        this.tag_info = tag_info;
    }

    public void setTg_id(String tg_id) {
        this.tg_id = tg_id;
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

    public void setTread_num(String tread_num) {
        this.tread_num = tread_num;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public void setVoice_url(String voice_url) {
        this.voice_url = voice_url;
    }


    /**
     * 用户性别
     */
    private String gender;

    /**
     * This block of fields is declared after the accessors that use it; in Java, field order in
     * the source has no effect on access.
     */
    private String viewcount;

    /**
     * Id
     */
    private String id;

    /**
     * 推广组
     */
    private String tg_id;

    /**
     * 话题所属-名称
     */
    private String group_name;

    /**
     * 外链
     */
    private String out_url;

    /**
     * 创建时间
     */
    private String create_date;

}
