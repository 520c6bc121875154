/*
 * Shows one product's detail screen. It reads the product id and promotion markers from the
 * launching intent, hosts a ProductDetailFragment that fetches the data, and drives the bottom
 * action bar from the ViewModel's results. Each successful productDetailData result stores
 * productBean, fills the option dialog, sets the wish-list and button state, and attaches the buy
 * and bargain handlers. The option dialog's callbacks and the bargain dialog's buttons turn into
 * ViewModel calls for cart, wish-list and bargain actions, while RxBus events refresh the product
 * or the cart badge. initView must build both dialogs before initData registers observers, since
 * the observers call into them.
 */
package cn.welrefen.tuohong.ui.product

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.productdetail.BargainBean
import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import cn.welrefen.tuohong.bean.local.ShareParams
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.rx.RxBus
import cn.welrefen.tuohong.rx.RxEvents
import cn.welrefen.tuohong.ui.account.SignInActivity
import cn.welrefen.tuohong.ui.cart.CartActivity
import cn.welrefen.tuohong.ui.order.OrderDetailActivity
import cn.welrefen.tuohong.ui.reminder.ProductReminderActivity
import cn.welrefen.tuohong.utils.LogUtil
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.videoUtils.Jzvd
import cn.welrefen.tuohong.videoUtils.JzvdStd
import cn.welrefen.tuohong.widget.dialog.BargainDialog
import cn.welrefen.tuohong.widget.dialog.OptionDialog
import cn.welrefen.tuohong.widget.dialog.ShareDialog

