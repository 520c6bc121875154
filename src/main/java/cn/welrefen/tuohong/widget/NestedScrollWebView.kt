package cn.welrefen.tuohong.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** A WebView that takes part in nested scrolling, for pages inside a scrolling detail view. */
class NestedScrollWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        isNestedScrollingEnabled = true
    }
}
