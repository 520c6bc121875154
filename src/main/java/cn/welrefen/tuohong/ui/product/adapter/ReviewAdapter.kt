/*
 * Binds each review to item_review: the text fields, a RatingBar from the integer rating, and a
 * row of 64 dp thumbnails built in code. The review button is registered as a child click, so the
 * list's owner handles it through the adapter's child-click listener. A thumbnail tap starts
 * ProductImageActivity with the review's image URLs as JSON and the tapped index.
 */
package cn.welrefen.tuohong.ui.product.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.ReviewBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.ui.product.ProductImageActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

/**
 * Review rows: author, stars, date, text and images; an image opens the image viewer at that image. An order
 * line not reviewed yet (review_id 0) shows the button to write its review.
 */
class ReviewAdapter(data: List<ReviewBean.DataBean>) : BaseQuickAdapter<ReviewBean.DataBean, BaseViewHolder>(R.layout.item_review, data) {

    override fun convert(helper: BaseViewHolder, item: ReviewBean.DataBean) {
        helper.setText(R.id.review_author, item.author).setText(R.id.review_date, item.date_added)
            .setText(R.id.review_text, item.text)
            .setGone(R.id.review_btn, item.review_id == 0)
            .addOnClickListener(R.id.review_btn)
        helper.getView<RatingBar>(R.id.review_rating).rating = item.rating.toFloat()
        val images = helper.getView<LinearLayout>(R.id.review_images)
        // Rows are recycled, so the previous item's thumbnails have to be cleared first. Without
        // this step, images from earlier reviews would pile up.
        images.removeAllViews()
        // Example: the margin is size / 8, so at 3x density a 64 dp thumbnail is 192 px with a 24
        // px gap.
        val size = DimensionCompat.dp2px(mContext, 64f)
        // A null image list counts as empty, so no thumbnails are added.
        item.images.orEmpty().forEachIndexed { i, url ->
            val image = ImageView(mContext)
            image.layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 8 }
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setOnClickListener {
                mContext.startActivity(Intent(mContext, ProductImageActivity::class.java)
                    .putExtra("photo", Gson().toJson(item.images)).putExtra("current", i))
            }
            Glide.with(mContext).load(url).into(image)
            images.addView(image)
        }
    }
}
