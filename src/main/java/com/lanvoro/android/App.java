/*
 * Keeps the one Application instance in a static field and records the system brightness at
 * startup, so static helpers can reach a Context and that value.
 */
package com.lanvoro.android;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

/**
 * The application: one instance, reachable from code that has no Context of its own.
 */
public class App extends Application {

    private static App instance;

    /** A push payload (JSON) waiting to be opened by the main screen. */
    public static String pushMessage = "";
    /** Width of the side menu, set by the main screen. */
    public static int menuWidth;
    /** The screen brightness when the app started (0-255). */
    public static int screenBrightness;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null and getContext throws a NullPointerException.
        instance = this;
        // Read once here; 255 is used when the system has no brightness setting.
        screenBrightness = Settings.System.getInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
