package cn.welrefen.tuohong.ui.payment

/**
 * Stands in for the payment provider's SDK, which would show its pay sheet for an order and report
 * whether the buyer paid. No provider is reachable here, so every payment is answered as unpaid.
 */
object Billing {

    fun pay(orderId: Int, onResult: (paid: Boolean) -> Unit) {
        onResult(false)
    }
}
