// Shop API replacement (see ShopServer.kt), catalog area: product details, wishlist, bargains, reminders
// and sellers.
package shopserver

import com.google.gson.Gson
import java.util.Locale

/** A flash sale: [seconds] until its end when [begin], else until its start. */
class Flash(val price: Double, val seconds: Int, val begin: Boolean)

/** A group buy: [quantity] members make a group; an open group with [members] closes after [seconds]. */
class Group(val price: Double, val quantity: Int, val seconds: Int, val members: List<String>)

/** A bargain rule: each help cuts [cut] off, down to [floor]; a bargain runs [hours]. */
class BargainRule(val floor: Double, val cut: Double, val hours: Int)

class Discount(val quantity: Int, val price: Double)

/** A product of the seed's "catalog"; seller_id 0 is the shop's own. Products of one [family] are its option combinations. */
class Product(
    val product_id: Int, val name: String, val image: String, val price: Double, var quantity: Int, val minimum: Int,
    val seller_id: Int, val manufacturer_id: Int, val category_id: Int, var sales: Int, var viewed: Int,
    val points: Int, val product_reward: Int,
    val summary: String?, val origin_price: Double?, val images: List<String>?, val video: String?,
    val family: String?, val variant: Map<String, String>?, val discounts: List<Discount>?, val gifts: List<String>?,
    val related: List<Int>?, val suite: List<Int>?, val flash: Flash?, val group: Group?, val bargain: BargainRule?
)

class Seller(val seller_id: Int, val store_name: String, val avatar: String, val description: String)
class Manufacturer(val manufacturer_id: Int, val name: String)

/** A cart-wide offer: [discount] off when the listed [products] reach [total]. */
class MarketingDiscount(val marketing_discount_id: Int, val value: String, val total: Double, val discount: Double,
                        val products: List<Int>)

class Bargain(val bargain_id: Int, val customer_id: Int, val product_id: Int, var price: Double, val expires: Long) {
    val helpers = ArrayList<Int>()
    var order_id = 0
}

/** Products, sellers, brands, offers, wishlists, reminders and bargains. */
class Catalog(private val shop: Shop) {
    private class Seed(val products: List<Product>, val sellers: List<Seller>, val manufacturers: List<Manufacturer>,
                       val marketing_discounts: List<MarketingDiscount>)

    private val seed = Gson().fromJson(shop.seed("catalog"), Seed::class.java)
    val products: List<Product> = seed.products
    val manufacturers: List<Manufacturer> = seed.manufacturers
    val marketingDiscounts: List<MarketingDiscount> = seed.marketing_discounts
    private val started = System.currentTimeMillis()
    private val wishlist = HashMap<Int, MutableSet<Int>>()
    private val reminders = HashSet<List<Any?>>() // customer, product, price (null: back in stock)
    private val bargains = ArrayList<Bargain>()

    fun product(id: Int): Product = products.find { it.product_id == id } ?: throw ApiError(404, "No such product")
    fun seller(id: Int): Seller = seed.sellers.find { it.seller_id == id } ?: throw ApiError(404, "No such seller")
    fun formatPrice(d: Double): String = "$" + String.format(Locale.US, "%.2f", d)

    /** Seconds left of a span of [seconds] counted from the shop's start. */
    private fun left(seconds: Int): Int = maxOf(0, seconds - ((System.currentTimeMillis() - started) / 1000).toInt())

    /**
     * The price a buyer of [quantity] pays: the bargain's, the group's, the running flash sale's, else the
     * product's, or that of the discount with the largest quantity reached.
     */
    fun priceFor(productId: Int, groupBuying: String?, bargainId: Int?, quantity: Int = 1): Double {
        val p = product(productId)
        bargains.find { it.bargain_id == bargainId && it.product_id == productId }?.let { return it.price }
        if (!groupBuying.isNullOrEmpty() && p.group != null) return p.group.price
        return p.flash?.takeIf { it.begin && left(it.seconds) > 0 }?.price
            ?: p.discounts.orEmpty().filter { quantity >= it.quantity }.maxByOrNull { it.quantity }?.price ?: p.price
    }

