// Stands in for the shop API's distribution area: the distributor's profile, members and team by
// referral level, messages, commission and withdrawals, hero list, distribution orders and products,
// topics. Seeded from data/distribution.json; sending a message and asking for a withdrawal change it.
package shopserver

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date

class Distribution(private val shop: Shop) {
    class Person(val customer_id: Int, val firstname: String, val referrer_id: Int, val team: Boolean)
    class Message(val from: Int, val to: Int, val message: String, val date_added: String)
    class Order(val order_id: Int, val distributor_id: Int, val customer_id: Int, val total: Double,
                val commission: Double, val status: String, val date_added: String)
    class Withdraw(val withdraw_id: Int, val customer_id: Int, val amount: Double, val bank_account: String,
                   val account_name: String, val bank_name: String, val message: String, val status: Int,
                   val refused: Int, val date_added: String)

    private val seed = shop.seed("distribution")
    private val statuses: Map<String, String> = parse(seed["distributors"])
    private val rate = seed["commission_rate"].asDouble
    private val people: List<Person> = parse(seed["people"])
    private val messages: MutableList<Message> = parse(seed["messages"])
    private val orders: List<Order> = parse(seed["orders"])
    private val withdraws: MutableList<Withdraw> = parse(seed["withdraws"])
    private val topics: List<JsonElement> = seed.getAsJsonArray("topics").toList()

    private inline fun <reified T> parse(e: JsonElement): T = ShopServer.gson.fromJson(e, object : TypeToken<T>() {}.type)

    init {
        shop.get("distribution") { req -> profile(me(req)) }
        shop.get("distribution/members") { req -> page(req, network(me(req), false, req.optInt("level") ?: 0)) }
        shop.get("distribution/team") { req -> page(req, network(me(req), true, req.optInt("level") ?: 0)) }
        shop.get("distribution/messages") { req ->
            val id = me(req)
            page(req, messages.filter { it.to == id }.asReversed().map(::messageRow))
        }
        shop.get("distribution/messages/{customer_id}") { req ->
            val id = me(req)
            val other = req.int("customer_id")
            page(req, messages.filter { it.from == id && it.to == other || it.from == other && it.to == id }
                .asReversed().map(::messageRow))
        }
        shop.post("distribution/messages") { req ->
            val id = me(req)
            val to = req.int("customer_id")
            val text = req.str("message")
            name(to)
            messages += Message(id, to, text, now())
            mapOf("message" to "Message sent")
        }
        shop.get("distribution/commission") { req ->
            val id = me(req)
            mapOf("total" to fmt(earned(id)), "withdrawn" to fmt(withdrawn(id)), "available" to fmt(earned(id) - withdrawn(id)))
        }
        shop.post("distribution/withdraws") { req -> withdraw(req) }
        shop.get("distribution/heroes") { req ->
            me(req)
            page(req, orders.groupBy { it.distributor_id }.map { (d, os) -> d to os.sumOf { it.commission } }
                .sortedByDescending { it.second }
                .map { (d, c) -> mapOf("customer_id" to d, "name" to name(d), "commission" to fmt(c)) })
        }
        shop.get("distribution/orders") { req ->
            val id = me(req)
            page(req, orders.filter { it.distributor_id == id }.sortedByDescending { it.order_id }.map {
                mapOf("order_id" to it.order_id, "name" to name(it.customer_id), "total" to fmt(it.total),
                    "commission" to fmt(it.commission), "status" to it.status, "date_added" to it.date_added)
            })
        }
        shop.get("distribution/products") { req ->
            me(req)
            page(req, shop.catalog.products.map {
                mapOf("product_id" to it.product_id, "name" to it.name, "image" to it.image,
                    "price" to fmt(it.price), "commission" to fmt(it.price * rate))
            })
        }
        shop.get("distribution/topics") { req -> me(req); page(req, topics) }
    }

    /** The signed-in customer when an approved distributor; otherwise 403 (the app's CHECK_ERROR). */
    private fun me(req: Req): Int {
        val id = req.customerId()
        return when (statuses[id.toString()]) {
            "approved" -> id
            "pending" -> throw ApiError(403, "Your distributor application is under review")
            else -> throw ApiError(403, "You are not a distributor yet")
        }
    }

    private fun profile(id: Int): Map<String, Any?> {
        val c = shop.account.customer(id)
        return mapOf("customer_id" to id, "firstname" to c.firstname, "lastname" to c.lastname, "email" to c.email,
            "calling_code" to c.calling_code, "telephone" to c.telephone, "avatar" to c.avatar,
            "msg_count" to messages.count { it.to == id }, "referrer_url" to "register?tracking=$id")
    }

    /** Members (team = false) or team (true) of [id]'s referral network, at [level] 1 to 3, or all for 0. */
    private fun network(id: Int, team: Boolean, level: Int) = people.filter { it.team == team }
        .map { it to levelOf(it, id) }
        .filter { (_, l) -> l > 0 && (level == 0 || l == level) }
        .map { (p, l) -> mapOf("customer_id" to p.customer_id, "firstname" to p.firstname, "level" to l) }

    /** How many referral steps [p] is below [id]: 1 to 3, or 0 when it is not in [id]'s network. */
    private fun levelOf(p: Person, id: Int): Int {
        var ref = p.referrer_id
        for (l in 1..3) {
            if (ref == id) return l
            ref = people.find { it.customer_id == ref }?.referrer_id ?: return 0
        }
        return 0
    }

    private fun name(id: Int) = people.find { it.customer_id == id }?.firstname ?: shop.account.customer(id).firstname

    private fun messageRow(m: Message) = mapOf("from_customer_id" to m.from, "customer_name" to name(m.from),
        "message" to m.message, "date_added" to m.date_added)

    private fun earned(id: Int) = orders.filter { it.distributor_id == id }.sumOf { it.commission }

    private fun withdrawn(id: Int) = withdraws.filter { it.customer_id == id }.sumOf { it.amount }

    private fun withdraw(req: Req): Any {
        val id = me(req)
        val amount = req.double("amount")
        if (amount <= 0) throw ApiError(400, "The amount must be greater than 0")
        if (amount > earned(id) - withdrawn(id)) throw ApiError(400, "The amount is more than your available commission")
        val w = Withdraw(withdraws.maxOf { it.withdraw_id } + 1, id, amount, req.str("bank_account"),
            req.str("account_name"), req.str("bank_name"), req.opt("message") ?: "", 0, 0, now())
        withdraws += w
        return mapOf("withdraw" to w, "message" to "Withdrawal request submitted")
    }

    private fun page(req: Req, all: List<Any>) = mapOf("data" to all.drop((req.page() - 1) * req.limit()).take(req.limit()))

    private fun fmt(d: Double) = shop.catalog.formatPrice(d)

    private fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
}
