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
import kotlinx.android.synthetic.main.fragment_cart.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

/** Jane's seeded cart: Self-operated lamp x2 ($25, minimum 2), Harbour Goods T-shirt x2 ($12), Trail Supply bottle x1 ($15). */
class CartTest : ScreenTest() {

    private fun RecyclerView.row(i: Int): View {
        waitFor(what = "row $i") { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun toasted(text: String) = waitFor(what = "toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    private fun confirm() {
        waitFor(what = "the confirm dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun cart(): Activity {
        signIn()
        val cart = launch(CartActivity::class.java)
        waitFor(what = "the cart") { cart.f_cart_rv.adapter?.itemCount == 6 }
        return cart
    }

    @Test
    fun cartSelectsEditsDeletesAndChecksOut() {
        val cart = cart()
        val rv = cart.f_cart_rv
        assertEquals("$89.00", cart.f_cart_tv_amount.text)
        assertEquals("Checkout(5)", cart.f_cart_tv_pay.text)

        rv.row(3).findViewById<View>(R.id.item_cart_tv_plus).performClick()
        waitFor(what = "3 T-shirts") { cart.f_cart_tv_amount.text == "$101.00" }
        assertEquals("3", rv.row(3).text(R.id.item_cart_tv_quantity))
        assertEquals("Checkout(6)", cart.f_cart_tv_pay.text)

        rv.row(5).findViewById<View>(R.id.item_cart_check).performClick()
        waitFor(what = "the bottle unselected") { cart.f_cart_tv_amount.text == "$86.00" }
        assertFalse(cart.f_cart_cb_all.isChecked)
        cart.f_cart_cb_all.performClick()
        waitFor(what = "all selected") { cart.f_cart_tv_amount.text == "$101.00" }

        // The T-shirt's unreached discount opens the products of that discount.
        val bar = rv.row(3).findViewById<View>(R.id.full_reduction_ll)
        assertEquals("Spend $30.00 on shirts, save $5.00", bar.text(R.id.full_request_tv))
        bar.performClick()
        val list = nextStarted(cart)!!
        assertEquals(ProductListActivity::class.java.name, list.component!!.className)
        assertEquals(1, list.getIntExtra("marketing_discount_id", 0))

        rv.row(5).findViewById<View>(R.id.item_cart_ic_del).performClick()
        confirm()
        waitFor(what = "the bottle deleted") { cart.f_cart_tv_amount.text == "$86.00" && rv.adapter!!.itemCount == 4 }

        cart.f_cart_tv_pay.performClick()
        assertEquals(CheckoutActivity::class.java.name, nextStarted(cart)!!.component!!.className)

        // Edit mode: nothing selected is refused, then the selected rows go in one delete.
        cart.f_cart_toolbar.findViewById<View>(R.id.title_toolbar_menu).performClick()
        assertEquals("Delete", cart.f_cart_tv_pay.text)
        cart.f_cart_cb_all.performClick()
        waitFor(what = "none selected") { cart.f_cart_tv_amount.text == "$0.00" }
        cart.f_cart_tv_pay.performClick()
        toasted("Please select products to delete")
        cart.f_cart_cb_all.performClick()
        waitFor(what = "all selected") { cart.f_cart_tv_amount.text == "$86.00" }
        cart.f_cart_tv_pay.performClick()
        confirm()
        waitFor(what = "the empty cart") { cart.f_cart_empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, cart.f_cart_ll_checkout.visibility)
    }

    @Test
    fun mainScreenBadgeFollowsTheCartAndSignedOutCheckoutAsksToSignIn() {
        val guest = launch(MainActivity::class.java)
        waitFor(what = "the empty cart") { guest.f_cart_empty.visibility == View.VISIBLE }
        guest.f_cart_tv_pay.performClick()
        assertEquals(SignInActivity::class.java.name, nextStarted(guest)!!.component!!.className)

        signIn()
        val main = launch(MainActivity::class.java)
        waitFor(what = "the cart") { main.f_cart_rv.adapter?.itemCount == 6 }
        assertEquals("Cart(5)", main.main_tv_cart.text)
        main.f_cart_rv.row(1).findViewById<View>(R.id.item_cart_tv_plus).performClick()
        waitFor(what = "the badge") { main.main_tv_cart.text == "Cart(6)" }
    }

    @Test
    fun selectAllCountsOnlyRowsWithoutType() {
        val cart = cart()
        cart.f_cart_rv.row(3).findViewById<View>(R.id.item_cart_tv_plus).performClick()
        // $101 of selected products adds the free bottle: a typed row that is never selected.
        waitFor(what = "the gift row") { cart.f_cart_rv.adapter!!.itemCount == 7 }
        val gift = cart.f_cart_rv.row(6)
        assertTrue(gift.text(R.id.item_cart_tv_name).startsWith("[Gift]"))
        assertEquals(View.GONE, gift.findViewById<CheckBox>(R.id.item_cart_check).visibility)
        assertTrue(cart.f_cart_cb_all.isChecked)
    }

    @Test
    fun quantityNeverGoesBelowTheMinimum() {
        val cart = cart()
        val lamp = cart.f_cart_rv.row(1)
        lamp.findViewById<View>(R.id.item_cart_tv_minus).performClick()
        assertEquals("2", lamp.text(R.id.item_cart_tv_quantity))
        assertEquals(2, RetrofitClient.serverApi.getCartList().blockingFirst().product_groups[0].products[0].quantity)
        val refused = RetrofitClient.serverApi.editCartQuantity(1, 0).materialize().blockingFirst().error
        assertEquals(400, (refused as HttpException).code())
    }

    @Test
    fun productsGroupUnderTheirSellerWithTheSelfOperatedHeaderFirst() {
        val cart = cart()
        val rv = cart.f_cart_rv
        assertEquals("Self-operated", rv.row(0).text(R.id.item_cart_tv_seller_name))
        assertEquals("Desk Lamp", rv.row(1).text(R.id.item_cart_tv_name))
        assertEquals("Harbour Goods", rv.row(2).text(R.id.item_cart_tv_seller_name))
        assertEquals("Cotton T-shirt", rv.row(3).text(R.id.item_cart_tv_name))
        assertEquals("Trail Supply", rv.row(4).text(R.id.item_cart_tv_seller_name))
        assertEquals("Water Bottle", rv.row(5).text(R.id.item_cart_tv_name))
    }

    // ---- checkout

    private fun checkout(extras: Bundle = Bundle().apply { putString("groupBuying", null) }): CheckoutActivity {
        val checkout = launch(CheckoutActivity::class.java, extras)
        waitFor(what = "the checkout") { checkout.checkout_tv_amount.text.isNotEmpty() }
        return checkout
    }

    /** Opens the picker [row] starts, lets [choose] pick, and hands its result back to the checkout. */
    private fun <T : Activity> CheckoutActivity.pick(row: View, cls: Class<T>, choose: (T) -> Unit) {
        row.performClick()
        val intent = nextStarted(this)!!
        assertEquals(cls.name, intent.component!!.className)
        val picker = Robolectric.buildActivity(cls, intent).setup().get()
        choose(picker)
        waitFor(what = "${cls.simpleName} to finish") { picker.isFinishing }
        shadowOf(this).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    private fun Activity.rows() = findViewById<RecyclerView>(R.id.common_rv)

    private fun Activity.form(text: String) {
        findViewById<TextView>(R.id.reward_et_score).text = text
        findViewById<View>(R.id.reward_btn_ok).performClick()
    }

    @Test
    fun checkoutFromTheCartWithEveryPickerThenSubmit() {
        signIn()
        val c = checkout()
        assertEquals("Total: $104.00", c.checkout_tv_amount.text)
        assertEquals("Jane Doe(+15550100)", c.checkout_tv_receiver.text)
        assertEquals(6, c.checkout_product_rv.adapter!!.itemCount)
        assertEquals(View.GONE, c.checkout_ll_shipping.visibility)
        assertEquals("Coupon(1 available)", c.coupon_num.text)

        c.pick(c.checkout_ll_address, SelectAddressActivity::class.java) { it.rows().row(1).performClick() }
        assertEquals("4 Mill Lane, Shelbyville, Oregon, United States", c.checkout_tv_address.text)
        c.pick(c.checkout_ll_payment, SelectPaymentActivity::class.java) { it.rows().row(1).performClick() }
        assertEquals("Bank card", c.checkout_tv_payment_method.text)
        val harbour = c.checkout_product_rv.row(2).findViewById<View>(R.id.tv_view_sh)
        c.pick(harbour, SelectShippingActivity::class.java) { it.rows().row(1).performClick() }
        assertEquals("Total: $109.00", c.checkout_tv_amount.text)
        val self = c.checkout_product_rv.row(0).findViewById<View>(R.id.tv_view_sh)
        c.pick(self, SelectShippingActivity::class.java) { it.rows().row(1).performClick() }
        assertEquals("Store pickup, Harbour express, Trail post", c.checkout_tv_shipping_method.text)
        assertEquals("Total: $104.00", c.checkout_tv_amount.text)
        assertEquals(1, c.checkout_product_rv.itemDecorationCount)

        c.pick(c.checkout_ll_coupon, SelectCouponActivity::class.java) { it.rows().row(0).findViewById<View>(R.id.select_coupon_cb).performClick() }
        assertEquals("Used", c.checkout_tv_coupon.text)
        assertEquals("Total: $99.00", c.checkout_tv_amount.text)
        c.pick(c.checkout_ll_coupon, SelectCouponActivity::class.java) {
            val box = it.rows().row(0).findViewById<CheckBox>(R.id.select_coupon_cb)
            assertTrue(box.isChecked)
            box.performClick()
        }
        assertEquals("Not used", c.checkout_tv_coupon.text)

        c.pick(c.checkout_ll_gift_card, GiftCardActivity::class.java) { it.form("gift10") }
        assertEquals("Used", c.checkout_tv_gift_card.text)
        c.pick(c.checkout_ll_reward, RewardActivity::class.java) {
            it.form("")
            assertEquals("Please enter points", it.findViewById<TextView>(R.id.reward_et_score).error.toString())
            it.form("100")
        }
        assertEquals("100 points used", c.checkout_tv_reward.text)
        c.pick(c.checkout_ll_comment, CommentActivity::class.java) { it.form("Leave it at the door") }
        assertEquals("Leave it at the door", c.checkout_tv_comment.text)
        c.pick(c.checkout_ll_balance, BalanceActivity::class.java) { it.form("5") }
        assertEquals("5.0", c.checkout_tv_balance.text)
        // $104 - $10 gift card - $12 for 100 of the T-shirts' 200 points - $5 balance
        assertEquals("Total: $77.00", c.checkout_tv_amount.text)

        c.checkout_tv_commit.performClick()
        waitFor(what = "the payment screen") { c.isFinishing }
        assertEquals(PaymentActivity::class.java.name, nextStarted(c)!!.component!!.className)
        assertEquals(77.0, server.shop.cart.orders.single().total, 0.001)
        assertEquals(20, server.shop.account.customer(1).points)
    }

    @Test
    fun buyNowChecksOutOneProductInOneListAndNeedsAnAddress() {
        signIn()
        server.shop.cart.addresses.clear()
        RetrofitClient.serverApi.addCart(4, "1", null, null, 1).blockingFirst()
        val c = checkout()
        waitFor(what = "the address prompt") { c.checkout_tv_receiver.text == "Tap to add a shipping address" }
        assertEquals(1, c.checkout_product_rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, c.checkout_ll_shipping.visibility)
        c.pick(c.checkout_ll_shipping, SelectShippingActivity::class.java) { it.rows().row(1).performClick() }
        assertEquals("Store pickup", c.checkout_tv_shipping_method.text)
        assertEquals("Total: $29.90", c.checkout_tv_amount.text)
        c.checkout_tv_commit.performClick()
        toasted("未填写地址")
        assertTrue(server.shop.cart.orders.isEmpty())
    }

    @Test
    fun aRefusedPickerChoiceKeepsThePickerOpenAndTheCheckoutAsItWas() {
        signIn()
        val c = checkout()
        c.checkout_ll_reward.performClick()
        val intent = nextStarted(c)!!
        val reward = Robolectric.buildActivity(RewardActivity::class.java, intent).setup().get()
        reward.form("150")
        toasted("You can use 1 to 120 points")
        assertFalse(reward.isFinishing)
        shadowOf(c).receiveResult(intent, Activity.RESULT_CANCELED, null)
        assertEquals("Not used", c.checkout_tv_reward.text)
        assertEquals("Total: $104.00", c.checkout_tv_amount.text)
    }

    // ---- payment

    @Test
    fun paymentStaysUnpaidAndOpensTheOrderDetail() {
        signIn()
        RetrofitClient.serverApi.checkout(null, 0).blockingFirst()
        val order = RetrofitClient.serverApi.commitOrder(null, 0).blockingFirst()
        val pay = launch(PaymentActivity::class.java,
            Bundle().apply { putString("paymentInfo", Gson().toJson(order)) })
        val info = pay.findViewById<TextView>(R.id.order_tv_info)
        assertTrue(info.text.startsWith("Order #1\nStatus: Unpaid\nPayment: Cash on delivery"))
        assertTrue(info.text.endsWith("Total: $104.00"))
        pay.findViewById<View>(R.id.order_btn_pay).performClick()
        toasted("The payment was not completed; the order is unpaid")
        assertEquals("Unpaid", server.shop.cart.orders.single().status)

        pay.findViewById<View>(R.id.order_btn_detail).performClick()
        val detail = launch(OrderDetailActivity::class.java, nextStarted(pay)!!.extras)
        val products = detail.findViewById<RecyclerView>(R.id.order_rv_products)
        waitFor(what = "the order") { products.adapter?.itemCount == 3 }
        assertEquals("Cotton T-shirt", products.row(0).text(R.id.row_title))
        products.row(0).performClick()
        val review = nextStarted(detail)!!
        assertEquals(ReviewDetalsActivity::class.java.name, review.component!!.className)
        assertEquals(1, review.getIntExtra("productId", 0))
        assertEquals(server.shop.cart.orders.single().products[0].order_product_id, review.getIntExtra("order_product_id", 0))
    }
}
