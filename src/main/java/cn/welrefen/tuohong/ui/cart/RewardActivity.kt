/*
 * Lets the user enter reward points to apply to a checkout, then returns the server's updated
 * checkout to the caller. initView reads the point figures and order context from the launching
 * intent, shows them, and wires the OK button to RewardViewModel.updateCheckout. The checkoutData
 * observer then either returns the result as JSON and closes the screen, or shows the error
 * message.
 */
package cn.welrefen.tuohong.ui.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.cart.vm.RewardViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_reward.*

class RewardActivity : ArchActivity<RewardViewModel>() {

    override fun setContentLayout(): Int {
        return R.layout.activity_reward
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.rewards)
        // Without extras there is no order context, so the screen keeps only its toolbar, and no
        // click listener or observer is registered.
        if (intent.extras == null) {
            return
        }
        val maxReward = intent.extras!!.getInt("max")
        val validRwdPoints = intent.extras!!.getInt("valid")
        val groupBuying = intent.extras!!.getString("groupBuying")
        val bargainId = intent.extras!!.getInt("bargainId")
        val textStr = getString(R.string.total_reward) + validRwdPoints + ", " +
                getString(R.string.valid_score) + maxReward
        reward_tv_total.text = textStr
        reward_btn_ok.setOnClickListener {
            val reward = reward_et_score.text.toString()
            // Blank input is rejected here with a field error and focus on the field; any other
            // text is sent as it is, with no numeric check in this method.
            if (reward.isNotBlank()) {
                viewModel.updateCheckout("reward", reward, groupBuying, bargainId)
            } else {
                reward_et_score.error = getString(R.string.input_points)
                reward_et_score.requestFocus()
            }
        }

        viewModel.checkoutData.observe(this, Observer {
            dismissLoadingDialog()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                val intent = Intent()
                val bundle = Bundle()
                // The caller gets the whole response serialized by Gson under the "update" key and
                // must parse it back.
                bundle.putString("update", Gson().toJson(it))
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                toastShort(this, it.message)
            }
        })
    }

}
