package com.dradebex.utils;

import android.content.Context;

import com.dradebex.bean.ImageRatioBean;

/**
 * dp conversion and the size of picture and video bubbles in the chat.
 */
public class DisplayUtil {
    /** The longer side of a bubble, in dp. */
    private static final int BUBBLE_MAX_DP = 150;
    /** The shorter side never drops below this, in dp, so very long pictures stay tappable. */
    private static final int BUBBLE_MIN_DP = 60;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * ratio is width / height * 100 as the sender computed it (1080x1920 gives 56). A landscape
     * or square picture (ratio >= 100) gets the maximum width, a portrait one the maximum height;
     * the other side follows the ratio. A ratio of 0 or less (unknown) gives a square.
     */
    public static ImageRatioBean setImageWithHeigth(Context context, int ratio) {
        int max = dip2px(context, BUBBLE_MAX_DP);
        int min = dip2px(context, BUBBLE_MIN_DP);
        if (ratio <= 0) {
            return new ImageRatioBean(max, max, true);
        }
        if (ratio >= 100) {
            int height = Math.max(min, max * 100 / ratio);
            return new ImageRatioBean(max, height, true);
        }
        int width = Math.max(min, max * ratio / 100);
        return new ImageRatioBean(width, max, false);
    }
}
