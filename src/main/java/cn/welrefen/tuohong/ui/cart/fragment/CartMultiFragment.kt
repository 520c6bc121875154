/*
 * Shows the shopping cart as a pull-to-refresh list and lets the user select, re-quantify, delete
 * and check out items. Every cart request goes through the view model, and every answer comes back
 * through a single observer that calls handleData. handleData flattens the product groups into one
 * list of seller header rows and product rows, then recomputes the totals and the select-all
 * checkbox. The editMode flag, flipped only by switchMode, decides whether the bottom button
 * deletes or checks out. It also changes what the toolbar menu shows.
 */
package cn.welrefen.tuohong.ui.cart.fragment

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchFragment
import cn.welrefen.tuohong.bean.cloud.CartMultiBean
import cn.welrefen.tuohong.bean.cloud.MarketingDiscountAttention
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.rx.RxBus
import cn.welrefen.tuohong.rx.RxEvents
import cn.welrefen.tuohong.ui.AbstractActivity
import cn.welrefen.tuohong.ui.account.SignInActivity
import cn.welrefen.tuohong.ui.cart.CartActivity
import cn.welrefen.tuohong.ui.cart.CheckoutActivity
import cn.welrefen.tuohong.ui.cart.adapter.CartMultiAdapter
import cn.welrefen.tuohong.ui.cart.vm.CartViewModel
import cn.welrefen.tuohong.ui.main.MainActivity
import cn.welrefen.tuohong.ui.product.ProductDetailActivity
import cn.welrefen.tuohong.ui.product.ProductListActivity
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.decoration.Decoration

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_cart.*

@Suppress("PrivatePropertyName")
class CartMultiFragment : ArchFragment<CartViewModel>(), OnRefreshLoadMoreListener {

    // The last cart payload received while logged in. It stays null until the first one arrives,
    // and until then switchMode skips its select-all recount.
    private var cartBean: CartMultiBean? = null
    // Assigned in initView before any click listener or observer can use it.
    private lateinit var adapter: CartMultiAdapter
    // When true, the bottom button batch-deletes the selected rows instead of opening checkout.
    // Quantity changes and single deletes switch it back off.
    private var editMode = false
    // Flat rows for the adapter: a seller header followed by that seller's products, repeated for
    // each group. It is refilled in place by handleData and then redrawn with notifyData.
    private val cartList = arrayListOf<MultiItemEntity>()
    // Refilled on each logged-in payload. The full-reduction row click also reads it to find the
    // message text for a discount id.
    private val marketingDiscountAttentions = arrayListOf<MarketingDiscountAttention>()

    override fun setContentLayout(): Int {
        return R.layout.fragment_cart
    }

    override fun initFragment() {

    }

