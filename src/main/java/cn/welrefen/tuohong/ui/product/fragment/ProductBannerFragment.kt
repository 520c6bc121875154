/*
 * Shows a product's images in a banner with an optional play button. The image list and a show
 * flag come from the arguments. Tapping an image opens a popup over the whole list at that
 * position. Tapping the play button reports position 0 through the callback set by setCallBack.
 * onResume starts the banner's auto play and onPause stops it.
 */
package cn.welrefen.tuohong.ui.product.fragment

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ui.AbstractFragment
import cn.welrefen.tuohong.widget.BannerImageLoader
import cn.welrefen.tuohong.widget.DetailPopupWindow
import kotlinx.android.synthetic.main.layout_product_banner_fragment.*

class ProductBannerFragment : AbstractFragment() {
    // Must be set through setCallBack before the play button is tapped, because reading an unset
    // lateinit field throws.
    private lateinit var callBack: CallBack

    interface CallBack {
        fun callBack(position: Int)
    }

    companion object {
        fun newInstance(): ProductBannerFragment {
            return ProductBannerFragment().apply {
                this.arguments = Bundle()
            }
        }

        fun newInstance(imageList: ArrayList<String>, show: Boolean): ProductBannerFragment {
            return ProductBannerFragment().apply {
                this.arguments = Bundle().apply {
                    putStringArrayList("imageList", imageList)
                    putBoolean("show", show)
                }
            }
        }
    }

    override fun initFragment() {

    }

    override fun setLazyData() {
    }

    override fun initView() {

        val imageList = arguments?.getStringArrayList("imageList")
        // Bundle.getBoolean returns false for a missing key, so this throws only when there are no
        // arguments at all, and newInstance() yields show as false.
        val show = arguments?.getBoolean("show") ?: throw NullPointerException()

        // A true flag hides the play button and a false flag shows it.
        if (show) {
            play_btn.visibility = View.GONE
        } else {
            play_btn.visibility = View.VISIBLE
        }
        product_detail_v_banner.setImageLoader(BannerImageLoader())
        product_detail_v_banner.setImages(imageList)
        product_detail_v_banner.isAutoPlay(false)
        product_detail_v_banner.start()

        product_detail_v_banner.setOnBannerListener { position ->
            DetailPopupWindow(requireContext() as Activity, imageList ?: throw NullPointerException(), position)
                    .showPopupWindow()
        }

        play_btn.setOnClickListener {
            callBack.callBack(0)
        }
    }


    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }


    override fun setContentLayout(): Int {
        return R.layout.layout_product_banner_fragment
    }

    override fun setOnPause() {
    }


    override fun onResume() {
        super.onResume()
        product_detail_v_banner.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        product_detail_v_banner.stopAutoPlay()
    }
}
