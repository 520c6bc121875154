// Stands in for BaseRecyclerViewAdapterHelper 2.x BaseViewHolder: caches row views by id, offers
// setters for them, and registers child views whose clicks reach the adapter's item-child listener.
package com.chad.library.adapter.base

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = HashMap<Int, View?>()
    @JvmField
    var adapter: BaseQuickAdapter<*, *>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes viewId: Int): T = views.getOrPut(viewId) { itemView.findViewById(viewId) } as T

    fun setText(@IdRes viewId: Int, value: CharSequence?) = apply { getView<TextView>(viewId).text = value }
    fun setImageResource(@IdRes viewId: Int, imageResId: Int) = apply { getView<ImageView>(viewId).setImageResource(imageResId) }
    fun setGone(@IdRes viewId: Int, visible: Boolean) = apply { getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE }
    fun setChecked(@IdRes viewId: Int, checked: Boolean) = apply { (getView<View>(viewId) as Checkable).isChecked = checked }

    fun addOnClickListener(@IdRes vararg viewIds: Int) = apply {
        for (id in viewIds) getView<View>(id).setOnClickListener { v ->
            val a = adapter
            // Uses the adapter position as it is. The library's holder reports the layout position
            // minus the adapter's header count.
            if (a != null && adapterPosition != RecyclerView.NO_POSITION) a.onItemChildClickListener?.onItemChildClick(a, v, adapterPosition)
        }
    }
}
