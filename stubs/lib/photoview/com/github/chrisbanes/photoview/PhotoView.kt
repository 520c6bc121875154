// Stands in for PhotoView 2.x (no zoom): an ImageView reporting a tap as on the photo (position relative to
// the view) while it shows one, else as outside it; a long press reaches the view's OnLongClickListener.
package com.github.chrisbanes.photoview

import android.content.Context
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
            if (drawable != null) photoTapListener?.onPhotoTap(this@PhotoView, e.x / width, e.y / height)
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
