package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.ReviewBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.functions.Consumer

class ReviewDetalsViewModel : BaseViewModel() {

    val reviewData = MutableLiveData<ReviewBean>()

    fun getAllReviews(productId: Int, page: Int, filterRatingLevel: String?, filterHasImage: String?, orderProductId: Int?) {
        rxHttpSubscribe(this,
            RetrofitClient.serverApi.getOrderReviews(productId, page, filterRatingLevel, filterHasImage, orderProductId),
            Consumer { reviewData.postValue(it) },
            Consumer { reviewData.postValue(getErrorBean(it, ReviewBean::class.java)) })
    }
}
