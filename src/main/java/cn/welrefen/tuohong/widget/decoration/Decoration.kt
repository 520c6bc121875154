/*
 * getItemOffsets reserves the line space around rows, and onDraw paints filled rectangles into
 * exactly that space by asking getItemOffsets again for each visible child. Because drawing reuses
 * the offset logic, a change to either rule changes both the gaps and the lines.
 */
package cn.welrefen.tuohong.widget.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A [height] px line in [color] between the rows of a vertical list; with [top] also above the
 * first row, with [bottom] also below the last.
 */
class Decoration(color: Int, private val height: Int, private val top: Boolean = false, private val bottom: Boolean = false) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (top && position == 0) outRect.top = height
        // Every row except the last gets a line below it, and the last gets one only with bottom
        // set. With 3 items, positions 0 and 1 get height px below, and position 2 gets 0.
        if (bottom || position < state.itemCount - 1) outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        // One Rect is reused for every child and emptied first, because getItemOffsets sets only
        // the sides it needs.
        val offsets = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            offsets.setEmpty()
            getItemOffsets(offsets, child, parent, state)
            // The lines span the list's padded width, not the child's own width.
            if (offsets.top > 0) c.drawRect(left, (child.top - offsets.top).toFloat(), right, child.top.toFloat(), paint)
            if (offsets.bottom > 0) c.drawRect(left, child.bottom.toFloat(), right, (child.bottom + offsets.bottom).toFloat(), paint)
        }
    }
}
