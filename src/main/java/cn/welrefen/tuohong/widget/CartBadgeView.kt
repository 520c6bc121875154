/*
 * Stacks the cart icon in the centre and a small count bubble in the top end corner of one
 * FrameLayout. The bubble starts hidden, and setNofity is the only place that shows it, setting
 * its visibility and its text together.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.compat.DimensionCompat

/** The cart icon with a bubble counting the items in the cart. */
class CartBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val badge = TextView(context)

    init {
        // 16 dp in pixels is both the bubble's fixed height and its minimum width, so a one-digit
        // count still gets a bubble at least as wide as it is tall.
        val size = DimensionCompat.dp2px(context, 16f)
        addView(ImageView(context).apply { setImageResource(R.drawable.ic_cart) },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        badge.setBackgroundResource(R.drawable.shape_badge)
        badge.setTextColor(Color.WHITE)
        badge.textSize = 10f
        badge.gravity = Gravity.CENTER
        badge.minWidth = size
        badge.visibility = View.GONE
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP or Gravity.END))
    }

    // null or 0 hides the bubble.
    fun setNofity(count: Int?) {
        badge.visibility = if (count == null || count == 0) View.GONE else View.VISIBLE
        // A null count clears the text; a count of 0 sets the text "0" but leaves the bubble
        // hidden.
        badge.text = count?.toString()
    }
}
