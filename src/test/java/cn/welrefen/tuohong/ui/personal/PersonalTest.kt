/*
 * Drives the personal-area screens under Robolectric and checks both what they show and what the
 * shop server stores afterwards: settings with its image cache, daily check-in, the coupon centre,
 * and writing an order review with images. Each test launches a screen, acts through its views,
 * waits for asynchronous loads and then asserts. openRating stores the rating intent in a field,
 * and the review test later replays a result for that same intent, so openRating must run first.
 * attach relies on the add cell being the grid's last row and on the picker being answered through
 * an activity result.
 */
package cn.welrefen.tuohong.ui.personal

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.signIn
import com.bumptech.glide.load.engine.cache.DiskCache
import com.zhongjh.albumcamerarecorder.settings.MultiMediaSetting
import kotlinx.android.synthetic.main.activity_rating.*
import kotlinx.android.synthetic.main.activity_sign.*
import kotlinx.android.synthetic.main.common_activity_recycler.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import shopserver.Order
import shopserver.OrderProduct
import java.io.File

class PersonalTest : ScreenTest() {

    /**
     * Reads a child TextView's text as a String so it can be compared with plain expected strings.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun settingsShowAndClearImageCacheAndOpenAboutUs() {
        // Puts a file in the image library's default disk cache folder so the settings screen has
        // a known size to report: 3000 bytes, formatted the same way the screen formats it.
        val cache = File(app.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).apply { mkdirs() }
        File(cache, "a.0").writeBytes(ByteArray(3000))
        val settings = launch(SettingsActivity::class.java)
        val rv = settings.findViewById<RecyclerView>(R.id.settings_rv)
        assertEquals(Formatter.formatFileSize(app, 3000), rv.row(0).text(R.id.row_value))
        // Clicking the cache row clears the cache in the background, so the test waits until the
        // row shows the formatted size of 0 bytes.
        rv.row(0).performClick()
        waitFor(what = "the cache to be cleared") { rv.row(0).text(R.id.row_value) == Formatter.formatFileSize(app, 0) }

        rv.row(1).performClick()
        // Robolectric only records the started intent, so the test checks its target class and
        // then launches AboutUsActivity itself.
        assertEquals(AboutUsActivity::class.java.name, nextStarted(settings)!!.component?.className)
        val about = launch(AboutUsActivity::class.java)
        assertEquals(app.getString(R.string.app_name), about.findViewById<TextView>(R.id.row_title).text)
        assertEquals("Version 1.0.0", about.findViewById<TextView>(R.id.row_value).text)
    }

    @Test
    fun checkInOnceAddsPointsAndDisablesTheButton() {
        signIn()
        val sign = launch(SignActivity::class.java)
        // The server's starting state gives a streak of 2 days, which matches the two rows in the
        // check-in list.
        waitFor(what = "the check-in data") { sign.checkout_date_tv.text == "Signed in 2 days in a row" }
        assertEquals("5 points for each daily check-in", sign.checkout_reward_tv.text)
        assertEquals(2, sign.sign_rc.adapter!!.itemCount)
        assertTrue(sign.aways_sign.isEnabled)

        sign.aways_sign.performClick()
        // The total of 125 after a 5-point check-in means the account held 120 before; the
        // server's points check below confirms the same sum.
        toasted("Checked in: +5 points, 125 in all")
        waitFor(what = "the reload") { sign.checkout_date_tv.text == "Signed in 3 days in a row" }
        assertEquals(3, sign.sign_rc.adapter!!.itemCount)
        assertEquals("+5 points", sign.sign_rc.row(0).text(R.id.row_title))
        // After one check-in the button is disabled and relabelled, so a second check-in on the
        // same screen is not possible.
        assertFalse(sign.aways_sign.isEnabled)
        assertEquals("Signed In", sign.aways_sign.text)
        assertEquals(125, server.shop.account.customer(1).points)
    }

    @Test
    fun couponCentrePagesAndTakesAfterConfirming() {
        signIn()
        val centre = launch(TakeCouponActivity::class.java)
        waitFor(what = "page 1") { centre.common_rv.adapter!!.itemCount == 10 }
        assertEquals("10 off orders over 50", centre.common_rv.row(0).text(R.id.row_title))
        // A page that fails is told and comes with the next load more.
        failing { centre.common_refresh.autoLoadMore() }
        // Page 1 holds 10 coupons and the retried load brings the count to 11, so page 2 adds
        // exactly one.
        centre.common_refresh.autoLoadMore()
        waitFor(what = "page 2") { centre.common_rv.adapter!!.itemCount == 11 }

        centre.common_rv.row(0).performClick()
        // Taking a coupon first asks for confirmation; the positive button of the latest platform
        // alert dialog confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        toasted("Coupon 10 off orders over 50 taken")
        // After the reload the list is back to 10 rows and the taken coupon no longer leads it;
        // the account ends with two coupon codes, in that order.
        waitFor(what = "the reload") { centre.common_rv.adapter!!.itemCount == 10 }
        assertEquals("15 off orders over 80", centre.common_rv.row(0).text(R.id.row_title))
        assertEquals(listOf("SAVE5", "SAVE10"), server.shop.account.coupons(1).map { it.code })
    }

    /** Jane's order of product 1 (order line 7), opened from the order's reviews; answers the rating screen. */
    private lateinit var ratingIntent: Intent

