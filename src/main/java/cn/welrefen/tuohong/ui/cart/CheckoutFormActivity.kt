package cn.welrefen.tuohong.ui.cart

import android.text.InputType

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ui.cart.vm.CheckoutUpdateViewModel

import kotlinx.android.synthetic.main.activity_reward.*

/** A checkout picker with one text field, sent as the checkout update [type]; it reuses the reward form. */
abstract class CheckoutFormActivity(titleRes: Int, private val type: String, private val input: Int) :
    CheckoutPickerActivity<CheckoutUpdateViewModel>(titleRes) {

    override fun setContentLayout() = R.layout.activity_reward

    override fun initPicker() {
        reward_et_score.inputType = input
        reward_btn_ok.setOnClickListener { send(type, reward_et_score.text.toString()) }
    }
}

/** Takes a gift card's code. */
class GiftCardActivity : CheckoutFormActivity(R.string.cart_gift_card, "voucher", InputType.TYPE_CLASS_TEXT) {
    override fun initPicker() {
        super.initPicker()
        reward_tv_total.setText(R.string.cart_gift_card_hint)
    }
}

/** Edits the order comment ("comment": the current one). */
class CommentActivity : CheckoutFormActivity(
    R.string.cart_comment, "comment", InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
) {
    override fun initPicker() {
        super.initPicker()
        reward_tv_total.setText(R.string.cart_comment)
        reward_et_score.setText(intent.extras?.getString("comment"))
    }
}

/** Takes the amount of balance to pay with ("valid": the most that can be used). */
class BalanceActivity : CheckoutFormActivity(
    R.string.cart_balance, "credit", InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
) {
    override fun initPicker() {
        super.initPicker()
        reward_tv_total.text = getString(R.string.cart_balance_valid, intent.extras?.getDouble("valid"))
    }
}
