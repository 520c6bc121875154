/*
 * Drives the checkout screen: it asks CheckoutViewModel for a checkout summary and renders
 * products, price lines, address and the chosen options from the returned CheckoutBean. Each
 * option row opens a selection screen with request code 100, and that screen hands back an updated
 * CheckoutBean as JSON that is rendered again through handleData. The groupBuying and bargainId
 * values read from the launch intent are forwarded to every selection screen and to both the
 * checkout and commit requests. If the summary carries no address, the default address is fetched
 * separately. A successful commit moves on to PaymentActivity and closes this screen.
 */
package cn.welrefen.tuohong.ui.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.AppConfig
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.AddressBean
import cn.welrefen.tuohong.bean.cloud.CheckoutBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.enums.Global
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.address.SelectAddressActivity
import cn.welrefen.tuohong.ui.cart.adapter.CheckoutMultiProductAdapter
import cn.welrefen.tuohong.ui.cart.adapter.CheckoutPriceAdapter
import cn.welrefen.tuohong.ui.cart.adapter.CheckoutProductAdapter
import cn.welrefen.tuohong.ui.cart.vm.CheckoutViewModel
import cn.welrefen.tuohong.ui.payment.PaymentActivity
import cn.welrefen.tuohong.ui.payment.SelectPaymentActivity
import cn.welrefen.tuohong.utils.FormatUtil
import cn.welrefen.tuohong.utils.LogUtil
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.Decoration

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_checkout.*

class CheckoutActivity : ArchActivity<CheckoutViewModel>() {

