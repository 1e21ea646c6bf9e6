/*
 * Reads pixel sizes and density from the context's DisplayMetrics on every call, so the values
 * follow the current configuration. The instance form just keeps a context for the same calls.
 */
package com.dradebex.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion, static or through an instance bound to a context.
 */
public class ScreenUtil {
    private final Context context;

    private ScreenUtil(Context context) {
        this.context = context;
    }

    public static ScreenUtil instance(Context context) {
        return new ScreenUtil(context);
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
     */
    public int dip2px(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenWidth() {
        return getScreenWidth(context);
    }

    /**
     * widthPixels belongs to the current orientation, so it swaps with the height on rotation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
