/*
 * logInfo discards its message; logDebug always forwards to Logger.d, whatever debugEnabled holds.
 */
package com.lanvoro.android.util;

public class LogUtils {

    public static boolean debugEnabled = false;

    public static void logInfo(String msg) {
    }


    public static void logDebug(String msg) {
        com.orhanobut.logger.Logger.d(msg);
    }
}
