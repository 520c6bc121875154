/*
 * Drives the product list screen through a keyword search, an empty result, paged loading with a
 * failed page, the filter drawer, the five sort columns and opening a product. Each check compares
 * the product ids held by the list adapter with fixed orders. open must run first in each test,
 * because every helper reads its views from screen. expect compares whole lists, so it passes only
 * when both the order and the number of rows match.
 */
package cn.welrefen.tuohong.ui.product

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.bean.local.FilterEntity
import cn.welrefen.tuohong.enums.FilterType
import cn.welrefen.tuohong.ui.product.adapter.FilterAdapter
import cn.welrefen.tuohong.ui.product.adapter.ProductListAdapter
import cn.welrefen.tuohong.widget.SearchToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProductListTest : ScreenTest() {

    private lateinit var screen: ProductListActivity

    private fun open(keyword: String = "") {
        // The keyword goes in the "keyword" extra. The default empty string opens the list
        // unsearched, which starts at 1, 2, 3, 4, 6, 5.
        screen = launch(ProductListActivity::class.java, Bundle().apply { putString("keyword", keyword) })
    }

    private val shown get() = (screen.findViewById<RecyclerView>(R.id.product_list_rv).adapter as ProductListAdapter).data.map { it.product_id }

    private fun expect(ids: List<Int>, what: String = "products $ids") = waitFor(what = "$what, shown ${shown}") { shown == ids }

    private fun search(text: String) {
        val field = screen.findViewById<SearchToolbar>(R.id.product_list_v_search).editText
        field.setText(text)
        // The search is sent as the keyboard's search action after the text is set. An empty text,
        // as in the second search below, brings back the unfiltered first page.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun tap(id: Int) = screen.findViewById<View>(id).performClick()

    /** Opens the drawer and checks the values named. */
    private fun choose(vararg names: String) {
        tap(R.id.v_search_toolbar_img_menu)
        val rv = screen.findViewById<RecyclerView>(R.id.f_filter_rv)
        // The drawer's rows must be present before anything is clicked, so this waits for at least
        // one row. Called with no names, choose() stops after this and leaves the drawer open for
        // a button such as reset.
        waitFor(what = "the filter rows") { rv.adapter!!.itemCount > 0 }
        for (name in names) {
            // Only VALUE rows are matched, so a group row with the same name is never clicked. A
            // name that no value row has gives indexOfFirst's -1 to row.
            rv.row((rv.adapter as FilterAdapter).data.indexOfFirst { it.itemType == FilterEntity.VALUE && it.name == name }).performClick()
        }
    }

    private val drawerOpen get() = screen.findViewById<DrawerLayout>(R.id.product_list_drawer).isDrawerOpen(GravityCompat.END)

    @Test
    fun searchFilterPageAndOpenAProduct() {
        open("shirt")
        expect(listOf(1, 2, 3, 8))
        assertEquals("shirt", screen.findViewById<SearchToolbar>(R.id.product_list_v_search).editText.text.toString())

        search("no such thing")
        waitFor(what = "the empty view") { screen.findViewById<View>(R.id.product_list_v_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.product_list_rv).visibility)

        // All products, six to a page in sort order; the second page is added, the third ends the list.
        search("")
        // This first page is the first six ids of the synthesis column's full order, 1, 2, 3, 4,
        // 6, 5, 8, 7, 9, used in the second test.
        expect(listOf(1, 2, 3, 4, 6, 5))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.product_list_v_empty).visibility)
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.product_list_refresh)
        // A page that failed comes with the next load more, told to the list as the rows it adds.
        failing { refresh.autoLoadMore() }
        val rv = screen.findViewById<RecyclerView>(R.id.product_list_rv)
        val inserted = ArrayList<Pair<Int, Int>>()
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })
        refresh.autoLoadMore()
        expect(listOf(1, 2, 3, 4, 6, 5, 8, 7, 9))
        // The six rows already shown stay in place. Products 8, 7 and 9 arrive as one range insert
        // at positions 6 to 8, not as a full reset.
        assertEquals(listOf(6 to 3), inserted)
        assertEquals(listOf("T-shirt and Lamp Set", "Hiking Backpack", "Water Bottle"),
            (6..8).map { rv.row(it).findViewById<TextView>(R.id.row_title).text.toString() })
        refresh.autoLoadMore()
        val footer = refresh.footer()
        waitFor(what = "the last page") { footer.visibility == View.GONE }
        assertFalse("no more loads after an empty page", refresh.autoLoadMore())

        // The drawer offers what the first result (the shirts) had.
        choose("Paper")
        tap(R.id.f_filter_tv_ok)
        // The search is empty by now, so the filter applies to all products. Product 6 passes even
        // though it was not among the shirts the drawer's values came from.
        expect(listOf(1, 6), "the products with paper gift wrap")
        assertFalse(drawerOpen)
        choose()
        tap(R.id.f_filter_tv_reset)
        expect(listOf(1, 2, 3, 4, 6, 5), "all products again")

        // Row 4 holds product 6, the fifth id of 1, 2, 3, 4, 6, 5, which the detail intent must
        // carry as "productId".
        rv.row(4).performClick()
        val next = nextStarted(screen)!!
        assertEquals(ProductDetailActivity::class.java.name, next.component!!.className)
        assertEquals(6, next.getIntExtra("productId", 0))
    }

    @Test
    fun eachSortColumnStartsAscendingAndFlipsOnASecondTap() {
        open()
        expect(listOf(1, 2, 3, 4, 6, 5))
        // Each list is the full ascending order of all nine products for that column. Only the
        // first page of six is compared, so descending by sales, for example, expects 4, 1, 9, 5,
        // 3, 2.
        val columns = mapOf(
            R.id.product_list_ll_sort_sales to listOf(8, 6, 7, 2, 3, 5, 9, 1, 4),
            R.id.product_list_ll_sort_price to listOf(1, 3, 2, 9, 5, 4, 8, 6, 7),
            R.id.product_list_ll_sort_rating to listOf(2, 3, 5, 8, 7, 9, 1, 4, 6),
            R.id.product_list_ll_sort_viewed to listOf(8, 6, 2, 7, 3, 5, 9, 1, 4),
            R.id.product_list_ll_sort_synthesis to listOf(1, 2, 3, 4, 6, 5, 8, 7, 9)
        )
        for ((cell, ascending) in columns) {
            tap(cell)
            expect(ascending.take(6), "ascending by ${screen.resources.getResourceEntryName(cell)}")
            tap(cell)
            expect(ascending.reversed().take(6), "descending by ${screen.resources.getResourceEntryName(cell)}")
        }
        // Another column starts ascending again, whatever the order it had before, and its arrow unturned.
        tap(R.id.product_list_ll_sort_sales)
        expect(columns.getValue(R.id.product_list_ll_sort_sales).take(6))
        val price = columns.getValue(R.id.product_list_ll_sort_price)
        tap(R.id.product_list_ll_sort_price)
        expect(price.take(6), "ascending by price again")
        // Price ended the loop sorted descending. Child 1 of its cell is the arrow, and its
        // rotationX must be back at 0 now that price sorts ascending.
        assertEquals(0f, screen.findViewById<ViewGroup>(R.id.product_list_ll_sort_price).getChildAt(1).rotationX)
        tap(R.id.product_list_ll_sort_price)
        expect(price.reversed().take(6), "descending by price again")
    }

    @Test
    fun checkedValuesOfAGroupAreJoinedWithBarsAndEachGroupNarrowsTheList() {
        open()
        expect(listOf(1, 2, 3, 4, 6, 5))
        choose("Cotton", "Metal", "Blue")
        tap(R.id.f_filter_tv_ok)
        // Cotton and Metal both belong to Material, so a product may have either one. Blue belongs
        // to Colour and narrows the result further, leaving only product 3.
        expect(listOf(3), "the blue cotton or metal products")
        val result = screen.viewModel.filterResult.value!!
        assertEquals("Material:Cotton|Material:Metal", result[FilterType.ATTRIBUTE.name])
        assertEquals("Colour:Blue", result[FilterType.VARIANT.name])
        assertTrue(result[FilterType.MANUFACTURER.name].isNullOrEmpty())
    }
}
