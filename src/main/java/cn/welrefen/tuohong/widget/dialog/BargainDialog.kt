/*
 * Fills a fixed dialog layout from a BargainBean and routes its four buttons to listeners stored
 * by button id. A tap does nothing before setData has supplied a bargain, or while that button has
 * no listener. setData turns the bean's seconds left into an absolute end time, so startTimer can
 * later restart the countdown from the real time remaining rather than from the full duration. The
 * countdown keeps running until finishTimer cancels it or it reaches zero.
 */
package cn.welrefen.tuohong.widget.dialog

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.bean.cloud.productdetail.BargainBean
import cn.welrefen.tuohong.utils.TimeUtil

/**
 * A bargain: its price on the way from the original to the lowest price, the time left, and the
 * help (cut the price), buy, view order or start my own, and share buttons.
 */
class BargainDialog(activity: Activity) : AppCompatDialog(activity) {

    private var bargain: BargainBean? = null
    /**
     * Keyed by button id; setting a listener again replaces the earlier one.
     */
    private val listeners = HashMap<Int, (BargainBean) -> Unit>()
    private var endAt = 0L
    private var timer: CountDownTimer? = null

    init {
        setContentView(R.layout.dialog_bargain)
        for (id in intArrayOf(R.id.bargain_btn_help, R.id.bargain_btn_buy, R.id.bargain_btn_other, R.id.bargain_btn_share)) {
            // The listener is looked up at click time, so listeners registered after construction
            // still take effect.
            view<View>(id).setOnClickListener { bargain?.let { listeners[id]?.invoke(it) } }
        }
    }

    /**
     * The non-null assertion throws if the id is not in dialog_bargain.
     */
    private fun <T : View> view(id: Int): T = findViewById<T>(id)!!

    /** Help: cut the bargain's price. */
    fun setOnBargaintListener(l: (BargainBean) -> Unit) { listeners[R.id.bargain_btn_help] = l }

    /** The owner's view order, or a helper's start my own. */
    fun setOnHelpeBargaintListener(l: (BargainBean) -> Unit) { listeners[R.id.bargain_btn_other] = l }

    fun setOnBuyBargaintListener(l: (BargainBean) -> Unit) { listeners[R.id.bargain_btn_buy] = l }

    fun setOnShareListener(l: (BargainBean) -> Unit) { listeners[R.id.bargain_btn_share] = l }

    fun setData(b: BargainBean) {
        bargain = b
        view<TextView>(R.id.bargain_tv_price).text = context.getString(R.string.product_bargain_now, b.price_format)
        view<TextView>(R.id.bargain_tv_range).text =
            context.getString(R.string.product_bargain_range, b.origin_price_format, b.floor_price_format)
        view<ProgressBar>(R.id.bargain_pb).progress = b.progress
        // The help button is reset for a bean that is not helped, because an earlier bean may have
        // left it disabled with the helped text.
        if (b.isHelped) setHelpBtn() else view<Button>(R.id.bargain_btn_help).apply {
            isEnabled = true
            setText(R.string.product_bargain_help)
        }
        // Buy is shown only to the bargain's owner while there is no order (order_id 0). The other
        // button is shown in every remaining case, so exactly one of the two is visible.
        view<View>(R.id.bargain_btn_buy).visibility = if (b.isBargain_self && b.order_id == 0) View.VISIBLE else View.GONE
        view<Button>(R.id.bargain_btn_other).apply {
            setText(if (b.isBargain_self) R.string.product_bargain_order else R.string.product_bargain_mine)
            visibility = if (b.isBargain_self && b.order_id == 0) View.GONE else View.VISIBLE
        }
        // For example, time_left 90 gives an end time 90,000 ms from now.
        endAt = System.currentTimeMillis() + b.time_left * 1000L
        startTimer()
    }

    /** After helping: the help button is spent. */
    fun setHelpBtn() {
        view<Button>(R.id.bargain_btn_help).apply {
            isEnabled = false
            setText(R.string.product_bargain_helped)
        }
    }

    fun isShow(): Boolean = isShowing

    fun showDialog() = show()

    /** Counts down what is left of the bargain's time. */
    fun startTimer() {
        if (bargain == null) return
        // Cancelling first keeps only one timer writing the time text.
        timer?.cancel()
        // Clamped at 0, so an end time already past finishes at once and shows all zeros.
        timer = object : CountDownTimer(maxOf(0L, endAt - System.currentTimeMillis()), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                view<TextView>(R.id.bargain_tv_time).text = TimeUtil.getTimeFormMillis(millisUntilFinished)
            }

            override fun onFinish() {
                view<TextView>(R.id.bargain_tv_time).text = TimeUtil.getTimeFormMillis(0)
            }
        }.start()
    }

    fun finishTimer() {
        timer?.cancel()
    }
}
