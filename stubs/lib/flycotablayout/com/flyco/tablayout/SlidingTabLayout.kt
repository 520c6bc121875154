// Stands in for FlycoTabLayout's SlidingTabLayout: a row of title tabs bound to a ViewPager; a tap
// switches the pager, and the tab of the current page is marked (selected, bold).
package com.flyco.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun setViewPager(vp: ViewPager, titles: Array<String>) {
        val count = vp.adapter?.count ?: throw IllegalStateException("ViewPager or ViewPager adapter can not be NULL !")
        check(titles.size == count) { "Titles length must be the same as the page count !" }
        removeAllViews()
        titles.forEachIndexed { page, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setOnClickListener { vp.currentItem = page }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = mark(position)
        })
        mark(vp.currentItem)
    }

    private fun mark(position: Int) {
        for (i in 0 until childCount) (getChildAt(i) as TextView).apply {
            isSelected = i == position
            setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
