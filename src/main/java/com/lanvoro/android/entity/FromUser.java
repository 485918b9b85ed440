package com.lanvoro.android.entity;

/**
 * 私信发送方（uid、头像，均来自 UserEntity）
 */
public class FromUser extends UserEntity {
}
