/*
 * Sends each cart action to the server and puts the returned cart into the one cartData. A screen
 * observing getCartData therefore sees the cart after any action.
 */
package cn.welrefen.tuohong.ui.cart.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.CartMultiBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

import io.reactivex.Observable

/** Every cart call answers with the whole cart. */
class CartViewModel : BaseViewModel() {

    /**
     * Private so only this class posts; screens get the read-only view.
     */
    private val cartData = MutableLiveData<CartMultiBean>()

    fun getCartData(): LiveData<CartMultiBean> = cartData

    fun getCartList() = post(RetrofitClient.serverApi.getCartList())

    /**
     * Ids go as one comma-joined string, e.g. [3, 7] becomes "3,7"; the action name picks select,
     * unselect or delete.
     */
    fun cartSelect(cartIds: List<Int>) = post(RetrofitClient.serverApi.editCart("select", cartIds.joinToString(",")))

    fun cartUnselected(cartIds: List<Int>) = post(RetrofitClient.serverApi.editCart("unselect", cartIds.joinToString(",")))

    fun batchDeleteCart(cartIds: List<Int>) = post(RetrofitClient.serverApi.editCart("delete", cartIds.joinToString(",")))

    fun editCartQuantity(cartId: Int, quantity: Int) = post(RetrofitClient.serverApi.editCartQuantity(cartId, quantity))

    private fun post(observable: Observable<CartMultiBean>) = request(cartData, observable, CartMultiBean::class.java)
}
