/*
 * Stand-in for com.appcontext.ContextHolder (a helper of an unidentified SDK, not served by any
 * registry here): keeps the Context the splash screen hands it.
 */
package com.appcontext;

import android.content.Context;

public class ContextHolder {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
