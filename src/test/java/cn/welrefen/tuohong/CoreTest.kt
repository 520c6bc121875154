/*
 * Tests run on the ScreenTest base. They cover phone masking and address joining, the countdown
 * format, the default option text, the currency fallback order, how BaseViewModel turns exceptions
 * into error beans, and the base screen's lifecycle callback and single loading dialog. Beans are
 * built from JSON with Gson, so the tests depend on the beans' serialized field names, such as
 * selected for isSelected.
 */
package cn.welrefen.tuohong

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import cn.welrefen.tuohong.arch.BaseViewModel
import cn.welrefen.tuohong.bean.cloud.AddressBean
import cn.welrefen.tuohong.bean.cloud.SettingsBaseBean
import cn.welrefen.tuohong.bean.cloud.productdetail.ProductDetailBean
import cn.welrefen.tuohong.network.config.HttpCode
import cn.welrefen.tuohong.ui.AbstractActivity
import cn.welrefen.tuohong.utils.FormatUtil
import cn.welrefen.tuohong.utils.SkuUtil
import cn.welrefen.tuohong.utils.TimeUtil
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/** A bare screen on the base class, recording the lifecycle callback it receives. */
class LifecycleProbeActivity : AbstractActivity() {
    /**
     * Recorded by the observer-style onResume, so the test can check which owner the base class
     * delivered.
     */
    var resumedWith: LifecycleOwner? = null

    override fun setContentLayout() = R.layout.view_empty

    override fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs the base class's setup.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    /**
     * This is the onResume that receives a LifecycleOwner, not the Activity's own, and the test
     * expects the owner to be the activity itself.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        resumedWith = owner
    }
}

class CoreTest : ScreenTest() {

    /**
     * The JSON keys in each string must match the bean's serialized names, or Gson leaves those
     * fields unset.
     */
    private inline fun <reified T> bean(json: String): T = Gson().fromJson(json, T::class.java)

    @Test
    fun phoneIsMaskedAndAddressSkipsBlankParts() {
        assertEquals("138****5678", FormatUtil.hidePhoneNumber("13812345678"))
        // Nine digits keep a 3-digit head, so 9 - 3 - 4 = 2 stars.
        assertEquals("555**0111", FormatUtil.hidePhoneNumber("555120111"))
        // Seven digits are not more than 7, so no head is kept and 7 - 0 - 4 = 3 stars.
        assertEquals("***0111", FormatUtil.hidePhoneNumber("5550111"))
        val address = bean<AddressBean.AddressesBean>("""{"address_1":"1 Main St","city":"Springfield","zone":" ","country":"US"}""")
        assertEquals("1 Main St, Springfield, US", FormatUtil.displayAddress(address))
    }

    @Test
    fun countdownShowsDaysHoursMinutesSeconds() {
        // The 50 ms remainder is dropped; 90 s is 1 minute and 30 seconds.
        assertEquals("00:00:01:30", TimeUtil.getTimeFormMillis(90_050))
        assertEquals("02:03:04:05", TimeUtil.getTimeFormMillis(((2 * 86400 + 3 * 3600 + 4 * 60 + 5) * 1000L)))
    }

    @Test
    fun defaultOptionIsTheShownProductsValuesInKeyOrder() {
        val keys = listOf(
            bean<ProductDetailBean.KeysBean>("""{"name":"Colour","values":["Red","Blue"]}"""),
            bean<ProductDetailBean.KeysBean>("""{"name":"Size","values":["S","M"]}""")
        )
        val first = bean<ProductDetailBean.VariantsBean>("""{"product_id":1,"values":{"Colour":"Red","Size":"S"}}""")
        // Its values are listed Size first, but the output still follows key order, and being
        // selected makes it win over the first combination.
        val shown = bean<ProductDetailBean.VariantsBean>("""{"product_id":2,"selected":true,"values":{"Size":"M","Colour":"Blue"}}""")
        assertEquals("Blue, M", SkuUtil.getDefaultOption(keys, listOf(first, shown)))
        // Without a selected combination, the first one is used.
        assertEquals("Red, S", SkuUtil.getDefaultOption(keys, listOf(first)))
    }

    @Test
    fun currencyFallsBackToServerDefaultThenCny() {
        val prefs = AppPreferences.getInstance()
        // With an empty settings bean and no stored choice the result is CNY; the server default
        // comes next, and a stored choice overrides both.
        StaticData.settingsBaseBean = SettingsBaseBean()
        try {
            assertEquals("CNY", prefs.getCurrency())
            StaticData.settingsBaseBean = bean<SettingsBaseBean>("""{"default_currency":"USD"}""")
            assertEquals("USD", prefs.getCurrency())
            prefs.setCurrency("EUR")
            assertEquals("EUR", prefs.getCurrency())
        } finally {
            // Resets the shared static so later tests do not see the USD default.
            StaticData.settingsBaseBean = SettingsBaseBean()
        }
    }

    @Test
    fun errorBeanCarriesHttpStatusAndServerMessage() {
        val body = ResponseBody.create(MediaType.get("application/json"), """{"message":"Product not found"}""")
        // A 404 with a JSON body gives the HTTP status as errorCode and the body's message field
        // as message.
        val http = BaseViewModel().getErrorBean(HttpException(Response.error<Any>(404, body)), SettingsBaseBean::class.java)
        assertEquals(404, http.errorCode)
        assertEquals("Product not found", http.message)

        // An IOException maps to the network error code and the localized network error text.
        val offline = BaseViewModel().getErrorBean(IOException("Connection refused"), SettingsBaseBean::class.java)
        assertEquals(HttpCode.NETWORK_ERROR.code, offline.errorCode)
        assertEquals(app.getString(R.string.network_error), offline.message)
    }

    @Test
    fun baseScreenGetsLifecycleCallbacksAndOneLoadingDialog() {
        val activity = Robolectric.buildActivity(LifecycleProbeActivity::class.java).setup().get()
        assertSame(activity, activity.resumedWith)

        // Two shows and one dismiss leave no dialog showing, which holds only if the second show
        // does not open a second dialog.
        activity.showLoadingDialog()
        activity.showLoadingDialog()
        activity.dismissLoadingDialog()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }
}
