/*
 * Covers the review list and the image viewer. The first test reads the five review tabs' adapters
 * from the pager's fragments and checks what each first page holds. It then pages two tabs
 * separately and follows an image tap to the viewer intent. The second test launches the viewer
 * with a JSON list of paths and checks the title, saving on long press, the failure toast for a
 * missing file, and closing on a tap.
 */
package cn.welrefen.tuohong.ui.product

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.ui.product.adapter.ReviewAdapter
import cn.welrefen.tuohong.ui.product.fragment.CustomeReviewFragment
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_all_review.*
import kotlinx.android.synthetic.main.activity_product_image.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ReviewImageTest : ScreenTest() {

    @Test
    fun eachReviewTabShowsAndPagesItsOwnFilter() {
        val screen = launch(AllReviewActivity::class.java, Bundle().apply { putInt("productId", 1) })
        val tabs = (0 until 5).map { (screen.all_review_pager.adapter as FragmentPagerAdapter).getItem(it) as CustomeReviewFragment }
        fun rows(tab: Int) = (tabs[tab].requireView().findViewById<RecyclerView>(R.id.common_review_rv).adapter as ReviewAdapter).data
        fun ratings(tab: Int) = rows(tab).map { it.rating }
        waitFor(what = "five loaded tabs") { (0 until 5).all { rows(it).isNotEmpty() } }
        // The first page of the all tab is ten reviews, ids 13 down to 4. The other tabs hold
        // ratings of 4 or more, exactly 3, exactly 2, and reviews with images.
        assertEquals((13 downTo 4).toList(), rows(0).map { it.review_id })
        assertEquals(10, ratings(1).size)
        assertTrue(ratings(1).all { it >= 4 })
        assertEquals(listOf(3), ratings(2))
        assertEquals(listOf(2), ratings(3))
        assertEquals(listOf(5, 3), ratings(4))
        assertTrue(rows(4).all { it.images.isNotEmpty() })

        // Load more on "good" pages that tab only; "all" then pages on its own up to its end.
        fun more(tab: Int) = tabs[tab].requireView().findViewById<SmartRefreshLayout>(R.id.common_review_refresh).autoLoadMore()
        more(1)
        // The good tab grows from 10 to 11 rows while the all tab stays at 10, so paging one tab
        // leaves the other's rows alone.
        waitFor(what = "the second page of good reviews") { rows(1).size == 11 }
        assertEquals(10, rows(0).size)
        // A page that fails comes with the next load more.
        failing { more(0) }
        more(0)
        waitFor(what = "the second page of all reviews") { rows(0).size == 13 }
        assertEquals(11, rows(1).size)

        // A review's image opens the viewer at that image.
        screen.all_review_pager.currentItem = 4
        val rv = tabs[4].requireView().findViewById<RecyclerView>(R.id.common_review_rv)
        waitFor(what = "the review with two images") { rv.findViewHolderForAdapterPosition(1) != null }
        // Child 1 of the second review's image strip is its second image, so the viewer must open
        // at index 1 of that review's image list.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ViewGroup>(R.id.review_images).getChildAt(1).performClick()
        val next = nextStarted(screen)!!
        assertEquals(ProductImageActivity::class.java.name, next.component!!.className)
        assertEquals(Gson().toJson(rows(4)[1].images), next.getStringExtra("photo"))
        assertEquals(1, next.getIntExtra("current", -1))
    }

    @Test
    fun imageViewerTitleFollowsThePageLongPressSavesAndTapCloses() {
        val png = File(app.cacheDir, "dot.png")
        // Writes a PNG file from the inline Base64 data, so the first page has a local file to
        // save.
        png.writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0))
        val photos = listOf(png.path, "http://127.0.0.1/img/b.png", "http://127.0.0.1/img/c.png")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = launch(ProductImageActivity::class.java, Bundle().apply {
            putString("photo", Gson().toJson(photos))
            putInt("current", 0)
        })
        val title = screen.findViewById<TextView>(R.id.title_toolbar_title)
        // The title is the page number counted from 1, over the number of photos: current 0 of
        // three photos shows 1/3.
        assertEquals("1/3", title.text.toString())

        screen.photo_pager.getChildAt(0).performLongClick()
        waitFor(what = "the saved image") { ShadowToast.getTextOfLatestToast() == "Done" }
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!
        // The saved copy goes to the public Pictures directory with a .jpg name, although the
        // source is a PNG, and it must not be empty.
        assertTrue(saved.any { it.name.endsWith(".jpg") && it.length() > 0 })

        // An image that can't be loaded is not saved, and says so.
        val broken = launch(ProductImageActivity::class.java, Bundle().apply {
            putString("photo", Gson().toJson(listOf(File(app.cacheDir, "none.png").path)))
        })
        broken.photo_pager.getChildAt(0).performLongClick()
        toasted("Could not save the image")

        screen.photo_pager.currentItem = 2
        waitFor(what = "the title 3/3") { title.text.toString() == "3/3" }

        val page = screen.photo_pager.getChildAt(0)
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart form a single tap, not a long press. That
        // tap is expected to finish the viewer.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        assertTrue(screen.isFinishing)
    }
}
