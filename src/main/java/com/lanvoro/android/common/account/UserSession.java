/*
 * Persists the login in a private preferences file: the whole user as Gson JSON, plus uid, token
 * and mobile under their own keys, with the password saved separately. Login state is derived from
 * the uid alone, and clear wipes every key at once.
 */
package com.lanvoro.android.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanvoro.android.App;
import com.lanvoro.android.entity.UserEntity;

/**
 * 登录信息：当前用户、uid、token、手机号、密码和登录状态，保存在 SharedPreferences 中，退出登录时清空
 */
public class UserSession {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_USER = "user";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_PASSWORD = "password";

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the logged-in user and marks the session as logged in. A user without a uid, token or
     * mobile (e.g. a refreshed profile) keeps the ones already stored.
     */
    public static void saveUser(UserEntity user) {
        // One editor commits the user JSON and the id fields together in a single apply; user must
        // not be null, since its getters are called.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(KEY_USER, new Gson().toJson(user));
        // An empty uid keeps the stored one, so saving a user with no uid when none was stored
        // before leaves isLoggedIn false.
        if (!TextUtils.isEmpty(user.getUid())) {
            editor.putString(KEY_UID, user.getUid());
        }
        if (!TextUtils.isEmpty(user.getToken())) {
            editor.putString(KEY_TOKEN, user.getToken());
        }
        if (!TextUtils.isEmpty(user.getMobile())) {
            editor.putString(KEY_MOBILE, user.getMobile());
        }
        editor.apply();
    }

    public static void save(UserEntity user) {
        saveUser(user);
    }

    public static void saveMobile(String mobile) {
        prefs().edit().putString(KEY_MOBILE, mobile).apply();
    }

    public static void savePassword(String password) {
        prefs().edit().putString(KEY_PASSWORD, password).apply();
    }

    public static boolean isLoggedIn() {
        // Only the uid decides this; a stored token or user JSON without a uid does not count.
        return !TextUtils.isEmpty(getUserId());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getUserId() {
        return prefs().getString(KEY_UID, null);
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public static String getMobile() {
        return prefs().getString(KEY_MOBILE, null);
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static UserEntity getUser() {
        String json = prefs().getString(KEY_USER, null);
        // Each call parses a new UserEntity, so changes to the returned object are not stored
        // until saveUser is called with it.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserEntity.class);
    }

    public static UserEntity getCurrentUser() {
        return getUser();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
