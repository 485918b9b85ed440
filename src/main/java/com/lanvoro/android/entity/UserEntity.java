/*
 * Holds one user's profile as twenty-one String fields with plain getters and setters that store
 * whatever they are given, including null. It is the shared user type in this package:
 * MessageDetailEntity, TaskStatusEntity and UserDetailEntity each hold one. It is Serializable
 * without a declared serialVersionUID, so Java computes one from the class shape. Changing its
 * fields or non-private methods therefore stops older serialized copies from being read back.
 */
package com.lanvoro.android.entity;

import java.io.Serializable;

/**
 * 用户实体类
 */

public class UserEntity implements Serializable {
    /**
     * age is stored on its own and is not computed from birth_date, so updating one leaves the
     * other unchanged.
     */
    private String age;
    private String avatar;
    private String birth_date;
    private String birth_place;
    /**
     * fans_num, follow_num, point and user_likes_num are all Strings. Integer.parseInt("42") gives
     * 42, while a null or empty value throws NumberFormatException, so callers must guard before
     * parsing.
     */
    private String fans_num;
    private String follow_num;
    private String gender;
    private String introduction;
    /**
     * is_fans is a String rather than a boolean. "1".equals(getIs_fans()) stays null-safe, while
     * calling equals on the getter result throws NullPointerException when unset.
     */
    private String is_fans;
    private String like_games;
    private String likes_person;
    private String mobile;
    private String nick_name;
    private String pass_word;
    private String point;
    /**
     * state and type are opaque strings that are never interpreted here; any meaning is assigned
     * by the code that reads them.
     */
    private String state;
    private String token;
    private String true_name;
    private String type;
    private String uid;
    private String user_likes_num;

    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public String getGender() {
        return gender;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIs_fans() {
        return is_fans;
    }

    public String getLike_games() {
        return like_games;
    }

    public String getLikes_person() {
        return likes_person;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPass_word() {
        return pass_word;
    }

    public String getPoint() {
        return point;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUser_likes_num() {
        return user_likes_num;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public void setBirth_place(String birth_place) {
        this.birth_place = birth_place;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIs_fans(String is_fans) {
        this.is_fans = is_fans;
    }

    public void setLike_games(String like_games) {
        this.like_games = like_games;
    }

    public void setLikes_person(String likes_person) {
        this.likes_person = likes_person;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_likes_num(String user_likes_num) {
        this.user_likes_num = user_likes_num;
    }
}
