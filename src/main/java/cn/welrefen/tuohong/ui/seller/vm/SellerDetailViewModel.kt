package cn.welrefen.tuohong.ui.seller.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.SellerDetailBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.functions.Consumer

class SellerDetailViewModel : BaseViewModel() {

    val sellerData = MutableLiveData<SellerDetailBean>()

    fun getSeller(sellerId: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getSeller(sellerId),
            Consumer {
                sellerData.postValue(it)
            },
            Consumer {
                sellerData.postValue(getErrorBean(it, SellerDetailBean::class.java))
            }
        )
    }
}
