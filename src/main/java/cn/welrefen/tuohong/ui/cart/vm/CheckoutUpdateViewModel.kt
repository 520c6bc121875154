package cn.welrefen.tuohong.ui.cart.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

/**
 * The checkout update that every checkout picker sends (address, payment, shipping, coupon, gift
 * card, reward points, balance, comment). The updated checkout, or the failure, goes to checkoutData.
 */
open class CheckoutUpdateViewModel : BaseViewModel() {

    val checkoutData = MutableLiveData<CheckoutBean>()

    fun updateCheckout(type: String, value: String, groupBuying: String?, bargainId: Int) {
        request(checkoutData, RetrofitClient.serverApi.updateCheckout(type, value, groupBuying, bargainId), CheckoutBean::class.java)
    }
}
