/*
 * Lists the shipping methods passed in by the caller and applies the tapped one to the checkout
 * through SelectShippingViewModel.updateCheckout. The method list arrives as a JSON string under
 * "shipping", and Gson parses it into the adapter. A tap shows a loading dialog and sends either a
 * plain method code or, for a method without a code, a seller and shipping-cost pair. The
 * checkoutData observer dismisses the dialog and either returns the updated checkout as JSON under
 * "update" with RESULT_OK or toasts the error.
 */
package cn.welrefen.tuohong.ui.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.cart.adapter.SelectShippingAdapter
import cn.welrefen.tuohong.ui.cart.vm.SelectShippingViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.common_activity_recycler.*

class SelectShippingActivity : ArchActivity<SelectShippingViewModel>() {

    private lateinit var adapter: SelectShippingAdapter

    override fun setContentLayout(): Int {
        return R.layout.common_activity_recycler
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.shipping_method)
        // With no extras the list is never filled, and no item listener or observer is set.
        if (intent.extras == null) {
            return
        }
        val shippingMethodStr = intent.extras!!.getString("shipping")
        val groupBuying = intent.extras!!.getString("groupBuying")
        val bargainId = intent.extras!!.getInt("bargainId")
        // The TypeToken keeps the element type at runtime, so Gson builds MethodsBean objects
        // rather than generic maps.
        val shippingMethodList = Gson().fromJson<List<CheckoutBean.ShippingMethodsBean.MethodsBean>>(
            shippingMethodStr,
            object : TypeToken<List<CheckoutBean.ShippingMethodsBean.MethodsBean>>() {}.type
        )
        adapter = SelectShippingAdapter(shippingMethodList)
        common_rv.layoutManager = LinearLayoutManager(this)
        common_rv.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val shippingMethod = adapter.getItem(position) as CheckoutBean.ShippingMethodsBean.MethodsBean
            // A non-null code marks a general method, which is sent with the type "shipping". A
            // null code takes the seller branch below, which uses the type "seller_shipping".
            if (shippingMethod.code != null) {
                viewModel.updateCheckout("shipping", shippingMethod.code, groupBuying, bargainId)
                showLoadingDialog()
                adapter.notifyDataSetChanged()
            } else {
                // Seller-specific shipping is sent as a small JSON object
                viewModel.updateCheckout(
                    "seller_shipping",
                    "{\"seller_id\":${shippingMethod.seller_id},\"shipping_cost_id\":${shippingMethod.shipping_cost_id}}",
                    groupBuying,
                    bargainId
                )
                showLoadingDialog()
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.checkoutData.observe(this, Observer {
            dismissLoadingDialog()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                val intent = Intent()
                val bundle = Bundle()
                bundle.putString("update", Gson().toJson(it))
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                toastShort(this, it.message)
            }
        })
    }

}
