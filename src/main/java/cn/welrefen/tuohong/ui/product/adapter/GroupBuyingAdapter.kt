package cn.welrefen.tuohong.ui.product.adapter

import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** The members of the open group. */
class GroupBuyingAdapter(list: ArrayList<ProductDetailBean.GroupBuying.MembersBean>) :
    RowAdapter<ProductDetailBean.GroupBuying.MembersBean>(list, { bindRow(it.name, null, null) })
