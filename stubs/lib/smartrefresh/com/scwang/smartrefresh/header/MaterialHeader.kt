// Stands in for SmartRefreshLayout 1.x MaterialHeader: a spinning progress circle shown while refreshing.
package com.scwang.smartrefresh.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.api.RefreshHeader

class MaterialHeader @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context, attrs), RefreshHeader {
    override val view get() = this

    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
