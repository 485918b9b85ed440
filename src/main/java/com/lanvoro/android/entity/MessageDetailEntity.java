/*
 * Groups a list of PrivateMessageEntity items with two parties: from_user typed FromUser and
 * to_user typed UserEntity, so the two sides have different types. setMsg stores the caller's list
 * reference without copying it, so later changes to that list show through getMsg.
 */
package com.lanvoro.android.entity;

import java.util.List;

public class MessageDetailEntity {
    private FromUser from_user;
    private List<PrivateMessageEntity> msg;
    private UserEntity to_user;

    public FromUser getFrom_user() {
        return from_user;
    }

    public List<PrivateMessageEntity> getMsg() {
        return msg;
    }

    public UserEntity getTo_user() {
        return to_user;
    }

    public void setFrom_user(FromUser from_user) {
        this.from_user = from_user;
    }

    public void setMsg(List<PrivateMessageEntity> msg) {
        this.msg = msg;
    }

    public void setTo_user(UserEntity to_user) {
        this.to_user = to_user;
    }
}
