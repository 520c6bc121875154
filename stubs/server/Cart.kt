// Shop API replacement (see ShopServer.kt), cart area: carts, checkout, addresses and orders.
package shopserver

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * A fresh checkout starts with the customer's address whose is_default is set. The "address"
 * checkout choice accepts only an address whose customer_id is the requester's.
 */
class Address(
    val address_id: Int, val customer_id: Int, val firstname: String, val lastname: String?, val calling_code: String?,
    val telephone: String?, val address_1: String, val city: String, val zone: String, val country: String,
    val is_default: Boolean
)

/** A shipping method: for the whole order (a [code]) or of one seller (a [shipping_cost_id]). */
class Method(val code: String?, val seller_id: Int, val shipping_cost_id: Int, val name: String, val cost: Double)
class Payment(val code: String, val name: String)
/**
 * The amount drops by the part a placed order used. A card at 0 can no longer be chosen, because
 * the "voucher" choice needs amount > 0.
 */
class GiftCard(val code: String, var amount: Double)

/** A free [product_id] for carts whose selected products reach [total]. */
class OrderGift(val total: Double, val product_id: Int)

/**
 * Adding merges into an existing item only when product, options and group_buying all match. The
 * same product with other options gets its own cart_id.
 */
class CartItem(val cart_id: Int, val product_id: Int, var quantity: Int, val options: String?, val group_buying: String?) {
    /**
     * New items start selected. Only selected items are priced at checkout and removed when an
     * order is placed.
     */
    var selected = true
}

class OrderProduct(val order_product_id: Int, val product_id: Int, val name: String, val image: String,
                   val option_label: String?, val quantity: Int, val total: Double)

/**
 * The totals are the checkout's titled amounts in the order Sum added them, ending with "Total";
 * total repeats that last value.
 */
class Order(val order_id: Int, val customer_id: Int, val products: List<OrderProduct>,
            val totals: List<Pair<String, Double>>, val total: Double, val payment_method_name: String,
            val shipping_method_name: String) {
    var status = "Unpaid"
}

/**
 * Part of the shop API replacement: carts (by device token; a signed-in customer's by customer, taking over
 * the token's cart), the checkout of the selected products, orders, addresses and payment; seed "cart".
 */
class Cart(private val shop: Shop) {
    /**
     * Gson fills this from the "cart" seed. The shipping list holds the order-wide methods used
     * for seller 0, and seller_shipping holds each seller's own methods (see methodsOf).
     */
    private class Seed(val addresses: List<Address>, val payment_methods: List<Payment>, val shipping: List<Method>,
                       val seller_shipping: List<Method>, val gift_cards: List<GiftCard>, val order_gifts: List<OrderGift>,
                       val carts: List<SeedLine>)
    /**
     * At start-up each seeded line becomes a selected item in that customer's cart, with no
     * options or group buying.
     */
    private class SeedLine(val customer_id: Int, val product_id: Int, val quantity: Int)

    /** The choices of one customer's checkout. */
    private data class Choice(
        val address: Address?, val payment: Payment, val shipping: Method, val sellerShipping: Map<Int, Method> = emptyMap(),
        val coupon: String = "", val voucher: String = "", val reward: Int = 0, val credit: Double = 0.0, val comment: String = ""
    )

    /**
     * The unit is the catalog's price per piece for this item; free gift lines have a unit of 0.0.
     * For example, 3 pieces at 12.5 give a total of 37.5.
     */
    private class Line(val p: Product, val quantity: Int, val unit: Double) {
        val total get() = unit * quantity
    }

