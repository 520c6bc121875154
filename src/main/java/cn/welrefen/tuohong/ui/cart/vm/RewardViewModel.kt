/*
 * Adds nothing: checkoutData and updateCheckout come from its parent.
 */
package cn.welrefen.tuohong.ui.cart.vm

class RewardViewModel : CheckoutUpdateViewModel()
