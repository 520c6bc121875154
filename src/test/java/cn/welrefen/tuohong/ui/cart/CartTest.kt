/*
 * Exercises the cart, checkout and payment screens against the signed-in customer's seeded cart on
 * the shop server. Totals and rows are read as the screen shows them, waiting for the total text,
 * because the screen only redraws once the server answers. The checkout tests open each picker as
 * a separate activity and hand its result back through pick. The last tests check that the server
 * recorded the order and points the screens showed.
 */
package cn.welrefen.tuohong.ui.cart

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.signIn
import cn.welrefen.tuohong.ui.cart.adapter.CartMultiAdapter
import cn.welrefen.tuohong.ui.account.SignInActivity
import cn.welrefen.tuohong.ui.address.SelectAddressActivity
import cn.welrefen.tuohong.ui.main.MainActivity
import cn.welrefen.tuohong.ui.order.OrderDetailActivity
import cn.welrefen.tuohong.ui.payment.PaymentActivity
import cn.welrefen.tuohong.ui.payment.SelectPaymentActivity
import cn.welrefen.tuohong.ui.personal.ReviewDetalsActivity
import cn.welrefen.tuohong.ui.product.ProductListActivity
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_checkout.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_cart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Jane's seeded cart: Self-operated lamp x2 ($25, minimum 2), Harbour Goods T-shirt x2 ($12), Trail Supply bottle ($15). */
class CartTest : ScreenTest() {

    /**
     * row scrolls the list to position i and waits for its holder, so the click reaches a laid-out
     * child view even below the fold.
     */
    private fun RecyclerView.click(i: Int, id: Int) = row(i).findViewById<View>(id).performClick()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun confirm() =
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * This waits rather than asserts, because the total only changes once the server has answered
     * the edit.
     */
    private fun Activity.amount(text: String) = waitFor(what = "total $text") { f_cart_tv_amount.text == text }

    private fun cart(): Activity {
        signIn()
        val cart = launch(CartActivity::class.java)
        // $89.00 is the whole seeded cart selected: 2 x $25 + 2 x $12 + $15.
        cart.amount("$89.00")
        return cart
    }

    @Test
    fun cartSelectsEditsDeletesAndChecksOut() {
        val cart = cart()
        val rv = cart.f_cart_rv
        // The count sums quantities, not rows: 2 lamps + 2 shirts + 1 bottle = 5.
        assertEquals("Checkout(5)", cart.f_cart_tv_pay.text)
        rv.click(3, R.id.full_reduction_ll) // the shirts' discount, not reached yet
        assertEquals(1, nextStarted(cart)!!.getIntExtra("marketing_discount_id", 0))
        // Row 3 is the shirts, since rows alternate seller header then product. One more shirt
        // adds $12: $89 + $12 = $101.
        rv.click(3, R.id.item_cart_tv_plus)
        cart.amount("$101.00")
        assertEquals("3", rv.row(3).text(R.id.item_cart_tv_quantity))
        // A tap on a box reaches the screen once.
        val adapter = rv.adapter as CartMultiAdapter
        val screen = adapter.onItemChildClickListener!!
        var taps = 0
        // Wraps the screen's own listener to count how often the adapter hands it the tap, while
        // still letting the screen handle it.
        adapter.setOnItemChildClickListener { a, v, p -> taps++; screen.onItemChildClick(a, v, p) }
        rv.click(5, R.id.item_cart_check)
        // Unticking the $15 bottle takes it out of the total: $101 - $15 = $86.
        cart.amount("$86.00")
        assertEquals(1, taps)
        cart.f_cart_cb_all.performClick()
        cart.amount("$101.00")

        rv.click(5, R.id.item_cart_ic_del)
        // Deletion only happens after the alert's positive button. The bottle is then gone, so
        // selecting all later still gives $86.
        confirm()
        cart.amount("$86.00")
        cart.f_cart_tv_pay.performClick()
        assertEquals(CheckoutActivity::class.java.name, nextStarted(cart)!!.component!!.className)

        // The toolbar menu turns the pay button into a delete button; the toast below shows this
        // when nothing is selected.
        cart.f_cart_toolbar.findViewById<View>(R.id.title_toolbar_menu).performClick()
        cart.f_cart_cb_all.performClick()
        cart.amount("$0.00")
        cart.f_cart_tv_pay.performClick()
        toasted("Please select products to delete")
        cart.f_cart_cb_all.performClick()
        cart.amount("$86.00")
        cart.f_cart_tv_pay.performClick()
        confirm()
        waitFor(what = "the empty cart") { cart.f_cart_empty.visibility == View.VISIBLE }
    }