    private val seed = Gson().fromJson(shop.seed("cart"), Seed::class.java)
    val addresses: MutableList<Address> = seed.addresses.toMutableList()
    /**
     * An order's id is orders.size + 1, and orders are only ever appended here, so ids run 1, 2, 3
     * and so on.
     */
    val orders = ArrayList<Order>()
    /**
     * Guest carts are keyed "token:<token>" and signed-in carts "customer:<id>", both in this one
     * map.
     */
    private val carts = HashMap<String, MutableList<CartItem>>()
    /**
     * These are the last checkout choices per customer. They carry over between checkout,
     * checkout/update and orders, and are dropped once an order is placed.
     */
    private val choices = HashMap<Int, Choice>()
    /**
     * Both counters only grow, so cart_id and order_product_id values are shared across all carts
     * and orders and never repeat within one instance.
     */
    private var lastCartId = 0
    private var lastOrderProductId = 0

    private fun fmt(d: Double) = shop.catalog.formatPrice(d)
    private fun product(id: Int) = shop.catalog.product(id)
    /**
     * Joins the variant map as "key: value" pairs. For example, {Color=Red, Size=M} gives "Color:
     * Red, Size: M"; a product with no variant gives null.
     */
    private fun label(p: Product) = p.variant?.entries?.joinToString(", ") { "${it.key}: ${it.value}" }

    /**
     * A request with no session gets its device token's cart. With a session, the token's cart is
     * appended to the customer's cart and removed on the first call, so items added before signing
     * in are kept.
     */
    private fun items(req: Req): MutableList<CartItem> {
        val customer = shop.sessions[req.token] ?: return carts.getOrPut("token:${req.token}") { ArrayList() }
        val list = carts.getOrPut("customer:$customer") { ArrayList() }
        carts.remove("token:${req.token}")?.let { list += it }
        return list
    }

    /** The number of items in the customer's cart. */
    fun count(customerId: Int): Int = carts["customer:$customerId"].orEmpty().sumOf { it.quantity }

    /**
     * An item's own group_buying, stored when it was added, wins over the one in the request. The
     * item's quantity is passed to the catalog as well.
     */
    private fun unit(item: CartItem, groupBuying: String?, bargainId: Int?) =
        shop.catalog.priceFor(item.product_id, item.group_buying ?: groupBuying, bargainId, item.quantity)

    /** The selected products as priced lines, plus the free gifts (unit 0) their total reaches. */
    private fun lines(items: List<CartItem>, groupBuying: String?, bargainId: Int?): List<Line> {
        val lines = items.filter { it.selected }.map { Line(product(it.product_id), it.quantity, unit(it, groupBuying, bargainId)) }
        val sum = lines.sumOf { it.total }
        // The gift thresholds are compared with the selected subtotal before any gift is added.
        // With gifts at 100 and 200 and a subtotal of 150, only the first gift is added, as one
        // free line.
        return lines + seed.order_gifts.filter { sum >= it.total }.map { Line(product(it.product_id), 1, 0.0) }
    }

    /**
     * Only lines of the discount's own products count. For example, lines of 30 and 25 for its
     * products reach a total of 50; gift lines add 0.
     */
    private fun reached(d: MarketingDiscount, lines: List<Line>) =
        lines.filter { it.p.product_id in d.products }.sumOf { it.total } >= d.total

    /**
     * Seller 0 stands for the shop itself, so its group carries a null seller.
     */
    private fun sellerOf(id: Int) = if (id == 0) null else shop.catalog.seller(id)

    /**
     * The row comes paired with the product's seller_id so cartJson can group rows by seller. Only
     * ordinary rows (type null) carry a marketing discount id, and suite products take the main
     * row's quantity.
     */
    private fun row(cartId: Int, p: Product, quantity: Int, unit: Double, selected: Boolean, type: String?) = p.seller_id to mapOf(
        "cart_id" to cartId, "product_id" to p.product_id, "name" to p.name, "image" to p.image, "option_label" to label(p),
        "type" to type, "quantity" to quantity, "minimum" to p.minimum, "price_format" to fmt(unit),
        "subtotal_format" to fmt(unit * quantity), "selected" to selected,
        "marketing_discount_id" to (shop.catalog.marketingDiscounts.find { type == null && p.product_id in it.products }
            ?.marketing_discount_id ?: 0),
        "gifts" to p.gifts.orEmpty().map { mapOf("name" to it) },
        "suites" to p.suite.orEmpty().map(::product).map {
            mapOf("product_id" to it.product_id, "name" to it.name, "image" to it.image, "quantity" to quantity)
        })

