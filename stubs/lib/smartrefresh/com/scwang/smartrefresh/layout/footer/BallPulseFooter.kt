// Stands in for SmartRefreshLayout 1.x BallPulseFooter: a small progress indicator shown while loading more.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.api.RefreshFooter

class BallPulseFooter @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshFooter {
    override val view get() = this

    init {
        addView(ProgressBar(context, null, android.R.attr.progressBarStyleSmall), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
