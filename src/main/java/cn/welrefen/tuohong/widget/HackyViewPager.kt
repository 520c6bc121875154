/*
 * A ViewPager that catches IllegalArgumentException while intercepting touches and reports the
 * event as not intercepted, so it goes to the children instead of crashing.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 忽略 onInterceptTouchEvent 抛出的 IllegalArgumentException 的 ViewPager
 *
 */
class HackyViewPager: ViewPager {

    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
