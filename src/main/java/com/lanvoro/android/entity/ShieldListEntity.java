/*
 * Holds one list entry that can describe a user, a group or a tag, with all three sets of fields
 * side by side as Strings. User fields include nick_name, gender and birth_date, group fields are
 * group_id and group_name, and the tag field is tag_name. Nothing here clears the fields of the
 * other kinds, so which ones are filled depends entirely on what the caller set.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

public class ShieldListEntity extends MultiItemEntity implements Serializable {

    /**
     * USER, GROUP and TAG are ints while the type field is a String, so matching them needs
     * conversion. Integer.parseInt("2") == GROUP is true, and a null type makes parseInt throw
     * NumberFormatException.
     */
    public static final int USER = 1;
    public static final int GROUP = 2;
    public static final int TAG = 3;

    private String avatar;
    /**
     * birth_date is kept as unparsed text; no age or date value is derived from it here.
     */
    private String birth_date;
    private String fans_num;
    private String gender;
    private String group_id;
    private String group_name;
    private String id;
    private String name_intro;
    private String nick_name;
    private String pic_url;
    /**
     * sid, id and uid are three separate identifiers, and none is computed from another.
     */
    private String sid;
    private String tag_name;
    /**
     * type starts as null and is only changed through setType, so code that branches on it must
     * handle the unset case.
     */
    private String type;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getGender() {
        return gender;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public String getId() {
        return id;
    }

    public String getName_intro() {
        return name_intro;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getSid() {
        return sid;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName_intro(String name_intro) {
        this.name_intro = name_intro;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
