/*
 * Extends WebView so a caller can watch scrolling: each scroll change is handled by WebView first,
 * then passed with the new and old offsets to the one registered callback, if set.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 监听滚动的webview
 */
class CustomWebView : WebView {

    private var onScrollChangeListener: ((Int, Int, Int, Int) -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangeListener?.invoke(l, t, oldl, oldt)
    }

    /**
     * Replaces any earlier listener. Arguments arrive in the order passed to onScrollChanged.
     */
    fun setOnSchollChangedListener(listener: (left: Int, top: Int, oldLeft: Int, oldTop: Int) -> Unit) {
        onScrollChangeListener = listener
    }
}
