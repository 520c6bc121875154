/*
 * Plays one product video and forwards the player's close event to a
 * ProductBannerFragment.CallBack. initView sets up the player with the URL from the arguments and
 * registers this fragment as its close listener. setType starts playback on demand. setLazyData
 * and setOnPause resume and pause the player through JzvdStd's static helpers.
 */
package cn.welrefen.tuohong.ui.product.fragment

import android.os.Bundle
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ui.AbstractFragment
import cn.welrefen.tuohong.videoUtils.Jzvd
import cn.welrefen.tuohong.videoUtils.JzvdStd
import cn.welrefen.tuohong.widget.MyJzvdStd
import kotlinx.android.synthetic.main.fragment_product_video.*

class ProductVideoFragment : AbstractFragment(), MyJzvdStd.OnClose {
    // Must be set through setCallBack before the player reports a close, because reading an unset
    // lateinit field throws.
    private lateinit var callBack: ProductBannerFragment.CallBack

    interface CallBack {
        fun callBack(position: Int)
    }

    companion object {

        fun newInstance(): ProductVideoFragment {
            return ProductVideoFragment().apply {
                this.arguments = Bundle()
            }
        }

        fun newInstance(videoUrl: String): ProductVideoFragment {
            return ProductVideoFragment().apply {
                this.arguments = Bundle().apply {
                    putString("videoUrl", videoUrl)
                }
            }
        }
    }

    override fun close(position: Int) {
        // Passes the page from the player straight to the callback.
        callBack.callBack(position);
    }

    override fun initFragment() {

    }

    override fun setLazyData() {
        JzvdStd.goOnPlayOnResume()
    }

    // A false type does nothing, and a video that is already playing or paused is left as it is.
    fun setType(type: Boolean) {
        // Start playback only when the player is still in its initial state
        if (type && video_play.state == Jzvd.STATE_IDLE) {
            video_play.startVideo()
        }
    }


    fun setCallBack(callBack: ProductBannerFragment.CallBack) {
        this.callBack = callBack
    }

    override fun initView() {
        // With newInstance() there is no URL key, so getString returns null and the player is set
        // up with a null URL.
        val url = arguments?.getString("videoUrl")
        video_play.setUp(url, null)
        video_play.setOnClose(this)
        video_play.showClose = true
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_product_video
    }

    override fun setOnPause() {
        JzvdStd.goOnPlayOnPause()
    }
}
