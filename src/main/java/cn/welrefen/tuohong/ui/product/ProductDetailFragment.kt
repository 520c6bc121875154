/*
 * Shows the detail page of one product. initView reads the product id and flags from the fragment
 * arguments, wires the share dialog, click handlers and recycler lists, sends the product request
 * and then attaches observers to the view model's results. A successful product response goes to
 * setData, which fills every section from the bean, rebuilds the top pager of video and image
 * pages, and starts countdown timers for a flash sale or group buy. The lifecycle-owner callbacks
 * start and cancel those timers. The add-to-cart and buy-now responses update the stored cart
 * count and post an update event, and buy-now also opens checkout with arguments chosen from the
 * cached bean.
 */
package cn.welrefen.tuohong.ui.product

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.welrefen.tuohong.AppConfig
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchFragment
import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import cn.welrefen.tuohong.bean.cloud.productdetail.Related
import cn.welrefen.tuohong.bean.cloud.productdetail.Reviews
import cn.welrefen.tuohong.bean.local.ShareParams
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.rx.RxBus
import cn.welrefen.tuohong.rx.RxEvents
import cn.welrefen.tuohong.ui.account.SignInActivity
import cn.welrefen.tuohong.ui.cart.CheckoutActivity
import cn.welrefen.tuohong.ui.product.adapter.FragmentAdapter
import cn.welrefen.tuohong.ui.product.adapter.GiveawayItemAdapter
import cn.welrefen.tuohong.ui.product.adapter.GroupBuyingAdapter
import cn.welrefen.tuohong.ui.product.adapter.ProductReviewAdapter
import cn.welrefen.tuohong.ui.product.adapter.PromotionItemAdapter
import cn.welrefen.tuohong.ui.product.adapter.RelatedProductAdapter
import cn.welrefen.tuohong.ui.product.fragment.ProductBannerFragment
import cn.welrefen.tuohong.ui.product.fragment.ProductVideoFragment
import cn.welrefen.tuohong.ui.reminder.ProductReminderActivity
import cn.welrefen.tuohong.ui.seller.SellerDetailActivity
import cn.welrefen.tuohong.ui.suit.SuitActivity
import cn.welrefen.tuohong.utils.LogUtil
import cn.welrefen.tuohong.utils.SkuUtil
import cn.welrefen.tuohong.utils.TimeUtil
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.NestedScrollWebView
import cn.welrefen.tuohong.widget.decoration.Decoration
import cn.welrefen.tuohong.widget.decoration.GridDecoration
import cn.welrefen.tuohong.widget.dialog.ShareDialog

import com.bumptech.glide.Glide
import com.just.agentweb.AgentWeb
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_product_detail.*

