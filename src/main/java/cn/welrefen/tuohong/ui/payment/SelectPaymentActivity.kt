/*
 * Lists the payment methods decoded from the "payment" JSON extra and marks the one whose code
 * equals the "paymentCode" extra as chosen. A tapped method's code goes back under the key
 * "payment" through the picker base class's send.
 */
package cn.welrefen.tuohong.ui.payment

import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow
import cn.welrefen.tuohong.ui.cart.CheckoutPickerActivity
import cn.welrefen.tuohong.ui.cart.vm.CheckoutUpdateViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.common_activity_recycler.*

/** Picks the payment method ("payment": the methods as JSON, "paymentCode": the current one). */
class SelectPaymentActivity : CheckoutPickerActivity<CheckoutUpdateViewModel>(R.string.cart_payment_method) {

    override fun setContentLayout() = R.layout.common_activity_recycler

    override fun initPicker() {
        val current = intent.extras?.getString("paymentCode")
        // The anonymous TypeToken keeps the element type at runtime, so Gson builds
        // PaymentMethodsBean objects instead of generic maps.
        val methods = Gson().fromJson<List<CheckoutBean.PaymentMethodsBean>>(
            intent.extras?.getString("payment"),
            object : TypeToken<List<CheckoutBean.PaymentMethodsBean>>() {}.type
        )
        val adapter = RowAdapter(methods) {
            // Only rows whose code equals current get the chosen label in the value slot, and the
            // second line always stays empty.
            bindRow(it.name, null, if (it.code == current) getString(R.string.cart_chosen) else null)
        }
        adapter.setOnItemClickListener { _, _, position -> send("payment", methods[position].code) }
        common_rv.layoutManager = LinearLayoutManager(this)
        common_rv.adapter = adapter
    }
}