    /**
     * Adds an order with id 3 holding one line (id 7) for product 1, opens the review list for
     * that product and order line, and clicks the first row's review button. The started intent is
     * kept in ratingIntent, and the rating screen is built from it with setup, which takes it
     * through create, start and resume.
     */
    private fun openRating(): Pair<ReviewDetalsActivity, RatingActivity> {
        signIn()
        server.shop.cart.orders += Order(3, 1, listOf(OrderProduct(7, 1, "Tea", "", null, 1, 9.0)), emptyList(), 9.0, "", "")
        val reviews = launch(ReviewDetalsActivity::class.java, Bundle().apply { putInt("productId", 1); putInt("order_product_id", 7) })
        reviews.common_rv.row(0).findViewById<View>(R.id.review_btn).performClick()
        ratingIntent = nextStarted(reviews)!!
        val rating = Robolectric.buildActivity(RatingActivity::class.java, ratingIntent).setup().get()
        return reviews to rating
    }

    /** Picks one image through the add cell, the sheet and the picker stand-in. */
    private fun RatingActivity.attach(name: String) {
        val grid = video_photo_rc
        // The add cell is always the last row, so its index is itemCount - 1 whatever number of
        // images is already attached.
        grid.row(grid.adapter!!.itemCount - 1).findViewById<View>(R.id.image_add).performClick()
        sheet(this).findViewById<View>(R.id.picture_btn).performClick()
        val pick = shadowOf(this).nextStartedActivityForResult
        assertEquals(MultiMediaSetting.ACTION_PICK, pick.intent.action)
        val file = File(app.filesDir, name)
        // Writes a real 20x20 PNG so the screen has an actual image file to upload for the
        // returned path.
        file.outputStream().use { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val answer = Intent().putStringArrayListExtra("extra_result_selection_path", arrayListOf(file.path))
            .putExtra("extra_multimedia_types", 0)
        val before = grid.adapter!!.itemCount
        // Hands the picker's answer to the rating screen as the result of the pick request; the
        // grid grows by one only after the upload finishes.
        shadowOf(this).receiveResult(pick.intent, Activity.RESULT_OK, answer)
        waitFor(what = "the upload") { grid.adapter!!.itemCount == before + 1 }
    }

    @Test
    fun orderReviewIsWrittenWithImagesAndListed() {
        // Storage and camera permissions are granted to the application before the rating screen
        // opens and its picker is used.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (reviews, rating) = openRating()
        // Four characters are below the minimum, while 'Fine!' below has exactly five and is
        // accepted.
        rating.rating_et.setText("Nice")
        rating.rating_rtb.rating = 4f
        rating.rating_btn.performClick()
        toasted("Please write at least 5 characters")
        rating.rating_et.setText("Lovely tea, fresh and fragrant")
        rating.rating_rtb.rating = 0f
        rating.rating_btn.performClick()
        toasted("Please choose a rating")
        // Five spaces are still rejected as too short, so blank characters do not count toward the
        // minimum.
        rating.rating_et.setText("     ") // five blank characters
        rating.rating_rtb.rating = 4f
        rating.rating_btn.performClick()
        toasted("Please write at least 5 characters")
        rating.rating_et.setText("Fine!")

        rating.attach("a.png")
        rating.attach("b.png")
        rating.video_photo_rc.row(0).findViewById<View>(R.id.image_remove).performClick()
        // Two images were attached and the first removed, which leaves one image plus the add
        // cell.
        assertEquals(2, rating.video_photo_rc.adapter!!.itemCount) // one image and the add cell
        rating.rating_btn.performClick()
        toasted("Thank you for your review")
        assertTrue(rating.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(rating).resultCode)
        val review = server.shop.reviews.latest(1, 1).single()
        // Only the second upload's path is stored, so the removed first image is not sent with the
        // review.
        assertEquals(listOf("uploads/image2.jpg"), review.images)

        // After a failed reload the list still reloads on the rating's result.
        failing { reviews.common_refresh.autoRefresh() }
        shadowOf(reviews).receiveResult(ratingIntent, Activity.RESULT_OK, null)
        waitFor(what = "the list to reload") { reviews.common_rv.row(0).text(R.id.review_text) == "Fine!" }
        // Once the order line has a review, its row no longer offers the review button.
        assertEquals(View.GONE, reviews.common_rv.row(0).findViewById<View>(R.id.review_btn).visibility)
    }
}
