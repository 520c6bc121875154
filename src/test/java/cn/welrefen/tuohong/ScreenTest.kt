package cn.welrefen.tuohong

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import cn.welrefen.tuohong.bean.cloud.SettingsBaseBean
import cn.welrefen.tuohong.database.AppRoom
import cn.welrefen.tuohong.database.DBHelper
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.time.Duration

/** One shop API replacement for the whole test JVM, pointed at by the app's `shop.server` setting. */
object TestShop {
    val server: ShopServer by lazy {
        ShopServer().also {
            it.start()
            System.setProperty("shop.server", it.url())
        }
    }
}

/**
 * Runs screens as Android would: the shop server in-process and reset to its seed before each test,
 * activities launched with an Intent, the main looper idled until the awaited state shows.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {

    val app: App get() = RuntimeEnvironment.getApplication() as App
    val server: ShopServer get() = TestShop.server

    @Before
    fun resetShop() {
        server.reset()
        StaticData.settingsBaseBean = SettingsBaseBean()
        // DBHelper keeps its database across tests of one sandbox: start each test with a fresh one
        DBHelper::class.java.getDeclaredField("appRoom").apply { isAccessible = true }.let {
            (it.get(DBHelper) as AppRoom?)?.close()
            it.set(DBHelper, null)
        }
    }

    /** Launches [cls] with [extras] and takes it to the resumed state. */
    fun <T : Activity> launch(cls: Class<T>, extras: Bundle? = null): T {
        val intent = Intent(app, cls)
        if (extras != null) intent.putExtras(extras)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Idles the main looper (and its clock) until [cond] holds; fails after [timeoutMs] of real time. */
    fun waitFor(timeoutMs: Long = 8000, what: String = "the awaited state", cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        val looper = shadowOf(Looper.getMainLooper())
        while (true) {
            looper.idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
            looper.idleFor(Duration.ofMillis(50))
        }
    }

    /** The next activity [from] started, or null. */
    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity
}
