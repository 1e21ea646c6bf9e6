package com.dradebex.utils

import android.content.Context

/**
 * dp and px conversions with the screen density of the given context.
 */
object SizeUtil {
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun px2dp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.density
    }
}
