/*
 * Stand-in for StatusBarUtil (com.jaeger.library, not served by any registry here): sets the
 * status bar colour, or makes it transparent/translucent over the content, through the window
 * flags of API 21 and later. Only the members the app calls.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * Colours the status bar; statusBarAlpha (0-255) darkens the colour.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // Below API 21 this stub leaves the bar as it is. StatusBarUtil also colours it on API 19
        // and 20, by making the bar translucent and adding a view of the bar's height in the
        // colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
        setRootFitsSystemWindows(activity, true);
    }

    /**
     * Lets the content run under a fully transparent status bar.
     */
    public static void setTransparent(Activity activity) {
        drawUnderStatusBar(activity, Color.TRANSPARENT);
    }

    /**
     * Lets the content run under a half-dark status bar. The callers pass no needOffsetView.
     */
    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        // needOffsetView is ignored here, whereas StatusBarUtil moves that view down by the status
        // bar's height when one is given.
        drawUnderStatusBar(activity, Color.argb(DEFAULT_STATUS_BAR_ALPHA, 0, 0, 0));
    }

    private static void drawUnderStatusBar(Activity activity, int barColor) {
        // Again nothing happens below API 21, where StatusBarUtil would still make the bar
        // translucent on API 19 and 20.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(barColor);
        setRootFitsSystemWindows(activity, false);
    }

    private static void setRootFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }

    private static int darken(int color, int alpha) {
        float kept = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * kept + 0.5);
        int green = (int) (Color.green(color) * kept + 0.5);
        int blue = (int) (Color.blue(color) * kept + 0.5);
        return Color.rgb(red, green, blue);
    }
}
