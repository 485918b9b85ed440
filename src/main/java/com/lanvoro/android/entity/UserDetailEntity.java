package com.lanvoro.android.entity;

public class UserDetailEntity {
    /**
     * These fields are package-private, so classes in com.lanvoro.android.entity can write them
     * directly, bypassing the setters. The counts are Strings and need parsing.
     */
    String thread_info_count;
    String topic_count;
    UserEntity userinfo;

    public String getThread_info_count() {
        return thread_info_count;
    }

    public String getTopic_count() {
        return topic_count;
    }

    public UserEntity getUserinfo() {
        return userinfo;
    }

    public void setThread_info_count(String thread_info_count) {
        this.thread_info_count = thread_info_count;
    }

    public void setTopic_count(String topic_count) {
        this.topic_count = topic_count;
    }

    public void setUserinfo(UserEntity userinfo) {
        this.userinfo = userinfo;
    }
}
