package com.lanvoro.android.entity;

/**
 * 点赞用户实体类（uid、昵称、头像、粉丝数，均来自 UserEntity）
 */
public class LikeUserEntity extends UserEntity {
}
