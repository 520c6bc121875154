/*
 * Lists one seller's shipping methods as rows, with the cost under the name and the chosen label
 * only on the selected method.
 */
package cn.welrefen.tuohong.ui.cart.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** Shipping methods with their cost; the chosen one is marked. */
class SelectShippingAdapter(data: List<CheckoutBean.ShippingMethodsBean.MethodsBean>) :
    RowAdapter<CheckoutBean.ShippingMethodsBean.MethodsBean>(data, {
        bindRow(it.name, it.cost_format, if (it.isSelected) itemView.context.getString(R.string.cart_chosen) else null)
    })
