/*
 * Loads one order from the server by the "id" extra and shows it through the showOrder extension,
 * which the payment screen also uses because both screens share the activity_order layout.
 * initView registers the observer on the view model's orderData before it calls getOrder. It then
 * shows a loading dialog, which the observer dismisses on any answer. A failed answer only shows
 * its message. A good answer fills the info text and both lists, and a tap on a product row opens
 * that product's review screen.
 */
package cn.welrefen.tuohong.ui.order

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.OrderBean
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.cart.adapter.CheckoutPriceAdapter
import cn.welrefen.tuohong.ui.cart.adapter.CheckoutProductAdapter
import cn.welrefen.tuohong.ui.order.vm.OrderViewModel
import cn.welrefen.tuohong.ui.personal.ReviewDetalsActivity
import cn.welrefen.tuohong.utils.toastShort

import kotlinx.android.synthetic.main.activity_order.*

/** An order ("id"): status, products and price lines; a product opens its review of this order. */
class OrderDetailActivity : ArchActivity<OrderViewModel>() {

    override fun setContentLayout() = R.layout.activity_order

    override fun initView() {
        showToolbar(R.string.cart_order_detail)
        viewModel.orderData.observe(this, Observer { order ->
            dismissLoadingDialog()
            if (order.errorCode != HttpCode.SUCCESS.code) {
                toastShort(this, order.message)
                return@Observer
            }
            // showOrder returns the adapter built on order.products, so the click position indexes
            // the same list the rows came from.
            showOrder(order).setOnItemClickListener { _, _, position ->
                val bundle = Bundle()
                bundle.putInt("productId", order.products[position].product_id)
                bundle.putInt("order_product_id", order.products[position].order_product_id)
                launchActivity(ReviewDetalsActivity::class.java, bundle)
            }
        })
        // With no extras at all, the !! throws. With extras but no "id" key, getInt gives 0 and
        // that id is still requested.
        viewModel.getOrder(intent.extras!!.getInt("id"))
        showLoadingDialog()
    }
}

/** Shows [order] on an activity_order screen; returns the products' adapter. */
fun Activity.showOrder(order: OrderBean): CheckoutProductAdapter {
    order_tv_info.text = getString(R.string.cart_order_info, order.order_id, order.status, order.payment_method_name,
        order.shipping_method_name, order.total_format)
    val adapter = CheckoutProductAdapter(order.products)
    order_rv_products.layoutManager = LinearLayoutManager(this)
    order_rv_products.adapter = adapter
    order_rv_totals.layoutManager = LinearLayoutManager(this)
    order_rv_totals.adapter = CheckoutPriceAdapter(order.order_totals)
    return adapter
}
