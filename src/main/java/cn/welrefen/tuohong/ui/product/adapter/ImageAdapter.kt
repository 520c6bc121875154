/*
 * Pages over image URLs with one PhotoView per page, created in instantiateItem and removed in
 * destroyItem. The view itself is the page key, which isViewFromObject compares by identity. Taps
 * on or outside the photo call the click callback, and a long press passes the page index.
 */
package cn.welrefen.tuohong.ui.product.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

/** Full-screen zoomable pages of the given image URLs; a tap and a long press are reported. */
class ImageAdapter(private val context: Context, private val photos: List<String>) : PagerAdapter() {

    private var onItemClick: (() -> Unit)? = null
    private var onItemLongClick: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: () -> Unit) {
        onItemClick = listener
    }

    fun setOnItemLongClickListener(listener: (Int) -> Unit) {
        onItemLongClick = listener
    }

    override fun getCount() = photos.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = PhotoView(context)
        view.setOnPhotoTapListener { _, _, _ -> onItemClick?.invoke() }
        view.setOnOutsidePhotoTapListener { onItemClick?.invoke() }
        view.setOnLongClickListener {
            onItemLongClick?.invoke(position)
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
        // Glide loads asynchronously into the view, which is added to the container without
        // waiting for the image.
        Glide.with(context).load(photos[position]).into(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
