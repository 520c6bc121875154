/*
 * Requests one seller by id through the shared request helper and delivers the parsed
 * SellerDetailBean, with its error code and message, to sellerData.
 */
package cn.welrefen.tuohong.ui.seller.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.SellerDetailBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class SellerDetailViewModel : BaseViewModel() {

    val sellerData = MutableLiveData<SellerDetailBean>()

    fun getSeller(sellerId: Int) = request(sellerData, RetrofitClient.serverApi.getSeller(sellerId), SellerDetailBean::class.java)
}