    /**
     * Rows list every item, selected or not, followed by gift rows with cart_id 0 that are never
     * selected. Groups are sorted by seller id, so the shop's own group (0) comes first.
     * total_quantity counts all items, while the total price covers only selected lines. A
     * discount is listed when any item, selected or not, belongs to it, but reached uses selected
     * lines only.
     */
    private fun cartJson(items: List<CartItem>): Map<String, Any?> {
        val lines = lines(items, null, null)
        val rows = items.map { row(it.cart_id, product(it.product_id), it.quantity, unit(it, null, null), it.selected, null) } +
            lines.filter { it.unit == 0.0 }.map { row(0, it.p, 1, 0.0, false, "order_gift") }
        return mapOf(
            "product_groups" to rows.groupBy({ it.first }, { it.second }).toSortedMap().map { (seller, products) ->
                mapOf("seller" to sellerOf(seller), "products" to products)
            },
            "total_quantity" to items.sumOf { it.quantity },
            "total_price_format" to fmt(lines.sumOf { it.total }),
            "marketing_discount_attention" to shop.catalog.marketingDiscounts.filter { d -> items.any { it.product_id in d.products } }
                .map { mapOf("id" to it.marketing_discount_id, "text" to it.value, "reached" to reached(it, lines)) })
    }

    private fun methodsOf(seller: Int) = if (seller == 0) seed.shipping else seed.seller_shipping.filter { it.seller_id == seller }

    /**
     * Starts with the default address (or null), the first payment method and the first order-wide
     * shipping method. first() throws if either seed list is empty.
     */
    private fun fresh(customerId: Int) = Choice(
        addresses.find { it.customer_id == customerId && it.is_default }, seed.payment_methods.first(), seed.shipping.first())

    /**
     * Previews pass 0 as the id; placing an order passes a new order_product_id.
     */
    private fun Line.ordered(id: Int) = OrderProduct(id, p.product_id, p.name, p.image, label(p), quantity, total)

    private fun productJson(o: OrderProduct) = mapOf("product_id" to o.product_id, "order_product_id" to o.order_product_id,
        "name" to o.name, "image" to o.image, "option_label" to o.option_label, "quantity" to o.quantity, "total_format" to fmt(o.total))

    /**
     * A negative amount shows as a minus sign before the formatted absolute value. For example,
     * -5.0 becomes "-" + fmt(5.0).
     */
    private fun totalsJson(totals: List<Pair<String, Double>>) = totals.map { (title, amount) ->
        mapOf("title" to title, "text" to (if (amount < 0) "-" + fmt(-amount) else fmt(amount)))
    }

