/*
 * Carries one message as twelve String fields with getters and setters that accept any value.
 * Every field starts as null because no constructor assigns defaults. Unlike LikeInfoEntity and
 * UserEntity, it does not implement Serializable, so it cannot be passed where
 * java.io.Serializable is required, such as an Intent extra added through putExtra(String,
 * Serializable).
 */
package com.lanvoro.android.entity;

/**
 * 消息实体类
 */

public class MessageEntity {
    private String avatar;
    private String content;
    private String create_date;
    private String id;
    private String img_url;
    private String info_id;
    /**
     * message_type and type_name are independent strings, and nothing here derives one from the
     * other, so setting one leaves the other as it was.
     */
    private String message_type;
    private String mod_id;
    private String nick_name;
    /**
     * read_status is text, not a boolean. "1".equals(getRead_status()) is null-safe, while
     * getRead_status().equals("1") throws NullPointerException when the field was never set.
     */
    private String read_status;
    private String type_name;
    private String uid;

    public String getAvatar() {
        return avatar;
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

    public String getImg_url() {
        return img_url;
    }

    public String getInfo_id() {
        return info_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getMod_id() {
        return mod_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRead_status() {
        return read_status;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUid() {
        return uid;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setMod_id(String mod_id) {
        this.mod_id = mod_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
