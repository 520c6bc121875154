/*
 * Reads the "type" flag once to pick the toolbar title and to hide the price field for arrival
 * reminders. It then sends the product id with "arrival" or "price", plus the typed price, through
 * the view model. Every answer toasts its message, and only a success closes the screen.
 */
package cn.welrefen.tuohong.ui.reminder

import android.view.View
import androidx.lifecycle.Observer
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.reminder.vm.ProductReminderViewModel
import cn.welrefen.tuohong.utils.toastShort
import kotlinx.android.synthetic.main.activity_product_reminder.*

/** Asks to be told about a product (extra "id"): back in stock (extra "type" true) or at a price (false). */
class ProductReminderActivity : ArchActivity<ProductReminderViewModel>() {

    override fun setContentLayout(): Int = R.layout.activity_product_reminder

    override fun initView() {
        val arrival = intent.getBooleanExtra("type", false)
        showToolbar(if (arrival) R.string.product_reminder_arrival else R.string.product_reminder_price)
        reminder_et_price.visibility = if (arrival) View.GONE else View.VISIBLE
        reminder_btn_submit.setOnClickListener {
            showLoadingDialog()
            // A missing "id" extra sends 0. The price text is sent as typed, even when empty, with
            // no check here.
            getViewModel().addReminder(intent.getIntExtra("id", 0), if (arrival) "arrival" else "price",
                if (arrival) null else reminder_et_price.text.toString())
        }
        getViewModel().reminderData.observe(this, Observer {
            dismissLoadingDialog()
            toastShort(it.message)
            if (it.errorCode == HttpCode.SUCCESS.code) finish()
        })
    }
}
