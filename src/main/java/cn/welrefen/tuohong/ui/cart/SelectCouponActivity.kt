/*
 * Shows the coupons passed in by the caller as a list, lets the user pick one or none, and sends
 * that choice to the checkout through CouponViewModel.updateCheckout. The coupon list arrives as a
 * JSON string, and Gson parses it before the adapter is built; a previously chosen code pre-checks
 * its row. Each row child click sends an update and shows a loading dialog. The checkoutData
 * observer closes the dialog and either returns the updated checkout as JSON under "update" or
 * toasts the error.
 */
package cn.welrefen.tuohong.ui.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.CouponBean
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.cart.adapter.SelectCouponAdapter
import cn.welrefen.tuohong.ui.personal.vm.CouponViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.common_activity_recycler.*

class SelectCouponActivity : ArchActivity<CouponViewModel>() {

    private lateinit var adapter: SelectCouponAdapter
    // Code of the coupon already applied when the screen opens; an empty string means none was
    // passed, and then no row is pre-checked.
    private var selectedCoupon = ""

    override fun setContentLayout(): Int {
        return R.layout.common_activity_recycler
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.coupon)
        val couponStr = intent.extras!!.getString("coupon")
        val groupBuying = intent.extras!!.getString("groupBuying")
        val bargainId = intent.extras!!.getInt("bargainId")
        val couponArray = Gson().fromJson<List<CouponBean.CouponsBean>>(
            couponStr,
            object : TypeToken<List<CouponBean.CouponsBean>>() {}.type
        )
        selectedCoupon = intent.extras!!.getString("selected", "")
        adapter = SelectCouponAdapter(couponArray)
        if (selectedCoupon.isNotBlank()) {
            adapter.setDefaultCheck(selectedCoupon)
        }
        common_rv.layoutManager = LinearLayoutManager(this)
        common_rv.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, _, position ->
            if (this.adapter.checkArray.size == 0) {
                viewModel.updateCheckout("coupon", "", groupBuying, bargainId)
                showLoadingDialog()
            } else {
                val coupon = adapter.getItem(position) as CouponBean.CouponsBean
                viewModel.updateCheckout("coupon", coupon.code, groupBuying, bargainId)
                showLoadingDialog()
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
