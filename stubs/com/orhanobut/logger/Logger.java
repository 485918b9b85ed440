/*
 * Stand-in for orhanobut Logger (com.orhanobut.logger, not served by any registry here): writes
 * debug messages to the Android log.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Logger";

    /**
     * Logs message, formatted with args when any are given.
     */
    public static void d(String message, Object... args) {
        // One plain Log.d line here, while orhanobut Logger frames messages with thread and method
        // details.
        Log.d(TAG, args.length == 0 ? String.valueOf(message) : String.format(message, args));
    }
}
