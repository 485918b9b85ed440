/*
 * Holds two int counters with plain accessors; unlike the String-based entities here, an unset
 * counter reads as 0, not null.
 */
package com.lanvoro.android.entity;

public class MessageCountEntity {
    private int msg_info;
    private int user_message;

    public int getMsg_info() {
        return msg_info;
    }

    public int getUser_message() {
        return user_message;
    }

    public void setMsg_info(int msg_info) {
        this.msg_info = msg_info;
    }

    public void setUser_message(int user_message) {
        this.user_message = user_message;
    }
}
