package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** One line of text per row: the product's promotions. */
open class PromotionItemAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_row, list) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.row_title, item)
    }
}
