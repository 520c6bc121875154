package cn.welrefen.tuohong.ui.cart.adapter

import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow

import com.chad.library.adapter.base.BaseViewHolder

/** The products of a checkout or an order. */
class CheckoutProductAdapter(data: List<CheckoutBean.ProductsBean>) :
    RowAdapter<CheckoutBean.ProductsBean>(data, { bindProduct(it) })

/** A checkout or order product: image, name, options and quantity, line total. */
fun BaseViewHolder.bindProduct(product: CheckoutBean.ProductsBean) = bindRow(
    product.name, listOfNotNull(product.option_label, "x${product.quantity}").joinToString("  "),
    product.total_format, product.image
)
