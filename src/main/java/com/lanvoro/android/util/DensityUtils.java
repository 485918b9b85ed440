package com.lanvoro.android.util;

import android.content.Context;

/**
 * dp/sp to pixel conversion for the current display. dp2px, dip2px and dpToPx are the same
 * conversion under the names the callers use.
 */
public class DensityUtils {

    /**
     * Rounded to the nearest pixel: 10 dp at density 3 gives 30 px, 0.5 dp at density 1.5 gives 1.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Uses the scaled density, so the user's font size setting is applied.
     */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