    private lateinit var productAdapter: CheckoutProductAdapter
    private lateinit var priceAdapter: CheckoutPriceAdapter
    private lateinit var productMultiAdapter: CheckoutMultiProductAdapter
    // Latest checkout summary from the server or a selection screen; it stays null until the first
    // successful response, so the listeners that read it must wait for that.
    private var checkoutBean: CheckoutBean? = null
    // Set only by handleAddress when it receives an address with a non-zero id.
    private var addressId: Int? = null
    private var groupBuying: String?= null
    // Overwritten in initView from the launch extras, where Bundle.getInt yields 0 if the key is
    // absent.
    private var bargainId:Int?=0
    override fun setContentLayout(): Int {
        return R.layout.activity_checkout
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.cart_checkout)
        // Both values come from the launch extras and are passed unchanged to every request and
        // sub-screen below.
        groupBuying= intent!!.extras!!.getString("groupBuying")
        bargainId=intent!!.extras!!.getInt("bargain_id")
        //选择地址
        checkout_ll_address.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // Sends the current address id so the address list can mark the selected one.
                bundle.putInt("addressId", checkoutBean!!.address_id)
                bundle.putString("groupBuying",groupBuying)
                bundle.putInt("bargainId",bargainId!!)
                launchActivityForResult(SelectAddressActivity::class.java, bundle, 100)
            }

        })
        //选择支付方式
        checkout_ll_payment.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The screen opens only when the summary has loaded and offers at least one
                // payment method; the current payment code and the method list as JSON are passed.
                if (checkoutBean != null && checkoutBean!!.payment_methods.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("paymentCode", checkoutBean!!.payment)
                    val gson = Gson()
                    bundle.putString("payment", gson.toJson(checkoutBean!!.payment_methods))
                    bundle.putString("groupBuying",groupBuying)
                    bundle.putInt("bargainId",bargainId!!)
                    launchActivityForResult(SelectPaymentActivity::class.java, bundle, 100)
                }
            }

        })
        //选择配送方式
        checkout_ll_shipping.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (checkoutBean != null && checkoutBean!!.shipping_methods.isNotEmpty()) {
                    val bundle = Bundle()
                    val gson = Gson()
                    // Only the methods of the first shipping group are offered here; per-seller
                    // groups are chosen from the product list in handleData.
                    bundle.putString("shipping", gson.toJson(checkoutBean!!.shipping_methods[0].methods))
                    bundle.putString("groupBuying",groupBuying)
                    bundle.putInt("bargainId",bargainId!!)
                    launchActivityForResult(SelectShippingActivity::class.java, bundle, 100)
                }
            }

        })
        //选择优惠券
        checkout_ll_coupon.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (checkoutBean != null){
                    val bundle = Bundle()
                    val gson = Gson()
                    // Valid coupons go as JSON together with the selected coupon code, so the list
                    // can show what is already applied.
                    bundle.putString("coupon", gson.toJson(checkoutBean!!.valid_coupons))
                    bundle.putString("selected", checkoutBean!!.coupon)
                    bundle.putString("groupBuying",groupBuying)
                    bundle.putInt("bargainId",bargainId!!)
                    launchActivityForResult(SelectCouponActivity::class.java, bundle, 100)
                }
            }

        })
        //添加礼品卡
        checkout_ll_gift_card.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("groupBuying",groupBuying)
                bundle.putInt("bargainId",bargainId!!)
                launchActivityForResult(GiftCardActivity::class.java, bundle, 100)
            }

        })
        //选择积分
        checkout_ll_reward.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Reward selection needs both the summary and its reward limits; the maximum and
                // the currently valid point counts bound the selection screen.
                if (checkoutBean != null && checkoutBean!!.valid_rewards != null){
                    val bundle = Bundle()
                    val rewardsBean = checkoutBean!!.valid_rewards
                    bundle.putInt("max", rewardsBean.max_points)
                    bundle.putInt("valid", rewardsBean.valid_points)
                    bundle.putString("groupBuying",groupBuying)
                    bundle.putInt("bargainId",bargainId!!)
                    launchActivityForResult(RewardActivity::class.java, bundle, 100)
                }
            }

        })
        //添加备注
        checkout_ll_comment.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("comment", checkoutBean!!.comment)
                bundle.putString("groupBuying",groupBuying)
                bundle.putInt("bargainId",bargainId!!)
                launchActivityForResult(CommentActivity::class.java, bundle, 100)
            }

        })
        //使用余额
        checkout_ll_balance.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The usable credit is passed as a double so the balance screen can limit the
                // amount entered.
                bundle.putDouble("valid", checkoutBean!!.valid_credit)
                bundle.putString("groupBuying",groupBuying)
                bundle.putInt("bargainId",bargainId!!)
                launchActivityForResult(BalanceActivity::class.java, bundle, 100)
            }

        })

        //提交定单
        checkout_tv_commit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                commitOrder(groupBuying)
            }

        })

        // The observers are attached first, then the checkout request starts; the loading dialog
        // stays up until one of the observers dismisses it.
        initData()
        viewModel.checkout(groupBuying,bargainId)
        showLoadingDialog()
    }

    private fun initData() {
        // Each observer dismisses the loading dialog before checking the result code, so a failed
        // response still clears it and only shows the server message.
        viewModel.checkoutData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                handleData(it)
            } else {
                toastShort(this, it.message)
            }
        })
        viewModel.addressData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                val addresses = it.addresses
                //返回的收货地址列表中选择默认的地址
                val defaults = ArrayList<AddressBean.AddressesBean>()
                // Collects every address flagged as default and uses the first one; with none, the
                // row switches to the add-address prompt and icon.
                addresses.forEach {
                    if (it.isIs_default) {
                        defaults.add(it)
                    }
                }
                if (defaults.isNotEmpty()) handleAddress(defaults[0])
                else {
                    //没有默认地址时提示添加地址
                    checkout_tv_receiver.text = getString(R.string.click_add_address)
                    checkout_img_address.setImageResource(R.drawable.ic_add)
                }
            } else {
                toastShort(this, it.message)
            }
        })
        // On success the whole response goes as JSON to PaymentActivity, and finish removes
        // checkout from the back stack.
        viewModel.commitOrderData.observe(this, Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                val bundle = Bundle()
                bundle.putString("paymentInfo", Gson().toJson(it))
                launchActivity(PaymentActivity::class.java, bundle)
                finish()
            } else {
                toastShort(this, it.message)
            }

        })
    }

    // Renders a full CheckoutBean and is called again for every updated summary returned by a
    // selection screen, so each call rebuilds the adapters and rewrites every label.
    private fun handleData(bean: CheckoutBean) {
        // Storing the bean first lets the row listeners and commitOrder read the latest summary.
        checkoutBean = bean
        val payPriceStr = "${getString(R.string.pay_price)}${bean.total_format}"
        checkout_tv_amount.text = payPriceStr
        //商品列表
        if(bean.products!=null){
            val productList = bean.products
            productAdapter = CheckoutProductAdapter(productList)
            checkout_product_rv.layoutManager = LinearLayoutManager(this)
            // The divider is added only if none exists yet, because handleData runs many times and
            // each call would otherwise stack one more divider.
            if (checkout_product_rv.itemDecorationCount == 0) checkout_product_rv.addItemDecoration(Decoration(ContextCompat.getColor(this, R.color.line_color_light), DimensionCompat.dp2px(this, 0.5f)))
            checkout_product_rv.adapter = productAdapter
        }else{
            //按卖家分组：卖家标题后跟其商品
            if(bean.product_groups!=null && bean.product_groups!!.size>0){
                // Rows mix seller headers and products: each group adds its seller, or a
                // placeholder seller named with the proprietary label, followed by its products,
                // e.g. two groups of 2 and 1 products give 5 rows.
                val rows=ArrayList<Any>()
                for(item in bean.product_groups!!){
                    // Grouped checkouts hide the single shipping row, since shipping is picked per
                    // seller from the list.
                    checkout_ll_shipping.visibility=View.GONE
                    if(item.seller!=null){
                        rows.add(item.seller!!)
                    }else{
                        rows.add(CheckoutBean.ProductGroupsBean.SellerBean().apply {
                            store_name=getString(R.string.proprietary)
                        })
                    }
                    rows.addAll(item!!.products)
                }
                val shipping_methods = bean.shipping_methods
                productMultiAdapter = CheckoutMultiProductAdapter(rows,shipping_methods)
                checkout_product_rv.layoutManager = LinearLayoutManager(this)
                if (checkout_product_rv.itemDecorationCount == 0) checkout_product_rv.addItemDecoration(Decoration(ContextCompat.getColor(this, R.color.line_color_light), DimensionCompat.dp2px(this, 0.5f)))
                checkout_product_rv.adapter = productMultiAdapter
                productMultiAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                        view: View,
                        position: Int
                    ) {
                        // The clicked row is cast to a seller header.
                        var seller=adapter.getItem(position) as CheckoutBean.ProductGroupsBean.SellerBean

                        when(view.id){
                            R.id.tv_view_sh->{
                                LogUtil.i("sellerId:",seller.seller_id.toString())
                                //遍历系统所使用的运输方式
                                bean.shipping_methods.forEach {
                                    if(seller.seller_id==it.seller_id){
                                        if(it.methods.isNotEmpty()){
                                            val bundle = Bundle()
                                            bundle.putString("shipping", Gson().toJson(it.methods))
                                            bundle.putString("groupBuying", groupBuying)
                                            bundle.putInt("bargainId",bargainId!!)
                                            launchActivityForResult(SelectShippingActivity::class.java, bundle, 100)
                                        }
                                    }
                                }
                            }
                        }
                    }

                })
            }
        }
        //价格列表
        val priceList = bean.order_totals
        // Price lines come straight from order_totals and the adapter is rebuilt on every call.
        priceAdapter = CheckoutPriceAdapter(priceList)
        checkout_price_rv.layoutManager = LinearLayoutManager(this)
        checkout_price_rv.adapter = priceAdapter
        //地址
        if(bean.address!=null){
            val addressesBean=bean.address
            handleAddress(addressesBean!!)
        }else{
            // Without an address in the summary, the default address is requested; its observer
            // either fills the row or shows the add prompt.
            viewModel.getDefaultAddress()
            showLoadingDialog()
        }
        //支付方式
        checkout_tv_payment_method.text = bean.payment_method_name
        //配送方式
        checkout_tv_shipping_method.text = bean.shipping_method_name
        //优惠券
        if (bean.coupon.isNotBlank()) {
            checkout_tv_coupon.text = getString(R.string.is_used)
        } else {
            checkout_tv_coupon.text = getString(R.string.not_used)
        }
        // For example 3 valid coupons give the coupon label, then "(3", the enable_coupon text and
        // ")"; zero coupons show the no_coupon text in the brackets.
        if (bean.valid_coupons.size ==0) {
            coupon_num.text = "${getString(R.string.coupon)}(${getString(R.string.no_coupon)})"
        } else {
            coupon_num.text = "${getString(R.string.coupon)}(${bean.valid_coupons.size}${getString(R.string.enable_coupon)})"
        }
        //余额
        if (bean.credit == 0.0) {
            checkout_tv_balance.text = getString(R.string.not_used)
        } else {
            checkout_tv_balance.text = bean.credit.toString()
        }
        //礼品卡
        if (bean.voucher.isNotBlank()) {
            checkout_tv_gift_card.text = getString(R.string.is_used)
        } else {
            checkout_tv_gift_card.text = getString(R.string.not_used)
        }
        //积分
        if (bean.reward == 0) {
            checkout_tv_reward.setText(getText(R.string.not_used))
        } else {
            val str = getString(R.string.label_used_reward)
            val formatStr = String.format(str, bean.reward.toString())
            checkout_tv_reward.setText(formatStr)
        }
        //备注
        if (bean.comment.isBlank()) {
            checkout_tv_comment.setText(getText(R.string.no_message))
        } else {
            checkout_tv_comment.setText(bean.comment)
        }
    }
    // Fills the address row from one address; an id of 0 or any exception thrown while building
    // the text falls back to the add-address prompt and icon.
    private fun handleAddress(bean: AddressBean.AddressesBean){
        try {
            if (bean.address_id == 0) {
                //地址无效时提示添加地址
                checkout_tv_receiver.text = getString(R.string.click_add_address)
                checkout_img_address.setImageResource(R.drawable.ic_add)
            } else {
                //地址
                addressId = bean.address_id
                //国内版只显示名字，国外版显示名字和姓氏；有区号时在电话前加区号
                if(AppConfig.getInternational() == Global.DOMESTIC){
                    bean.calling_code.let { calling_code ->
                        val str = if(calling_code.isNotBlank()){
                            "${bean.firstname}${bean.telephone?.run {
                                "(+${calling_code}${FormatUtil.hidePhoneNumber(this)})"
                            } ?: ""}"
                        }
                        else{
                            "${bean.firstname}" +
                                    "${bean.telephone?.run {
                                        "(${FormatUtil.hidePhoneNumber(this)})"
                                    } ?: ""}"
                        }
                        checkout_tv_receiver.text = str
                    }
                }else{
                    bean.calling_code.let { calling_code ->
                        val str = if(calling_code.isNotBlank()){
                            "${bean.firstname} " +
                                    "${bean.lastname}" +
                                    "${bean.telephone?.run {
                                        "(+${calling_code}${FormatUtil.hidePhoneNumber(this)})"
                                    } ?: ""}"
                        }
                        else{
                            "${bean.firstname} " +
                                    "${bean.lastname}" +
                                    "${bean.telephone?.run {
                                        "(${FormatUtil.hidePhoneNumber(this)})"
                                    } ?: ""}"
                        }
                        checkout_tv_receiver.text = str
                    }
                }
                // The location icon replaces the add icon once a valid address is shown.
                checkout_tv_address.text = FormatUtil.displayAddress(bean)
                checkout_img_address.setImageResource(R.drawable.ic_location)
            }
        } catch (e: Exception) {
            //地址数据异常时提示添加地址
            checkout_tv_receiver.text = getString(R.string.click_add_address)
            checkout_img_address.setImageResource(R.drawable.ic_add)
        }
    }

    // Checks the latest summary in order: address, then payment methods, then shipping methods.
    // The first missing one shows its toast and stops the commit.
    private fun commitOrder(groupBuying: String?) {
        checkoutBean?.run {
            if (this.address == null) {
                toastShort(this@CheckoutActivity, "未填写地址")
                // return@run leaves only the lambda and returns Unit, which is not null, so the
                // "数据为空" toast after ?: shows only when checkoutBean itself is null.
                return@run
            }
            if (this.payment_methods.isEmpty()) {
                toastShort(this@CheckoutActivity, "选择支付方式")
                return@run
            }
            if (this.shipping_methods.isEmpty()) {
                toastShort(this@CheckoutActivity, "选择快递方式")
                return@run
            }
            println("///groupBuying:$groupBuying")
            // The same group-buying and bargain values used for the checkout request go with the
            // commit.
            viewModel.commitOrder(groupBuying,bargainId)
            showLoadingDialog()
        } ?: toastShort(this@CheckoutActivity, "数据为空")

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every selection screen uses request code 100, so a result is handled the same way
        // whichever row opened it: the "update" extra is parsed as a full CheckoutBean and
        // rendered again.
        if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
            when (requestCode) {
                100 -> {
                    val json = data.extras!!.getString("update")
                    // Gson.fromJson returns null for a null JSON string, and that value is passed
                    // straight to handleData.
                    val bean = Gson().fromJson(json, CheckoutBean::class.java)
                    handleData(bean)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
