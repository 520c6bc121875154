/*
 * Checks product detail rules against the test server. The first test covers the buy and
 * add-to-cart labels and the add button's state for products sold in different ways. The second
 * covers how OptionDialog.match picks a variant from chosen option values.
 */
package cn.welrefen.tuohong.ui.product

import android.os.Bundle
import android.widget.TextView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.widget.dialog.OptionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The rules the detail jobs rest on. */
class ProductRulesTest : ScreenTest() {

    /** The buy button's label, the add-to-cart label and whether it is enabled. */
    private fun buttons(id: Int): List<Any> {
        val a = launch(ProductDetailActivity::class.java, Bundle().apply { putInt("productId", id) })
        val name = a.findViewById<TextView>(R.id.product_detail_tv_name)
        waitFor(what = "product $id") { name.text.isNotEmpty() }
        val add = a.findViewById<TextView>(R.id.product_detail_tv_add_cart)
        return listOf(a.findViewById<TextView>(R.id.product_detail_tv_buy_now).text.toString(), add.text.toString(), add.isEnabled)
    }

    @Test
    fun buyButtonsFollowOutOfStockThenGroupThenBargainThenFlashSale() {
        assertEquals(listOf("Buy Now", "Add to Cart", true), buttons(4))
        assertEquals(listOf("Bargain for $40.00", "Original Price", true), buttons(7))
        assertEquals(listOf("Group Buy", "Original Price", true), buttons(6))
        // Product 6 is changed on the server before its detail screen is launched again. With no
        // stock, Notify Me and a disabled add button replace its Group Buy labels.
        server.shop.catalog.product(6).quantity = 0
        assertEquals(listOf("Notify Me", "Add to Cart", false), buttons(6))
    }

    @Test
    fun anOptionMatchesOnlyTheCombinationWithExactlyItsValues() {
        val variants = RetrofitClient.serverApi.getProductForId(1, null, 0, 600, 600).blockingFirst().variant_data.variants
        assertEquals(2, OptionDialog.match(variants, mapOf("Size" to "L", "Colour" to "Red")))
        assertEquals(3, OptionDialog.match(variants, mapOf("Colour" to "Blue", "Size" to "M")))
        assertNull(OptionDialog.match(variants, mapOf("Colour" to "Blue", "Size" to "L")))
        // A map that names only one of the variant's options matches nothing, even though Red is a
        // valid colour. The two matches above show that the order of the keys does not matter.
        assertNull(OptionDialog.match(variants, mapOf("Colour" to "Red")))
    }
}