class ProductDetailFragment : ArchFragment<ProductDetailViewModel>(),
        ProductBannerFragment.CallBack, ProductVideoFragment.CallBack {
    // Recreated by setFragment on every successful load; lateinit, so it can only be read after
    // the first load has been shown.
    private lateinit var productBannerFragment: ProductBannerFragment
    // Assigned only when the loaded product has a non-blank video, so it stays uninitialised for
    // products without one.
    private lateinit var productVideoFragment: ProductVideoFragment
    // Read from the "productId" argument; getInt gives 0 when the key is absent.
    private var productId: Int = 0
    // When true, the share dialog opens by itself after every successful product load, not only
    // the first.
    private var isShow = false
    // Read from the "bargain_id" argument and sent with the product request.
    private var bargainId = 0
    private var agentWeb: AgentWeb? = null
    // Replaced by setData on each load; null when the product has no flash sale.
    private var flashTimer: CountDownTimer? = null
    // Replaced by setData on each load; null unless the group buy has members.
    private var groupTimer: CountDownTimer? = null
    private lateinit var reviewAdapter: ProductReviewAdapter
    private val reviewList: ArrayList<Reviews> = ArrayList()// 产品评论
    private lateinit var groupBuyingAdapter: GroupBuyingAdapter//拼团适配器
    private lateinit var promotionAdapter: PromotionItemAdapter//活动优惠
    private lateinit var giveawayItemAdapter: GiveawayItemAdapter//送赠品
    // Shared by reference with GroupBuyingAdapter, so setData clears and refills this same list
    // before notifying.
    private val groupList = ArrayList<ProductDetailBean.GroupBuying.MembersBean>()//拼团列表
    // Holds at most one entry, which is all marketing discount values joined into a single string.
    private val markList = ArrayList<String>()
    // Holds at most one entry, which is all gift names joined into a single string.
    private val giftList = ArrayList<String>()
    private lateinit var relatedAdapter: RelatedProductAdapter//相关产品适配器
    private val relatedList: ArrayList<Related> = ArrayList()//相关产品集合

    // Passes the resume to the web lifecycle of agentWeb when one is set; the safe calls do
    // nothing while it is null.
    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onPause() {
        super.onPause()
        agentWeb?.webLifeCycle?.onPause()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        // The !! throws if the fragment has no arguments; both newInstance variants set a Bundle,
        // and missing keys read as 0, false or null.
        productId = arguments!!.getInt("productId")
        isShow = arguments!!.getBoolean("isShow")
        // Nullable; sent with the product request and later passed on to checkout by the buy-now
        // handler.
        groupBuying = arguments!!.getString("groupBuying")
        bargainId = arguments!!.getInt("bargain_id")

        //分享
        shareDialog = ShareDialog(context!!).apply {
            // All three share outcomes only toast the message string that the dialog hands back.
            setOnShareListener(object : ShareDialog.OnShareListener {
                override fun onShareSuccess(msg: String) {
                    // Qualified so the context comes from the fragment and not from the listener
                    // object or the dialog the apply block works on.
                    toastShort(this@ProductDetailFragment.context, msg)
                }

                override fun onShareFailed(msg: String) {
                    toastShort(this@ProductDetailFragment.context, msg)
                }

                override fun onShareCancel(msg: String) {
                    toastShort(this@ProductDetailFragment.context, msg)
                }
            })

        }
        //分享
        requireView().findViewById<ImageView>(R.id.product_detail_share).setOnClickListener {
            // Share params are set only after a successful load in initData, so a tap before the
            // first response opens the dialog with none set yet.
            shareDialog.showDialog()
        }

        //总评论
        product_detail_ll_review.setOnClickListener {
            gotoAllReviews(productId)
        }
        //评论
        reviewAdapter = ProductReviewAdapter(reviewList)
        product_detail_recycler_review.layoutManager = LinearLayoutManager(activity)
        product_detail_recycler_review.adapter = reviewAdapter
        // A centred text, 80dp tall after conversion to pixels, that the adapter shows while
        // reviewList is empty.
        reviewAdapter.emptyView = TextView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimensionCompat.dp2px(activity!!, 80F))
            gravity = Gravity.CENTER
            text = getString(R.string.no_review)
        }

        //拼团中
        groupBuyingAdapter = GroupBuyingAdapter(groupList)
        // The !! relies on initView running after the fragment's view has been created.
        view!!.findViewById<RecyclerView>(R.id.group_buying_rc).apply {
            layoutManager = LinearLayoutManager(activity)
            // The 5dp spacing is converted to pixels for the current screen density before it
            // reaches the decoration.
            addItemDecoration(Decoration(0, DimensionCompat.dp2px(this@ProductDetailFragment.context!!, 5F), true, false))
            adapter = groupBuyingAdapter
        }
        //活动
        promotionAdapter = PromotionItemAdapter(markList)
        view!!.findViewById<RecyclerView>(R.id.promotion_rc).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = promotionAdapter
        }
        //送赠品
        giveawayItemAdapter = GiveawayItemAdapter(giftList)
        view!!.findViewById<RecyclerView>(R.id.giveaway_rc).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = giveawayItemAdapter
        }

        //价格达到提醒
        price_reminder.setOnClickListener {
            // Only a logged-in user reaches the reminder screen; everyone else is sent to sign in
            // instead.
            if (AppPreferences.getInstance().getIsLogin()) {
                //已登录
                launchActivity(ProductReminderActivity::class.java, Bundle().apply {
                    putInt("id", productId)
                    // The reminder screen gets the product id and a false "type" flag.
                    putBoolean("type", false)
                })
            } else {
                //未登录
                launchActivity(SignInActivity::class.java)
            }


        }
        // 相关产品
        relatedAdapter = RelatedProductAdapter(relatedList)
        view!!.findViewById<RecyclerView>(R.id.product_detail_rv_related).apply {
            // Related products scroll sideways in a single row.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(GridDecoration(DimensionCompat.dp2px(this@ProductDetailFragment.context!!, 5F)))
            adapter = relatedAdapter
        }
        relatedAdapter.emptyView = TextView(activity).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DimensionCompat.dp2px(activity!!, 80F))
            gravity = Gravity.CENTER
            text = getString(R.string.no_related_products)
        }
        // Each related product opens a new detail screen with isShow false, so that screen does
        // not pop up its share dialog.
        relatedAdapter.setOnItemClickListener { adapter, view, position ->
            launchActivity(ProductDetailActivity::class.java, Bundle().apply {
                putInt("productId", (adapter.getItem(position) as Related).product_id)
                putBoolean("isShow", false)
            })
        }
        // The request is sent before initData attaches the observers, and its result reaches
        // setData only through those observers.
        requestData(productId, bargainId)
        initData()
    }

    // start() on a CountDownTimer counts from its full original duration, so the ticks show the
    // time left until the end taken in setData, which a pause does not move.
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        flashTimer?.start()
        groupTimer?.start()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Stops ticking while paused; setData also cancels both timers before it replaces them.
        flashTimer?.cancel()
        groupTimer?.cancel()
    }


    //跳转到所有评论
    private fun gotoAllReviews(productId: Int) {
        // Opens the full review list for the given product id.
        launchActivity(AllReviewActivity::class.java, Bundle().apply {
            putInt("productId", productId)
        })
    }

    /**
     * 获取产品数据
     * @param productId 产品id
     * @param bargain_id 砍价id
     */
    fun requestData(productId: Int, bargain_id: Int) {
        // The result comes back through productDetailData, which initData observes.
        viewModel.getProductDetail(productId, groupBuying, bargain_id)
        // Both branches of the product observer in initData dismiss this dialog, whether the
        // request succeeds or fails.
        showLoadingDialog()
    }

    //观察者数据
    @SuppressLint("NotifyDataSetChanged")
    private fun initData() {
        // Observed with the fragment as lifecycle owner; each success refills the whole page
        // through setData.
        viewModel.productDetailData.observe(this, Observer {
            when (it.errorCode) {
                HttpCode.SUCCESS.code -> {
                    dismissLoadingDialog()
                    // Cached so the buy-now handler can choose checkout arguments; its !! there
                    // depends on a product having loaded before.
                    productBean = it
                    setData(it)
                    //分享详情
                    shareDialog.setShareParams(ShareParams(it.name, it.name, it.image, it.tracking_url))
                    if (isShow) {
                        shareDialog.showDialog()
                    }
                }
                else -> {
                    dismissLoadingDialog() //隐藏对话框
                    // Any code other than success only shows the server's message and leaves the
                    // page as it was.
                    toastShort(context!!, it.message)
                }
            }
        })
        viewModel.addCartData.observe(this, Observer {
            when (it.errorCode) {
                HttpCode.SUCCESS.code -> {
                    dismissLoadingDialog() //隐藏对话框
                    toastShort(context!!, R.string.add_cart_success)
                    //更新购物车数量
                    DBHelper.room.accountDao().updateCartNum(AppPreferences.getInstance().token, it.total_quantity)
                    RxBus.post(RxEvents.UpdateCart())
                }
                else -> {
                    dismissLoadingDialog() //隐藏对话框
                    toastShort(context!!, it.message)
                }
            }
        })
        viewModel.buyNowData.observe(this, Observer {
            when (it.errorCode) {
                HttpCode.SUCCESS.code -> {
                    dismissLoadingDialog() //隐藏对话框
                    DBHelper.room.accountDao().updateCartNum(AppPreferences.getInstance().token, it.total_quantity)
                    RxBus.post(RxEvents.UpdateCart())
                    // A group buy takes priority over a bargain. With a group buy and a blank or
                    // null groupBuying argument, checkout gets "0"; with one set, it gets that
                    // value. A bargain sends its bargain_id, and otherwise groupBuying is null.
                    if (productBean!!.group_buying != null) {
                        if (groupBuying.isNullOrBlank()) {
                            launchActivity(CheckoutActivity::class.java, Bundle().apply {
                                putString("groupBuying", "0")
                            })
                        } else {
                            launchActivity(CheckoutActivity::class.java, Bundle().apply {
                                putString("groupBuying", groupBuying)
                            })
                        }
                    } else if (productBean!!.bargainBean != null) {
                        launchActivity(CheckoutActivity::class.java, Bundle().apply {
                            putInt("bargain_id", productBean!!.bargainBean!!.bargain_id)
                        })
                    } else {
                        launchActivity(CheckoutActivity::class.java, Bundle().apply {
                            putString("groupBuying", null)
                        })
                    }
                }
                else -> {
                    dismissLoadingDialog() //隐藏对话框
                    toastShort(context!!, it.message)
                }
            }
        })
    }

    // Can run again on each successful load, so it resets the timers, clears lists before
    // refilling them, and replaces click listeners rather than adding more.
    private fun setData(product: ProductDetailBean) {
        flashTimer?.cancel()
        groupTimer?.cancel()
        // A product without a sale or group buy then has no timer for onResume to start.
        flashTimer = null
        groupTimer = null
        // The bean is turned into JSON only for the log call.
        Gson().toJson(product).also {
            LogUtil.json("productDetail", it)
        }
        // Builds the banner list from the gallery images in order and puts the main image first
        // when it is not empty; images [a, b] with image m give [m, a, b].
        val list = ArrayList<String>()
        for (images in product.images) {
            list.add(images.image)
        }
        if (!product.image.isNullOrEmpty()) list.add(0, product.image)
        setFragment(list, product)

        //名称
        if (AppConfig.debug) {
            // Debug builds put the product id in front of the name, for example "[42]Name".
            product_detail_tv_name.text = "[${product.product_id}]" + product.name
        } else {
            product_detail_tv_name.text = product.name
        }
        //简述
        if (product.summary.isNotBlank()) {
            product_detail_tv_summary.text = product.summary
        } else {
            product_detail_tv_summary.visibility = View.GONE
        }

        //秒杀价格
        if (product.flash_sale != null) {
            //秒杀
            product_detail_ll_flash.visibility = View.VISIBLE
            // A flash sale swaps the normal price row for the flash row and hides the sales row.
            product_detail_ll_price.visibility = View.GONE

            product_detail_tv_flash.text = product.flash_sale.price_format
            sales_tip_tv.text = "${getString(R.string.sales_tip) + product.sales}"
            product_detail_ll_sales.visibility = View.GONE

            //设置中划线
            val spannableString = SpannableString(product.origin_price_format)
            val deleteLine = StrikethroughSpan()
            // The strike-through span covers the whole formatted original price.
            spannableString.setSpan(deleteLine, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            product_detail_tv_flash_old.text = spannableString
            // isBegin only picks the label ("remaining" or "start"); the timer counts down the
            // same second value either way.
            if (product.flash_sale.isBegin) {
                label_tv.text = getString(R.string.label_remaining)
            } else {
                label_tv.text = getString(R.string.label_start)
            }

            // The end time is fixed on the elapsedRealtime clock, which wall-clock changes do not
            // move, and padded by 50 ms; second = 90 gives a 90,050 ms timer ending at now +
            // 90,050 ms.
            val flashEnd = SystemClock.elapsedRealtime() + product.flash_sale.second * 1000L + 50L
            flashTimer = object : CountDownTimer(product.flash_sale.second * 1000L + 50L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The text is worked out from flashEnd rather than millisUntilFinished, and
                    // once that end has passed it shows the zero text through onFinish.
                    val left = flashEnd - SystemClock.elapsedRealtime()
                    if (left > 0) product_detail_tv_timer.text = TimeUtil.getTimeFormMillis(left) else onFinish()
                }

                override fun onFinish() {
                    product_detail_tv_timer.text = "00:00:00:00"
                }
            }
            flashTimer?.start()
        } else {
            //无秒杀 显示原始价格
            product_detail_ll_price.visibility = View.VISIBLE
            product_detail_ll_flash.visibility = View.GONE

            product_detail_tv_new_price.text = product.price_format
            //销量
            product_detail_ll_sales.visibility = View.VISIBLE

            // When price and origin price are equal, no struck-through old price is shown.
            if (product.price == product.origin_price) {
                product_detail_tv_old_price.text = ""
            } else {
                //设置中划线
                val spannableString = SpannableString(product.origin_price_format)
                val deleteLine = StrikethroughSpan()
                spannableString.setSpan(deleteLine, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                product_detail_tv_old_price.text = spannableString
            }
        }

        //赠送积分
        if (product.points > 0) {
            // The point count fills the placeholder in the reward-points string.
            product_detail_tv_change_reward.text = String.format(getString(R.string.label_reward_points), product.points)
            product_detail_tv_change_reward.visibility = View.VISIBLE
        } else {
            product_detail_tv_change_reward.visibility = View.GONE
        }

        //套装
        if (product.suites.isNullOrEmpty()) {
            //没有
            product_detail_ll_suits.visibility = View.GONE
        } else {
            //有
            product_detail_ll_suits.visibility = View.VISIBLE
            // The number of suites fills the placeholder in the suit text as a string.
            product_detail_tv_suits.text = String.format(getString(R.string.suit_tv), product.suites.size.toString())
            product_detail_ll_suits.setOnClickListener {
                Bundle().apply {
                    // The whole bean travels to SuitActivity as a Serializable extra.
                    putSerializable("product", product)
                }.also {
                    launchActivity(SuitActivity::class.java, it)
                }
            }
        }
        //显示拼团中
        if (product.group_buying == null) {
            group_buying_ll.visibility = View.GONE
        } else {
            // A group buy without a member list hides the section the same way as having no group
            // buy.
            if (product.group_buying.members == null) {
                //拼团详情没有会员 直接隐藏这部分
                group_buying_ll.visibility = View.GONE
            } else {
                group_buying_ll.visibility = View.VISIBLE
                groupList.clear()
                groupList.addAll(product.group_buying.members)
                groupBuyingAdapter.notifyDataSetChanged()
                // Shows the open slots as quantity minus current members; a quantity of 5 with 2
                // members shows 3.
                group_num_tv.text = "${product.group_buying.quantity - product.group_buying.members.size}"
                // Uses the same end-time scheme as the flash sale, based on time_left seconds plus
                // 50 ms.
                val groupEnd = SystemClock.elapsedRealtime() + product.group_buying.time_left * 1000L + 50L
                groupTimer = object : CountDownTimer(product.group_buying.time_left * 1000L + 50L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val left = groupEnd - SystemClock.elapsedRealtime()
                        if (left > 0) group_timetv.text = TimeUtil.getTimeFormMillis(left) else onFinish()
                    }

                    override fun onFinish() {
                        group_timetv.text = "00:00:00:00"
                    }
                }
                groupTimer?.start()

            }

        }
        //活动优惠和送赠品
        if (product.marketing_discounts.isNullOrEmpty() && product.gifts.isNullOrEmpty()) {
            product_promotion_ll.visibility = View.GONE
        } else {
            product_promotion_ll.visibility = View.VISIBLE
            if (!product.marketing_discounts.isNullOrEmpty()) {
                promotion_rc.visibility = View.VISIBLE
                markList.clear()
                val sb = StringBuilder()
                // Joins the values with a full-width comma into one item, so ["A", "B", "C"]
                // becomes "A，B，C" with no trailing comma.
                for (i in product.marketing_discounts.indices) {
                    sb.append(product.marketing_discounts[i].value)
                    if (i != product.marketing_discounts.lastIndex) {
                        sb.append("，")
                    }
                }
                markList.add(sb.toString())
                promotionAdapter.notifyDataSetChanged()
            } else {
                promotion_rc.visibility = View.GONE
            }
            if (!product.gifts.isNullOrEmpty()) {
                giveaway_rc.visibility = View.VISIBLE
                giftList.clear()
                val sb = StringBuilder()
                for (i in product.gifts.indices) {
                    // Each gift is shown as its name with "x1" added, so ["Pen", "Cup"] becomes
                    // "Penx1，Cupx1".
                    sb.append(product.gifts[i].name + "x1")
                    if (i != product.gifts.lastIndex) {
                        sb.append("，")
                    }
                }
                giftList.add(sb.toString())
                giveawayItemAdapter.notifyDataSetChanged()
            } else {
                giveaway_rc.visibility = View.GONE
            }
        }

        //积分奖励
        if (product.product_reward > 0) {
            product_detail_tv_reward.text = getString(R.string.integral_award) + product.product_reward
            product_detail_tv_reward.visibility = View.VISIBLE
        } else {
            product_detail_tv_reward.visibility = View.GONE
        }

        //产品批量折扣
        if (!product.discounts.isNullOrEmpty()) {
            product_detail_ll_discount.visibility = View.VISIBLE

            // Writes one line per tier as quantity, discount label and price, separated by
            // newlines with none after the last line.
            var stringBuilder = StringBuilder()
            for ((index, discountItem) in product.discounts.withIndex()) {
                stringBuilder.append(discountItem.quantity).append(getString(R.string.discounts)).append(discountItem.price_format)
                if (index != product.discounts.size - 1) stringBuilder.append("\n")
            }
            product_detail_tv_discount.text = stringBuilder.toString()

        } else {
            product_detail_ll_discount.visibility = View.GONE
        }

        //品牌监听
        if (product.manufacturer_name.isNullOrBlank()) {
            // With no manufacturer, the empty listener replaces any brand click handler that an
            // earlier load set.
            requireView().findViewById<TextView>(R.id.product_detail_tv_brand).setText(R.string.no_have)
            // 无品牌时点击不做处理
            requireView().findViewById<TextView>(R.id.product_detail_tv_brand).setOnClickListener { }
        } else {
            requireView().findViewById<TextView>(R.id.product_detail_tv_brand).apply {
                text = product.manufacturer_name
                setOnClickListener {
                    launchActivity(ProductListActivity::class.java, Bundle().apply {
                        // ProductListActivity gets the manufacturer id as a string under
                        // "manufacturer".
                        putString("manufacturer", product.manufacturer_id.toString())
                    })
                }
            }
        }

        //商品数量、浏览、销量
        product_detail_tv_quantity.text = product.quantity.toString()
        product_detail_tv_viewed.text = "${product.viewed}"
        product_detail_tv_sales.text = "${product.sales}"
        //根据价格显示隐藏tax
        if (product.price_format.isNullOrBlank()) {
            product_detail_ll_tax.visibility = View.GONE
        } else {
            product_detail_ll_tax.visibility = View.VISIBLE
            product_detail_tv_tax.text = product.price_format
        }

        //1评论
        reviewList.clear()
        reviewList.addAll(product.reviews)
        reviewAdapter.notifyDataSetChanged()
        //2相关产品
        try {
            relatedList.clear()
            relatedList.addAll(product.relateds)
            relatedAdapter.notifyDataSetChanged()
            product_detail_rv_related.computeScroll()
        } catch (e: Exception) {
        }

        //3卖家商店
        try {
            // If anything in the seller block throws, the catch hides the whole seller row instead
            // of leaving it half filled.
            Glide.with(this).load(product.seller.avatar).placeholder(R.drawable.img_place_holder)
                    .error(R.drawable.img_place_holder).into(product_detail_img_seller)
            if (!product.seller.store_name.isNullOrBlank()) {
                product_detail_tv_seller_name.text = product.seller.store_name
            } else {
                product_detail_tv_seller_name.setText(R.string.seller_no_name)
            }
            if (!product.seller.description.isNullOrBlank()) {
                product_detail_tv_seller_desc.text = product.seller.description
            } else {
                product_detail_tv_seller_desc.setText(R.string.seller_no_desc)
            }
            product_detail_btn_seller.setOnClickListener {
                launchActivity(SellerDetailActivity::class.java, Bundle().apply {
                    putInt("sellerId", product.seller.seller_id)
                })
            }
        } catch (e: Exception) {
            product_detail_ll_seller.visibility = View.GONE
        }

        //更改产品选项
        requireView().findViewById<LinearLayoutCompat>(R.id.product_detail_ll_options).setOnClickListener {
            // The option dialog opens only when the host is a ProductDetailActivity; in any other
            // host the tap does nothing.
            if (activity != null && activity is ProductDetailActivity) {
                (activity!! as ProductDetailActivity).showOptionDialog(false)
            }
        }
        if (product.variant_data != null)
            requireView().findViewById<TextView>(R.id.product_detail_tv_options).apply {
                // Shows the default variant option from SkuUtil, then the minimum quantity and a
                // unit string.
                text = SkuUtil.getDefaultOption(product.variant_data.keys, product.variant_data.variants) + " " + product.minimum + getString(R.string.one_a)
            }
        // 产品详情
        val detailUrl = "https://www.shop.example/?route=app/product/description&product_id=${product.product_id}"
        // Logs the detail address built from product_id.
        LogUtil.i("detailUrl", "详情地址:" + detailUrl)
        // JavaScript is turned on before loadUrl is called; the clients are set afterwards.
        requireView().findViewById<NestedScrollWebView>(R.id.product_detail_fl_web).settings.javaScriptEnabled = true
        requireView().findViewById<NestedScrollWebView>(R.id.product_detail_fl_web).settings.layoutAlgorithm =
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        requireView().findViewById<NestedScrollWebView>(R.id.product_detail_fl_web).loadUrl(detailUrl)
        requireView().findViewById<NestedScrollWebView>(R.id.product_detail_fl_web).apply {
            // Because a WebViewClient is set, pages opened from links load inside this view
            // instead of being handed to another app.
            webChromeClient = object : WebChromeClient() {}
            webViewClient = object : WebViewClient() {}
        }

    }

    private fun setFragment(imageList: ArrayList<String>, product: ProductDetailBean) {
        // True when there is no video; the banner fragment receives this flag.
        val isEmpty: Boolean = product.video.isNullOrBlank()
        fragmentList.clear()
        // The video page goes in first, so pager index 0 is the video only when the product has
        // one.
        if (!product.video.isNullOrBlank()) {
            //视频fragment
            productVideoFragment = ProductVideoFragment.newInstance(product.video!!)
            fragmentList.add(productVideoFragment)
            productVideoFragment.setCallBack(this)
        }
        //产品图片fragment
        productBannerFragment = ProductBannerFragment.newInstance(imageList, isEmpty)
        fragmentList.add(productBannerFragment)
        // A new adapter on each load replaces every page from the last product.
        fragmentAdapter = FragmentAdapter(childFragmentManager, fragmentList)
        val viewPager = view!!.findViewById<ViewPager>(R.id.top_vp)
        viewPager.adapter = fragmentAdapter
        // With a video the pager opens on the image page at index 1; otherwise index 0 is the only
        // page, showing the images.
        if (!product.video.isNullOrBlank()) {
            viewPager.currentItem = 1
        } else {
            viewPager.currentItem = 0
        }
        productBannerFragment.setCallBack(this)
    }


    /**
     * 修改选择内容
     *
     * @param option
     */
    fun setOption(option: String?) {
        // A null or blank option is ignored and the current option text stays.
        if (!option.isNullOrBlank()) product_detail_tv_options.text = option
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    // position is a pager index. Index 0 is the video page only when the product has a video.
    override fun callBack(position: Int) {
        // Moves the pager to the page the child fragment asked for, and for page 0 calls
        // setType(true) on the video fragment.
        view!!.findViewById<ViewPager>(R.id.top_vp).currentItem = position
        if (position == 0) {
            productVideoFragment.setType(true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * 创建一个新的实例 ProductDetailFragment.
         * 初始化参数的方法
         */
        fun newInstance() = ProductDetailFragment().apply {
            // An empty Bundle is set so the arguments!! reads in initView do not throw; productId
            // then reads as 0.
            arguments = Bundle()
        }

        fun newInstance(args:Bundle) = ProductDetailFragment().apply {
            // Copies args, so later changes to the caller's bundle do not reach this fragment.
            arguments = Bundle(args)
        }
    }

    // Built again by setFragment each time a product loads.
    private lateinit var fragmentAdapter: FragmentAdapter

    // Created in initView; share params are added only after a successful load.
    private lateinit var shareDialog: ShareDialog

    override fun initFragment() {
    }

    override fun setOnPause() {}

    override fun setLazyData() {
    }

    override fun setContentLayout(): Int {
        // The synthetic view properties used throughout come from this layout.
        return R.layout.fragment_product_detail
    }

    // Null until the first successful product load.
    private var productBean: ProductDetailBean? = null
    // Comes from the "groupBuying" argument and is read again when choosing checkout arguments.
    private var groupBuying: String? = null
    private var tracking = ""

    // Shared with FragmentAdapter and cleared at the start of setFragment before the pages are
    // added again.
    private val fragmentList = ArrayList<Fragment>()
}
