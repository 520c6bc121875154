// Stands in for the zk banner (com.zk.banner.Banner): a ViewPager of pages made and filled by the
// loader, reporting taps by position and, when auto-play is on, turning pages on a timer.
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

class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private val images = ArrayList<Any?>()
    private var loader: ViewLoaderInterface<View>? = null
    private var listener: OnBannerListener? = null
    private var autoPlay = true
    private val turn = object : Runnable {
        override fun run() {
            if (images.size > 1) pager.currentItem = (pager.currentItem + 1) % images.size
            postDelayed(this, 2000)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun setImageLoader(imageLoader: ViewLoaderInterface<*>) = apply { loader = imageLoader as ViewLoaderInterface<View> }
    fun setImages(imageUrls: List<*>?) = apply { images.clear(); imageUrls?.let { images.addAll(it) } }
    fun isAutoPlay(isAutoPlay: Boolean) = apply { autoPlay = isAutoPlay }
    fun setOnBannerListener(bannerListener: OnBannerListener) = apply { listener = bannerListener }

    fun start() = apply {
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = loader!!.createView(context)
                loader!!.displayView(context, images[position], view, null)
                view.setOnClickListener { listener?.OnBannerClick(position) }
                container.addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        startAutoPlay()
    }

    fun startAutoPlay() {
        removeCallbacks(turn)
        if (autoPlay) postDelayed(turn, 2000)
    }

    fun stopAutoPlay() {
        removeCallbacks(turn)
    }
}
