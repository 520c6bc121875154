/*
 * Exercises the product detail screen under Robolectric against the shop server: prices, offers,
 * the banner, the flash-sale countdown and video, the option dialog and cart, wishlist, sharing,
 * reminders, brand and seller links, bundles and bargains. Screens started from a detail screen
 * are only recorded, so started takes the next recorded intent and a test launches the target
 * itself with the intent's extras when it needs to go further. Views inside pager pages appear
 * late, so view and open wait before reading. Dialogs are found among all shown dialogs by type,
 * taking the newest.
 */
package cn.welrefen.tuohong.ui.product

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.signIn
import cn.welrefen.tuohong.ui.cart.CheckoutActivity
import cn.welrefen.tuohong.ui.order.OrderDetailActivity
import cn.welrefen.tuohong.ui.reminder.ProductReminderActivity
import cn.welrefen.tuohong.ui.seller.SellerDetailActivity
import cn.welrefen.tuohong.ui.suit.SuitActivity
import cn.welrefen.tuohong.widget.MyJzvdStd
import cn.welrefen.tuohong.widget.dialog.BargainDialog
import cn.welrefen.tuohong.widget.dialog.OptionDialog
import com.zk.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Product detail jobs through the real screens and the shop server. */
class ProductDetailTest : ScreenTest() {

    /**
     * The product name being non-empty is used as the sign that the product finished loading;
     * bargain_id defaults to 0 when no bargain is opened.
     */
    fun open(id: Int, bargainId: Int = 0): ProductDetailActivity {
        val a = launch(ProductDetailActivity::class.java, Bundle().apply { putInt("productId", id); putInt("bargain_id", bargainId) })
        waitFor(what = "product $id") { a.text(R.id.product_detail_tv_name).isNotEmpty() }
        return a
    }

    fun Activity.text(id: Int) = view<TextView>(id).text.toString()
    fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A view of the screen, waiting for the pager page that holds it. */
    fun <T : View> Activity.view(id: Int): T {
        // findViewById returns null until the pager page holding the view has been built, so the
        // lookup waits before returning.
        waitFor(what = "view $id") { findViewById<T>(id) != null }
        return findViewById(id)
    }