    /** A checkout computed from the cart and [c]; refuses choices beyond what the customer and order allow. */
    private inner class Sum(req: Req, val c: Choice) {
        val customer = shop.account.customer(req.customerId())
        /**
         * A bargain_id of 0 counts as none. Reading the cart through items also merges a token
         * cart first.
         */
        val lines = lines(items(req), req.opt("group_buying"), req.optInt("bargain_id")?.takeIf { it != 0 })
        val sellers = lines.map { it.p.seller_id }.distinct().sorted()
        /**
         * Seller 0 uses the chosen order-wide method. Any other seller uses its chosen method or
         * else its first one, and first() throws if that seller has none.
         */
        val shipping = sellers.associateWith { if (it == 0) c.shipping else c.sellerShipping[it] ?: methodsOf(it).first() }
        val shippingName = shipping.values.joinToString(", ") { it.name }
        val subtotal = lines.sumOf { it.total }
        /**
         * Coupons are matched against the subtotal before shipping and discounts; only those whose
         * minimum is at or below it can be used.
         */
        val validCoupons = shop.account.coupons(customer.customer_id).filter { it.total <= subtotal }
        /**
         * These are the points all lines could use: product points times quantity. For example, 2
         * pieces at 50 points give 100.
         */
        val maxPoints = lines.sumOf { it.p.points * it.quantity }
        val totals = ArrayList<Pair<String, Double>>()
        var total = 0.0
        var voucherUsed = 0.0
        val validCredit: Double

        private fun add(title: String, amount: Double) {
            totals += title to amount
            total += amount
        }

        /**
         * The order of steps matters, because each cap uses the running total at that point. For
         * example, a subtotal of 80 plus shipping of 10 minus a coupon of 20 leaves 70. A gift
         * card of 100 then covers only 70, leaving 0, so validCredit is 0 and any balance above
         * 0.001 is refused.
         */
        init {
            if (lines.isEmpty()) throw ApiError(400, "Please select the products to check out")
            add("Subtotal", subtotal)
            add("Shipping", shipping.values.sumOf { it.cost })
            // Every reached discount subtracts its full amount, not capped by the running total.
            shop.catalog.marketingDiscounts.filter { reached(it, lines) }.forEach { add(it.value, -it.discount) }
            if (c.coupon.isNotEmpty()) {
                val coupon = validCoupons.find { it.code == c.coupon } ?: throw ApiError(400, "Coupon ${c.coupon} cannot be used here")
                add("Coupon (${coupon.code})", -minOf(coupon.discount, total))
            }
            if (c.reward != 0) {
                val most = minOf(maxPoints, customer.points)
                // The allowed range is 1 to the smaller of maxPoints and the customer's points.
                // With 100 and 60 that is 1..60; when either is 0, every nonzero reward is
                // refused.
                if (c.reward !in 1..most) throw ApiError(400, "You can use 1 to $most points")
                // This scales the total of the lines carrying points by reward / maxPoints. For
                // example, such lines totalling 80, with maxPoints 100 and a reward of 50, give
                // -40.
                add("Reward points (${c.reward})", -lines.filter { it.p.points > 0 }.sumOf { it.total } * c.reward / maxPoints)
            }
            // voucherUsed is kept so placing the order can take exactly this much off the card.
            seed.gift_cards.find { it.code == c.voucher }?.let {
                voucherUsed = minOf(it.amount, total)
                add("Gift card (${it.code})", -voucherUsed)
            }
            validCredit = minOf(customer.credit, total)
            // The 0.001 allowance absorbs rounding. With validCredit 12.5, a value of 12.5004
            // passes and 12.51 is refused; a negative value is refused.
            if (c.credit < 0 || c.credit > validCredit + 0.001) throw ApiError(400, "You can use up to ${fmt(validCredit)} of your balance")
            if (c.credit > 0) add("Balance", -c.credit)
            // "Total" is appended directly rather than through add, so it is not counted into
            // total a second time.
            totals += "Total" to total
        }

        /**
         * With a null seller every line is included; preview products carry order_product_id 0.
         */
        private fun products(seller: Int?) = lines.filter { seller == null || it.p.seller_id == seller }.map { productJson(it.ordered(0)) }

        fun json(): Map<String, Any?> = mapOf(
            "address_id" to (c.address?.address_id ?: 0), "address" to c.address,
            "payment" to c.payment.code, "payment_method_name" to c.payment.name, "payment_methods" to seed.payment_methods,
            "shipping_method_name" to shippingName,
            "shipping_methods" to sellers.map { s ->
                mapOf("seller_id" to s, "methods" to methodsOf(s).map {
                    // "selected" compares by identity, which works because both shipping and
                    // methodsOf take their entries from the same seed lists.
                    mapOf("code" to it.code, "seller_id" to it.seller_id, "shipping_cost_id" to it.shipping_cost_id,
                        "name" to it.name, "cost_format" to fmt(it.cost), "selected" to (it === shipping[s]))
                })
            },
            "coupon" to c.coupon, "valid_coupons" to validCoupons, "voucher" to c.voucher, "reward" to c.reward,
            "valid_rewards" to if (maxPoints > 0) mapOf("max_points" to maxPoints, "valid_points" to customer.points) else null,
            "credit" to c.credit, "valid_credit" to validCredit, "comment" to c.comment,
            "products" to if (sellers == listOf(0)) products(null) else null,
            "product_groups" to if (sellers == listOf(0)) null else sellers.map {
                // Only when every line belongs to seller 0 is the list flat under "products";
                // otherwise it is grouped per seller.
                mapOf("seller" to sellerOf(it), "products" to products(it))
            },
            "order_totals" to totalsJson(totals), "total_format" to fmt(total))
    }

