// Stands in for SmartRefreshLayout 1.x BallPulseFooter: a small progress indicator shown while loading more.
package com.scwang.smartrefresh.layout.footer

import android.content.Context
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.api.RefreshFooter

class BallPulseFooter(context: Context?) : FrameLayout(context!!), RefreshFooter {
    override val view get() = this

    init {
        addView(ProgressBar(context, null, android.R.attr.progressBarStyleSmall), LayoutParams(-2, -2, android.view.Gravity.CENTER))
    }
}
