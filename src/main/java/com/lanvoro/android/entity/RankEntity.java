/*
 * A ranked user: the UserEntity fields plus likes_num, kept as a string.
 */
package com.lanvoro.android.entity;

/**
 * 排行榜用户实体类
 */
public class RankEntity extends UserEntity {
    private String likes_num;

    public String getLikes_num() {
        return likes_num;
    }
}
