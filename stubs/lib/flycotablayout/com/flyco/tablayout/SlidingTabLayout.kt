// Stands in for FlycoTabLayout's SlidingTabLayout: title tabs bound to a ViewPager; a tap switches the
// pager, and the current page's tab is selected and bold.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class SlidingTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    fun setViewPager(vp: ViewPager, titles: Array<String>) {
        removeAllViews()
        titles.forEachIndexed { page, title ->
            addView(TextView(context).apply {
                text = title
                gravity = android.view.Gravity.CENTER
                setOnClickListener { vp.currentItem = page }
            }, LayoutParams(0, -1, 1f))
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = mark(position)
        })
        mark(vp.currentItem)
    }

    private fun mark(position: Int) {
        for (i in 0 until childCount) (getChildAt(i) as TextView).apply {
            isSelected = i == position
            setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