    /**
     * Depth-first search: returns this view if it is a TextView with exactly the given text,
     * otherwise the first match among the children in order, or null when nothing matches.
     */
    fun View.find(text: String): View? = if (this is TextView && this.text.toString() == text) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }

    /**
     * Takes the most recently shown dialog of type T; if no dialog of that type has been shown,
     * last() throws.
     */
    inline fun <reified T : Dialog> dialog(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

    /** Confirms the share dialog and returns the shared text. */
    fun share(from: Activity): String {
        // Sharing first asks for confirmation; after it, a chooser is expected to have been
        // started, and the shared text is read from the intent wrapped inside it.
        dialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val chooser = started(from)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        toasted("Shared")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    fun started(from: Activity): Intent {
        // The next intent is peeked until one exists and only then taken, so an intent started
        // asynchronously is not missed.
        waitFor(what = "a started screen") { shadowOf(from).peekNextStartedActivity() != null }
        return nextStarted(from)!!
    }

    fun started(from: Activity, cls: Class<*>): Bundle {
        val intent = started(from)
        // Fails if the intent targets another class, and extras!! fails if it carries no extras.
        assertEquals(cls.name, intent.component!!.className)
        return intent.extras!!
    }

    @Test
    fun detailShowsPricesOffersStockSellerBannerFlashSaleAndVideo() {
        val a = open(1)
        mapOf(R.id.product_detail_tv_name to "Cotton T-shirt", R.id.product_detail_tv_new_price to "$12.00",
            R.id.product_detail_tv_options to "Red, M 1 pcs", R.id.product_detail_tv_change_reward to "Earn 100 points",
            R.id.product_detail_tv_discount to "5 or more: $11.00\n10 or more: $10.00",
            R.id.product_detail_tv_reward to "Reward points: 5", R.id.product_detail_tv_brand to "Northwind",
            R.id.product_detail_tv_quantity to "40", R.id.product_detail_tv_viewed to "301", R.id.product_detail_tv_sales to "120",
            R.id.product_detail_tv_seller_name to "Harbour Goods").forEach { (id, text) -> assertEquals(text, a.text(id)) }
        // The old price is styled text; exactly one strikethrough span is expected across all of
        // it.
        val old = a.findViewById<TextView>(R.id.product_detail_tv_old_price).text as Spanned
        assertEquals("$15.00", old.toString())
        assertEquals(1, old.getSpans(0, old.length, StrikethroughSpan::class.java).size)
        mapOf(R.id.promotion_rc to "Spend $30.00 on shirts, save $5.00", R.id.giveaway_rc to "[Gift]Stickerx1",
            R.id.product_detail_rv_related to "Desk Lamp", R.id.product_detail_recycler_review to "Leo ★★★★★")
            .forEach { (id, text) -> assertEquals(text, a.findViewById<RecyclerView>(id).row(0).text(R.id.row_title)) }
        // the banner holds the main image and the gallery; no video, so no play button
        val banner = a.view<Banner>(R.id.product_detail_v_banner)
        // The banner is expected to hold exactly one ViewPager child; its 3 pages are counted
        // through the adapter.
        val pages = (0 until banner.childCount).map(banner::getChildAt).filterIsInstance<ViewPager>().single()
        assertEquals(3, pages.adapter!!.count)
        waitFor(what = "a banner page") { pages.childCount > 0 }
        // Clicking the first banner page opens the gallery as a popup window rather than as a new
        // screen.
        pages.getChildAt(0).performClick()
        waitFor(what = "the gallery") { shadowOf(app).latestPopupWindow?.isShowing == true }
        assertEquals(View.GONE, a.view<View>(R.id.play_btn).visibility)

        val flash = open(4)
        assertEquals(View.VISIBLE, flash.findViewById<View>(R.id.product_detail_ll_flash).visibility)
        assertEquals("$29.90", flash.text(R.id.product_detail_tv_flash))
        assertEquals("Ends in", flash.text(R.id.label_tv))
        // The flash sale is set to end between one and three hours away, so days read 00 and hours
        // 01 or 02.
        assertTrue(flash.text(R.id.product_detail_tv_timer).matches(Regex("00:0[12]:\\d\\d:\\d\\d")))
        // A pause adds no time: on resume the countdown shows what is left.
        fun left() = flash.text(R.id.product_detail_tv_timer).split(":").map { it.toInt() }.let { (d, h, m, s) -> ((d * 24 + h) * 60 + m) * 60 + s }
        val before = left()
        controller(flash).pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        controller(flash).resume()
        shadowOf(Looper.getMainLooper()).idle()
        // After a 30 second pause the timer must show at least 29 seconds less; the one second of
        // slack covers a tick that lands around the pause.
        assertTrue(left() <= before - 29)

        val video = open(5)
        val pager = video.findViewById<ViewPager>(R.id.top_vp)
        assertEquals(2, pager.adapter!!.count)
        // The video product's top pager has two pages and starts on the second; the play button
        // moves it to the first and starts the player.
        assertEquals(1, pager.currentItem)
        video.view<View>(R.id.play_btn).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals(1, video.view<MyJzvdStd>(R.id.video_play).state)
    }

    @Test
    fun anotherOptionReloadsThenAddToCartCountsAndGroupBuyOpensCheckout() {
        signIn()
        val before = server.shop.cart.count(1)
        val a = open(1)
        a.findViewById<View>(R.id.product_detail_ll_options).performClick()
        val options = dialog<OptionDialog>()
        // Picking size L makes the screen load another product, which is seen once the price
        // changes to $13.00.
        options.window!!.decorView.find("L")!!.performClick()
        waitFor(what = "product 2") { a.text(R.id.product_detail_tv_new_price) == "$13.00" }
        assertEquals("Red, L", options.getSelectedOption())
        assertEquals(1, a.view<ViewPager>(R.id.top_vp).adapter!!.count)
        // The plus button raises the quantity from 1 to 2, which is why the server cart, the local
        // account's cart_num and the badge all rise by 2.
        options.findViewById<View>(R.id.option_btn_plus)!!.performClick()
        options.findViewById<View>(R.id.option_btn_ok)!!.performClick()
        toasted("Added to cart")
        assertEquals(before + 2, server.shop.cart.count(1))
        assertEquals(before + 2, DBHelper.room.accountDao().loginUser.cart_num)
        // The badge is the second child of the cart view group.
        val badge = a.findViewById<ViewGroup>(R.id.product_detail_v_cart).getChildAt(1) as TextView
        waitFor(what = "the badge") { badge.text == "${before + 2}" }

        val group = open(6)
        assertEquals("Group Buy", group.text(R.id.product_detail_tv_buy_now))
        group.findViewById<View>(R.id.product_detail_tv_buy_btn).performClick()
        dialog<OptionDialog>().findViewById<View>(R.id.option_btn_ok)!!.performClick()
        // Group buy goes through the option dialog to checkout with the groupBuying extra set to
        // the string 0.
        assertEquals("0", started(group, CheckoutActivity::class.java).getString("groupBuying"))
    }

    @Test
    fun wishlistToggleShareAndBothReminders() {
        signIn()
        val a = open(1)
        val heart = a.findViewById<ImageView>(R.id.product_detail_v_collect)
        heart.performClick()
        // Each click toggles the wishlist state; the icon is checked by the drawable resource it
        // was created from.
        waitFor(what = "the full heart") { shadowOf(heart.drawable).createdFromResId == R.drawable.heart_selected }
        heart.performClick()
        waitFor(what = "the empty heart") { shadowOf(heart.drawable).createdFromResId == R.drawable.heart_unselected }

        a.findViewById<View>(R.id.product_detail_share).performClick()
        // The shared text is the product name followed by a link for product 1 carrying a tracking
        // parameter.
        assertEquals("Cotton T-shirt https://shop.example/product/1?tracking=1", share(a))

        a.findViewById<View>(R.id.price_reminder).performClick()
        val price = launch(ProductReminderActivity::class.java, started(a, ProductReminderActivity::class.java))
        price.findViewById<TextView>(R.id.reminder_et_price).text = "13"
        price.findViewById<View>(R.id.reminder_btn_submit).performClick()
        // A price reminder must be below the current price of $12.00, so 13 is refused and 10.5 is
        // accepted and shown as $10.50.
        toasted("Please enter a price below $12.00")
        price.findViewById<TextView>(R.id.reminder_et_price).text = "10.5"
        price.findViewById<View>(R.id.reminder_btn_submit).performClick()
        toasted("We will tell you when Cotton T-shirt costs $10.50 or less")
        assertTrue(price.isFinishing)

        // Without extras the screen opens and pauses; a product that failed to load can't be wished for.
        controller(launch(ProductDetailActivity::class.java)).pause().resume()
        // Product 99 does not exist; clicking the heart afterwards must not throw, and the test
        // asserts nothing more for it.
        val missing = launch(ProductDetailActivity::class.java, Bundle().apply { putInt("productId", 99) })
        toasted("No such product")
        missing.findViewById<View>(R.id.product_detail_v_collect).performClick()

        val out = open(3)
        // Product 3 is out of stock, so the buy button becomes a back-in-stock reminder whose
        // screen hides the price field.
        assertEquals("Notify Me", out.text(R.id.product_detail_tv_buy_now))
        out.findViewById<View>(R.id.product_detail_tv_buy_btn).performClick()
        val arrival = launch(ProductReminderActivity::class.java, started(out, ProductReminderActivity::class.java))
        assertEquals(View.GONE, arrival.findViewById<View>(R.id.reminder_et_price).visibility)
        arrival.findViewById<View>(R.id.reminder_btn_submit).performClick()
        toasted("We will tell you when Cotton T-shirt is back in stock")
    }

    @Test
    fun brandSellerRelatedLinksAndASuiteAddedToTheCart() {
        signIn()
        val a = open(1)
        a.findViewById<View>(R.id.product_detail_tv_brand).performClick()
        // The brand, seller and related-product links each start a screen carrying an id:
        // manufacturer and sellerId as strings, productId as an int.
        assertEquals("1", started(a, ProductListActivity::class.java).getString("manufacturer"))
        a.findViewById<RecyclerView>(R.id.product_detail_rv_related).row(0).performClick()
        assertEquals(5, started(a, ProductDetailActivity::class.java).getInt("productId"))
        a.findViewById<View>(R.id.product_detail_btn_seller).performClick()
        val seller = launch(SellerDetailActivity::class.java, started(a, SellerDetailActivity::class.java))
        waitFor(what = "the seller") { seller.text(R.id.seller_tv_name) == "Harbour Goods" }
        assertEquals("Everyday clothes and home goods since 2012.", seller.text(R.id.seller_tv_desc))
        seller.findViewById<View>(R.id.seller_btn_products).performClick()
        assertEquals("1", started(seller, ProductListActivity::class.java).getString("sellerId"))

        assertEquals("1 bundles available", a.text(R.id.product_detail_tv_suits))
        a.findViewById<View>(R.id.product_detail_ll_suits).performClick()
        val suits = launch(SuitActivity::class.java, started(a, SuitActivity::class.java))
        val row = suits.findViewById<RecyclerView>(R.id.common_rv).row(0)
        assertEquals("Cotton T-shirt + Desk Lamp  $33.00", row.text(R.id.row_sub))
        val before = server.shop.cart.count(1)
        // The row's value view acts as the add button; a whole bundle raises the cart count by 1.
        row.findViewById<View>(R.id.row_value).performClick()
        toasted("Added to cart")
        assertEquals(before + 1, server.shop.cart.count(1))
    }

    @Test
    fun bargainCreateHelpShareBuyAtItsPriceAndOpenItsOrder() {
        signIn()
        val a = open(7)
        assertEquals("Bargain for $40.00", a.text(R.id.product_detail_tv_buy_now))
        a.findViewById<View>(R.id.product_detail_tv_buy_btn).performClick()
        waitFor(what = "the bargain") { ShadowDialog.getShownDialogs().any { it is BargainDialog && it.isShowing } }
        val d = dialog<BargainDialog>()
        // Opening the bargain creates it at $80.00, half of the button's first $40.00 label no
        // longer applies once the product reloads.
        assertEquals("Bargained to $80.00", d.text(R.id.bargain_tv_price))
        // the screen reloads the product once the bargain exists; help after that reply, which would else undo the cut
        waitFor(what = "the reloaded bargain") { a.text(R.id.product_detail_tv_buy_now) == "Bargain for $80.00" }
        d.findViewById<View>(R.id.bargain_btn_help)!!.performClick()
        // One help cuts $15.00, taking $80.00 to $65.00, after which the help button is disabled.
        toasted("You cut $15.00 off")
        assertEquals("Bargained to $65.00", d.text(R.id.bargain_tv_price))
        assertFalse(d.findViewById<View>(R.id.bargain_btn_help)!!.isEnabled)

        d.findViewById<View>(R.id.bargain_btn_share)!!.performClick()
        assertEquals("Hiking Backpack https://shop.example/product/7?bargain_id=1", share(a))

        d.findViewById<View>(R.id.bargain_btn_buy)!!.performClick()
        val checkout = launch(CheckoutActivity::class.java, started(a, CheckoutActivity::class.java).also {
            assertEquals(1, it.getInt("bargain_id"))
        })
        waitFor(what = "the checkout") { checkout.text(R.id.checkout_tv_amount).isNotEmpty() }
        checkout.findViewById<View>(R.id.checkout_tv_commit).performClick()
        // The order is placed in the background; the last order must contain product 7 at the
        // bargained total of 65.0.
        waitFor(what = "the order") { server.shop.cart.orders.any { o -> o.products.any { it.product_id == 7 } } }
        val order = server.shop.cart.orders.last()
        assertEquals(65.0, order.products.single().total, 0.001)

        // Reopening with bargain_id 1 shows the existing bargain, whose other button now opens the
        // order made from it.
        val again = open(7, bargainId = 1)
        waitFor(what = "the bargain") { ShadowDialog.getShownDialogs().any { it is BargainDialog && it.isShowing } }
        val mine = dialog<BargainDialog>()
        assertEquals("View order", mine.text(R.id.bargain_btn_other))
        mine.findViewById<View>(R.id.bargain_btn_other)!!.performClick()
        // The order detail screen receives the placed order's id as its id extra.
        assertEquals(order.order_id, started(again, OrderDetailActivity::class.java).getInt("id"))
    }
}
