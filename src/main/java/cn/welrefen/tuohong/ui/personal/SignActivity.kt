/*
 * Shows the user's check-in state (a reward text, a day count and a list of points entries) and
 * offers a button to check in. Loading goes through the pull-to-refresh layout: its refresh
 * listener calls `getChieckIn`, and the `checkData` observer either fills the screen or ends the
 * refresh as failed with a toast. The check-in button calls `addCheckin`, and the `addCheckData`
 * observer closes the loading dialog, shows the message and, on success, triggers a new refresh so
 * the day count and button state come from the server again.
 */
package cn.welrefen.tuohong.ui.personal

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.CheckinBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.personal.adapter.SingAdapter
import cn.welrefen.tuohong.ui.personal.vm.SignViewModel
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.Decoration
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_sign.*

class SignActivity : ArchActivity<SignViewModel>() {
    private lateinit var adapter: SingAdapter
    // Owned by this activity and handed to the adapter once, so `refreshData` replaces its
    // contents in place rather than swapping the list.
    private val dataList = ArrayList<CheckinBean.PointsBean>()
    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.sign_in_text)
        // The loading dialog opened here is closed only by the `addCheckData` observer, whatever
        // the result.
        findViewById<TextView>(R.id.aways_sign).setOnClickListener {
            showLoadingDialog()
            viewModel.addCheckin()
        }
        adapter = SingAdapter(dataList)
        sign_rc.layoutManager = LinearLayoutManager(this)
        sign_rc.addItemDecoration(Decoration(ContextCompat.getColor(this, R.color.line_color_light), DimensionCompat.dp2px(this, 1f)))
        sign_rc.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.sign_refresh).setRefreshHeader(MaterialHeader(this))
        findViewById<SmartRefreshLayout>(R.id.sign_refresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.sign_refresh).setEnableHeaderTranslationContent(true)
        findViewById<SmartRefreshLayout>(R.id.sign_refresh).setOnRefreshListener {
            viewModel.getChieckIn()
        }
        viewModel.addCheckData.observe(this, Observer {
            dismissLoadingDialog()
            toastShort(this, it.message)
            // Success starts a refresh, which reaches `getChieckIn` through the listener below, so
            // the screen reloads after a check-in.
            if (it.errorCode == HttpCode.SUCCESS.code) findViewById<SmartRefreshLayout>(R.id.sign_refresh).autoRefresh()
        })
        viewModel.checkData.observe(this, Observer {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                findViewById<SmartRefreshLayout>(R.id.sign_refresh).finishRefresh()
                refreshData(it)
            } else {
                findViewById<SmartRefreshLayout>(R.id.sign_refresh).finishRefresh(false)
                toastShort(this, it.message)
            }
        })
        // The first load runs through the same refresh path, after the listener and both observers
        // are set.
        findViewById<SmartRefreshLayout>(R.id.sign_refresh).autoRefresh()
    }

    private fun refreshData(checkBean: CheckinBean) {
        findViewById<TextView>(R.id.checkout_reward_tv).text = checkBean.rewards
        // The `any_day` string is a format pattern that receives the check-in count.
        findViewById<TextView>(R.id.checkout_date_tv).text = String.format(getString(R.string.any_day), checkBean.count)
        dataList.clear()
        dataList.addAll(checkBean.points)
        adapter.notifyDataSetChanged()
        // The server's `can_checkin` flag controls the button, so it can't start another check-in
        // once the server reports the day as done.
        if (checkBean.can_checkin) {
            findViewById<TextView>(R.id.aways_sign).isEnabled = true
            findViewById<TextView>(R.id.aways_sign).text = getString(R.string.sign_in_now)
        } else {
            findViewById<TextView>(R.id.aways_sign).isEnabled = false
            findViewById<TextView>(R.id.aways_sign).text = getString(R.string.over_sign)
        }

    }

    override fun setContentLayout() = R.layout.activity_sign

}