    override fun initView() {

        // Hosts other than CartActivity get top padding equal to the status bar height, so the
        // content does not sit under the status bar.
        if (activity is AbstractActivity) {
            if (activity !is CartActivity) {
                cart_main.setPadding(0, (activity as AbstractActivity).statusBarHeight, 0, 0)
            }
        }

        // CartActivity gets a back button that finishes it, and MainActivity gets no navigation
        // button. Any other host keeps the toolbar's default navigation.
        activity?.let { activity ->

            when (activity) {
                is CartActivity -> {
                    f_cart_toolbar.setNavigationIcon(R.drawable.ic_nav_back)
                    f_cart_toolbar.setNavigationText(R.string.back)
                    f_cart_toolbar.setNavigationOnClickListener { this.activity?.finish() }
                }
                is MainActivity -> {
                    f_cart_toolbar.setNavigationIcon(0)
                    f_cart_toolbar.setNavigationText("")
                }
            }

            f_cart_toolbar.setTitle(R.string.cart)
            f_cart_toolbar.setMenuText(R.string.cart_edit)
            f_cart_toolbar.setMenuOnClickListener {
                switchMode()
            }
        }


        adapter = CartMultiAdapter(cartList, marketingDiscountAttentions)
        f_cart_rv.layoutManager = LinearLayoutManager(context)
        // Row divider, 0.5dp high, in the light line colour.
        f_cart_rv.addItemDecoration(Decoration(
            ContextCompat.getColor(context!!, R.color.line_color_light),
            DimensionCompat.dp2px(context!!, 0.5f)
        ))
        f_cart_rv.adapter = adapter
        // Clicks are routed by child view id. Only product rows are handled, so clicks on seller
        // header rows do nothing.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            var item = adapter.getItem(position)
            when(item) {
                is CartMultiBean.ProductGroupsBean.ProductsBean -> {
                    when (view.id) {

                        // isSelected is not flipped here. The check only changes once handleData
                        // rebuilds the rows from later cart data, and the loading dialog stays up
                        // until the observer dismisses it.
                        R.id.item_cart_check -> {
                            showLoadingDialog()
                            if (item.isSelected) {
                                viewModel.cartUnselected(listOf(item.cart_id))
                            } else {
                                viewModel.cartSelect(listOf(item.cart_id))
                            }

                        }

                        // Both the image and the name open product detail for this product id.
                        R.id.item_cart_image, R.id.item_cart_tv_name -> {
                            val bundle = Bundle()
                            bundle.putInt("productId", item.product_id)
                            bundle.putBoolean("isShow", false)
                            launchActivity(ProductDetailActivity::class.java, bundle)
                        }

                        R.id.item_cart_tv_minus -> {
                            // Quantity never drops below item.minimum. With quantity 2 and minimum
                            // 1 the tap sends 1; at 1 the tap does nothing, not even the dialog.
                            if (item.quantity > item.minimum) {
                                val cartId = item.cart_id
                                // The local count changes first, so the request carries the new
                                // value.
                                item.quantity --
                                viewModel.editCartQuantity(cartId, item.quantity)

                                // Leaving edit mode also resets and recomputes the select-all
                                // checkbox inside switchMode.
                                if (editMode) {
                                    switchMode()
                                }

                                showLoadingDialog()
                            }
                        }

                        // No upper limit is checked before sending the increased quantity.
                        R.id.item_cart_tv_plus -> {
                            val cartId = item.cart_id
                            item.quantity ++
                            viewModel.editCartQuantity(cartId, item.quantity)

                            if (editMode) {
                                switchMode()
                            }

                            showLoadingDialog()
                        }

                        // The single-row delete runs only after confirmation; the cancel callback
                        // does nothing.
                        R.id.item_cart_ic_del -> {
                            XPopup.Builder(context)
                                .asConfirm(
                                    getString(R.string.delete),
                                    getString(R.string.confirm_delect_product),
                                    getString(R.string.cancel),
                                    getString(R.string.ok),
                                    {
                                        val list = arrayListOf<Int>()
                                        list.add(item.cart_id)
                                        viewModel.batchDeleteCart(list)
                                        if (editMode) {
                                            switchMode()
                                        }
                                        showLoadingDialog()
                                    }, {

                                    }, false)
                                .show()
                        }
                        // Passes the discount id and, when a matching discount attention exists,
                        // its text. If none match, only the id is sent; if several match, the last
                        // one's text wins.
                        R.id.full_reduction_ll -> {
                            val bundle = Bundle()
                            bundle.putInt("marketing_discount_id", item.marketing_discount_id)
                            for (marketingDiscountAttention in marketingDiscountAttentions) {
                                if (marketingDiscountAttention.id == item.marketing_discount_id) {
                                    bundle.putString("marketing_message", marketingDiscountAttention.text)
                                }
                            }
                            launchActivity(ProductListActivity::class.java, bundle)
                        }
                    }
                }
            }
        }


        // Only pull-to-refresh is used, so onLoadMore stays empty.
        f_cart_refresh.setRefreshHeader(MaterialHeader(context))
        f_cart_refresh.setEnableLoadMore(false)
        f_cart_refresh.setOnRefreshLoadMoreListener(this)

        f_cart_empty.setText(R.string.cart_empty)
        f_cart_empty.setIcon(R.drawable.img_empty_cart)

