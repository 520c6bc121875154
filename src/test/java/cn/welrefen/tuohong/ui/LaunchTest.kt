/*
 * Drives WelcomeActivity, the splash, through followSplash for the two ways the app starts: the
 * launcher intent and a shop link. Each case checks the Intent the splash started, its component
 * and extras, against the seeded shop server. The launcher case also checks the base settings the
 * splash fetched and the device token it stores.
 */
package cn.welrefen.tuohong.ui

import android.content.Intent
import android.net.Uri
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.StaticData
import cn.welrefen.tuohong.bean.cloud.SettingsBaseBean
import cn.welrefen.tuohong.followSplash
import cn.welrefen.tuohong.ui.main.MainActivity
import cn.welrefen.tuohong.ui.product.ProductDetailActivity
import cn.welrefen.tuohong.ui.welcome.WelcomeActivity
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class LaunchTest : ScreenTest() {

    @Test
    fun launcherOpensMainWithBaseSettingsAndKeepsItsToken() {
        StaticData.settingsBaseBean = SettingsBaseBean()
        val (welcome, next) = followSplash(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(welcome.isFinishing)
        // The expected currency is read from the server's seed rather than written as a literal,
        // so this check still matches if the seed changes.
        val base = server.shop.seed("settings").getAsJsonObject("base")
        assertEquals(base["default_currency"].asString, StaticData.settingsBaseBean.default_currency)

        // no token was stored: one was generated; the next start keeps it
        val token = AppPreferences.getInstance().token
        assertTrue(token.isNotEmpty())
        // A second splash is created and destroyed without being followed. It must reuse the
        // stored token rather than generate another.
        Robolectric.buildActivity(WelcomeActivity::class.java).setup().destroy()
        assertEquals(token, AppPreferences.getInstance().token)
    }

    @Test
    fun shopLinkOpensProductDetailWithItsExtras() {
        val id = server.shop.catalog.products.first().product_id
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/product?product_id=$id&referrer_id=7"))
        // the manifest routes shop links to the splash
        val handler = app.packageManager.resolveActivity(Intent(link).setPackage(app.packageName), 0)
        assertEquals(WelcomeActivity::class.java.name, handler?.activityInfo?.name)

        val next = followSplash(link).second
        assertEquals(ProductDetailActivity::class.java.name, next.component?.className)
        assertEquals(id, next.extras!!.getInt("productId"))
        assertEquals(7, next.extras!!.getInt("referrerId"))
        // The default of true makes a missing isShow extra fail this check; only an explicit false
        // passes.
        assertFalse(next.extras!!.getBoolean("isShow", true))

        // a link without its product id opens the main screen
        val bad = followSplash(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/product?referrer_id=7"))).second
        assertEquals(MainActivity::class.java.name, bad.component?.className)
    }
}
