/*
 * Converts dp to whole pixels, rounding to nearest.
 */
package cn.welrefen.tuohong.compat

import android.content.Context

object DimensionCompat {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
