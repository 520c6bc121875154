/*
 * Hosts the cart fragment and a row of entry buttons, and starts a product search from the search
 * field. onResume hides the sign-in entry for a signed-in user and refreshes the cart count. Both
 * therefore change after the user comes back from another screen.
 */
package cn.welrefen.tuohong.ui.main

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.ui.AbstractActivity
import cn.welrefen.tuohong.ui.account.SignInActivity
import cn.welrefen.tuohong.ui.cart.fragment.CartMultiFragment
import cn.welrefen.tuohong.ui.distribution.DistributionCenterActivity
import cn.welrefen.tuohong.ui.personal.SettingsActivity
import cn.welrefen.tuohong.ui.personal.SignActivity
import cn.welrefen.tuohong.ui.personal.TakeCouponActivity
import cn.welrefen.tuohong.ui.product.ProductListActivity

import kotlinx.android.synthetic.main.activity_main.*

/** The main screen: the cart, and a row of entries to the screens nothing else opens. */
class MainActivity : AbstractActivity() {

    override fun setContentLayout() = R.layout.activity_main

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.main_fl_cart, CartMultiFragment()).commit()

        // Only the search action opens the product list with the typed keyword; returning false
        // leaves the event to the field's default handling.
        main_et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val bundle = Bundle()
                bundle.putString("keyword", v.text.toString())
                launchActivity(ProductListActivity::class.java, bundle)
            }
            false
        }
        main_tv_sign_in.setOnClickListener { launchActivity(SignInActivity::class.java) }
        main_tv_check_in.setOnClickListener { launchActivity(SignActivity::class.java) }
        main_tv_coupon.setOnClickListener { launchActivity(TakeCouponActivity::class.java) }
        main_tv_distribution.setOnClickListener { launchActivity(DistributionCenterActivity::class.java) }
        main_tv_settings.setOnClickListener { launchActivity(SettingsActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // Done here rather than in initView, so signing in elsewhere shows on return.
        main_tv_sign_in.visibility = if (isLogin()) View.GONE else View.VISIBLE
        showCartNumber()
    }

    /** Shows the cart count stored for the signed-in account (CartMultiFragment stores it after each load). */
    fun showCartNumber() {
        val account = DBHelper.room.accountDao().loginUser
        // With no signed-in account the count is hidden, though its text is still set.
        main_tv_cart.visibility = if (account == null) View.GONE else View.VISIBLE
        // E.g. cart_num 3 gives the cart label followed by "(3)".
        main_tv_cart.text = "${getString(R.string.cart)}(${account?.cart_num})"
    }
}
