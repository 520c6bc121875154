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

/**
 * Customers, sign-in sessions, daily check-in, the coupon centre, reviews written from orders and uploads,
 * from the seed's "account".
 */
class Account(private val shop: Shop) {
    private class Seed(val customers: List<SeedCustomer>, val coupons: List<Coupon>, val checkin: Map<String, Int>)
    private class SeedCustomer(val customer_id: Int, val firstname: String, val lastname: String, val email: String,
                               val telephone: String, val calling_code: String?, val avatar: String, val password: String,
                               val points: Int, val credit: Double, val coupon_ids: List<Int>, val checkin_days_ago: List<Int>)

    private val seed = Gson().fromJson(shop.seed("account"), Seed::class.java)
    private val customers = seed.customers.map {
        Customer(it.customer_id, it.firstname, it.lastname, it.email, it.telephone, it.calling_code, it.avatar,
            it.password, it.points, it.credit)
    }
    private val allCoupons: List<Coupon> = seed.coupons
    private val taken = seed.customers.associate { c -> c.customer_id to c.coupon_ids.toMutableList() }
    private val checkins = seed.customers.associate { c ->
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
            if (customers.any { it !== c && it.email.equals(email, true) }) throw ApiError(400, "This email is already in use")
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
            if (LocalDate.now() in days) throw ApiError(400, "You have already checked in today")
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
            val coupon = allCoupons.find { it.coupon_id == req.int("id") } ?: throw ApiError(404, "No such coupon")
            if (coupon.coupon_id in taken.getValue(id)) throw ApiError(400, "You have already taken this coupon")
            taken.getValue(id) += coupon.coupon_id
            mapOf("message" to "Coupon ${coupon.name} taken")
        }
        // A file from the review form (multipart field "file"): kept under a new code.
        shop.post("upload/{type}") { req ->
            val (name, size) = multipartFile(req)
            if (size == 0) throw ApiError(400, "The file is empty")
            val code = "${req.str("type")}${uploads.size + 1}"
            val path = "uploads/$code.${name.substringAfterLast('.', "bin")}"
            uploads[code] = path
            mapOf("url" to path, "code" to code, "path" to path)
        }
        shop.post("account/reviews") { req ->
            val customerId = req.customerId()
            val text = req.str("text")
            val rating = req.int("rating")
            if (text.trim().length < 5) throw ApiError(400, "The review needs at least 5 characters")
            if (rating !in 1..5) throw ApiError(400, "The rating must be 1 to 5 stars")
            val images = req.opt("images")?.split(',')?.map { uploads[it] ?: throw ApiError(400, "Unknown upload $it") }
            shop.reviews.add(customerId, req.int("product_id"), req.int("order_product_id"), text, rating, images.orEmpty())
            mapOf("message" to "Thank you for your review")
        }
    }

    /** The uploaded file's name and size from a multipart body. */
    private fun multipartFile(req: Req): Pair<String, Int> {
        val boundary = "--" + req.contentType.substringAfter("boundary=", "").trim('"')
        val body = String(req.body, Charsets.ISO_8859_1)
        val part = body.split(boundary).find { it.contains("filename=\"") } ?: throw ApiError(400, "file is required")
        val name = part.substringAfter("filename=\"").substringBefore('"')
        val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        return name to content.length
    }
}
