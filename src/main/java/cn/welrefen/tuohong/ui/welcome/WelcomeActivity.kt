/*
 * Splash screen that makes sure a token exists and clears login rows when the user is not logged
 * in. After a fixed wait it fetches settings, shows the returned splash image, then fetches base
 * settings. It then opens the main screen, or the product detail screen for a link that carries
 * product parameters. Control moves through the two LiveData observers in turn: settingsData
 * starts getSettingsBase, and settingsBaseData calls gotoMain. Each request therefore starts only
 * after the previous one has answered.
 */
package cn.welrefen.tuohong.ui.welcome

import android.os.Bundle

import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.StaticData
import cn.welrefen.tuohong.arch.ArchActivity
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.main.MainActivity
import cn.welrefen.tuohong.ui.product.ProductDetailActivity
import cn.welrefen.tuohong.utils.LogUtil
import cn.welrefen.tuohong.utils.TokenUtil
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import cn.welrefen.tuohong.utils.toastShort

import com.bumptech.glide.Glide

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import android.widget.ImageView

class WelcomeActivity : ArchActivity<WelcomeViewModel>() {

    /**
     * Seconds, since it is passed to Observable.timer with TimeUnit.SECONDS. The settings request
     * starts 2 s after initView.
     */
    private val standByDuration = 2L
    /**
     * Milliseconds for postDelayed: how long the splash image stays up before base settings are
     * requested. A successful run waits about 4 s in total, plus network time.
     */
    internal val imageStandByDuration = 2000L


    override fun setContentLayout() = R.layout.activity_welcome

    override fun initView() {
        fullScreenStyle()

        // A token is generated only when none is stored, so once set it stays the same across
        // launches.
        if (AppPreferences.getInstance().token.isEmpty()) {
            AppPreferences.getInstance().token = TokenUtil.generateToken()
        }

        // Login rows in the local database are cleared whenever isLogin() reports false at
        // startup.
        if (!isLogin()) DBHelper.room.accountDao().clearLogin()

        // Delays the first request and delivers the tick on the main thread, where the settings
        // request is started.
        val disposable = Observable.timer(standByDuration, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                getSplashImage()
            }

        subscribeEvent(disposable)

        // On success this shows the splash image and schedules the next request. On failure it
        // toasts the message and continues, except for the APP_UPDATE code. For that code nothing
        // more is requested, and gotoMain is never reached.
        viewModel.settingsData.observe(this) { bean ->

            if (bean.errorCode == HttpCode.SUCCESS.code) {
                Glide.with(this).load(bean.app_splash_image).into(findViewById<ImageView>(R.id.welcome_img_splash))
                // The delay counts from when Glide is asked to load, not from when the image is
                // actually shown.
                findViewById<ImageView>(R.id.welcome_img_splash).postDelayed({
                    getSettingsBaseData()
                }, imageStandByDuration)
            } else {

                toastShort(this, bean.message)

                if (bean.errorCode != HttpCode.APP_UPDATE.code) {
                    getSettingsBaseData()
                }

            }

        }

        // Both outcomes navigate. Only a successful bean is stored in StaticData.settingsBaseBean,
        // so on failure it keeps whatever it held before.
        viewModel.settingsBaseData.observe(this) { bean ->

            if (bean.errorCode == HttpCode.SUCCESS.code) {
                gotoMain()
                StaticData.settingsBaseBean = bean
            } else {
                gotoMain()
            }
        }

    }

    private fun getSplashImage() {
        viewModel.getSettings()
    }

    internal fun getSettingsBaseData() {
        viewModel.getSettingsBase()
    }

    // 进入主页
    private fun gotoMain() {
        // 通过 scheme 调起 app

        if (intent.data != null) {
            // The raw query string is used only to pick a branch; the values themselves are read
            // with getQueryParameter.
            val query = intent.data!!.query


            LogUtil.i("query", "商品详情地址数据：$query")

            if (query != null) {

                // A missing or non-numeric id fails the String cast or toInt(); such a link
                // opens the main screen like a query without a known key.
                try {
                    // Branches are tested as substrings in the order referrer_id, group_buying,
                    // bargain_id, then product_id. A link with both referrer_id and group_buying
                    // therefore takes the referrer branch. Example: product_id=12&group_buying=ab
                    // fails the first check and opens product 12 with group_buying "ab".
                    if (query.contains("referrer_id=")) {
                        val referrerId = intent.data!!.getQueryParameter("referrer_id") as String
                        val productId = intent.data!!.getQueryParameter("product_id") as String
                        val bundle = Bundle()
                        bundle.putInt("productId", productId.toInt())
                        bundle.putInt("referrerId", referrerId.toInt())
                        bundle.putBoolean("isShow", false)
                        launchActivity(ProductDetailActivity::class.java, bundle)
                        // Each route ends with finish(), so the welcome screen does not stay
                        // behind the screen it opens.
                        finish()
                    } else if (query.contains("group_buying=")) {
                        val productId = intent.data!!.getQueryParameter("product_id") as String
                        val group_buying = intent.data!!.getQueryParameter("group_buying") as String
                        val bundle = Bundle()
                        bundle.putInt("productId", productId.toInt())
                        bundle.putString("group_buying", group_buying)
                        bundle.putBoolean("isShow", false)
                        launchActivity(ProductDetailActivity::class.java, bundle)
                        finish()
                    } else if (query.contains("bargain_id=")) {
                        val productId = intent.data!!.getQueryParameter("product_id") as String
                        val bargain_id = intent.data!!.getQueryParameter("bargain_id") as String
                        val bundle = Bundle()
                        bundle.putInt("productId", productId.toInt())
                        bundle.putInt("bargain_id", bargain_id.toInt())
                        bundle.putBoolean("isShow", false)
                        launchActivity(ProductDetailActivity::class.java, bundle)
                        finish()
                    } else if (query.contains("product_id=")) {
                        val productId = intent.data!!.getQueryParameter("product_id") as String
                        val bundle = Bundle()
                        bundle.putInt("productId", productId.toInt())
                        bundle.putBoolean("isShow", false)
                        launchActivity(ProductDetailActivity::class.java, bundle)
                        finish()
                    } else {
                        // A query with none of the known keys falls back to the main screen.
                        launchActivity(MainActivity::class.java)
                        finish()
                    }
                } catch (e: RuntimeException) {
                    launchActivity(MainActivity::class.java)
                    finish()
                }
            } else {
                launchActivity(MainActivity::class.java)
                finish()
            }
        } else {
            launchActivity(MainActivity::class.java)
            finish()
        }

    }

}