    @Test
    fun mainScreenBadgeFollowsTheCartAndSignedOutCheckoutAsksToSignIn() {
        // Signed out, the cart inside MainActivity is empty, and checking out sends the guest to
        // sign in.
        val guest = launch(MainActivity::class.java)
        waitFor(what = "the empty cart") { guest.f_cart_empty.visibility == View.VISIBLE }
        guest.f_cart_tv_pay.performClick()
        assertEquals(SignInActivity::class.java.name, nextStarted(guest)!!.component!!.className)

        signIn()
        val main = launch(MainActivity::class.java)
        main.amount("$89.00")
        assertEquals("Cart(5)", main.main_tv_cart.text)
        main.f_cart_rv.click(1, R.id.item_cart_tv_plus)
        // One more lamp on row 1 raises the badge from 5 to 6 once the server confirms.
        waitFor(what = "the badge") { main.main_tv_cart.text == "Cart(6)" }
    }

    @Test
    fun rowsGroupBySellerSelectAllSkipsTypedRowsQuantityKeepsTheMinimum() {
        val cart = cart()
        val rv = cart.f_cart_rv
        listOf(0 to "Self-operated", 2 to "Harbour Goods", 4 to "Trail Supply").forEach { (i, name) ->
            assertEquals(name, rv.row(i).text(R.id.item_cart_tv_seller_name))
        }
        assertEquals("Desk Lamp", rv.row(1).text(R.id.item_cart_tv_name))
        // The lamp is already at its minimum quantity of 2, so minus leaves it at 2.
        rv.click(1, R.id.item_cart_tv_minus)
        assertEquals("2", rv.row(1).text(R.id.item_cart_tv_quantity))
        // $101 of selected products adds a free bottle: a typed row, never selected.
        rv.click(3, R.id.item_cart_tv_plus)
        cart.amount("$101.00")
        assertTrue(rv.row(6).text(R.id.item_cart_tv_name).startsWith("[Gift]"))
        // The gift row is never selected, yet select-all stays checked: it only counts the rows a
        // customer can select.
        assertTrue(cart.f_cart_cb_all.isChecked)
    }

    private fun checkout(): CheckoutActivity {
        val checkout = launch(CheckoutActivity::class.java, Bundle().apply { putString("groupBuying", null) })
        waitFor(what = "the checkout") { checkout.checkout_tv_amount.text.isNotEmpty() }
        return checkout
    }

