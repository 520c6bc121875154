/*
 * Binds FilterEntity rows, using item_row for titles and item_filter for values. The click
 * listener toggles a value's entry in checkMap and redraws that row. convert reads the same map to
 * set each checkbox, and getCheckMap exposes it to callers.
 */
package cn.welrefen.tuohong.ui.product.adapter

import android.util.SparseArray
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.local.FilterEntity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The filter drawer: group titles and checkable values. A tap on a value checks or unchecks it; the checked
 * values are kept per FilterType name, by row position.
 */
class FilterAdapter(data: MutableList<FilterEntity>) : BaseMultiItemQuickAdapter<FilterEntity, BaseViewHolder>(data) {

    private val checkMap = HashMap<String, SparseArray<String>?>()

    init {
        addItemType(FilterEntity.TITLE, R.layout.item_row)
        addItemType(FilterEntity.VALUE, R.layout.item_filter)
        setOnItemClickListener { _, _, position ->
            val item = mData[position]
            if (item.itemType == FilterEntity.VALUE) {
                // getOrPut creates the group's SparseArray on its first check. The map's type
                // allows null, but entries are added only here, so the value is never null.
                val checked = checkMap.getOrPut(item.type) { SparseArray() }!!
                // Keys are adapter positions, so the check state stays right only while the row
                // list is unchanged. Unchecking removes the key and leaves an empty array behind.
                if (checked[position] == null) checked.put(position, item.value) else checked.remove(position)
                notifyItemChanged(position)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: FilterEntity) {
        if (item.itemType == FilterEntity.TITLE) {
            helper.setText(R.id.row_title, item.name)
        } else {
            helper.setText(R.id.item_filter_cb, item.name)
                .setChecked(R.id.item_filter_cb, checkMap[item.type]?.get(mData.indexOf(item)) != null)
        }
    }

    /** Unchecks everything. */
    fun reset() {
        checkMap.clear()
        notifyDataSetChanged()
    }

    fun getCheckMap(): Map<String, SparseArray<String>?> = checkMap
}
