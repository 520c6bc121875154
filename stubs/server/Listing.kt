// Shop API replacement (see ShopServer.kt), listing area: the product list with its filters and sorting.
package shopserver

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The product list: Catalog's products narrowed by keyword, category, seller and marketing discount, then by the
 * drawer's manufacturer, attribute, option and variant choices (several joined with "|"), sorted by one of five
 * columns either way, and paged. It also offers the filter groups of the narrowed products.
 * The seed's "listing" adds what Catalog lacks: each product's sort order, attributes and options (name -> values);
 * variants are Catalog's option combinations.
 */
class Listing(private val shop: Shop) {
    private class Extra(val sort_order: Int, val attribute: Map<String, List<String>>?, val option: Map<String, List<String>>?)

    private val seed: Map<Int, Extra> = Gson().fromJson(shop.seed("listing").get("products"),
        object : TypeToken<Map<Int, Extra>>() {}.type)
    private val groups = listOf("attribute", "option", "variant")

    init {
        shop.get("products") { req ->
            val catalog = shop.catalog
            val base = catalog.products.filter { p ->
                (req.opt("keyword")?.let { p.name.contains(it.trim(), true) } ?: true) &&
                    (req.optInt("category_id")?.takeIf { it != 0 }?.let { p.category_id == it } ?: true) &&
                    (req.optInt("seller_id")?.let { p.seller_id == it } ?: true) &&
                    (req.optInt("marketing_discount_id")?.takeIf { it != 0 }?.let { id ->
                        catalog.marketingDiscounts.any { it.marketing_discount_id == id && p.product_id in it.products }
                    } ?: true)
            }
            val makers = req.opt("manufacturer")?.split('|')?.map { it.toInt() }
            val chosen = groups.map { g -> req.opt(g)?.split('|')?.groupBy({ it.substringBefore(':') }, { it.substringAfter(':') }) }
            val column: (Product) -> Comparable<*> = when (req.opt("sort")) {
                "sales" -> { p -> p.sales }
                "price" -> { p -> catalog.priceFor(p.product_id, null, null) }
                "rating" -> { p -> shop.reviews.rating(p.product_id) }
                "viewed" -> { p -> p.viewed }
                else -> { p -> extra(p).sort_order }
            }
            var list = base.filter { p ->
                (makers == null || p.manufacturer_id in makers) && groups.indices.all { i ->
                    chosen[i]?.all { (name, values) -> values(p, i)[name].orEmpty().any { it in values } } ?: true
                }
            }.sortedWith(compareBy(column, { it.product_id }))
            if (req.opt("order") == "desc") list = list.reversed()
            val limit = req.optInt("limit") ?: 6 // without a limit: a page of two columns, three rows
            mapOf(
                "data" to list.drop((req.page() - 1) * limit).take(limit).map {
                    mapOf("product_id" to it.product_id, "name" to it.name, "image" to it.image,
                        "price_format" to catalog.formatPrice(catalog.priceFor(it.product_id, null, null)))
                },
                "filters" to filters(base)
            )
        }
    }

    private fun extra(p: Product) = seed[p.product_id] ?: Extra(p.product_id, null, null)

    private fun values(p: Product, group: Int): Map<String, List<String>> = when (group) {
        0 -> extra(p).attribute.orEmpty()
        1 -> extra(p).option.orEmpty()
        else -> p.variant.orEmpty().mapValues { listOf(it.value) }
    }

    /** The manufacturers, then each attribute, option and variant name, with the values [products] have. */
    private fun filters(products: List<Product>): List<Map<String, Any>> {
        val makers = products.map { it.manufacturer_id }.distinct().sorted()
        val out = arrayListOf<Map<String, Any>>()
        if (makers.isNotEmpty()) out += mapOf("type" to "manufacturer", "name" to "Brand", "values" to makers.map { id ->
            mapOf("name" to shop.catalog.manufacturers.first { it.manufacturer_id == id }.name, "value" to id.toString())
        })
        groups.forEachIndexed { i, g ->
            products.flatMap { values(it, i).entries }.groupBy({ it.key }, { it.value }).forEach { (name, lists) ->
                out += mapOf("type" to g, "name" to name, "values" to
                    lists.flatten().distinct().map { mapOf("name" to it, "value" to "$name:$it") })
            }
        }
        return out
    }
}
