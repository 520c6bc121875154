package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.productdetail.Reviews
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The latest reviews on the detail page: author and stars, text, date. */
class ProductReviewAdapter(list: ArrayList<Reviews>) : BaseQuickAdapter<Reviews, BaseViewHolder>(R.layout.item_row, list) {

    override fun convert(helper: BaseViewHolder, item: Reviews) {
        helper.setText(R.id.row_title, item.author + " " + "★".repeat(item.rating))
            .setText(R.id.row_sub, item.text)
            .setText(R.id.row_value, item.date_added)
    }
}
