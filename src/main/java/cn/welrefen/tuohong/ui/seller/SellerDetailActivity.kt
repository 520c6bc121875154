/*
 * Loads a seller by the "sellerId" extra. It fills the toolbar title, name, description and
 * avatar, and puts the product count on the products button. The button is wired before the load
 * and passes the same id to ProductListActivity as a string under "sellerId".
 */
package cn.welrefen.tuohong.ui.seller

import android.os.Bundle
import androidx.lifecycle.Observer
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.product.ProductListActivity
import cn.welrefen.tuohong.ui.seller.vm.SellerDetailViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_seller_detail.*

/** A seller (extra "sellerId"): avatar, name, description, and a way to its products. */
class SellerDetailActivity : ArchActivity<SellerDetailViewModel>() {

    override fun setContentLayout(): Int = R.layout.activity_seller_detail

    override fun initView() {
        immersiveStyle()
        showToolbar()
        // A missing extra gives 0, which is still requested and passed on to the product list.
        val sellerId = intent.getIntExtra("sellerId", 0)
        seller_btn_products.setOnClickListener {
            launchActivity(ProductListActivity::class.java, Bundle().apply { putString("sellerId", sellerId.toString()) })
        }
        getViewModel().sellerData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(it.store_name)
                seller_tv_name.text = it.store_name
                seller_tv_desc.text = it.description
                seller_btn_products.text = getString(R.string.product_seller_products, it.product_total.toString())
                // The placeholder fills the image view while Glide loads the avatar.
                Glide.with(this).load(it.avatar).placeholder(R.drawable.img_place_holder).into(seller_img)
            } else {
                toastShort(it.message)
            }
        })
        // The dialog is shown just before the call, and the observer dismisses it on either
        // outcome.
        showLoadingDialog()
        getViewModel().getSeller(sellerId)
    }
}
