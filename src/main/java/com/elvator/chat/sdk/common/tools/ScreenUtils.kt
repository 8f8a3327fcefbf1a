/*
 * Converts dp to pixels and reads the screen height.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Context

object ScreenUtils {
    /**
     * Adding 0.5 rounds to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5, so 11.
     */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
