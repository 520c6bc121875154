package cn.welrefen.tuohong

import cn.welrefen.tuohong.database.DBHelper
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.utils.TokenUtil
import cn.welrefen.tuohong.utils.preferences.AppPreferences

/**
 * Signs a seeded customer in as SignInActivity does: server login with the device token, the stored
 * account, the token and the signed-in flag. Blocks until done.
 */
fun ScreenTest.signIn(account: String = "jane@example.com", password: String = "secret1") {
    if (AppPreferences.getInstance().token.isEmpty()) AppPreferences.getInstance().token = TokenUtil.generateToken()
    val loginBean = RetrofitClient.serverApi.login(account, password).blockingFirst()
    DBHelper.saveAccount(loginBean, password)
    AppPreferences.getInstance().token = loginBean.access_token
    AppPreferences.getInstance().setIsLogin(true)
}
