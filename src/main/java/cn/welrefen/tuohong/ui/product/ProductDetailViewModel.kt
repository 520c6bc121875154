/*
 * Wraps the product-detail network calls and exposes each result through its own LiveData for
 * observing screens. Every method hands a Retrofit call to rxHttpSubscribe with two consumers: one
 * posts the response, the other posts a bean built by getErrorBean from the throwable. Observers
 * therefore receive a value on failure too, and must tell success from error by the bean itself.
 * postValue is used, so results can come from a background thread, and if several are posted
 * before the main thread runs, only the latest is delivered.
 */
package cn.welrefen.tuohong.ui.product

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import cn.welrefen.tuohong.App
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.AddWishListBean
import cn.welrefen.tuohong.bean.cloud.BaseBean
import cn.welrefen.tuohong.bean.cloud.CartBean
import cn.welrefen.tuohong.bean.cloud.RemoveWishBean
import cn.welrefen.tuohong.bean.cloud.ReviewBean
import cn.welrefen.tuohong.bean.cloud.productdetail.BargainDataBean
import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.rx.rxHttpSubscribe
import io.reactivex.functions.Consumer

class ProductDetailViewModel: BaseViewModel() {

    val productDetailData = MutableLiveData<ProductDetailBean>()

    val addCartData = MutableLiveData<CartBean>()

    val buyNowData = MutableLiveData<CartBean>()

    val addWishListData = MutableLiveData<AddWishListBean>()

    val deleteWishListData = MutableLiveData<BaseBean>()

    val reviewData = MutableLiveData<ReviewBean>()

    val bargainData = MutableLiveData<BargainDataBean>()

    /**
     * Kept apart from bargainData so a help-bargain result and a create-bargain result reach
     * different observers, even though both carry BargainDataBean.
     */
    val helpeBargainData = MutableLiveData<BargainDataBean>()

    /**
     * 获取详情
     */
    fun getProductDetail(id: Int, group_buying: String?, bargain_id: Int) {
        // group_buying may be null. The two 600 arguments are sent unchanged with every detail
        // request.
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getProductForId(id, group_buying, bargain_id, 600, 600), Consumer {
                productDetailData.postValue(it)
            },
            Consumer {
                productDetailData.postValue(getErrorBean(it, ProductDetailBean::class.java))
            }
        )
    }

    /**
     * buyNow picks the target LiveData for both success and error: 1 goes to buyNowData and any
     * other value to addCartData. For example, addCart(5, "2", null, null, 1) posts only to
     * buyNowData, so add-to-cart observers never see it.
     */
    fun addCart(productId: Int, quantity: String, group_buying: String?, options: String?, buyNow: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.addCart(productId, quantity, group_buying, options, buyNow), Consumer {
                if (buyNow == 1) buyNowData.postValue(it) else addCartData.postValue(it)
            },
            Consumer {
                if (buyNow == 1) buyNowData.postValue(getErrorBean(it, CartBean::class.java)) else
                    addCartData.postValue(getErrorBean(it, CartBean::class.java))
            }
        )
    }

    fun addWishList(productId: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.addWishList(productId), Consumer {
                addWishListData.postValue(it)
                // The toast uses the application context from App.instance and appears only on
                // success. The error path posts the error bean with no toast.
                Toast.makeText(
                    App.instance,
                    R.string.collection_success,
                    Toast.LENGTH_LONG
                ).show()
            },
            Consumer {
                addWishListData.postValue(getErrorBean(it, AddWishListBean::class.java))
            }
        )
    }

    fun deleteWishList(productId: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.deleteWishList(productId), Consumer<RemoveWishBean> {
                deleteWishListData.postValue(it)
                Toast.makeText(
                    App.instance,
                    R.string.cancel_collection,
                    Toast.LENGTH_LONG
                ).show()
            },
            Consumer {
                deleteWishListData.postValue(getErrorBean(it, BaseBean::class.java))
            }
        )
    }

    /**
     * 获取所有评论
     */
    fun getAllReviews(productId: Int, page: Int, filter_rating_level: String?, filter_has_image: String?) {
        // Page size is fixed at 10, and page is forwarded as given. AllReviewActivity's tabs set
        // at most one of the two filters, a rating level or "1" for image reviews, and leave the
        // other null.
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.getAllReviews(productId, page, filter_rating_level, filter_has_image, 10), Consumer {
                reviewData.postValue(it)
            },
            Consumer {
                reviewData.postValue(getErrorBean(it, ReviewBean::class.java))
            }
        )
    }

    fun createBargain(product_id: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.createBargain(product_id, "any"), Consumer {
                bargainData.postValue(it)
            },
            Consumer {
                bargainData.postValue(getErrorBean(it, BargainDataBean::class.java))
            }
        )
    }

    fun helpeBargain(product_id: Int, bargain_id: Int) {
        rxHttpSubscribe(
            this,
            RetrofitClient.serverApi.helpeBargain(product_id, bargain_id), Consumer {
                helpeBargainData.postValue(it)
            },
            Consumer {
                helpeBargainData.postValue(getErrorBean(it, BargainDataBean::class.java))
            }
        )
    }
}
