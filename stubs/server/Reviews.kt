// Shop API replacement (see ShopServer.kt), reviews area: product reviews, listed and written.
package shopserver

import com.google.gson.Gson
import java.time.LocalDate

/** A product review; `order_product_id` is the order line it was written for. */
class Review(
    val review_id: Int, val product_id: Int, val order_product_id: Int, val author: String,
    val text: String, val rating: Int, val images: List<String>, val date_added: String
)

/**
 * Product reviews, from the seed's "reviews" plus those written from orders: listed per product, newest first,
 * filtered by level (good 4-5 stars, fair 3, poor 1-2), by having images and by order line, and paged. An order
 * line of the signed-in customer without a review answers a row to write it from.
 */
class Reviews(private val shop: Shop) {
    private val reviews = Gson().fromJson(shop.seed("reviews").get("reviews"), Array<Review>::class.java).toMutableList()

    init {
        shop.get("products/{id}/reviews") { req ->
            val level = req.opt("filter_rating_level")
            val withImages = req.opt("filter_has_image") == "1"
            val orderProductId = req.optInt("order_product_id")
            var list: List<Any> = latest(shop.catalog.product(req.int("id")).product_id, Int.MAX_VALUE).filter {
                (level == null || level(it.rating) == level) && (!withImages || it.images.isNotEmpty()) &&
                    (orderProductId == null || it.order_product_id == orderProductId)
            }
            if (orderProductId != null && list.isEmpty()) list = listOfNotNull(unreviewed(req.customerId(), orderProductId))
            mapOf("data" to list.drop((req.page() - 1) * req.limit()).take(req.limit()))
        }
    }

    /** The customer's order line not reviewed yet: a row with review_id 0 and no text, to write the review from. */
    private fun unreviewed(customerId: Int, orderProductId: Int) = shop.cart.orders.filter { it.customer_id == customerId }
        .flatMap { it.products }.find { it.order_product_id == orderProductId }
        ?.let { mapOf("review_id" to 0, "product_id" to it.product_id, "order_product_id" to it.order_product_id,
            "author" to it.name, "rating" to 0, "images" to emptyList<String>()) }

    private fun level(rating: Int) = when {
        rating >= 4 -> "good"
        rating == 3 -> "fair"
        else -> "poor"
    }

    /** The product's newest [n] reviews. */
    fun latest(productId: Int, n: Int): List<Review> =
        reviews.filter { it.product_id == productId }.sortedByDescending { it.review_id }.take(n)

    /** The product's average rating, 0 without reviews. */
    fun rating(productId: Int): Double = reviews.filter { it.product_id == productId }.map { it.rating }.average()
        .takeIf { !it.isNaN() } ?: 0.0

    fun add(customerId: Int, productId: Int, orderProductId: Int, text: String, rating: Int, images: List<String>): Review {
        val c = shop.account.customer(customerId)
        val review = Review((reviews.maxOfOrNull { it.review_id } ?: 0) + 1, shop.catalog.product(productId).product_id,
            orderProductId, "${c.firstname} ${c.lastname.orEmpty()}".trim(), text, rating, images,
            LocalDate.now().toString())
        reviews += review
        return review
    }
}
