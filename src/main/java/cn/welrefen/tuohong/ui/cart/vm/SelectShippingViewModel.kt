/*
 * Adds nothing; pickers typed with it get updateCheckout and checkoutData.
 */
package cn.welrefen.tuohong.ui.cart.vm

class SelectShippingViewModel : CheckoutUpdateViewModel()
