package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** The members of the open group. */
class GroupBuyingAdapter(list: ArrayList<ProductDetailBean.GroupBuying.MembersBean>) :
    BaseQuickAdapter<ProductDetailBean.GroupBuying.MembersBean, BaseViewHolder>(R.layout.item_row, list) {

    override fun convert(helper: BaseViewHolder, item: ProductDetailBean.GroupBuying.MembersBean) {
        helper.setText(R.id.row_title, item.name)
    }
}