        // The checkbox's state after the click decides between select and unselect. Both branches
        // send only rows whose type is null or blank, the same rows counted when the checkbox is
        // recomputed.
        f_cart_cb_all.setOnClickListener {
            if (f_cart_cb_all.isChecked) {

                val ids = cartList.filterIsInstance<CartMultiBean.ProductGroupsBean.ProductsBean>().filter { productsBean ->
                    productsBean.type.isNullOrBlank()
                }.map { item ->
                    item.cart_id
                }

                viewModel.cartSelect(ids)
                showLoadingDialog()
            } else {
                showLoadingDialog()
                val ids = cartList.filterIsInstance<CartMultiBean.ProductGroupsBean.ProductsBean>().filter { productsBean ->
                    productsBean.type.isNullOrBlank()
                }.map { item ->
                    item.cart_id
                }
                viewModel.cartUnselected(ids)
                showLoadingDialog()
            }
        }

        // Not logged in opens sign-in. In edit mode the button deletes the selected rows after a
        // confirmation. Otherwise it opens checkout, but only if at least one row is selected.
        f_cart_tv_pay.setOnClickListener {
            if (AppPreferences.getInstance().getIsLogin()) {
                if (editMode) {
                    // Delete ids are the selected rows with a null or blank type.
                    val ids = cartList.filterIsInstance<CartMultiBean.ProductGroupsBean.ProductsBean>().filter{
                        val item = it
                        item.isSelected && item.type.isNullOrBlank()
                    }.map {
                        it.cart_id
                    }
                    // This check looks at every product row, whatever its type.
                    if (cartList.filterIsInstance<CartMultiBean.ProductGroupsBean.ProductsBean>().none { it.isSelected }) {
                        toastShort(context, R.string.select_drop_product)
                    } else {
                        XPopup.Builder(context)
                            .asConfirm(
                                getString(R.string.delete),
                                getString(R.string.confirm_delect_product),
                                getString(R.string.cancel),
                                getString(R.string.ok),
                                {
                                    viewModel.batchDeleteCart(ids)
                                    showLoadingDialog()
                                }, {

                                }, false)
                            .show()
                    }
                } else {
                    if (cartList.filterIsInstance<CartMultiBean.ProductGroupsBean.ProductsBean>().none { it.isSelected }) {
                        toastShort(context, R.string.select_checkout_product)
                    } else {
                        // Checkout is opened with the groupBuying key present but null.
                        val bundle = Bundle()
                        bundle.putString("groupBuying", null)
                        launchActivity(CheckoutActivity::class.java, bundle)
                    }
                }
            } else {
                launchActivity(SignInActivity::class.java)
            }
        }

        // Triggers onRefresh, which makes the first getCartList request.
        f_cart_refresh.autoRefresh()

        // Any UpdateCart event on the bus reloads the cart. The subscription is handed to
        // subscribeEvent.
        val disposable = RxBus.receive(RxEvents.UpdateCart::class.java).subscribe {
            viewModel.getCartList()
        }
        subscribeEvent(disposable)


