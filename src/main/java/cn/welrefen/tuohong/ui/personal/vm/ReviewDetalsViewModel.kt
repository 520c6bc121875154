/*
 * Fetches one page of a product's reviews, ten per page, and posts the result to reviewData. The
 * optional rating filter, image filter and order line id are passed to the server as given.
 */
package cn.welrefen.tuohong.ui.personal.vm

import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.ReviewBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.request

class ReviewDetalsViewModel : BaseViewModel() {

    val reviewData = MutableLiveData<ReviewBean>()

    fun getAllReviews(productId: Int, page: Int, filterRatingLevel: String?, filterHasImage: String?, orderProductId: Int?) = request(reviewData,
        RetrofitClient.serverApi.getAllReviews(productId, page, filterRatingLevel, filterHasImage, 10, orderProductId), ReviewBean::class.java)
}
