/*
 * Adds a close text in the top end corner to the play/pause player, hidden until showClose is set.
 * Tapping it releases playback and passes 1 to the listener registered through setOnClose.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.videoUtils.JzvdStd

/** The detail page's player: a close button stops it and reports the page to go to (1, the images). */
class MyJzvdStd(context: Context, attrs: AttributeSet?) : JzvdStd(context, attrs) {

    interface OnClose {
        fun close(position: Int)
    }

    private var onClose: OnClose? = null
    private val closeButton = TextView(context).apply {
        setText(R.string.product_close)
        setTextColor(Color.WHITE)
        setPadding(24, 24, 24, 24)
        visibility = View.GONE
    }

    /**
     * The setter keeps the close button's visibility in step with the flag, so callers only toggle
     * this property.
     */
    var showClose: Boolean = false
        set(value) {
            field = value
            closeButton.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        addView(closeButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        closeButton.setOnClickListener {
            // release stops the VideoView and sets the idle state, which also switches the play
            // button back to its play icon before the listener changes pages.
            release()
            // With no listener set, the tap only stops playback.
            onClose?.close(1)
        }
    }

    fun setOnClose(onClose: OnClose) {
        this.onClose = onClose
    }
}
