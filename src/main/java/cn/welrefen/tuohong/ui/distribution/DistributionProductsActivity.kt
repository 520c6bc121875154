package cn.welrefen.tuohong.ui.distribution

import android.os.Bundle
import android.widget.ImageView

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.ui.product.ProductDetailActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder

// 分销商品: products with the commission each earns; one opens its detail with the customer as referrer.
class DistributionProductsActivity : DistributionListActivity() {
    override val list = "products"
    override val titleRes = R.string.distribution_products

    override fun bind(row: BaseViewHolder, item: DistributionListBean.DataBean, position: Int) {
        row.setText(R.id.row_title, item.name)
            .setText(R.id.row_sub, item.price)
            .setText(R.id.row_value, getString(R.string.distribution_earn, item.commission))
            .setGone(R.id.row_img, true)
        Glide.with(this).load(item.image).placeholder(R.drawable.img_place_holder)
            .into(row.getView<ImageView>(R.id.row_img))
    }

    override fun onItemClick(item: DistributionListBean.DataBean) {
        val bundle = Bundle()
        bundle.putInt("productId", item.product_id)
        bundle.putInt("referrerId", DBHelper.room.accountDao().loginUser.customer_id)
        launchActivity(ProductDetailActivity::class.java, bundle)
    }
}
