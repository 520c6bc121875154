package cn.welrefen.tuohong

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.ui.main.MainActivity
import cn.welrefen.tuohong.ui.welcome.WelcomeActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** Launches WelcomeActivity with [intent] and follows its splash chain; returns the splash and the Intent it starts. */
fun ScreenTest.followSplash(intent: Intent): Pair<WelcomeActivity, Intent> {
    val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, intent.setClass(app, WelcomeActivity::class.java))
        .setup().get()
    var next: Intent? = null
    waitFor(what = "the splash to open the next screen") { next = nextStarted(welcome); next != null }
    return welcome to next!!
}

/**
 * The start (README): the shop API replacement in-process, the app from its launcher intent through the
 * splash to MainActivity, then what the main screen shows. Not part of the suite (its name does not end in Test).
 */
@Config(qualifiers = "w411dp-h1600dp")
class Start : ScreenTest() {

    @Test
    fun run() {
        signIn() // the seeded customer, so the cart shows her seeded rows
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val main = Robolectric.buildActivity(MainActivity::class.java, followSplash(launcher).second).setup().get()
        // settled: the same lines for a second of real time (the server's answers take milliseconds)
        var shown = emptyList<String>()
        var since = System.currentTimeMillis()
        waitFor(what = "the main screen to settle") {
            val now = lines(main)
            if (now != shown) { shown = now; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 1000
        }
        println("---- main screen (shop API replacement at ${server.url()})")
        shown.forEach { println(it) }
    }

    private fun lines(a: Activity): List<String> = ArrayList<String>().also { walk(a.window.decorView, it) }

    /** One line per list row and per run of sibling texts, in screen order. */
    private fun walk(v: View, out: MutableList<String>) {
        if (!v.isShown || v !is ViewGroup) return
        val run = ArrayList<String>()
        for (i in 0 until v.childCount) {
            val c = v.getChildAt(i)
            when {
                !c.isShown -> {}
                c is TextView -> text(c)?.let { run += it }
                v is RecyclerView -> out += texts(c).joinToString(" | ", "  ")
                else -> { flush(run, out); walk(c, out) }
            }
        }
        flush(run, out)
    }

    private fun flush(run: MutableList<String>, out: MutableList<String>) {
        if (run.isNotEmpty()) out += run.joinToString(" | ")
        run.clear()
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(text(v))
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(t: TextView): String? = when {
        t.text.isNotBlank() -> t.text.toString().trim()
        t is EditText && !t.hint.isNullOrBlank() -> "[${t.hint}]"
        else -> null
    }
}
