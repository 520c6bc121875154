/*
 * Adapts the banner's image hook to Glide: each path is loaded as a string into a center-cropped
 * view, with one placeholder drawable shown while loading and on error.
 */
package cn.welrefen.tuohong.widget

import android.content.Context
import android.widget.ImageView

import cn.welrefen.tuohong.R

import com.bumptech.glide.Glide
import com.zk.banner.listener.OnVideoStateListener
import com.zk.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayView(context: Context?, path: Any?, view: ImageView?, listener: OnVideoStateListener?) {
        view!!.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context!!).load(path!!.toString())
            .error(R.drawable.img_place_holder)
            .placeholder(R.drawable.img_place_holder)
            .into(view)
    }
}
