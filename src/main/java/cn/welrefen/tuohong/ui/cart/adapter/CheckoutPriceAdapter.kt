package cn.welrefen.tuohong.ui.cart.adapter

import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** The price lines of a checkout or an order. */
class CheckoutPriceAdapter(data: List<CheckoutBean.OrderTotalsBean>) :
    RowAdapter<CheckoutBean.OrderTotalsBean>(data, { bindRow(it.title, null, it.text) })
