/*
 * Adds no members to CheckoutUpdateViewModel and only gives the same behaviour a separate type.
 */
package cn.welrefen.tuohong.ui.personal.vm

import cn.welrefen.tuohong.ui.cart.vm.CheckoutUpdateViewModel

class CouponViewModel : CheckoutUpdateViewModel()
