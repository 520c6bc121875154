/*
 * Keeps the checked coupon's code in checkArray and rebinds every row after each tap, so only the
 * set's code shows checked.
 */
package cn.welrefen.tuohong.ui.cart.adapter

import android.widget.CheckBox

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.CouponBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** Coupons to pick one from; tapping the checked one again leaves none checked. */
class SelectCouponAdapter(data: List<CouponBean.CouponsBean>) :
    BaseQuickAdapter<CouponBean.CouponsBean, BaseViewHolder>(R.layout.item_select_coupon, data) {

    /** The code of the checked coupon, or none. */
    val checkArray = HashSet<String>()

    /**
     * Adds without clearing; the next tap empties whatever the set holds.
     */
    fun setDefaultCheck(code: String) {
        checkArray.add(code)
    }

    override fun convert(helper: BaseViewHolder, item: CouponBean.CouponsBean) {
        val cb = helper.getView<CheckBox>(R.id.select_coupon_cb)
        cb.text = mContext.getString(R.string.cart_coupon_row, item.name, item.code)
        cb.isChecked = item.code in checkArray
        cb.setOnClickListener {
            // Remove succeeds only for the checked code, unchecking it; otherwise the set is
            // emptied and the tapped code is added. E.g. checked X, a tap on Y gives {Y}; a second
            // tap on Y gives {}.
            if (!checkArray.remove(item.code)) {
                checkArray.clear()
                checkArray.add(item.code)
            }
            // The child-click listener runs after the set is updated, so it reads the new choice.
            onItemChildClickListener?.onItemChildClick(this, it, helper.adapterPosition)
            notifyDataSetChanged()
        }
    }
}
