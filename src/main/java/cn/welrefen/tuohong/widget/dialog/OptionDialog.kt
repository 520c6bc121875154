/*
 * Holds the shown product and a map from option key to chosen value. setData rebuilds one radio
 * group per key and seeds the map from the combination marked selected. Choosing a value updates
 * the map, and when the values now equal another combination it reports that product id, so the
 * caller can load it and call setData again. The OK button resolves the product id from the
 * selection, dismisses the dialog and passes the id, quantity and option text to addCart.
 * showOption sets the button label and does nothing before setData.
 */
package cn.welrefen.tuohong.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import cn.welrefen.tuohong.utils.toastShort

/**
 * Chooses an option combination (each combination is its own product) and a quantity from the
 * product's minimum, then adds to the cart or buys now.
 */
class OptionDialog(activity: Activity) : AppCompatDialog(activity) {

    interface OptionListener {
        /** Another combination was chosen: [productId] is its product. */
        fun onSkuListener(productId: Int)

        fun addCart(productId: Int, group_buying: ProductDetailBean.GroupBuying?, quantity: Int, option: String?, buyNow: Boolean)
    }

    private var listener: OptionListener? = null
    private var product: ProductDetailBean? = null
    /**
     * Matched against a combination's values with map equality, which ignores order; the insertion
     * order matters only for display, where getSelectedOption uses key order anyway.
     */
    private val selection = LinkedHashMap<String, String>()
    /**
     * Starts at 0, and setData raises it to at least the product's minimum.
     */
    private var quantity = 0
    private var buyNow = false

    init {
        setContentView(R.layout.dialog_option)
        findViewById<View>(R.id.option_btn_minus)!!.setOnClickListener { setQuantity(quantity - 1) }
        findViewById<View>(R.id.option_btn_plus)!!.setOnClickListener { setQuantity(quantity + 1) }
        findViewById<View>(R.id.option_btn_ok)!!.setOnClickListener {
            val p = product ?: return@setOnClickListener
            // A product without variant data is bought as itself; otherwise the selection has to
            // equal one combination's values exactly.
            val id = if (p.variant_data == null) p.product_id else match(p.variant_data.variants, selection)
            if (id == null) {
                toastShort(context, R.string.product_option_none)
                return@setOnClickListener
            }
            dismiss()
            listener?.addCart(id, p.group_buying, quantity, getSelectedOption(), buyNow)
        }
    }

    fun setOptionListener(listener: OptionListener) {
        this.listener = listener
    }

    /** Shows [bean]'s option keys with its own combination chosen. */
    fun setData(bean: ProductDetailBean) {
        product = bean
        selection.clear()
        // When no combination is marked selected the map stays empty, so no radio button starts
        // checked.
        bean.variant_data?.variants?.firstOrNull { it.isSelected }?.let { selection.putAll(it.values) }
        val keys = findViewById<LinearLayout>(R.id.option_ll_keys)!!
        keys.removeAllViews()
        bean.variant_data?.keys?.forEach { key ->
            keys.addView(TextView(context).apply { text = key.name })
            keys.addView(RadioGroup(context).apply {
                orientation = RadioGroup.HORIZONTAL
                for (value in key.values) addView(RadioButton(context).apply {
                    text = value
                    isChecked = selection[key.name] == value
                    setOnClickListener { choose(key.name, value) }
                })
            })
        }
        findViewById<TextView>(R.id.option_tv_price)!!.text = bean.price_format
        findViewById<TextView>(R.id.option_tv_minimum)!!.text = context.getString(R.string.product_minimum, bean.minimum.toString())
        // A quantity picked for an earlier combination is kept unless it is below this product's
        // minimum, and setQuantity then also caps it at the stock.
        setQuantity(maxOf(quantity, bean.minimum))
    }

    private fun choose(key: String, value: String) {
        val p = product ?: return
        selection[key] = value
        val id = match(p.variant_data.variants, selection)
        // The new value stays in the map even when it matches no combination, so OK then shows the
        // same message until the selection matches again.
        if (id == null) toastShort(context, R.string.product_option_none)
        else if (id != p.product_id) listener?.onSkuListener(id)
    }

    /** From the minimum up to the stock. */
    private fun setQuantity(n: Int) {
        val p = product ?: return
        // With minimum 2 and stock "5", 1 becomes 2 and 7 becomes 5. A stock that is not a number
        // leaves only the lower bound, because the upper bound is then n itself or the minimum.
        quantity = n.coerceIn(p.minimum, maxOf(p.minimum, p.quantity.toIntOrNull() ?: n))
        findViewById<TextView>(R.id.option_tv_quantity)!!.text = quantity.toString()
    }

    /** The chosen values in key order, e.g. "Red, M"; null without options. */
    fun getSelectedOption(): String? =
        product?.variant_data?.keys?.mapNotNull { selection[it.name] }?.joinToString(", ")?.takeIf { it.isNotEmpty() }

    fun showOption(buyNow: Boolean) {
        if (product == null) return
        this.buyNow = buyNow
        findViewById<Button>(R.id.option_btn_ok)!!.setText(if (buyNow) R.string.buy_now else R.string.add_cart)
        show()
    }

    companion object {
        /** The product of the combination whose values are exactly [selection], or null when there is none. */
        fun match(variants: List<ProductDetailBean.VariantsBean>, selection: Map<String, String>): Int? =
            variants.firstOrNull { it.values == selection }?.product_id
    }
}