    /**
     * Each type checks its value and returns a copy. The handler stores the copy only after Sum
     * accepts it, so a refused choice leaves the saved one as it was. Coupon, reward and credit
     * ranges are checked in Sum, not here. A missing value is read as empty.
     */
    private fun update(req: Req, c: Choice): Choice {
        val value = req.params["value"].orEmpty()
        return when (req.str("type")) {
            "address" -> c.copy(address = addresses.find { it.address_id == value.toIntOrNull() && it.customer_id == req.customerId() }
                ?: throw ApiError(404, "No such address"))
            "payment" -> c.copy(payment = seed.payment_methods.find { it.code == value } ?: throw ApiError(400, "No such payment method"))
            "shipping" -> c.copy(shipping = seed.shipping.find { it.code == value } ?: throw ApiError(400, "No such shipping method"))
            "seller_shipping" -> {
                // The value is a JSON object with seller_id and shipping_cost_id. The map +
                // replaces that seller's earlier choice and keeps the other sellers' choices.
                val o = JsonParser.parseString(value).asJsonObject
                val m = seed.seller_shipping.find {
                    it.seller_id == o["seller_id"].asInt && it.shipping_cost_id == o["shipping_cost_id"].asInt
                } ?: throw ApiError(400, "No such shipping method")
                c.copy(sellerShipping = c.sellerShipping + (m.seller_id to m))
            }
            "coupon" -> c.copy(coupon = value)
            "voucher" -> c.copy(voucher = seed.gift_cards.find { it.code.equals(value.trim(), true) && it.amount > 0 }?.code
                ?: throw ApiError(400, "Gift card \"$value\" is not valid"))
            "reward" -> c.copy(reward = value.toIntOrNull() ?: throw ApiError(400, "Please enter the points as a whole number"))
            "credit" -> c.copy(credit = value.toDoubleOrNull() ?: throw ApiError(400, "Please enter an amount"))
            "comment" -> c.copy(comment = value)
            else -> throw ApiError(400, "Unknown checkout choice")
        }
    }

    private fun orderJson(o: Order) = mapOf(
        "order_id" to o.order_id, "status" to o.status, "payment_method_name" to o.payment_method_name,
        "shipping_method_name" to o.shipping_method_name, "total_format" to fmt(o.total),
        "products" to o.products.map(::productJson), "order_totals" to totalsJson(o.totals))

    /**
     * Another customer's order id gives the same 404 as an id that does not exist.
     */
    private fun order(req: Req) = orders.find { it.order_id == req.int("id") && it.customer_id == req.customerId() }
        ?: throw ApiError(404, "No such order")

    /**
     * For example, a minimum of 2 with a quantity of 1 is refused with 400.
     */
    private fun checkMinimum(p: Product, quantity: Int) {
        if (quantity < p.minimum) throw ApiError(400, "The minimum quantity of ${p.name} is ${p.minimum}")
    }

