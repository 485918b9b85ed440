package com.lanvoro.android.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Screen size, status bar, brightness and view size helpers.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The framework's status_bar_height dimension, or 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The laid-out height, or, before the first layout, the height the view measures to with no
     * limit.
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * The system brightness setting (0-255; 255 when it cannot be read). A brightness set on the
     * window by setScreenBrightness does not change it.
     */
    public static int getScreenBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Sets this window's brightness (0-255); the system setting is not changed.
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Gives the side menu(s) of the activity's DrawerLayout (the children with a layout gravity)
     * the width in px. Without a DrawerLayout as the content root nothing changes.
     */
    public static void setMenuWidth(Activity activity, int width) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (!(root instanceof DrawerLayout)) {
            return;
        }
        DrawerLayout drawer = (DrawerLayout) root;
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View child = drawer.getChildAt(i);
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) child.getLayoutParams();
            if (params.gravity != Gravity.NO_GRAVITY) {
                params.width = width;
                child.setLayoutParams(params);
            }
        }
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }
}
