// Stands in for the zk banner: hosts a ViewPager of pages made and filled by the loader, reporting taps by
// position. Auto-play is not stood in (the app turns it off).
package com.zk.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zk.banner.listener.OnBannerListener
import com.zk.banner.loader.ViewLoaderInterface

class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context).also { addView(it) }
    private val images = ArrayList<Any?>()
    private var loader: ViewLoaderInterface<View>? = null
    private var listener: OnBannerListener? = null

    @Suppress("UNCHECKED_CAST")
    fun setImageLoader(imageLoader: ViewLoaderInterface<*>) = apply { loader = imageLoader as ViewLoaderInterface<View> }
    fun setImages(imageUrls: List<*>?) = apply { images.clear(); images.addAll(imageUrls.orEmpty()) }
    /**
     * Ignores its argument and returns this. In the zk banner, the flag is stored, and start()
     * begins auto-play when it is true.
     */
    fun isAutoPlay(isAutoPlay: Boolean) = this
    fun setOnBannerListener(bannerListener: OnBannerListener) = apply { listener = bannerListener }

    fun start() = apply {
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
            override fun instantiateItem(container: ViewGroup, position: Int) = loader!!.createView(context).also {
                loader!!.displayView(context, images[position], it, null)
                it.setOnClickListener { listener?.OnBannerClick(position) }
                container.addView(it, -1, -1)
            }
        }
    }

    fun startAutoPlay() {}

    fun stopAutoPlay() {}
}
