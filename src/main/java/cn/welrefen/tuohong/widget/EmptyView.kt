/*
 * A placeholder for empty lists: it inflates an image and a text view into this frame, with
 * setters for each plus show and hide. All three constructors inflate the same layout, and each
 * setter finds its child by id on every call.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import cn.welrefen.tuohong.R

/**
 * Empty View
 * 列表为空时使用
 */
class EmptyView : FrameLayout {

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initView(context)
    }

    /**
     * 初始化布局
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this)
    }

    /**
     * 设置占位图，drawable res
     */
    fun setIcon(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.v_empty_img).setImageResource(resId)
    }

    /**
     * 设置占位图，Bitmap
     */
    fun setIcon(bitmap: Bitmap) {
        findViewById<ImageView>(R.id.v_empty_img).setImageBitmap(bitmap)
    }

    /**
     * 设置占位图，drawable
     */
    fun setIcon(drawable: Drawable?) {
        // Passing null clears the image.
        findViewById<ImageView>(R.id.v_empty_img).setImageDrawable(drawable)
    }

    /**
     * 设置占位文字，res string
     */
    fun setText(@StringRes resId: Int) {
        findViewById<TextView>(R.id.v_empty_tv).setText(resId)
    }

    /**
     * 设置占位文字，CharSequence
     */
    fun setText(charSequence: CharSequence) {
        findViewById<TextView>(R.id.v_empty_tv).text = charSequence
    }

    /**
     * 显示
     */
    fun show() {
        // A gone or invisible view becomes visible; a visible one is left as is.
        if (this.visibility == View.GONE || this.visibility == View.INVISIBLE) {
            this.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏
     */
    fun hide() {
        // Only a visible view changes, becoming GONE so it takes no layout space; an INVISIBLE
        // view stays invisible.
        if (this.visibility == View.VISIBLE) {
            this.visibility = View.GONE
        }
    }
}
