package cn.welrefen.tuohong.ui.product.adapter

import android.widget.ImageView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.ProductListBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Product list cells: image, name and price. */
class ProductListAdapter(data: List<ProductListBean.DataBean>) :
    BaseQuickAdapter<ProductListBean.DataBean, BaseViewHolder>(R.layout.item_row, data) {

    override fun convert(helper: BaseViewHolder, item: ProductListBean.DataBean) {
        helper.setText(R.id.row_title, item.name).setText(R.id.row_sub, item.price_format).setGone(R.id.row_img, true)
        Glide.with(mContext).load(item.image).into(helper.getView<ImageView>(R.id.row_img))
    }
}
