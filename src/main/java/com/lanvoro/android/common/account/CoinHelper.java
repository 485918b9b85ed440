/*
 * Keeps the coin balance as a decimal string under one key in a private preferences file; every
 * alias setter and getter goes through savePoint or getCoins.
 */
package com.lanvoro.android.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvoro.android.App;

/**
 * 当前用户的金币数，保存在 SharedPreferences 中
 */
public class CoinHelper {

    private static final String PREFS_NAME = "user_coin";
    private static final String KEY_POINT = "point";

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePoint(String point) {
        prefs().edit().putString(KEY_POINT, point).apply();
    }

    public static void updatePoint(String point) {
        savePoint(point);
    }

    public static void saveCoinPoint(String point) {
        savePoint(point);
    }

    /**
     * The balance as text; "0" while none is stored.
     */
    public static String getCoinPoint() {
        return String.valueOf(getCoins());
    }

    public static String getCoinBalance() {
        return getCoinPoint();
    }

    /**
     * The balance as a number; 0 while none is stored.
     */
    public static int getCoins() {
        String point = prefs().getString(KEY_POINT, null);
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(point) ? 0 : Integer.parseInt(point);
    }

    public static void deductCoins(int coins) {
        // Read, subtract, write: with "120" stored, deductCoins(30) saves "90". apply writes in
        // the background, but later reads see the new value at once.
        savePoint(String.valueOf(getCoins() - coins));
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
