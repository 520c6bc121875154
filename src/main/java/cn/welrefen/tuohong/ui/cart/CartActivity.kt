package cn.welrefen.tuohong.ui.cart

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ui.AbstractActivity
import cn.welrefen.tuohong.ui.cart.fragment.CartMultiFragment

/** The cart on a screen of its own; CartMultiFragment gives it the back button. */
class CartActivity : AbstractActivity() {

    override fun setContentLayout() = R.layout.activity_cart

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.cart_fl, CartMultiFragment.newInstance()).commit()
    }
}
