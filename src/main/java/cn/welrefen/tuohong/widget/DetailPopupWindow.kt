/*
 * Shows product images in a popup pager of zoomable pages, opened at the given index. The
 * constructor sets the content, stores the URL list, then attaches the adapter, so the list is in
 * place before the pager asks for a count. Each page is a PhotoView loaded by Glide, and tapping
 * on or outside the photo dismisses the popup.
 */
package cn.welrefen.tuohong.widget

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import cn.welrefen.tuohong.R

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

import java.util.ArrayList

import razerdp.basepopup.BasePopupWindow

/**
 * 浏览产品高清图片弹窗
 *
 */
class DetailPopupWindow(context: Activity?, imgUrls: List<String>, position: Int) : BasePopupWindow(context) {

    private val viewPage : ViewPager
    private var imgUrls: List<String> = ArrayList<String>()

    init {
        // Must run before findViewById below, which searches this content for the pager.
        setContentView(onCreateContentView())
        this.imgUrls = imgUrls
        viewPage = findViewById(R.id.view_pager) as ViewPager
        viewPage.adapter =ViewPageHolder()
        // Set after the adapter so the pager can open at the given image; ViewPager clamps a
        // position past the last page.
        viewPage.currentItem = position
    }

    fun onCreateContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.detail_popup_window, null)
    }

    override fun getShowAnimation(): Animation? {
        // An empty set, so no visible animation runs on show.
        return AnimationSet(false)
    }

    inner class ViewPageHolder : PagerAdapter() {
        override fun getCount(): Int {
            return imgUrls.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The page view is its own key, so views are matched by identity.
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(container.context)
            val imageUrl: String = imgUrls[position]
            Glide.with(context).load(imageUrl)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(photoView)
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            photoView.setOnPhotoTapListener { view, x, y ->
                dismiss()
            }
            photoView.setOnOutsidePhotoTapListener {
                dismiss()
            }
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
