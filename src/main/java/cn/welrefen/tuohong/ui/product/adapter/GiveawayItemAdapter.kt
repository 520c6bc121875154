package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.R
import com.chad.library.adapter.base.BaseViewHolder

/** The product's gifts, each line marked as a gift. */
class GiveawayItemAdapter(list: ArrayList<String>) : PromotionItemAdapter(list) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.row_title, mContext.getString(R.string.giveaway) + item)
    }
}
