package cn.welrefen.tuohong.ui.cart.adapter

import cn.welrefen.tuohong.bean.cloud.CartMultiBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

/** The products of a suite row in the cart. */
class CartSuitAdapter(data: List<CartMultiBean.ProductGroupsBean.ProductsBean.SuitesBean>) :
    RowAdapter<CartMultiBean.ProductGroupsBean.ProductsBean.SuitesBean>(data, { bindRow(it.name, null, "x${it.quantity}", it.image) })
