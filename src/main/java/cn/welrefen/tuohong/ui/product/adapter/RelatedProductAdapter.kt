package cn.welrefen.tuohong.ui.product.adapter

import android.widget.ImageView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.productdetail.Related
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Related products: image, name and price. */
class RelatedProductAdapter(list: ArrayList<Related>) : BaseQuickAdapter<Related, BaseViewHolder>(R.layout.item_row, list) {

    override fun convert(helper: BaseViewHolder, item: Related) {
        helper.setText(R.id.row_title, item.name).setText(R.id.row_value, item.price_format).setGone(R.id.row_img, true)
        Glide.with(mContext).load(item.image).placeholder(R.drawable.img_place_holder).into(helper.getView<ImageView>(R.id.row_img))
    }
}
