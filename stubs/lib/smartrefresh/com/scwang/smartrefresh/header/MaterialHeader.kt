// Stands in for SmartRefreshLayout 1.x MaterialHeader: a progress circle shown while refreshing.
package com.scwang.smartrefresh.header

import android.content.Context
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.api.RefreshHeader

class MaterialHeader(context: Context?) : FrameLayout(context!!), RefreshHeader {
    override val view get() = this

    init {
        addView(ProgressBar(context), LayoutParams(-2, -2, android.view.Gravity.CENTER))
    }
}
