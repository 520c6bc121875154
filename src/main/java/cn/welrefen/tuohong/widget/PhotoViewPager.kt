/*
 * ViewPager that catches the IllegalArgumentException its touch interception can throw, instead of
 * letting it crash the app.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class PhotoViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Swallow pointer index errors raised during multi-touch gestures
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Returning false leaves the event with the child view rather than starting a page
            // drag.
            false
        }

    }
}
