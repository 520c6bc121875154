/*
 * Shows the "products" list with the commission in the value slot, and opens a product's detail on
 * tap.
 */
package cn.welrefen.tuohong.ui.distribution

import android.os.Bundle

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.DistributionListBean
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.ui.adapter.bindRow
import cn.welrefen.tuohong.ui.product.ProductDetailActivity

import com.chad.library.adapter.base.BaseViewHolder

// 分销商品: products with the commission each earns; one opens its detail with the customer as referrer.
class DistributionProductsActivity : DistributionListActivity() {
    override val list = "products"
    override val titleRes = R.string.distribution_products

    override fun bind(row: BaseViewHolder, item: DistributionListBean.DataBean, position: Int) {
        // The price is the subtitle; the commission goes through the distribution_earn format.
        row.bindRow(item.name, item.price, getString(R.string.distribution_earn, item.commission), item.image)
    }

    override fun onItemClick(item: DistributionListBean.DataBean) {
        val bundle = Bundle()
        bundle.putInt("productId", item.product_id)
        // The signed-in account's customer id goes as referrerId, next to the product's productId.
        bundle.putInt("referrerId", DBHelper.room.accountDao().loginUser.customer_id)
        launchActivity(ProductDetailActivity::class.java, bundle)
    }
}