import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : ArchActivity<ProductDetailViewModel>() {

    override fun setContentLayout(): Int = R.layout.activity_product_detail

    // Set once in initView and stays null when the intent has no extras, so every use goes through
    // a safe call.
    private var detailFragment: ProductDetailFragment? = null
    // Built in initView before initData runs. The productDetailData observer fills it with each
    // loaded product, and its dismiss listener pushes the chosen option back to the fragment.
    internal lateinit var optionDialog: OptionDialog
    // Like optionDialog, this exists only when the intent had extras, which is why the pause and
    // resume callbacks check isInitialized before touching it.
    internal lateinit var bargainDialog: BargainDialog
    // Product id from the intent. Bundle.getInt yields 0 when the key is absent, and the later
    // id!! uses rely on initView having passed its extras check.
    var id: Int? = 0
    // Last successful detail result. It is null until the first one arrives, so the wish-list
    // click returns early while it is null; the handlers that use productBean!! are attached only
    // after it is set.
    internal var productBean: ProductDetailBean? = null
    // Cart count read from the logged-in account row on resume and on UpdateCart events; it is
    // used only to set the cart badge.
    private var cartNum: Int? = null
    // 团购弹窗标识符
    private var groupBuying: String? = null
    // 砍价弹窗标识
    private var bargainId = 0
    // Local wish-list flag. It is set from each loaded product and flipped after each successful
    // add or delete response, rather than being re-read from the server.
    private var isAddedWishList = false

    // Writes nothing and skips the super call, so no fragment or view state goes into the bundle;
    // after re-creation, initView adds the fragment again from the intent.
    override fun onSaveInstanceState(outState: Bundle) {

    }

    // Reads the intent, adds the detail fragment, builds both dialogs and wires the fixed buttons,
    // then registers observers through initData and adds the product-refresh subscription. With no
    // extras it returns right after the status-bar setup, leaving id at 0 and neither dialog
    // built.
    override fun initView() {
        immersiveStatus()
        if (intent.extras == null) return
        id = intent.extras!!.getInt("productId")

        val referrerId = intent.extras!!.getInt("referrerId")
        val isShow = intent.extras!!.getBoolean("isShow")
        // 团购弹窗标识符
        groupBuying = intent.extras!!.getString("group_buying")
        // 砍价弹窗标识
        bargainId = intent.extras!!.getInt("bargain_id")

        // A non-zero referrer is stored in preferences. A value of 0, which getInt returns for a
        // missing key, leaves any stored value unchanged.
        if (referrerId != 0) {
            AppPreferences.getInstance().referrerId = referrerId
        }

        LogUtil.i("groupBuying", "商品详情地址数据：$groupBuying")

        // The fragment gets the same id and markers. The group marker is passed under the key
        // groupBuying, while the intent used group_buying.
        val bundle = Bundle()
        bundle.putInt("productId", this.id!!)
        bundle.putBoolean("isShow", isShow)
        bundle.putString("groupBuying", groupBuying)
        bundle.putInt("bargain_id", bargainId)
        detailFragment = ProductDetailFragment.newInstance(bundle)
        // Using replace on detail_content keeps at most one detail fragment in that container.
        supportFragmentManager.beginTransaction().replace(R.id.detail_content, detailFragment!!).commit()
        optionDialog = OptionDialog(this)
        optionDialog.setOptionListener(object : OptionDialog.OptionListener {
            override fun onSkuListener(productId: Int) {
                // Choosing a different SKU in the dialog reloads the detail for that product id
                // through the fragment, carrying the current bargainId.
                detailFragment?.requestData(productId,bargainId)
            }

            // Turns the dialog's confirm into one ViewModel addCart call; the final argument is 1
            // on every buy-now path and 0 for adding to the cart. On buy-now for a group-buying
            // product, the third argument is the intent's group marker, or "0" when the activity
            // was opened without one, and the id comes from productBean rather than the dialog.
            // Example: buyNow true, the product has group_buying, the intent had no marker,
            // quantity 2 → addCart(product_id, "2", "0", option, 1).
            override fun addCart(
                    productId: Int,
                    group_buying: ProductDetailBean.GroupBuying?,
                    quantity: Int,
                    option: String?,
                    buyNow: Boolean
            ) {
                // When the user is not signed in, nothing is sent and the sign-in screen opens
                // instead.
                if (isLogin()) {
                    if (buyNow) {
                        if (group_buying != null) {
                            if (groupBuying == null) {
                                getViewModel().addCart(productBean!!.product_id, quantity.toString(), "0", option, 1)
                            } else {
                                getViewModel().addCart(
                                        productBean!!.product_id,
                                        quantity.toString(),
                                        groupBuying,
                                        option,
                                        1
                                )
                            }
                        } else {
                            getViewModel().addCart(productId, quantity.toString(), null, option, 1)
                        }
                    } else {
                        getViewModel().addCart(productId, quantity.toString(), null, option, 0)
                    }
                } else {
                    launchActivity(SignInActivity::class.java)
                }
            }
        })

        bargainDialog = BargainDialog(this)

        // Whatever option is selected when the dialog closes, confirmed or not, is handed to the
        // fragment.
        optionDialog.setOnDismissListener {
            val option = optionDialog.getSelectedOption()
            detailFragment?.setOption(option)
        }

        // After immersiveStatus the layout extends under the status bar, so the back button's top
        // margin grows by the status-bar height. The cast requires the button's parent to be a
        // RelativeLayout.
        val layoutParams = product_detail_btn_back.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(
                layoutParams.marginStart,
                layoutParams.topMargin + getStatusBarHeight(),
                layoutParams.marginEnd,
                layoutParams.bottomMargin
        )
        product_detail_btn_back.layoutParams = layoutParams
        product_detail_btn_back.setOnClickListener { finish() }
        // Opens the option dialog in add mode; the dialog's addCart callback makes the actual
        // request.
        product_detail_tv_add_cart.setOnClickListener { showOptionDialog(false) }
        product_detail_v_cart.setOnClickListener {
            if (isLogin()) {
                launchActivity(CartActivity::class.java)
            } else {
                launchActivity(SignInActivity::class.java)
            }
        }

        // Sends the opposite of the current flag. The flag and heart icon change only when the
        // matching response succeeds, and the loading dialog shown here is dismissed by either
        // wish-list observer.
        product_detail_v_collect.setOnClickListener {
            if (!isLogin()) {
                launchActivity(SignInActivity::class.java)
                return@setOnClickListener
            }
            // Nothing to add before the product has loaded.
            val product = productBean ?: return@setOnClickListener
            if (isAddedWishList) {
                getViewModel().deleteWishList(product.product_id)
            } else {
                getViewModel().addWishList(product.product_id)
            }
            showLoadingDialog()
        }

        // Runs after both dialogs exist, because the observers it registers use them.
        initData()

        // 刷新商品数据
        val disposable = RxBus.receive(RxEvents.ProductDetals::class.java)
                .subscribe {
                    LogUtil.d("ProductDetals", "ProductDetals!!!")
                    detailFragment?.requestData(id!!, bargainId)
                }
        subscribeEvent(disposable)
    }

    // Registers every LiveData observer plus the cart-badge subscription. The observers are bound
    // to this activity's lifecycle, so results are delivered only while it is active.
    private fun initData() {
                    getViewModel().productDetailData.observe(
                            this,
                            Observer {
                                // Only a success code updates state. Any other result dismisses
                                // the loader and toasts the server message.
                                if (it.errorCode == HttpCode.SUCCESS.getCode()) {
                                    dismissLoadingDialog()
                                    productBean = it

                                    optionDialog.setData(it)
                                    isAddedWishList = it.isAdded_wishlist
                                    toggleWishList(isAddedWishList)

                                    // Bottom-bar state is chosen in priority order: out of stock
                                    // (quantity "0"), then group buying, then an active bargain
                                    // product, then a flash sale on a product whose bargain data
                                    // marks it as not a bargain, and finally the plain layout.
                                    // Example: quantity "5" with group_buying present → group-buy
                                    // label, group price shown, and add-cart enabled with the
                                    // original-price label.
                                    if (productBean!!.quantity == "0") {
                                        product_detail_tv_buy_now.text = getString(R.string.arrival_notice)
                                        product_detail_tv_add_cart.setBackgroundResource(R.drawable.selector_cart_btn_add_white)
                                        product_detail_tv_add_cart.isEnabled = false
                                        product_detail_tv_buy_price.visibility = View.GONE
                                        product_detail_tv_add_cart.text = getString(R.string.add_cart)
                                    } else {
                                        if (productBean!!.group_buying != null) {
                                            product_detail_tv_buy_now.text = getString(R.string.grop_buy_now)
                                            product_detail_tv_add_cart.setBackgroundResource(R.drawable.selector_cart_btn_add_white)
                                            product_detail_tv_buy_price.text = it.group_buying.price
                                            product_detail_tv_buy_price.visibility = View.VISIBLE
                                            product_detail_tv_add_cart.isEnabled = true
                                            product_detail_tv_add_cart.text = getString(R.string.original_price)
                                        } else {
                                            if (productBean!!.bargainBean != null) {
                                                if (productBean!!.bargainBean!!.isIs_bargain_product) {
                                                    // The bargain label embeds price_format through
                                                    // String.format.
                                                    product_detail_tv_buy_now.text = String.format(getString(R.string.bargain_buy_now), productBean!!.bargainBean!!.price_format)
                                                    product_detail_tv_add_cart.setBackgroundResource(R.drawable.selector_cart_btn_add_white)
                                                    product_detail_tv_add_cart.isEnabled = true
                                                    product_detail_tv_buy_price.visibility = View.GONE
                                                    product_detail_tv_add_cart.text = getString(R.string.original_price)
                                                } else {
                                                    // A flash sale that has begun keeps the normal
                                                    // add-to-cart styling; before it begins, the button
                                                    // shows the original-price label in the white style.
                                                    // With no flash sale, the add-cart button keeps
                                                    // whatever state it already had.
                                                    if (it.flash_sale != null) {
                                                        if (it.flash_sale!!.isBegin) {
                                                            product_detail_tv_add_cart.setBackgroundResource(R.drawable.selector_cart_btn_add)
                                                            product_detail_tv_add_cart.text = getString(R.string.add_cart)
                                                            product_detail_tv_add_cart.isEnabled = true
                                                        } else {
                                                            product_detail_tv_add_cart.setBackgroundResource(R.drawable.selector_cart_btn_add_white)
                                                            product_detail_tv_add_cart.text = getString(R.string.original_price)
                                                            product_detail_tv_add_cart.isEnabled = true
                                                        }
                                                    }
                                                    product_detail_tv_buy_now.text = getString(R.string.buy_now)
                                                    product_detail_tv_buy_price.visibility = View.GONE
                                                }
                                            } else {
                                                product_detail_tv_buy_now.text = getString(R.string.buy_now)
                                                product_detail_tv_add_cart.setBackgroundResource(R.drawable.selector_cart_btn_add)
                                                product_detail_tv_add_cart.isEnabled = true
                                                product_detail_tv_buy_price.visibility = View.GONE
                                                product_detail_tv_add_cart.text = getString(R.string.add_cart)
                                            }
                                        }
                                    }

                                    // Any bargain data offers the dialog, and showBragainDialog
                                    // decides whether it actually appears.
                                    if (productBean!!.bargainBean != null) {
                                        showBragainDialog(productBean!!.bargainBean!!)
                                    }

                                    // Re-attached on every successful load, so the handler reads
                                    // the newest productBean. Signed in and in stock, a bargain
                                    // product starts a bargain and anything else opens the option
                                    // dialog in buy-now mode. Out of stock, it opens the reminder
                                    // screen with the product id and type set to true.
                                    product_detail_tv_buy_btn.setOnClickListener {
                                        if (AppPreferences.getInstance().isLogin) {
                                            if (productBean!!.quantity != "0") {
                                                if (productBean!!.bargainBean != null) {
                                                    if (productBean!!.bargainBean!!.isIs_bargain_product) {
                                                        getViewModel().createBargain(id!!)
                                                    } else {
                                                        showOptionDialog(true)
                                                    }
                                                } else {
                                                    showOptionDialog(true)
                                                }

                                            } else {
                                                val bundle = Bundle()
                                                bundle.putInt("id", productBean!!.product_id)
                                                bundle.putBoolean("type", true)
                                                launchActivity(
                                                        ProductReminderActivity::class.java,
                                                        bundle
                                                )
                                            }
                                        } else {
                                            launchActivity(SignInActivity::class.java)
                                        }
                                    }

                                    // Each bargain-dialog handler checks login first; this one
                                    // asks the server to help with the dialog's bargain_id.
                                    bargainDialog.setOnBargaintListener{
                                        if (AppPreferences.getInstance().isLogin) {
                                            getViewModel().helpeBargain(id!!,it.bargain_id)
                                        } else {
                                            launchActivity(SignInActivity::class.java)
                                        }
                                    }

                                    // For the user's own bargain, it opens the order only when
                                    // order_id is non-zero and otherwise does nothing. For someone
                                    // else's bargain, it starts the user's own.
                                    bargainDialog.setOnHelpeBargaintListener{
                                        if (AppPreferences.getInstance().isLogin) {
                                            if (productBean!!.bargainBean!!.isBargain_self) {
                                                if (productBean!!.bargainBean!!.order_id != 0) {
                                                    val bundle = Bundle()
                                                    bundle.putInt("id", productBean!!.bargainBean!!.order_id)
                                                    launchActivity(
                                                            OrderDetailActivity::class.java,
                                                            bundle
                                                    ) //查看订单详情
                                                }
                                            } else {
                                                getViewModel().createBargain(id!!)
                                            }
                                        } else {
                                            launchActivity(SignInActivity::class.java)
                                        }
                                    }

                                    // Buying at the bargain price always adds one unit, with group
                                    // marker "0" and buy-now flag 1.
                                    bargainDialog.setOnBuyBargaintListener {
                                        if (AppPreferences.getInstance().isLogin) {
                                            getViewModel().addCart(
                                                    productBean!!.product_id,
                                                    "1",
                                                    "0",
                                                    null,
                                                    1
                                            )
                                        } else {
                                            launchActivity(SignInActivity::class.java)
                                        }
                                    }

                                    bargainDialog.setOnShareListener {
                                        if (AppPreferences.getInstance().isLogin) {
                                            val dialog = ShareDialog(this)
                                            // All three share outcomes only toast the message
                                            // reported by the share dialog.
                                            dialog.setOnShareListener(object : ShareDialog.OnShareListener {

                                                override fun onShareSuccess(msg: String) {
                                                    this@ProductDetailActivity.toastShort(msg)
                                                }

                                                override fun onShareFailed(msg: String) {
                                                    this@ProductDetailActivity.toastShort(msg)
                                                }

                                                override fun onShareCancel(msg: String) {
                                                    this@ProductDetailActivity.toastShort(msg)
                                                }
                                            })

                                            // ShareParams gets the product name twice, the product
                                            // image, and the bargain link from the dialog's data.
                                            dialog.setShareParams(
                                                    ShareParams(
                                                            productBean!!.name, productBean!!.name,
                                                            productBean!!.image,
                                                            it.bargain_link
                                                    )
                                            )
                                            dialog.showDialog()

                                        } else {
                                            launchActivity(SignInActivity::class.java)
                                        }
                                    }
                                } else {
                                    dismissLoadingDialog()
                                    toastShort(it.message)
                                }
                            })

        // Both wish-list responses flip the local flag on success instead of reading it from the
        // response; a failure leaves the flag and icon as they were.
        getViewModel().deleteWishListData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.getCode()) {
                isAddedWishList = !isAddedWishList
                toggleWishList(isAddedWishList)
            } else {
                this@ProductDetailActivity.toastShort(it.message)
            }
        })

        getViewModel().addWishListData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.getCode()) {
                isAddedWishList = !isAddedWishList
                toggleWishList(isAddedWishList)
            } else {
                this@ProductDetailActivity.toastShort(it.message)
            }
        })

        // On each UpdateCart event, the badge is re-read from the logged-in account row. A count
        // of 0 clears the badge, while any other count or null is passed through, so 3 shows 3.
        // Any exception while reading also clears it.
        val cartDisposable = RxBus.receive(RxEvents.UpdateCart::class.java)
                .subscribe {
                    try {
                        cartNum = DBHelper.room.accountDao().loginUser.cart_num
                        if (cartNum == null || cartNum != 0) {
                            product_detail_v_cart.setNofity(cartNum)
                        } else {
                            product_detail_v_cart.setNofity(null)
                        }
                    } catch (e: Exception) {
                        product_detail_v_cart.setNofity(null)
                    }
                }
        subscribeEvent(cartDisposable)

        // A created bargain shows its dialog, then bargainId resets to 0 and the product reloads,
        // so that reload and later ones no longer carry the intent's bargain id.
        getViewModel().bargainData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.getCode()) {
                showBragainDialog(it.bargain)
                bargainId = 0
                detailFragment?.requestData(id!!, bargainId)
            } else {
                toastShort(it.message)
            }
        })

        // On success the help button is updated and the dialog refreshed; the server message is
        // toasted whether or not the request succeeded.
        getViewModel().helpeBargainData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.getCode()){
                bargainDialog.setHelpBtn()
                showBragainDialog(it.bargain)
            }
            toastShort(it.message)
        })
    }

    // Shows the dialog only for bargain products and only when the given bargain_id is non-zero.
    // The two checks differ only in bargainId, so together they cover every bargainId value. It
    // needs productBean and its bargainBean to be non-null, and an already visible dialog just
    // gets new data.
    private fun showBragainDialog(bargainBean:BargainBean) {
        if (productBean!!.bargainBean!!.isIs_bargain_product) {
            if (bargainBean.bargain_id != 0 && bargainId == 0) {
                bargainDialog.setData(bargainBean)
                if (!bargainDialog.isShow()) bargainDialog.showDialog()
            }
            if (bargainBean.bargain_id != 0 && bargainId != 0) {
                bargainDialog.setData(bargainBean)
                if (!bargainDialog.isShow()) bargainDialog.showDialog()
            }
        }
    }

    // Each time this lifecycle callback runs, it refreshes the cart badge from the account row by
    // the same rule as the UpdateCart subscription.
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        try {
            cartNum = DBHelper.room.accountDao().loginUser.cart_num
            if (cartNum == null || cartNum != 0) {
                product_detail_v_cart.setNofity(cartNum)
            } else {
                product_detail_v_cart.setNofity(null)
            }
        } catch (e: Exception) {
            product_detail_v_cart.setNofity(null)
        }
    }

    // Shared by the add-cart button (false) and the buy button (true); the flag reaches the
    // addCart callback as buyNow.
    fun showOptionDialog(buyNow: Boolean) {
        optionDialog.showOption(buyNow)
    }

    // Only swaps the heart icon, so callers must keep isAddedWishList in step.
    internal fun toggleWishList(isAdded: Boolean) {
        if (isAdded) {
            product_detail_v_collect.setImageResource(R.drawable.heart_selected)
        } else {
            product_detail_v_collect.setImageResource(R.drawable.heart_unselected)
        }
    }

    // When the video player reports that it handled the back press, the activity stays open.
    override fun onBackPressed() {
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    // Releases all video players once the activity is torn down.
    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    // This Activity callback resumes the video player and restarts the bargain countdown that
    // onPause stops. Without extras initView made no dialog, so there is no countdown.
    override fun onResume() {
        super.onResume()
        JzvdStd.goOnPlayOnResume()
        if (::bargainDialog.isInitialized) bargainDialog.startTimer()
    }

    // Pauses video and stops the bargain countdown. The isInitialized check covers a launch
    // without extras, where no dialog was built.
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        JzvdStd.goOnPlayOnPause()
        if (::bargainDialog.isInitialized) bargainDialog.finishTimer()
    }
}