    init {
        seed.carts.forEach {
            // Seeded items get cart ids 1, 2 and so on in seed order, before any request adds
            // more.
            carts.getOrPut("customer:${it.customer_id}") { ArrayList() } += CartItem(++lastCartId, it.product_id, it.quantity, null, null)
        }
        // buy_now=1: this product alone is selected, in this quantity, to check out at once.
        shop.post("cart") { req ->
            val p = product(req.int("product_id"))
            val quantity = req.int("quantity")
            checkMinimum(p, quantity)
            val items = items(req)
            val options = req.opt("options")
            val groupBuying = req.opt("group_buying")
            // Unselecting every other item makes the next checkout cover only this product.
            val buyNow = req.optInt("buy_now") == 1
            if (buyNow) items.forEach { it.selected = false }
            val item = items.find { it.product_id == p.product_id && it.options == options && it.group_buying == groupBuying }
            if (item == null) items += CartItem(++lastCartId, p.product_id, quantity, options, groupBuying)
            else {
                // Without buy_now the quantities add up: 2 in the cart plus 3 gives 5. With
                // buy_now the 3 replaces the 2.
                item.quantity = if (buyNow) quantity else item.quantity + quantity
                item.selected = true
            }
            mapOf("total_quantity" to items.sumOf { it.quantity })
        }
        shop.get("cart") { req -> cartJson(items(req)) }
        // The cart_ids are comma-separated. A non-numeric id makes toInt throw, and ids not in
        // this cart are ignored.
        shop.post("cart/{action}") { req ->
            val ids = req.opt("cart_ids")?.split(',')?.map { it.toInt() }.orEmpty()
            val items = items(req)
            when (req.str("action")) {
                "select" -> items.filter { it.cart_id in ids }.forEach { it.selected = true }
                "unselect" -> items.filter { it.cart_id in ids }.forEach { it.selected = false }
                "delete" -> items.removeAll { it.cart_id in ids }
                else -> throw ApiError(404, "No such cart action")
            }
            cartJson(items)
        }
        shop.put("cart/{id}") { req ->
            val items = items(req)
            val item = items.find { it.cart_id == req.int("id") } ?: throw ApiError(404, "This product is no longer in your cart")
            // The minimum is checked before the quantity changes, so a refused update leaves the
            // item as it was.
            checkMinimum(product(item.product_id), req.int("quantity"))
            item.quantity = req.int("quantity")
            cartJson(items)
        }
        shop.post("checkout") { req ->
            val c = fresh(req.customerId())
            // Checkout always starts over from fresh choices. They are stored only after Sum
            // succeeds, so a refused checkout keeps the previous ones.
            Sum(req, c).json().also { choices[req.customerId()] = c }
        }
        shop.post("checkout/update") { req ->
            val c = update(req, choices[req.customerId()] ?: fresh(req.customerId()))
            Sum(req, c).json().also { choices[req.customerId()] = c }
        }
        shop.get("addresses") { req -> mapOf("addresses" to addresses.filter { it.customer_id == req.customerId() }) }
        shop.post("orders") { req ->
            val customerId = req.customerId()
            // The order is priced from the saved choices by the same Sum as the preview, so
            // refused choices are refused here too.
            val sum = Sum(req, choices[customerId] ?: fresh(customerId))
            val c = sum.c
            if (c.address == null) throw ApiError(400, "Please add a shipping address")
            val order = Order(orders.size + 1, customerId, sum.lines.map { it.ordered(++lastOrderProductId) },
                sum.totals, sum.total, c.payment.name, sum.shippingName)
            orders += order
            // After the order is recorded: the coupon is spent, the card loses what this checkout
            // used, and the customer's points and balance drop by the chosen amounts.
            if (c.coupon.isNotEmpty()) shop.account.useCoupon(customerId, c.coupon)
            seed.gift_cards.find { it.code == c.voucher }?.let { it.amount -= sum.voucherUsed }
            sum.customer.points -= c.reward
            sum.customer.credit -= c.credit
            req.optInt("bargain_id")?.takeIf { it != 0 }?.let { shop.catalog.bargainOrdered(it, order.order_id) }
            // Only the selected items leave the cart; unselected ones stay for later.
            items(req).removeAll { it.selected }
            // Forgetting the choices makes the next checkout start fresh.
            choices.remove(customerId)
            orderJson(order)
        }
        shop.get("orders/{id}") { req -> orderJson(order(req)) }
    }
}
