/*
 * Lists the suites of the ProductDetailBean passed as a serializable extra. Each row shows the
 * suite's products joined by " + ", its price, and an add-to-cart value that acts as a button. A
 * tap on that value sends a signed-out user to sign-in. Otherwise it adds one of the suite's
 * product_id to the cart. On success the local account's cart count is set from the answer's
 * total_quantity, and an UpdateCart event is posted on RxBus for other screens.
 */
package cn.welrefen.tuohong.ui.suit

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
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow
import cn.welrefen.tuohong.ui.suit.vm.SuitViewModel
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.utils.toastShort
import kotlinx.android.synthetic.main.common_activity_recycler.*

/** The bundles a product belongs to (extra "product"), each added to the cart with one tap. */
class SuitActivity : ArchActivity<SuitViewModel>() {

    override fun setContentLayout(): Int = R.layout.common_activity_recycler

    override fun initView() {
        showToolbar(R.string.product_suites)
        val product = intent.getSerializableExtra("product") as ProductDetailBean
        val adapter = RowAdapter(product.suites) {
            bindRow(it.name, it.products.joinToString(" + ") + "  " + it.price_format, getString(R.string.add_cart), it.image)
            // Registering row_value for child clicks makes only the value text, not the whole row,
            // start the add.
            addOnClickListener(R.id.row_value)
        }
        adapter.setOnItemChildClickListener { a, _, position ->
            if (!isLogin()) {
                launchActivity(SignInActivity::class.java)
                return@setOnItemChildClickListener
            }
            showLoadingDialog()
            // The quantity is sent as the string "1", and both optional arguments are null.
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
