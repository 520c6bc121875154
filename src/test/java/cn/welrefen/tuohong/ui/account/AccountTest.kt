/*
 * Signs the seeded customer in and out through SignInActivity and the settings sheet, and edits
 * her profile in ChangeInfoActivity. After each step the test checks several places at once: the
 * screen, the account row DBHelper stores, the login flag and token in AppPreferences, and the
 * shop server's sessions and customer records. The device token is set before sign-in so the test
 * can follow it from the login request to the stored account and the server session.
 */
package cn.welrefen.tuohong.ui.account

import android.content.Intent
import android.view.View
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.signIn
import cn.welrefen.tuohong.ui.main.MainActivity
import cn.welrefen.tuohong.ui.personal.ChangeInfoActivity
import cn.welrefen.tuohong.ui.personal.SettingsActivity
import cn.welrefen.tuohong.utils.TokenUtil
import cn.welrefen.tuohong.utils.preferences.AppPreferences
import kotlinx.android.synthetic.main.activity_change_info.*
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.android.synthetic.main.activity_sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class AccountTest : ScreenTest() {

    @Test
    fun signInThenSignOutFromSettings() {
        val token = TokenUtil.generateToken()
        // The token is fixed before the screen opens, so the same value can be expected in the
        // stored account and as the server's session key.
        AppPreferences.getInstance().token = token
        val signIn = launch(SignInActivity::class.java)
        signIn.sign_in_et_account.setText("jane@example.com")
        signIn.sign_in_et_password.setText("wrong")
        signIn.sign_in_btn.performClick()
        // A refused login toasts the server's message and leaves the screen open for another try.
        waitFor { ShadowToast.getTextOfLatestToast() == "Wrong account or password" }
        assertFalse(signIn.isFinishing)

        signIn.sign_in_et_password.setText("secret1")
        signIn.sign_in_btn.performClick()
        waitFor(what = "sign-in to close") { signIn.isFinishing }
        val stored = DBHelper.room.accountDao().loginUser
        assertEquals("Jane Doe" to "secret1", stored.name to stored.password)
        assertEquals(token, stored.token)
        assertTrue(AppPreferences.getInstance().getIsLogin())
        // The server's session entry for this token holds 1. Sign-out must remove that entry, as
        // the last check below shows.
        assertEquals(1, server.shop.sessions[token])

        // sign out: the sheet, then a new token, no stored account, MainActivity as a fresh task
        val settings = launch(SettingsActivity::class.java)
        settings.settings_tv_logout.performClick()
        sheet(settings).findViewById<View>(R.id.out_btn).performClick()
        var next: Intent? = null
        waitFor(what = "MainActivity to start") { next = nextStarted(settings); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component?.className)
        // This is an equality check, not a contains check: the Intent must carry exactly these two
        // flags, so the main screen starts a task of its own with nothing behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
        assertNotEquals(token, AppPreferences.getInstance().token)
        assertNull(DBHelper.room.accountDao().loginUser)
        assertFalse(AppPreferences.getInstance().isLogin)
        assertFalse(server.shop.sessions.containsKey(token))
    }

    @Test
    fun changeInfoSavesOnServerAndInStoredAccount() {
        signIn()
        val screen = launch(ChangeInfoActivity::class.java)
        assertEquals("jane@example.com", screen.change_info_et_email.text.toString())
        screen.change_info_et_first.setText("Janet")
        screen.change_info_et_phone.setText("5550199")
        screen.change_info_et_email.setText("janet@example.com")
        screen.change_info_btn.performClick()
        waitFor(what = "the edit to be saved") { screen.isFinishing }
        val stored = DBHelper.room.accountDao().loginUser
        // The full name is rebuilt from the new first name and the kept last name. The password is
        // not part of the form and stays as stored at sign-in.
        assertEquals(listOf("Janet", "Janet Doe", "janet@example.com", "5550199", "secret1"),
            listOf(stored.first_name, stored.name, stored.email, stored.telephone, stored.password))
        val customer = server.shop.account.customer(1)
        assertEquals("Janet" to "janet@example.com", customer.firstname to customer.email)

        // an invalid email is refused with the server's message and nothing changes
        val again = launch(ChangeInfoActivity::class.java)
        again.change_info_et_email.setText("nope")
        again.change_info_btn.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Please enter a valid email" }
        // The refused edit leaves the stored account as the first edit saved it.
        assertEquals("janet@example.com", DBHelper.room.accountDao().loginUser.email)
    }
}
