/*
 * Fills the distribution centre's grid cells from local items, one icon and one label per cell.
 */
package cn.welrefen.tuohong.ui.distribution.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.local.TextImageResBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// The distribution centre's entries: an icon over its label.
class DistributionFunctionAdapter(data: MutableList<TextImageResBean>) :
    BaseQuickAdapter<TextImageResBean, BaseViewHolder>(R.layout.item_distribution_cell, data) {

    override fun convert(helper: BaseViewHolder, item: TextImageResBean) {
        // item.res is a drawable resource id and is set as is.
        helper.setImageResource(R.id.cell_img, item.res).setText(R.id.cell_text, item.text)
    }
}