    /** Marks a bargain as bought by order [orderId]. */
    fun bargainOrdered(bargainId: Int, orderId: Int) {
        bargains.find { it.bargain_id == bargainId }?.order_id = orderId
    }

    private fun bargainJson(b: Bargain, customerId: Int?): Map<String, Any?> {
        val p = product(b.product_id)
        val rule = p.bargain!!
        return mapOf(
            "bargain_id" to b.bargain_id, "is_bargain_product" to true, "bargain_self" to (b.customer_id == customerId),
            "order_id" to b.order_id, "price_format" to formatPrice(b.price),
            "origin_price_format" to formatPrice(p.price), "floor_price_format" to formatPrice(rule.floor),
            "progress" to ((p.price - b.price) * 100 / (p.price - rule.floor)).toInt(),
            "time_left" to maxOf(0L, (b.expires - System.currentTimeMillis()) / 1000).toInt(),
            "helped" to (customerId in b.helpers),
            "bargain_link" to "https://shop.example/product/${p.product_id}?bargain_id=${b.bargain_id}"
        )
    }

    private fun detail(p: Product, req: Req): Map<String, Any?> {
        val customer = shop.sessions[req.token]
        p.viewed++
        val bargainId = req.optInt("bargain_id") ?: 0
        val bargain = p.bargain?.let {
            val b = if (bargainId != 0) bargains.find { it.bargain_id == bargainId && it.product_id == p.product_id }
            else bargains.find { it.customer_id == customer && it.product_id == p.product_id && it.order_id == 0 }
            if (b != null) bargainJson(b, customer)
            else mapOf("bargain_id" to 0, "is_bargain_product" to true, "price_format" to formatPrice(it.floor))
        }
        val family = products.filter { p.family != null && it.family == p.family }
        val keys = family.flatMap { it.variant!!.keys }.distinct()
        val origin = p.origin_price ?: p.price
        return mapOf(
            "product_id" to p.product_id, "name" to p.name, "image" to p.image, "summary" to p.summary,
            "tracking_url" to "https://shop.example/product/${p.product_id}" + (customer?.let { "?tracking=$it" } ?: ""),
            "images" to p.images.orEmpty().map { mapOf("image" to it) }, "video" to p.video,
            "added_wishlist" to (p.product_id in wishlist[customer].orEmpty()),
            "quantity" to p.quantity.toString(), "minimum" to p.minimum, "sales" to p.sales, "viewed" to p.viewed,
            "price" to "%.2f".format(Locale.US, p.price), "origin_price" to "%.2f".format(Locale.US, origin),
            "price_format" to formatPrice(p.price), "origin_price_format" to formatPrice(origin),
            "points" to p.points, "product_reward" to p.product_reward,
            "manufacturer_id" to p.manufacturer_id,
            "manufacturer_name" to manufacturers.find { it.manufacturer_id == p.manufacturer_id }?.name,
            "seller" to seed.sellers.find { it.seller_id == p.seller_id },
            "flash_sale" to p.flash?.let {
                mapOf("price" to "%.2f".format(Locale.US, it.price), "price_format" to formatPrice(it.price),
                    "begin" to it.begin, "second" to left(it.seconds))
            },
            "group_buying" to p.group?.let {
                mapOf("price" to formatPrice(it.price), "quantity" to it.quantity, "time_left" to left(it.seconds),
                    "members" to it.members.map { n -> mapOf("name" to n) })
            },
            "bargainBean" to bargain,
            "discounts" to p.discounts.orEmpty().map { mapOf("quantity" to it.quantity, "price_format" to formatPrice(it.price)) },
            "marketing_discounts" to marketingDiscounts.filter { p.product_id in it.products }.map { mapOf("value" to it.value) },
            "gifts" to p.gifts.orEmpty().map { mapOf("name" to it) },
            "suites" to products.filter { it.suite.orEmpty().contains(p.product_id) }.map { s ->
                mapOf("product_id" to s.product_id, "name" to s.name, "image" to s.image, "price_format" to formatPrice(s.price),
                    "products" to s.suite!!.map { product(it).name })
            },
            "relateds" to p.related.orEmpty().map(::product).map {
                mapOf("product_id" to it.product_id, "name" to it.name, "image" to it.image, "price_format" to formatPrice(it.price))
            },
            "reviews" to shop.reviews.latest(p.product_id, 3),
            "variant_data" to if (family.isEmpty()) null else mapOf(
                "keys" to keys.map { k -> mapOf("name" to k, "values" to family.mapNotNull { it.variant!![k] }.distinct()) },
                "variants" to family.map {
                    mapOf("product_id" to it.product_id, "selected" to (it === p), "values" to it.variant)
                })
        )
    }

