/*
 * Holds one private-message record as twelve String fields with plain accessors and extends
 * MultiItemEntity. OWN = 1 and FRIEND = 2 name two item kinds, but no field here stores either
 * value. MessageDetailEntity keeps a list of these records as its msg field, and setters store
 * whatever they receive, including null.
 */
package com.lanvoro.android.entity;

public class PrivateMessageEntity extends MultiItemEntity {
    public static final int OWN=1;
    public static final int FRIEND=2;
    private String avatar;
    private String content;
    private String create_date;
    private String fans_num;
    /**
     * from_uid, to_uid and uid are three separate ids that are never compared here, so matching
     * any of them against another id is left to the caller.
     */
    private String from_uid;
    private String id;
    /**
     * msg_count, like fans_num, is a String, so a count must be parsed: Integer.parseInt("3")
     * gives 3, while a null or empty value throws NumberFormatException.
     */
    private String msg_count;
    private String nick_name;
    /**
     * read_status and status are two separate fields; updating one leaves the other untouched.
     */
    private String read_status;
    private String status;
    private String to_uid;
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

    public String getFans_num() {
        return fans_num;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public String getId() {
        return id;
    }

    public String getMsg_count() {
        return msg_count;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRead_status() {
        return read_status;
    }

    public String getStatus() {
        return status;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsg_count(String msg_count) {
        this.msg_count = msg_count;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
