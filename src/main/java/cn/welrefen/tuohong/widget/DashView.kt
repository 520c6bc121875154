/*
 * A custom view that keeps its context and, on each measure pass, copies the height from the
 * measure spec into the dot diameter field; drawing is left to View.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * 虚线
 */
class DashView : View {

    private lateinit var mContext: Context
    constructor(context: Context) : super(context){
        mContext =context
    }
    constructor(context: Context, attr: AttributeSet) : super(context, attr){
        mContext =context
    }
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr){
        mContext =context
    }

    private var dashWidth: Int = 0//虚线线段的宽度
    private var dashHeight: Int = 0//原点直径
    private var spaceWidth: Int = 0//每个线段之间的间隔

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Read from the spec without checking its mode, so under AT_MOST this is the parent's
        // limit, not a measured size.
        dashHeight = MeasureSpec.getSize(heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }
}