    init {
        shop.get("products/{id}") { req -> detail(product(req.int("id")), req) }
        shop.post("wishlist") { req ->
            val p = product(req.int("product_id"))
            wishlist.getOrPut(req.customerId()) { LinkedHashSet() }.add(p.product_id)
            mapOf("message" to "${p.name} is in your wishlist")
        }
        shop.delete("wishlist/{product_id}") { req ->
            val p = product(req.int("product_id"))
            if (wishlist[req.customerId()]?.remove(p.product_id) != true) throw ApiError(400, "${p.name} is not in your wishlist")
            mapOf("message" to "${p.name} left your wishlist")
        }
        shop.post("bargains") { req ->
            val customer = req.customerId()
            val p = product(req.int("product_id"))
            val rule = p.bargain ?: throw ApiError(400, "${p.name} cannot be bargained")
            val b = bargains.find { it.customer_id == customer && it.product_id == p.product_id && it.order_id == 0 }
                ?: Bargain(bargains.size + 1, customer, p.product_id, p.price,
                    System.currentTimeMillis() + rule.hours * 3600_000L).also { bargains += it }
            mapOf("bargain" to bargainJson(b, customer), "message" to "Bargain started at ${formatPrice(b.price)}")
        }
        shop.post("bargains/{bargain_id}/help") { req ->
            val customer = req.customerId()
            val b = bargains.find { it.bargain_id == req.int("bargain_id") && it.product_id == req.int("product_id") }
                ?: throw ApiError(404, "No such bargain")
            val rule = product(b.product_id).bargain!!
            when {
                customer in b.helpers -> throw ApiError(400, "You have already helped with this bargain")
                b.order_id != 0 || b.expires < System.currentTimeMillis() -> throw ApiError(400, "This bargain has ended")
                b.price <= rule.floor -> throw ApiError(400, "This bargain is already at its lowest price")
            }
            val cut = minOf(rule.cut, b.price - rule.floor)
            b.price -= cut
            b.helpers += customer
            mapOf("bargain" to bargainJson(b, customer), "message" to "You cut ${formatPrice(cut)} off")
        }
        shop.post("reminders") { req ->
            val p = product(req.int("product_id"))
            val arrival = req.str("type") == "arrival"
            val price = if (arrival) null else req.double("price")
            if (arrival && p.quantity > 0) throw ApiError(400, "${p.name} is in stock")
            if (price != null && (price <= 0 || price >= p.price))
                throw ApiError(400, "Please enter a price below ${formatPrice(p.price)}")
            if (!reminders.add(listOf(req.customerId(), p.product_id, price))) throw ApiError(400, "You have asked for this already")
            mapOf("message" to if (arrival) "We will tell you when ${p.name} is back in stock"
            else "We will tell you when ${p.name} costs ${formatPrice(price!!)} or less")
        }
        shop.get("sellers/{id}") { req ->
            val s = seller(req.int("id"))
            mapOf("seller_id" to s.seller_id, "store_name" to s.store_name, "avatar" to s.avatar,
                "description" to s.description, "product_total" to products.count { it.seller_id == s.seller_id })
        }
    }
}
