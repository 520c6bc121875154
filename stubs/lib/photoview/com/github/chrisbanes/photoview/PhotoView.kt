// Stands in for PhotoView 2.x (no zoom): an ImageView reporting a tap on the shown image (with its relative
// position) or outside it; a long press reaches the view's OnLongClickListener.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class PhotoView(context: Context) : AppCompatImageView(context) {
    private var photoTapListener: OnPhotoTapListener? = null
    private var outsideListener: OnOutsidePhotoTapListener? = null
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val d = drawable
            val rect = if (d == null) RectF() else RectF(d.bounds).also { imageMatrix.mapRect(it); it.offset(paddingLeft.toFloat(), paddingTop.toFloat()) }
            if (rect.contains(e.x, e.y)) photoTapListener?.onPhotoTap(this@PhotoView, (e.x - rect.left) / rect.width(), (e.y - rect.top) / rect.height())
            else outsideListener?.onOutsidePhotoTap(this@PhotoView)
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent) = detector.onTouchEvent(event)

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
