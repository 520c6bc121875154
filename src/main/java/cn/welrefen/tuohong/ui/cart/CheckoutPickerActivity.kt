package cn.welrefen.tuohong.ui.cart

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer

import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.cart.vm.CheckoutUpdateViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.R

import com.google.gson.Gson

/**
 * A checkout picker opened by CheckoutActivity with "groupBuying" and "bargainId": it sends the
 * choice as a checkout update and returns RESULT_OK with the updated checkout as JSON under
 * "update". A refused choice is toasted and the picker stays open.
 */
abstract class CheckoutPickerActivity<VM : CheckoutUpdateViewModel>(private val titleRes: Int) : ArchActivity<VM>() {

    protected abstract fun initPicker()

    override fun initView() {
        showToolbar(titleRes)
        initPicker()
        viewModel.checkoutData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                setResult(Activity.RESULT_OK, Intent().putExtra("update", Gson().toJson(it)))
                finish()
            } else {
                toastShort(this, it.message)
            }
        })
    }

    protected fun send(type: String, value: String) {
        viewModel.updateCheckout(type, value, intent.extras?.getString("groupBuying"), intent.extras?.getInt("bargainId") ?: 0)
        showLoadingDialog()
    }
}
