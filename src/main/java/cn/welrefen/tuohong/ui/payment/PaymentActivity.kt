/*
 * Decodes the order from the "paymentInfo" JSON extra, shows it with showOrder, and makes the pay
 * and detail buttons visible. Pay hands the order id to Billing. Its callback toasts when the
 * order is unpaid and then re-reads the order through the view model, whose observer redraws the
 * screen or toasts the error. Detail opens the order screen with the same id under "id".
 */
package cn.welrefen.tuohong.ui.payment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.OrderBean
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.order.OrderDetailActivity
import cn.welrefen.tuohong.ui.order.showOrder
import cn.welrefen.tuohong.ui.order.vm.OrderViewModel
import cn.welrefen.tuohong.utils.toastShort

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_order.*

/** Pays a submitted order ("paymentInfo": the order as JSON) through the payment provider. */
class PaymentActivity : ArchActivity<OrderViewModel>() {

    override fun setContentLayout() = R.layout.activity_order

    override fun initView() {
        showToolbar(R.string.cart_payment)
        val order = Gson().fromJson(intent.extras!!.getString("paymentInfo"), OrderBean::class.java)
        showOrder(order)
        order_btn_pay.visibility = View.VISIBLE
        order_btn_detail.visibility = View.VISIBLE
        order_btn_pay.setOnClickListener {
            Billing.pay(order.order_id) { paid ->
                if (!paid) toastShort(this, R.string.cart_not_paid)
                // The order is read again from the shop after the provider's answer.
                viewModel.getOrder(order.order_id)
                // The dialog is shown inside the callback, after getOrder has started, and the
                // orderData observer dismisses it.
                showLoadingDialog()
            }
        }
        order_btn_detail.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("id", order.order_id)
            launchActivity(OrderDetailActivity::class.java, bundle)
        }
        viewModel.orderData.observe(this, Observer {
            dismissLoadingDialog()
            // A successful reload calls showOrder again, which builds new adapters for both lists
            // rather than updating the old ones.
            if (it.errorCode == HttpCode.SUCCESS.code) showOrder(it) else toastShort(this, it.message)
        })
    }
}
