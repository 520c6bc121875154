/*
 * Binds a shopping-cart list with two row kinds: store headers (view type 1) and product rows
 * (view type 2). Each product row is drawn in one of three layouts: gift, single product, or suit
 * with a nested list. A marketing-discount bar is added when a matching discount exists. Taps on
 * titles, images, quantity buttons, delete, checkbox and the discount bar are passed to
 * onItemChildClickListener with the row's adapter position. Edit mode is held in isEdit, and
 * selections are held in editCheckArray keyed by cart_id. toggleMode and notifyData both clear
 * those selections before rebinding, and selectAll refills them.
 */
package cn.welrefen.tuohong.ui.cart.adapter

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CartMultiBean
import cn.welrefen.tuohong.bean.cloud.MarketingDiscountAttention
import cn.welrefen.tuohong.ui.product.ProductDetailActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every item must be a SellerBean when its type is 1 and a ProductsBean when its type is 2,
 * because convert casts by view type. The discount list is stored as passed in, and nothing in
 * this class replaces it.
 */
class CartMultiAdapter(
        data: List<MultiItemEntity>,
        marketing_discount_attention: List<MarketingDiscountAttention>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Read only inside the checkbox click handler, so flipping it changes what the next checkbox
     * tap records. It does not change how rows are drawn.
     */
    private var isEdit: Boolean = false

    /**
     * Looked up by id for each product row that has a non-zero marketing_discount_id.
     */
    private var marketingdiscountAttention: List<MarketingDiscountAttention> = marketing_discount_attention

    /**
     * These numbers must equal the itemType the entities report, otherwise no layout is registered
     * for that row.
     */
    init {
        addItemType(1, R.layout.item_cart_store)
        addItemType(2, R.layout.item_cart_product)
    }

    /**
     * Rows are recycled, so each branch sets visibility, text and listeners on every view it uses.
     * A value left unset would show data from the row's previous item.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper!!.itemViewType) {
            1 -> {
                // Throws ClassCastException if a type-1 item is not a SellerBean.
                val sellerBean = item as CartMultiBean.ProductGroupsBean.SellerBean
                val shopTitle = helper.getView<TextView>(R.id.item_cart_tv_seller_name)
                val shopLogo = helper.getView<ImageView>(R.id.item_cart_seller_img)
                val productRecomment = helper.getView<LinearLayoutCompat>(R.id.products_recommend_ll)

                // The recommendation block is hidden on every store header this adapter binds.
                productRecomment.visibility = View.GONE

                shopTitle.text = sellerBean.store_name

                helper.itemView.setOnClickListener {
                }
                // The placeholder image shows while loading and stays if loading fails.
                Glide.with(mContext).load(sellerBean.avatar).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(shopLogo)

            }
            2 -> {
                // Each lookup is force-unwrapped, so a product layout missing any of these ids
                // throws on bind.
                val cb = helper.getView<CheckBox>(R.id.item_cart_check)!!
                val productImg = helper.getView<ImageView>(R.id.item_cart_image)!!
                val productTitle = helper.getView<TextView>(R.id.item_cart_tv_name)!!
                val productAttr = helper.getView<TextView>(R.id.item_cart_tv_attr)!!
                val productPrice = helper.getView<TextView>(R.id.item_cart_tv_price)!!
                val productIncrease = helper.getView<TextView>(R.id.item_cart_tv_plus)!!
                val productDecrease = helper.getView<TextView>(R.id.item_cart_tv_minus)!!
                val productNum = helper.getView<TextView>(R.id.item_cart_tv_quantity)!!
                val productTotal = helper.getView<TextView>(R.id.item_cart_tv_subtotal)!!
                val productSuitTotal = helper.getView<TextView>(R.id.item_cart_tv_subtotal_suit)!!
                val cartIcDel = helper.getView<ImageView>(R.id.item_cart_ic_del)!!
                val cartBottom = helper.getView<LinearLayoutCompat>(R.id.little_bottom)!!
                val giftLl = helper.getView<LinearLayoutCompat>(R.id.giveaway_ll)!!
                val giftTv = helper.getView<TextView>(R.id.giveaway_tv_message)!!
                val productMsg = helper.getView<LinearLayoutCompat>(R.id.product_center_msg)!!
                val productSuit = helper.getView<LinearLayoutCompat>(R.id.product_suit_ll)!!
                val productSuitRc = helper.getView<RecyclerView>(R.id.suit_product_rc)!!
                val fullReductionLl = helper.getView<LinearLayoutCompat>(R.id.full_reduction_ll)!!
                val fullReductionTv = helper.getView<TextView>(R.id.full_request_tv)!!
                val goCheck = helper.getView<TextView>(R.id.goto_check)!!
                val productBean = item as CartMultiBean.ProductGroupsBean.ProductsBean


                /**
                 * 赠品情况
                 */
                if (productBean.gifts.isNullOrEmpty()) {
                    // Both gift branches set the title by the same rule. An order_gift gets the
                    // giveaway label in the theme colour before its name. Otherwise, a product
                    // with no suites shows its plain name, and one with suites gets the
                    // discount_suit label.
                    giftLl.visibility = View.GONE

                    if (productBean.type == "order_gift") {
                        // The flag argument of Html.fromHtml exists only from API 24, so older
                        // devices use the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.giveaway)}</font>${productBean.name}", Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.giveaway)}</font>${productBean.name}")
                        }
                    } else {
                        if (productBean.suites.isEmpty()) {
                            productTitle.text = productBean.name
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.discount_suit)}</font>${productBean.name}", Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.discount_suit)}</font>${productBean.name}")
                            }
                        }
                    }
                } else {
                    giftLl.visibility = View.VISIBLE

                    // Builds the gift line from each gift's name. For gifts A and B it gives
                    // "Ax1，Bx1", joined with a full-width comma, and every gift is shown as x1.
                    val stringBuilder = StringBuilder()
                    productBean.gifts.forEachIndexed { index, it ->
                        stringBuilder.append("${it.name}x1")
                        if (index != productBean.gifts.lastIndex) stringBuilder.append("，")
                    }
                    giftTv.text = stringBuilder.toString()

                    if (productBean.type == "order_gift") {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.giveaway)}</font>${productBean.name}", Html.FROM_HTML_MODE_LEGACY)
                        } else {
                            productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.giveaway)}</font>${productBean.name}")
                        }
                    } else {
                        if (productBean.suites.isEmpty()) {
                            productTitle.text = productBean.name
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.discount_suit)}</font>${productBean.name}", Html.FROM_HTML_MODE_LEGACY)
                            } else {
                                productTitle.text = Html.fromHtml("<font color=${mContext.getColor(R.color.themeColor)}>${mContext.getString(R.string.discount_suit)}</font>${productBean.name}")
                            }
                        }
                    }
                }

                /**
                 * 赠品
                 */
                if (productBean.type == "order_gift" || productBean.type == "product_gift") {
                    // Gift rows, whether order_gift or product_gift, hide the delete icon, the
                    // bottom area and the checkbox, so they cannot be deleted or ticked from here.
                    cartIcDel.visibility = View.GONE
                    cartBottom.visibility = View.GONE
                    cb.visibility = View.GONE

                    productMsg.visibility = View.VISIBLE
                    productImg.visibility = View.VISIBLE
                    productSuit.visibility = View.GONE

                    productTotal.visibility = View.VISIBLE
                    productSuitTotal.visibility = View.GONE

                    // For example, quantity 2 gives "2", then the piece string, then " x ", then
                    // price_format.
                    productPrice.text = "${productBean.quantity}${mContext.getText(R.string.piece)} x ${productBean.price_format}"

                    // The params are copied into a LinearLayoutCompat.LayoutParams so gravity can
                    // be set. They are reset on each bind because a recycled suit row may have
                    // left TOP gravity.
                    val linearLayoutParams = cb.layoutParams
                    val params = LinearLayoutCompat.LayoutParams(linearLayoutParams)
                    params.gravity = Gravity.CENTER
                    cb.layoutParams = params

                    // The title and image do not open details here. The listener receives the
                    // tapped view and decides what to do by its id.
                    productTitle.setOnClickListener {
                        onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                    }
                    productImg.setOnClickListener {
                        onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                    }
                } else {

                    // Ordinary and suit rows show the delete icon, bottom area and checkbox again,
                    // undoing a gift row's state on a recycled view.
                    cartIcDel.visibility = View.VISIBLE
                    cartBottom.visibility = View.VISIBLE
                    cb.visibility = View.VISIBLE

                    // The unit price without a quantity prefix, unlike the gift rows.
                    productPrice.text = productBean.price_format

                    if (productBean.suites.isNullOrEmpty()) {

                        productMsg.visibility = View.VISIBLE
                        productImg.visibility = View.VISIBLE
                        productSuit.visibility = View.GONE

                        productTotal.visibility = View.VISIBLE
                        productSuitTotal.visibility = View.GONE

                        val linearLayoutParams = cb.layoutParams
                        val params = LinearLayoutCompat.LayoutParams(linearLayoutParams)
                        params.gravity = Gravity.CENTER
                        cb.layoutParams = params

                        productTitle.setOnClickListener {
                            onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                        }
                        productImg.setOnClickListener {
                            onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                        }
                    } else {


                        // Suit rows swap the single-product image and details for the nested list,
                        // and show the subtotal in the separate suit subtotal view.
                        productMsg.visibility = View.GONE
                        productImg.visibility = View.GONE
                        productSuit.visibility = View.VISIBLE

                        productTotal.visibility = View.GONE
                        productSuitTotal.visibility = View.VISIBLE

                        productSuitTotal.text = productBean.subtotal_format

                        val linearLayoutParams = cb.layoutParams
                        val params = LinearLayoutCompat.LayoutParams(linearLayoutParams)
                        // Top gravity keeps the checkbox aligned with the first entry of a tall
                        // suit list.
                        params.gravity = Gravity.TOP
                        cb.layoutParams = params

                        // A new layout manager and CartSuitAdapter are created on every bind of a
                        // suit row.
                        val layoutManager = LinearLayoutManager(mContext)
                        layoutManager.orientation = LinearLayoutManager.VERTICAL
                        productSuitRc.layoutManager = layoutManager
                        val adapter = CartSuitAdapter(productBean.suites)
                        productSuitRc.adapter = adapter
                        adapter.notifyDataSetChanged()
                        //套装跳详情
                        adapter.setOnItemClickListener { adapter, view, position ->
                            val suitesBean = adapter.getItem(position) as CartMultiBean.ProductGroupsBean.ProductsBean.SuitesBean
                            // Tapping a suit entry opens ProductDetailActivity with that entry's
                            // product_id and isShow set to false, without going through
                            // onItemChildClickListener.
                            val bundle = Bundle()
                            bundle.putInt("productId", suitesBean.product_id)
                            bundle.putBoolean("isShow", false)
                            val intent = Intent(mContext, ProductDetailActivity::class.java)
                            intent.putExtras(bundle)
                            mContext.startActivity(intent)
                        }
                    }
                }

                /**
                 * 满减信息
                 */
                if (productBean.marketing_discount_id != 0) {
                   // The bar is shown only when the product has a discount id and the list is
                   // non-empty. Each entry with a matching id sets the text, so with duplicate ids
                   // the last match wins. With no match, the bar stays visible with empty text.
                   if (marketingdiscountAttention.isNotEmpty()) {
                       fullReductionLl.visibility = View.VISIBLE
                       // A recycled row must not keep another product's text or bar click.
                       fullReductionTv.text = ""
                       fullReductionLl.setOnClickListener(null)
                       for (marketingDiscount in marketingdiscountAttention) {
                           if (marketingDiscount.id == productBean.marketing_discount_id) {

                               fullReductionTv.text = marketingDiscount.text
                               // A reached discount hides the prompt. An unreached one shows it
                               // and makes the whole bar forward taps.
                               if (marketingDiscount.isReached) {
                                   goCheck.visibility = View.GONE
                               } else {
                                   goCheck.visibility = View.VISIBLE
                                   fullReductionLl.setOnClickListener {
                                       onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                                   }
                               }
                           }
                       }
                   } else {
                       // No discounts are known, so the bar is hidden even though the product
                       // references one.
                       fullReductionLl.visibility = View.GONE
                   }
                } else {
                    fullReductionLl.visibility = View.GONE
                }

                // A null or blank option label hides the attribute line instead of showing an
                // empty one.
                if (productBean.option_label.isNullOrBlank()) {
                    productAttr.visibility = View.GONE
                } else {
                    productAttr.visibility = View.VISIBLE

                    productAttr.text = productBean.option_label
                }

                // Set for every product row, even when a suit layout hides this view.
                productTotal.text = productBean.subtotal_format

                Glide.with(mContext).load(productBean.image).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(productImg)

                // Quantity is shown as its plain number and is read again from the bean on the
                // next bind.
                productNum.text = productBean.quantity.toString()

                // Each forwarded click reads helper.adapterPosition at tap time, not at bind time.
                // It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                productIncrease.setOnClickListener {
                    onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                }
                productDecrease.setOnClickListener {
                    onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                }
                cartIcDel.setOnClickListener {
                    onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, it, helper.adapterPosition)
                }
                // The tick comes from productBean.isSelected on every bind, and editCheckArray is
                // not read here.
                cb.isChecked = productBean.isSelected

                // When this runs, the CheckBox has already toggled, so cb.isChecked is the new
                // state.
                cb.setOnClickListener {
                    if (isEdit) {
                        // Only products with a blank type are recorded, so gift rows never enter
                        // the edit selection.
                        if (productBean.type.isNullOrBlank())
                            // The key is cart_id, so a later tap on the same cart entry overwrites
                            // the earlier value.
                            editCheckArray.put(productBean.cart_id, cb.isChecked)
                    }
                    // Forwarded once in both modes: edit mode's delete also takes the selected rows.
                    onItemChildClickListener?.onItemChildClick(this@CartMultiAdapter, cb, helper.adapterPosition)
                }
            }

        }
    }

    /**
     * 编辑模式下按 cart_id 记录的勾选状态
     */
    val editCheckArray = SparseBooleanArray()

    /**
     * 切换模式
     */
    fun toggleMode() {
        // Entering and leaving edit mode both go through notifyData, so every mode switch starts
        // with no recorded selections.
        isEdit = !isEdit
        notifyData()
    }

    /**
     * Rebuilds the edit selection from scratch, leaving out store headers and typed product rows.
     * For example, [store, product cart_id 5 with null type, product cart_id 6 with type
     * order_gift] leaves only 5 → true.
     */
    fun selectAll() {
        editCheckArray.clear()
        // This is the adapter's own item list, so it reflects whatever data the adapter currently
        // holds.
        data.asSequence().filter {
            it is CartMultiBean.ProductGroupsBean.ProductsBean
        }.map {
            it as CartMultiBean.ProductGroupsBean.ProductsBean
        }.filter {
            // Matches the blank-type rule used by the checkbox handler.
            it.type.isNullOrBlank()
        }.forEach {
            editCheckArray.put(it.cart_id, true)
        }
        notifyDataSetChanged()
    }

    /**
     * Clears edit selections and redraws all rows. Any caller, not only toggleMode, loses the
     * picks made in edit mode.
     */
    fun notifyData() {
        editCheckArray.clear()
        notifyDataSetChanged()
    }
}
