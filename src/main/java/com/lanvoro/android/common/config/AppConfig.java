/*
 * Answers two questions before a screen opens or an action runs: whether the device has a working
 * network connection, and whether the user session is logged in or holds a token. The session
 * checks delegate to UserSession.
 */
package com.lanvoro.android.common.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvoro.android.App;
import com.lanvoro.android.common.account.UserSession;

/**
 * 界面跳转和用户操作前的检查
 */
public class AppConfig {

    /**
     * A network connection is up; Navigator opens nothing without one.
     */
    public static boolean isNetOpen() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which the null test treats as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    /**
     * The session holds a token, which every action on the server needs.
     */
    public static boolean hasToken() {
        return !TextUtils.isEmpty(UserSession.getToken());
    }

    public static boolean hasSessionToken() {
        return hasToken();
    }
}
