// Shop API replacement (see ShopServer.kt), account area: customers, sign-in sessions, daily check-in, the
// coupon centre, reviews written from orders and uploads.
package shopserver

import com.google.gson.Gson
import java.time.LocalDate

/** A shop customer; the seed's "customers". Points and credit change with check-ins and orders. */
class Customer(
    val customer_id: Int, var firstname: String, var lastname: String, var email: String, var telephone: String,
    val calling_code: String?, val avatar: String, val password: String, var points: Int, var credit: Double
)

/** A coupon of the coupon centre; `total` is the minimum order total it needs. */
class Coupon(val coupon_id: Int, val code: String, val name: String, val discount: Double, val total: Double)

/** The seed's "account"; each seeded customer also lists its taken coupons and check-in days. */
class Account(private val shop: Shop) {
    private class Seed(val customers: List<Customer>, val coupons: List<Coupon>, val checkin: Map<String, Int>)
    private class Held(val customer_id: Int, val coupon_ids: List<Int>, val checkin_days_ago: List<Int>)

    private val seed = Gson().fromJson(shop.seed("account"), Seed::class.java)
    private val customers = seed.customers
    private val allCoupons: List<Coupon> = seed.coupons
    private val held = Gson().fromJson(shop.seed("account")["customers"], Array<Held>::class.java)
    private val taken = held.associate { c -> c.customer_id to c.coupon_ids.toMutableList() }
    private val checkins = held.associate { c ->
        c.customer_id to c.checkin_days_ago.map { LocalDate.now().minusDays(it.toLong()) }.toMutableList()
    }
    private val uploads = LinkedHashMap<String, String>() // code -> path

    fun customer(id: Int): Customer = customers.find { it.customer_id == id } ?: throw ApiError(404, "No such customer")

    /** The coupons [customerId] has taken and not used yet. */
    fun coupons(customerId: Int): List<Coupon> = taken[customerId].orEmpty().map { id -> allCoupons.first { it.coupon_id == id } }

    /** Spends a taken coupon; 400 when the customer does not hold it. */
    fun useCoupon(customerId: Int, code: String): Coupon {
        val coupon = coupons(customerId).find { it.code == code } ?: throw ApiError(400, "Coupon $code is not available")
        taken[customerId]!!.remove(coupon.coupon_id)
        return coupon
    }

    /** The customer as LoginBean fields, with the device [token] and the cart count. */
    private fun login(c: Customer, token: String) = mapOf(
        "customer_id" to c.customer_id, "firstname" to c.firstname, "lastname" to c.lastname, "email" to c.email,
        "telephone" to c.telephone, "calling_code" to c.calling_code, "avatar" to c.avatar,
        "access_token" to token, "cart_number" to shop.cart.count(c.customer_id)
    )

    /** Consecutive check-in days up to today (or up to yesterday when not checked in today). */
    private fun streak(days: List<LocalDate>): Int {
        var day = if (LocalDate.now() in days) LocalDate.now() else LocalDate.now().minusDays(1)
        var n = 0
        while (day in days) { n++; day = day.minusDays(1) }
        return n
    }

    init {
        shop.post("account/login") { req ->
            val name = req.str("account")
            val c = customers.find { it.email.equals(name, true) || it.telephone == name }
            if (c == null || c.password != req.str("password")) throw ApiError(400, "Wrong account or password")
            shop.sessions[req.token] = c.customer_id
            login(c, req.token)
        }
        shop.post("account/logout") { req ->
            shop.sessions.remove(req.token)
            mapOf("access_token" to java.util.UUID.randomUUID().toString().replace("-", ""), "oldToken" to req.token)
        }
        shop.put("account/edit") { req ->
            val c = customer(req.customerId())
            val email = req.str("email")
            if (!email.contains('@')) throw ApiError(400, "Please enter a valid email")
            c.firstname = req.str("firstname")
            c.lastname = req.opt("lastname") ?: ""
            c.email = email
            c.telephone = req.str("telephone")
            login(c, req.token)
        }
        shop.get("account/checkin") { req ->
            val id = req.customerId()
            val days = checkins.getValue(id)
            val daily = seed.checkin.getValue("points")
            mapOf(
                "rewards" to "$daily points for each daily check-in",
                "count" to streak(days),
                "can_checkin" to (LocalDate.now() !in days),
                "points" to days.sortedDescending().map { mapOf("points" to daily, "date_added" to it.toString()) }
            )
        }
        shop.post("account/checkin") { req ->
            val c = customer(req.customerId())
            val days = checkins.getValue(c.customer_id)
            days += LocalDate.now()
            c.points += seed.checkin.getValue("points")
            mapOf("message" to "Checked in: +${seed.checkin["points"]} points, ${c.points} in all")
        }
        // The coupon centre: coupons the requester has not taken yet.
        shop.get("coupons") { req ->
            val mine = shop.sessions[req.token]?.let { taken[it] }.orEmpty()
            val list = allCoupons.filter { it.coupon_id !in mine }
            mapOf("data" to list.drop((req.page() - 1) * req.limit()).take(req.limit()))
        }
        shop.post("coupons/{id}/take") { req ->
            val id = req.customerId()
            val coupon = allCoupons.first { it.coupon_id == req.int("id") }
            taken.getValue(id) += coupon.coupon_id
            mapOf("message" to "Coupon ${coupon.name} taken")
        }
        // A file from the review form (multipart field "file"): kept under a new code.
        shop.post("upload/{type}") { req ->
            val name = String(req.body, Charsets.ISO_8859_1).substringAfter("filename=\"").substringBefore('"')
            val code = "${req.str("type")}${uploads.size + 1}"
            val path = "uploads/$code.${name.substringAfterLast('.', "bin")}"
            uploads[code] = path
            mapOf("url" to path, "code" to code, "path" to path)
        }
        shop.post("account/reviews") { req ->
            val customerId = req.customerId()
            val text = req.str("text")
            val rating = req.int("rating")
            val images = req.opt("images")?.split(',')?.map(uploads::getValue)
            shop.reviews.add(customerId, req.int("product_id"), req.int("order_product_id"), text, rating, images.orEmpty())
            mapOf("message" to "Thank you for your review")
        }
    }
}
