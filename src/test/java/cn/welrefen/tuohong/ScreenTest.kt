package cn.welrefen.tuohong

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.bean.cloud.SettingsBaseBean
import cn.welrefen.tuohong.database.AppRoom
import cn.welrefen.tuohong.database.DBHelper
import com.bumptech.glide.Glide
import com.pedaily.yc.ycdialoglib.fragment.BottomDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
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
        Glide.tearDown() // Glide keeps the first test's cache folder otherwise
        // DBHelper keeps its database across tests of one sandbox: start each test with a fresh one
        DBHelper::class.java.getDeclaredField("appRoom").apply { isAccessible = true }.let {
            (it.get(DBHelper) as AppRoom?)?.close()
            it.set(DBHelper, null)
        }
    }

    private val launched = ArrayList<ActivityController<*>>()

    /** Launches [cls] with [extras] and takes it to the resumed state; it is destroyed after the test. */
    fun <T : Activity> launch(cls: Class<T>, extras: Bundle? = null): T {
        val intent = Intent(app, cls)
        if (extras != null) intent.putExtras(extras)
        return Robolectric.buildActivity(cls, intent).setup().also { launched += it }.get()
    }

    /** The controller that launched [activity], to pause and resume it. */
    fun controller(activity: Activity): ActivityController<*> = launched.first { it.get() === activity }

    /** Runs [action] while the shop answers every request with an error, and waits for the error's toast. */
    fun failing(action: () -> Unit) {
        val toasts = ShadowToast.shownToastCount()
        System.setProperty("shop.server", server.url() + "offline/")
        try {
            action()
            waitFor(what = "the error toast") { ShadowToast.shownToastCount() > toasts }
        } finally {
            System.setProperty("shop.server", server.url())
        }
    }

    /** Ends the test's screens, so that they neither receive the next test's events nor load its images. */
    @After
    fun destroyScreens() {
        launched.reversed().forEach { if (!it.get().isDestroyed) runCatching { it.pause().stop().destroy() } }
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

    /** Row [i] of this list, scrolled to and laid out. */
    fun RecyclerView.row(i: Int): View {
        scrollToPosition(i)
        waitFor(what = "row $i") { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun toasted(text: String) = waitFor(what = "toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    /** The view of the bottom sheet [from] shows. */
    fun sheet(from: FragmentActivity): View {
        var sheet: View? = null
        waitFor(what = "the sheet") { sheet = (from.supportFragmentManager.findFragmentByTag("BottomDialog") as BottomDialogFragment?)?.view; sheet != null }
        return sheet!!
    }

    /** The load-more footer of this refresh layout. */
    fun SmartRefreshLayout.footer(): View = (0 until childCount).map { getChildAt(it) }.first { it is RefreshFooter }
}
