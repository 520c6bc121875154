/*
 * Builds the settings screen: a short option list for clearing the image cache and opening about
 * us, plus a logout button shown only while logged in. Item clicks are handled by list position.
 * Clearing the cache reads the size again for that same row once the clear finishes. Logout goes
 * through a bottom dialog, which sends the stored token to the view model. The view model's token
 * data observer then stores the returned token and, on success, clears the login state and account
 * record and restarts the main screen in a new task.
 */
package cn.welrefen.tuohong.ui.personal

import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.AppConfig
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.bean.cloud.TokenBean
import cn.welrefen.tuohong.bean.local.OptionsItemBean
import cn.welrefen.tuohong.compat.DimensionCompat
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.rx.RxBus
import cn.welrefen.tuohong.rx.RxEvents
import cn.welrefen.tuohong.ui.main.MainActivity
import cn.welrefen.tuohong.ui.personal.adapter.SettingsAdapter
import cn.welrefen.tuohong.ui.personal.vm.SettingsViewModel
import cn.welrefen.tuohong.utils.CacheUtil
import cn.welrefen.tuohong.utils.TokenUtil
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.utils.toastShort
import cn.welrefen.tuohong.widget.TitleToolbar
import cn.welrefen.tuohong.widget.decoration.Decoration
import com.pedaily.yc.ycdialoglib.fragment.BottomDialogFragment
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : ArchActivity<SettingsViewModel>() {
    private var languageTitle = "简体中文"
    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(R.string.setting)
        val locale = resources.configuration.locale
        val language = locale.language
        // A locale whose language code ends in "zh" picks the Chinese title, and any other
        // language picks English.
        languageTitle = if (language.endsWith("zh")) {
            "简体中文"
        } else {
            "English"
        }
        val mList = ArrayList<OptionsItemBean>()
        // The first row's value is the current image cache size. Row order matters because the
        // click handler picks its action by position.
        mList.add( OptionsItemBean(getString(R.string.clear_cache),null,CacheUtil.getGlideCacheSize(this)))
        mList.add(OptionsItemBean(getString(R.string.about_us), null, null))
        // The debug row is added only when AppConfig.debug is set, after the two fixed rows.
        if (AppConfig.debug){
            mList.add(OptionsItemBean("debug", null, null))
        }
        val adapter = SettingsAdapter(mList)
        adapter.setOnItemClickListener { adapter, view, position ->
            val optionsItemBean =
                adapter.getItem(position) as OptionsItemBean
            when (position) {
                0 -> {
                    // The clear runs as a subscription registered through subscribeEvent. When it
                    // emits, the cache size is read again and the list is redrawn.
                    subscribeEvent(CacheUtil.clearImageDiskCache(this).subscribe {
                        optionsItemBean.value = CacheUtil.getGlideCacheSize(this@SettingsActivity)
                        adapter.notifyDataSetChanged()
                    })
                }
                1 -> {
                    launchActivity(AboutUsActivity::class.java)
                }
            }
        }
        findViewById<RecyclerView>(R.id.settings_rv).run {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this@SettingsActivity)
            this.adapter = adapter
            addItemDecoration(
                Decoration(ContextCompat.getColor(this@SettingsActivity, R.color.line_color_light), DimensionCompat.dp2px(this@SettingsActivity,0.5f)))
        }
        if (AppPreferences.getInstance().isLogin) {
            settings_tv_logout.visibility = View.VISIBLE
        } else {
            settings_tv_logout.visibility = View.GONE
        }
        settings_tv_logout.setOnClickListener { showCustomBottomDialog() }
        // Every reply to the logout request first dismisses the loading dialog.
        viewModel.tokenData.observe(this, androidx.lifecycle.Observer {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                // On success, the new access token replaces the stored one before the logged-in
                // state is cleared.
                AppPreferences.getInstance().token = it.access_token
                logout(it)
            }else{
                // On failure, the token reported as oldToken is stored back and the error message
                // is shown.
                AppPreferences.getInstance().token = it.oldToken
                toastShort(this,it.message)
            }
        })
    }

    // Signs out without restarting the app. It stores the given new token, clears the login flag
    // and logs out the account stored under the old token. It then tells bus listeners that the
    // user logged out and the cart must update, and closes this screen.
    fun logout(oldToken: String,newToken: String) {
        AppPreferences.getInstance().token = newToken
        AppPreferences.getInstance().isLogin = false
        DBHelper.room.accountDao().logoutUser(oldToken)
        //发送exit
        RxBus.post(RxEvents.Logout())
        RxBus.post(RxEvents.UpdateCart())
        finish()
    }
    // Unlike the public overload, this one posts no bus events. It starts MainActivity with
    // NEW_TASK and CLEAR_TASK, so every screen in the current task is dropped, this one included.
    private fun logout(tokenBean: TokenBean) {
        AppPreferences.getInstance().isLogin = false
        DBHelper.room.accountDao().logoutUser(tokenBean.oldToken)
        val intent = Intent(this, MainActivity::class.java)
        intent.flags =  Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_settings
    }

    /**
     * 自定义底部弹框
     */
    private fun showCustomBottomDialog() {
        val bottomDialogFragment = BottomDialogFragment()
        bottomDialogFragment.run {
            setFragmentManager(supportFragmentManager)
            setLayoutRes(R.layout.item_pop_logout)    //设置dialog布局文件
            setViewListener(object : BottomDialogFragment.ViewListener {
                override fun bindView(v: View) {
                    //绑定数据操作
                    val cancelBtn = v.findViewById<TextView>(R.id.cancel_btn)
                    val outBtn = v.findViewById<TextView>(R.id.out_btn)
                    cancelBtn.setOnClickListener { //关闭弹框
                        bottomDialogFragment.dismissDialogFragment()
                    }
                    outBtn!!.setOnClickListener {
                        val token = AppPreferences.getInstance().token
                        // Sends the currently stored token. The reply arrives through the
                        // tokenData observer set up in initView.
                        viewModel.logout(token)
                        bottomDialogFragment.dismissDialogFragment()
                    }
                }
            })
            setDimAmount(0.5f)   //设置背景透明度
            tag = "BottomDialog"  //设置Tag
            setCancelOutside(true)  //点击外部是否可关闭
            // The dialog takes a third of the display height, for example 640 pixels on a display
            // 1920 pixels tall.
            setHeight(getScreenHeight() / 3) //设置dialog高度
            show()
        }
    }

    private fun getScreenHeight(): Int {
        val windowManager =
            getSystemService(WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // getMetrics fills outMetrics in place, and heightPixels is read from it afterwards.
        windowManager.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }
}
