// Stands in for PhotoView 2.x (com.github.chrisbanes.photoview): an ImageView (no zoom) that reports
// a tap on the shown image, with its relative position, or a tap outside it to the listeners;
// a long press reaches the view's OnLongClickListener.
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var photoTapListener: OnPhotoTapListener? = null
    private var outsideListener: OnOutsidePhotoTapListener? = null
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTap(e.x, e.y)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }
    })

    private fun onTap(x: Float, y: Float) {
        val d = drawable
        val rect = RectF()
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            imageMatrix.mapRect(rect)
            rect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        } else if (d != null) {
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
        }
        if (!rect.isEmpty && rect.contains(x, y)) photoTapListener?.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height())
        else outsideListener?.onOutsidePhotoTap(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = detector.onTouchEvent(event) || super.onTouchEvent(event)

    fun setOnPhotoTapListener(listener: OnPhotoTapListener) {
        photoTapListener = listener
    }

    fun setOnOutsidePhotoTapListener(listener: OnOutsidePhotoTapListener) {
        outsideListener = listener
    }

    fun interface OnPhotoTapListener {
        fun onPhotoTap(view: ImageView, x: Float, y: Float)
    }

    fun interface OnOutsidePhotoTapListener {
        fun onOutsidePhotoTap(imageView: ImageView)
    }
}
