/*
 * Shows a mixed list of seller headers and products in one RecyclerView, choosing the layout for
 * each item from its type.
 */
package cn.welrefen.tuohong.ui.cart.adapter

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CheckoutBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Checkout products under their seller's header; the header shows the seller's shipping method and
 * reports clicks on it (tv_view_sh) as item-child clicks.
 */
class CheckoutMultiProductAdapter(
    data: MutableList<Any>?,
    private val shippingMethods: List<CheckoutBean.ShippingMethodsBean>
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_row, data) {

    /**
     * Data may hold only SellerBean and ProductsBean items: anything else falls to type 0 and then
     * fails the cast in convert.
     */
    override fun getDefItemViewType(position: Int) = if (getItem(position) is CheckoutBean.ProductGroupsBean.SellerBean) 1 else 0

    override fun getLayoutId(viewType: Int) = if (viewType == 1) R.layout.item_checkout_seller else R.layout.item_row

    override fun convert(helper: BaseViewHolder, item: Any) {
        if (item is CheckoutBean.ProductGroupsBean.SellerBean) {
            // The header shows the first selected method of the entry with the same seller_id;
            // with no such entry or no selected method it falls back to the generic label.
            val method = shippingMethods.find { it.seller_id == item.seller_id }?.methods?.find { it.isSelected }
            helper.setText(R.id.checkout_seller_name, item.store_name)
                .setText(R.id.tv_view_sh, method?.name ?: mContext.getString(R.string.shipping_method))
                .addOnClickListener(R.id.tv_view_sh)
        } else {
            helper.bindProduct(item as CheckoutBean.ProductsBean)
        }
    }
}
