/*
 * Adds the checkout start, the address list and the order commit to the checkout update model.
 * checkout and the inherited updateCheckout both post to checkoutData, so one observer sees the
 * first checkout and every update.
 */
package cn.welrefen.tuohong.ui.cart.vm

import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.bean.cloud.AddressBean
import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.bean.cloud.OrderBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class CheckoutViewModel : CheckoutUpdateViewModel() {

    val addressData = MutableLiveData<AddressBean>()
    /**
     * Holds only the answer to commitOrder.
     */
    val commitOrderData = MutableLiveData<OrderBean>()

    /** Starts the checkout of the selected cart products. */
    fun checkout(groupBuying: String?, bargainId: Int?) {
        request(checkoutData, RetrofitClient.serverApi.checkout(groupBuying, bargainId), CheckoutBean::class.java)
    }

    /** Loads the customer's addresses; the default one is marked. */
    fun getDefaultAddress() {
        request(addressData, RetrofitClient.serverApi.getAddresses(), AddressBean::class.java)
    }

    /**
     * Takes groupBuying and bargainId like checkout; the answer goes to commitOrderData.
     */
    fun commitOrder(groupBuying: String?, bargainId: Int?) {
        request(commitOrderData, RetrofitClient.serverApi.commitOrder(groupBuying, bargainId), OrderBean::class.java)
    }
}
