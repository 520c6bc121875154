package cn.welrefen.tuohong.ui.cart.adapter

import cn.welrefen.tuohong.bean.cloud.CheckoutBean

/** The products of a checkout or an order. */
class CheckoutProductAdapter(data: List<CheckoutBean.ProductsBean>) :
    RowAdapter<CheckoutBean.ProductsBean>(data, { bindProduct(it) })