        // This observer receives every cart response. It always dismisses the loading dialog and
        // stops the refresh spinner, then applies the data on success or toasts the message. A
        // null value throws at it!!.
        viewModel.getCartData().observe(this, Observer {
            dismissLoadingDialog()
            f_cart_refresh.finishRefresh()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                handleData(it)
            } else {
                toastShort(context, it.message)
            }
        })
    }

    override fun setOnPause() {

    }

    override fun setLazyData() {

    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    // Each pull re-requests the whole cart; nothing is paged.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.getCartList()
    }

    // Rebuilds all cart UI from one payload. If the user is logged out, the lists are cleared and
    // the empty view is shown, and neither the stored cart count nor the badge is touched.
    private fun handleData(it: CartMultiBean) {

        val isLogin = AppPreferences.getInstance().getIsLogin()

        if (!isLogin) {
            cartList.clear()
            marketingDiscountAttentions.clear()
            adapter.notifyData()
            emptyShow(true)
        } else {
            cartBean = it

            // Decided from the raw groups, before the rows are rebuilt.
            emptyShow(it.product_groups.isEmpty())

            // 数据
            cartList.clear()

            // 结算
            if (editMode) {
                f_cart_tv_pay.setText(R.string.delete)
            } else {
                // The label is followed by the total in brackets; total_quantity 3 gives the
                // checkout text plus "(3)".
                f_cart_tv_pay.text = "${getString(R.string.goto_checkout)}(${it.total_quantity})"
            }


            marketingDiscountAttentions.clear()
            marketingDiscountAttentions.addAll(cartBean!!.marketing_discount_attention)

            // A group without a seller gets a made-up header with seller_id 0 and the proprietary
            // store name, so each product row follows a header.
            it.product_groups.forEach { product_group ->
                if (product_group.seller != null) {
                    cartList.add(product_group.seller)
                } else {
                    val proprietary = CartMultiBean.ProductGroupsBean.SellerBean()
                    proprietary.seller_id = 0
                    proprietary.store_name = this.getString(R.string.proprietary)
                    cartList.add(proprietary)
                }

                product_group.products.forEach { product ->
                    cartList.add(product)
                }
            }

            adapter.notifyData()

            // 顶部 全选
            f_cart_tv_amount.text = it.total_price_format
            if (it.product_groups.isEmpty()) {
                f_cart_cb_all.isChecked = false
            } else {
                // The box is checked only when every product with a null or blank type is
                // selected. For example, 3 of 4 selected gives 3 != 4, so it is unchecked. Groups
                // that hold only typed products give 0 == 0, so it is checked.
                var count = 0
                var sum = 0
                cartBean!!.product_groups.forEach { productGroupsBean ->
                    productGroupsBean.products.forEach { product ->
                        if (product.type.isNullOrBlank()) {
                            if (product.isSelected) {
                                count ++
                            }

                            sum ++

                        }
                    }
                }
                f_cart_cb_all.isChecked = count == sum

            }
            // Saves the new total under the current token, then refreshes the badge when hosted in
            // MainActivity.
            DBHelper.room.accountDao().updateCartNum(AppPreferences.getInstance().token, it.total_quantity)
            if (activity is MainActivity) {
                (activity as MainActivity).showCartNumber()
            }
        }

    }

    // Flips the mode, swaps the menu and button texts, and hides the amount area while editing. It
    // then recomputes the select-all checkbox from cartBean.
    private fun switchMode() {
        // Cleared first, so the box stays unchecked when cartBean is still null.
        f_cart_cb_all.isChecked = false
        editMode = !editMode
        adapter.toggleMode()

        // 顶部
        if (editMode) {
            f_cart_toolbar.setMenuText(R.string.done)
            f_cart_ll_amount.visibility = View.INVISIBLE
            f_cart_tv_pay.setText(R.string.delete)
        } else {
            f_cart_toolbar.setMenuText(R.string.cart_edit)
            f_cart_ll_amount.visibility = View.VISIBLE
            // Uses the last payload's total, since no request is made here.
            f_cart_tv_pay.text = "${getString(R.string.goto_checkout)}(${cartBean?.total_quantity})"
        }

        var selectCount = 0
        var count = 0
        cartBean?.let {
            it.product_groups.forEach { product_group ->
                product_group.products.forEach { product ->
                    if (product.type.isNullOrBlank()) {
                        if (product.isSelected) {
                            selectCount ++
                        }

                        count ++

                    }
                }
            }

            // Same rule as in handleData: checked when selected equals the count of null- or
            // blank-type products.
            f_cart_cb_all.isChecked = selectCount == count
        }



    }

    // An empty cart hides the checkout bar and blanks the menu text, so no edit label is shown.
    private fun emptyShow(dataEmpty: Boolean) {
        if (dataEmpty) {
            f_cart_empty.show()
            f_cart_ll_checkout.visibility = View.GONE
            f_cart_toolbar.setMenuText("")
        } else {
            f_cart_empty.hide()
            f_cart_ll_checkout.visibility = View.VISIBLE
            // While editing, the checkbox is reset and the menu keeps offering done.
            if (editMode) {
                f_cart_cb_all.isChecked = false
                f_cart_toolbar.setMenuText(R.string.done)
            } else {
                f_cart_toolbar.setMenuText(R.string.cart_edit)
            }
        }
    }


    companion object {

        /**
         * Creates the fragment with an empty argument bundle.
         */
        fun newInstance(): CartMultiFragment {
            val fragment = CartMultiFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        fun newInstance(args: Bundle): CartMultiFragment {
            val fragment = CartMultiFragment()
            // The arguments are copied into a new Bundle before being attached.
            val bundle = Bundle(args)
            fragment.arguments = bundle
            return fragment
        }
    }


}
