package cn.welrefen.tuohong.ui.suit

import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.rx.RxBus
import cn.welrefen.tuohong.rx.RxEvents
import cn.welrefen.tuohong.ui.account.SignInActivity
import cn.welrefen.tuohong.ui.suit.vm.SuitViewModel
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.common_activity_recycler.*

/** The bundles a product belongs to (extra "product"), each added to the cart with one tap. */
class SuitActivity : ArchActivity<SuitViewModel>() {

    override fun setContentLayout(): Int = R.layout.common_activity_recycler

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.product_suites)
        val product = intent.getSerializableExtra("product") as ProductDetailBean
        val adapter = object : BaseQuickAdapter<ProductDetailBean.SuitesBean, BaseViewHolder>(R.layout.item_row, product.suites) {
            override fun convert(helper: BaseViewHolder, item: ProductDetailBean.SuitesBean) {
                helper.setText(R.id.row_title, item.name)
                    .setText(R.id.row_sub, item.products.joinToString(" + ") + "  " + item.price_format)
                    .setText(R.id.row_value, R.string.add_cart)
                    .setGone(R.id.row_img, true)
                    .addOnClickListener(R.id.row_value)
                Glide.with(mContext).load(item.image).placeholder(R.drawable.img_place_holder).into(helper.getView<ImageView>(R.id.row_img))
            }
        }
        adapter.setOnItemChildClickListener { a, _, position ->
            if (!isLogin()) {
                launchActivity(SignInActivity::class.java)
                return@setOnItemChildClickListener
            }
            showLoadingDialog()
            getViewModel().addCart((a.getItem(position) as ProductDetailBean.SuitesBean).product_id, "1", null, null)
        }
        common_rv.layoutManager = LinearLayoutManager(this)
        common_rv.adapter = adapter
        getViewModel().addCartData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                toastShort(this, R.string.add_cart_success)
                DBHelper.room.accountDao().updateCartNum(AppPreferences.getInstance().token, it.total_quantity)
                RxBus.post(RxEvents.UpdateCart())
            } else {
                toastShort(it.message)
            }
        })
    }
}
