/*
 * Lists the customer's addresses and sends the tapped one as the checkout's "address" update.
 * initPicker observes addressData before asking for the addresses and builds a fresh adapter from
 * each answer. It marks the row whose id equals the "addressId" extra. The reply to the chosen
 * update is handled by the picker base.
 */
package cn.welrefen.tuohong.ui.address

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.adapter.RowAdapter
import cn.welrefen.tuohong.ui.adapter.bindRow
import cn.welrefen.tuohong.ui.cart.CheckoutPickerActivity
import cn.welrefen.tuohong.ui.cart.vm.CheckoutViewModel
import cn.welrefen.tuohong.utils.FormatUtil
import cn.welrefen.tuohong.utils.toastShort

import kotlinx.android.synthetic.main.common_activity_recycler.*

/** Picks the shipping address among the customer's ("addressId": the current one). */
class SelectAddressActivity : CheckoutPickerActivity<CheckoutViewModel>(R.string.cart_address) {

    override fun setContentLayout() = R.layout.common_activity_recycler

    override fun initPicker() {
        // Null when the activity has no extras, so no row is marked.
        val current = intent.extras?.getInt("addressId")
        common_rv.layoutManager = LinearLayoutManager(this)
        viewModel.addressData.observe(this, Observer { bean ->
            dismissLoadingDialog()
            if (bean.errorCode != HttpCode.SUCCESS.code) {
                toastShort(this, bean.message)
                return@Observer
            }
            val adapter = RowAdapter(bean.addresses) {
                // E.g. firstname A, lastname null and telephone 1 give "A   1": null parts become
                // empty but their spaces stay.
                bindRow("${it.firstname} ${it.lastname.orEmpty()}  ${it.telephone.orEmpty()}", FormatUtil.displayAddress(it),
                    if (it.address_id == current) getString(R.string.cart_chosen) else null)
            }
            adapter.setOnItemClickListener { _, _, position -> send("address", bean.addresses[position].address_id.toString()) }
            common_rv.adapter = adapter
            if (bean.addresses.isEmpty()) common_v_empty.show()
        })
        viewModel.getDefaultAddress()
        showLoadingDialog()
    }
}