    /** Opens the picker [row] starts, lets [choose] pick, and hands its result back to the checkout. */
    private fun <T : Activity> CheckoutActivity.pick(row: View, cls: Class<T>, choose: (T) -> Unit) {
        row.performClick()
        val intent = nextStarted(this)!!
        val picker = Robolectric.buildActivity(cls, intent).setup().get()
        choose(picker)
        waitFor(what = "${cls.simpleName} to finish") { picker.isFinishing }
        // Robolectric does not route a separately built activity's result back to its caller. The
        // picker's result code and Intent are therefore delivered to the checkout directly.
        shadowOf(this).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun Activity.choose(i: Int) = findViewById<RecyclerView>(R.id.common_rv).row(i).performClick()

    private fun Activity.form(text: String) {
        findViewById<TextView>(R.id.reward_et_score).text = text
        findViewById<View>(R.id.reward_btn_ok).performClick()
    }

    private fun CheckoutActivity.total(text: String) = assertEquals("Total: $text", checkout_tv_amount.text)

    @Test
    fun checkoutFromTheCartWithEveryPickerThenSubmit() {
        signIn()
        val c = checkout()
        // $104.00 is the starting total the later steps move from: shipping +$5 then -$5, coupon
        // -$5 then back, then gift card, points and balance.
        c.total("$104.00")
        assertEquals("Jane Doe(+1***0100)", c.checkout_tv_receiver.text)
        assertEquals("Coupon(1 available)", c.coupon_num.text)

        c.pick(c.checkout_ll_address, SelectAddressActivity::class.java) { it.choose(1) }
        assertEquals("4 Mill Lane, Shelbyville, Oregon, United States", c.checkout_tv_address.text)
        c.pick(c.checkout_ll_payment, SelectPaymentActivity::class.java) { it.choose(1) }
        assertEquals("Bank card", c.checkout_tv_payment_method.text)
        c.pick(c.checkout_product_rv.row(2).findViewById(R.id.tv_view_sh), SelectShippingActivity::class.java) { it.choose(1) }
        // Option 1 for row 2's shipping raises the total by $5, from $104 to $109. Option 1 for
        // row 0 then takes $5 off again, back to $104.
        c.total("$109.00")
        c.pick(c.checkout_product_rv.row(0).findViewById(R.id.tv_view_sh), SelectShippingActivity::class.java) { it.choose(1) }
        assertEquals("Store pickup, Harbour express, Trail post", c.checkout_tv_shipping_method.text)
        c.total("$104.00")
        assertEquals(1, c.checkout_product_rv.itemDecorationCount)

        val coupon = { a: SelectCouponActivity -> a.findViewById<RecyclerView>(R.id.common_rv).click(0, R.id.select_coupon_cb) }
        c.pick(c.checkout_ll_coupon, SelectCouponActivity::class.java) { coupon(it) }
        assertEquals("Used", c.checkout_tv_coupon.text)
        // Using the one available coupon takes $5 off. Picking it again on a second visit unticks
        // it.
        c.total("$99.00")
        c.pick(c.checkout_ll_coupon, SelectCouponActivity::class.java) { coupon(it) }
        assertEquals("Not used", c.checkout_tv_coupon.text)

        c.pick(c.checkout_ll_gift_card, GiftCardActivity::class.java) { it.form("gift10") }
        assertEquals("Used", c.checkout_tv_gift_card.text)
        c.pick(c.checkout_ll_reward, RewardActivity::class.java) {
            it.form("")
            assertEquals("Please enter points", it.findViewById<TextView>(R.id.reward_et_score).error.toString())
            it.form("150")
            // 150 is outside the allowed range, so the form stays open for another value.
            toasted("You can use 1 to 120 points")
            assertFalse(it.isFinishing)
            it.form("100")
        }
        assertEquals("100 points used", c.checkout_tv_reward.text)
        c.pick(c.checkout_ll_comment, CommentActivity::class.java) { it.form("At the door") }
        assertEquals("At the door", c.checkout_tv_comment.text)
        c.pick(c.checkout_ll_balance, BalanceActivity::class.java) { it.form("5") }
        assertEquals("5.0", c.checkout_tv_balance.text)
        // $104 - $10 gift card - $12 for 100 of the T-shirts' 200 points - $5 balance
        c.total("$77.00")

        c.checkout_tv_commit.performClick()
        waitFor(what = "the payment screen") { c.isFinishing }
        assertEquals(PaymentActivity::class.java.name, nextStarted(c)!!.component!!.className)
        // The server holds a single order at the screen's $77, and the customer has 20 points
        // after it.
        assertEquals(77.0, server.shop.cart.orders.single().total, 0.001)
        assertEquals(20, server.shop.account.customer(1).points)
    }

    @Test
    fun buyNowChecksOutOneProductInOneListAndNeedsAnAddress() {
        signIn()
        server.shop.cart.addresses.clear()
        // The product is put in the cart through the API before the checkout opens, so the
        // checkout lists only that product.
        RetrofitClient.serverApi.addCart(4, "1", null, null, 1).blockingFirst()
        val c = checkout()
        waitFor(what = "the address prompt") { c.checkout_tv_receiver.text == "Tap to add a shipping address" }
        assertEquals(1, c.checkout_product_rv.adapter!!.itemCount)
        c.pick(c.checkout_ll_shipping, SelectShippingActivity::class.java) { it.choose(1) }
        c.total("$29.90")
        c.checkout_tv_commit.performClick()
        // Submitting without an address is refused with this toast.
        toasted("未填写地址")
    }

    @Test
    fun paymentStaysUnpaidAndOpensTheOrderDetail() {
        signIn()
        RetrofitClient.serverApi.checkout(null, 0).blockingFirst()
        // The order is made through the API and handed to PaymentActivity as JSON under
        // paymentInfo.
        val order = RetrofitClient.serverApi.commitOrder(null, 0).blockingFirst()
        val pay = launch(PaymentActivity::class.java, Bundle().apply { putString("paymentInfo", Gson().toJson(order)) })
        val info = pay.findViewById<TextView>(R.id.order_tv_info).text
        assertTrue(info.startsWith("Order #1\nStatus: Unpaid\nPayment: Cash on delivery") && info.endsWith("Total: $104.00"))
        pay.findViewById<View>(R.id.order_btn_pay).performClick()
        // The payment is not completed here, so the server's order keeps the Unpaid status.
        toasted("The payment was not completed; the order is unpaid")
        assertEquals("Unpaid", server.shop.cart.orders.single().status)

        pay.findViewById<View>(R.id.order_btn_detail).performClick()
        val detail = launch(OrderDetailActivity::class.java, nextStarted(pay)!!.extras)
        val products = detail.findViewById<RecyclerView>(R.id.order_rv_products)
        assertEquals("Cotton T-shirt", products.row(0).text(R.id.row_title))
        products.row(0).performClick()
        val review = nextStarted(detail)!!
        assertEquals(ReviewDetalsActivity::class.java.name, review.component!!.className)
        assertEquals(1, review.getIntExtra("productId", 0))
        // Tapping a product row opens the review screen for that product and its order line.
        assertEquals(1, review.getIntExtra("order_product_id", 0))
    }
}
