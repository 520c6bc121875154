/*
 * Runs the distributor screens against the shop server's seeded distribution data for the
 * signed-in customer. These are the centre, members and team, messages, commission and withdrawal,
 * rankings, orders, products, topics and the QR code. Lists are read in two ways. text binds a
 * fresh view holder for any position without layout, while tap goes through row, which scrolls and
 * waits for a laid-out row so the click reaches a real child. The paging tests switch the server
 * offline with failing, to check that a failed page is loaded by the next load more.
 */
package cn.welrefen.tuohong.ui.distribution

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.welrefen.tuohong.R
import cn.welrefen.tuohong.ScreenTest
import cn.welrefen.tuohong.network.client.RetrofitClient
import cn.welrefen.tuohong.signIn
import cn.welrefen.tuohong.ui.product.ProductDetailActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.pedaily.yc.ycdialoglib.fragment.CustomDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_cash_withdrawal.*
import kotlinx.android.synthetic.main.activity_distribution_center.*
import kotlinx.android.synthetic.main.activity_member_or_team.*
import kotlinx.android.synthetic.main.activity_message_list.*
import kotlinx.android.synthetic.main.activity_my_commission.*
import kotlinx.android.synthetic.main.activity_my_qr_code.*
import kotlinx.android.synthetic.main.common_activity_recycler.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DistributionTest : ScreenTest() {

    /** The text of view [id] in row [position] of this list, bound as the list binds it. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.text(position: Int, id: Int = R.id.row_title): String {
        // The adapter is cast to the base ViewHolder type so that any of its holder types can be
        // created and bound here.
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is never attached to the list. Reading it neither scrolls nor depends on
        // which rows are on screen; it shows what binding gives for that position.
        val holder = a.createViewHolder(this, a.getItemViewType(position))
        a.bindViewHolder(holder, position)
        return holder.itemView.findViewById<TextView>(id).text.toString()
    }

    private fun RecyclerView.texts(id: Int = R.id.row_title) = (0 until adapter!!.itemCount).map { text(it, id) }

    private fun RecyclerView.tap(position: Int) = row(position).performClick()

    private fun bundle(vararg pairs: Pair<String, Any>) = Bundle().apply {
        // Int values go in with putInt and all others with putString of their text. So type=1
        // reaches the screen as an int and the QR path as a string.
        pairs.forEach { (k, v) -> if (v is Int) putInt(k, v) else putString(k, v.toString()) }
    }

    @Test
    fun centreShowsTheProfileAndOpensEachEntry() {
        signIn()
        val centre = launch(DistributionCenterActivity::class.java)
        // The profile is loaded from the server, so the test waits for the name line before
        // checking the rest.
        waitFor(what = "the profile") { centre.my_account.text == "Jane (ID: 1)" }
        assertEquals("202***0100", centre.my_phone.text.toString())
        assertEquals("Messages(2)", centre.distribution_msg.text.toString())
        assertNotNull(centre.distribution_img_avatar.drawable)

        // Each of the eight entries is tapped in turn. Each is described by the short class name
        // of the started activity plus its extras, for example "MemberOrTeamActivity type=1".
        val opened = (0 until 8).map { i ->
            centre.distribution_function_rv.tap(i)
            val next = nextStarted(centre)!!
            next.component!!.shortClassName.substringAfterLast('.') + (next.extras?.keySet()?.joinToString { k -> "$k=${next.extras!!.get(k)}" }?.let { " $it" } ?: "")
        }
        assertEquals(listOf("MyCommissionActivity", "MemberOrTeamActivity type=1", "MemberOrTeamActivity type=2",
            "HeroListActivity", "DistributionOrderActivity", "MyQRCodeActivity customerId=register?tracking=1",
            "DistributionProductsActivity", "DistributionTopicsActivity"), opened)
        centre.distribution_msg.performClick()
        assertEquals(MessageListActivity::class.java.name, nextStarted(centre)!!.component!!.className)
    }

    @Test
    fun aCustomerNotApprovedGetsTheDialogAndNoNavigation() {
        // Before sign-in neither the message link nor the first entry starts anything.
        val signedOut = launch(DistributionCenterActivity::class.java) // no status known: taps do nothing
        signedOut.distribution_msg.performClick()
        signedOut.distribution_function_rv.tap(0)
        assertNull(nextStarted(signedOut))

        // The server reports this seeded customer's distributor application as under review.
        signIn("sam@example.com", "secret2")
        val centre = launch(DistributionCenterActivity::class.java)
        var dialog: CustomDialogFragment? = null
        waitFor(what = "the dialog") {
            dialog = centre.supportFragmentManager.findFragmentByTag("dialog") as CustomDialogFragment?
            dialog?.dialog != null
        }
        val message = (dialog!!.dialog as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        assertEquals("Your distributor application is under review", message.toString())
        // After dismissal, the entry and the message link show the dialog again instead of
        // navigating, and the name keeps its placeholder.
        CustomDialogFragment.dismissDialogFragment()
        centre.distribution_function_rv.tap(0)
        centre.distribution_msg.performClick()
        waitFor(what = "the dialog again") { centre.supportFragmentManager.findFragmentByTag("dialog") != null }
        assertNull(nextStarted(centre))
        assertEquals("——", centre.my_account.text.toString())
    }

    @Test
    fun membersFilterByLevelAndATeamMemberOpensTheConversation() {
        signIn()
        val members = launch(MemberOrTeamActivity::class.java, bundle("type" to 1))
        val rv = members.member_team_rv
        fun names() = rv.texts(R.id.cell_text)
        // Page 1 holds 10 of the 11 members. Each level filter reloads from the server: 5 + 4 + 2
        // = 11 across levels 1 to 3.
        waitFor(what = "page 1") { names().size == 10 }
        members.member_team_second.performClick()
        waitFor(what = "level 2") { names() == listOf("Kim", "Liam", "Mia", "Noah") }
        members.member_team_three.performClick()
        waitFor(what = "level 3") { names() == listOf("Pete", "Quinn") }
        members.member_team_first.performClick()
        waitFor(what = "level 1") { names() == listOf("Dan", "Eve", "Finn", "Gail", "Hugo") }
        members.member_team_all.performClick()
        waitFor(what = "all levels") { names().size == 10 }
        members.member_team_rv.tap(0)
        // Rows in the members list (type 1) open nothing; the team list (type 2) opens a
        // conversation below.
        assertNull(nextStarted(members)) // members open nothing

        val team = launch(MemberOrTeamActivity::class.java, bundle("type" to 2))
        waitFor(what = "the team") { team.member_team_rv.texts(R.id.cell_text) == listOf("Amy", "Ben", "Cleo", "Iris", "Jack", "Olga") }
        team.member_team_rv.tap(1)
        val next = nextStarted(team)!!
        assertEquals(SendMessageActivity::class.java.name, next.component!!.className)
        // Row 1 of the team is Ben, so the conversation is opened with his first name and customer
        // id 102.
        assertEquals("Ben" to 102, next.getStringExtra("firstName") to next.getIntExtra("customerId", 0))
    }

    @Test
    fun pagingAppendsTheNextPageAndARefreshReplaces() {
        signIn()
        val members = launch(MemberOrTeamActivity::class.java, bundle("type" to 1))
        val rv = members.member_team_rv
        waitFor(what = "page 1") { rv.adapter!!.itemCount == 10 }
        // A page that fails comes with the next load more.
        failing { members.member_team_refresh.autoLoadMore() }
        members.member_team_refresh.autoLoadMore()
        // Page 2 holds only the eleventh member, appended after the first 10 at position 10.
        waitFor(what = "page 2 appended") { rv.adapter!!.itemCount == 11 }
        assertEquals("Quinn", rv.text(10, R.id.cell_text))
        val srl = members.member_team_refresh
        val footer = srl.footer()
        srl.autoLoadMore() // page 3 is empty: the list stays and paging ends
        waitFor(what = "page 3") { footer.visibility == View.GONE }
        assertEquals(11, rv.adapter!!.itemCount)
        // Once paging has ended, autoLoadMore does not start another load and returns false.
        assertFalse(srl.autoLoadMore())
        members.member_team_refresh.autoRefresh()
        // A refresh loads page 1 again and replaces the 11 rows with 10, Dan first.
        waitFor(what = "page 1 to replace the list") { rv.adapter!!.itemCount == 10 }
        assertEquals("Dan", rv.text(0, R.id.cell_text))
    }

    @Test
    fun messagesOpenAConversationWhereTextIsSent() {
        signIn()
        val list = launch(MessageListActivity::class.java)
        waitFor(what = "received messages") { list.message_list_rv.texts() == listOf("Ben", "Amy") }
        assertEquals("Hi Jane, how do I share a product?", list.message_list_rv.text(1, R.id.row_sub))
        list.message_list_rv.tap(1)
        val next = nextStarted(list)!!
        assertEquals("Amy" to 101, next.getStringExtra("firstName") to next.getIntExtra("customerId", 0))

        val chat = launch(SendMessageActivity::class.java, next.extras)
        val rv = chat.findViewById<RecyclerView>(R.id.message_rv)
        val box = chat.findViewById<TextView>(R.id.message_et)
        assertEquals("Amy", chat.findViewById<TextView>(R.id.to_name).text.toString())
        waitFor(what = "the conversation") { rv.adapter!!.itemCount == 2 }
        // Blank text is not sent: the box keeps its spaces and the conversation stays at 2
        // messages.
        box.text = "   "
        chat.findViewById<TextView>(R.id.message_btn).performClick()
        assertEquals("   ", box.text.toString())
        assertEquals(2, rv.adapter!!.itemCount)

        box.text = "See you tomorrow"
        chat.findViewById<TextView>(R.id.message_btn).performClick()
        waitFor(what = "the sent message") { rv.adapter!!.itemCount == 3 }
        // A sent message clears the box and is shown first, at position 0, under the sender's name
        // Jane.
        assertEquals("" to "See you tomorrow", box.text.toString() to rv.text(0, R.id.row_sub))
        assertEquals("Jane", rv.text(0))

        // Twelve messages fill a page and two rows of the next; a page that fails comes with the next load more.
        repeat(9) { RetrofitClient.serverApi.sendMessage(101, "Note $it").blockingFirst() }
        val refresh = chat.findViewById<SmartRefreshLayout>(R.id.message_refresh)
        refresh.autoRefresh()
        waitFor(what = "page 1") { rv.adapter!!.itemCount == 10 }
        failing { refresh.autoLoadMore() }
        refresh.autoLoadMore()
        // 12 = 2 seeded + 1 sent above + 9 sent through the API. Page 1 shows 10, and the second
        // load brings the remaining 2.
        waitFor(what = "page 2") { rv.adapter!!.itemCount == 12 }
    }

    @Test
    fun commissionFiguresChangeAfterAWithdrawal() {
        signIn()
        val commission = launch(MyCommissionActivity::class.java)
        fun figures() = listOf(commission.commission_total, commission.commission_available, commission.commission_withdrawn)
            .map { it.text.toString() }
        // The figures come from the server; here $40 available + $10 withdrawn = $50 total.
        waitFor(what = "the figures") { figures() == listOf("Total commission: $50.00", "Available: $40.00", "Withdrawn: $10.00") }
        commission.commission_withdraw_btn.performClick()
        // The withdrawal screen is started for a result. The request is kept so that its Intent
        // can be answered at the end.
        val request = shadowOf(commission).nextStartedActivityForResult
        assertEquals(CashWithdrawalActivity::class.java.name, request.intent.component!!.className)

        // The form is launched on its own, because the started activity is only recorded, not run.
        val form = launch(CashWithdrawalActivity::class.java)
        val tips = ArrayList<String>()
        fun submit() {
            form.submission_btn.performClick()
            // The toast is read right after the click with no wait, so these checks happen in the
            // form before any request.
            tips += ShadowToast.getTextOfLatestToast()
        }
        submit()
        form.cash_withdrawal_amount_et.setText("0")
        submit()
        form.cash_withdrawal_amount_et.setText("12.5")
        submit()
        form.account_name_et.setText("Jane Doe")
        submit()
        form.bank_account_et.setText("6222000033334444")
        submit()
        // The form checks one field at a time, in this order: empty amount, zero amount, account
        // name, bank account, opening bank. Each later submit fixes the previous complaint.
        assertEquals(listOf(R.string.commit_money_tip, R.string.commit_money_zoo_tip, R.string.account_tip,
            R.string.bank_account_tip, R.string.account_bank).map { app.getString(it) }, tips)
        form.opening_bank_et.setText("City Bank")
        // more than the available 40.00: the server refuses and the form stays
        form.cash_withdrawal_amount_et.setText("40.01")
        form.submission_btn.performClick()
        waitFor(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "The amount is more than your available commission" }
        assertFalse(form.isFinishing)
        form.cash_withdrawal_amount_et.setText("12.5")
        form.submission_btn.performClick()
        waitFor(what = "the request to be accepted") { form.isFinishing }
        // Only an accepted request finishes the form with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        // Handing RESULT_OK back to the commission screen brings new figures: $40 - $12.50 =
        // $27.50 available and $10 + $12.50 = $22.50 withdrawn, with the total unchanged.
        shadowOf(commission).receiveResult(request.intent, Activity.RESULT_OK, null)
        waitFor(what = "the new figures") { figures() == listOf("Total commission: $50.00", "Available: $27.50", "Withdrawn: $22.50") }
    }

    @Test
    fun heroListOrdersProductsTopicsAndQrCode() {
        signIn()
        val heroes = launch(HeroListActivity::class.java)
        // Heroes come ranked, highest commission first, with Jane at the top at $50.
        waitFor(what = "heroes") { heroes.common_rv.texts() == listOf("1. Jane", "2. Amy", "3. Iris", "4. Ben") }
        assertEquals(listOf("$50.00", "$45.00", "$15.00", "$6.00"), heroes.common_rv.texts(R.id.row_value))

        val orders = launch(DistributionOrderActivity::class.java)
        // Orders are listed by number from newest, each with amount, status and date in the sub
        // line.
        waitFor(what = "orders") { orders.common_rv.texts() == listOf("#5003 Kim", "#5002 Eve", "#5001 Dan") }
        assertEquals("$300.00 · Processing · 2020-07-02", orders.common_rv.text(0, R.id.row_sub))

        val products = launch(DistributionProductsActivity::class.java)
        waitFor(what = "products") { products.common_rv.adapter!!.itemCount == 9 }
        assertEquals("Desk Lamp" to "Earn $2.50", products.common_rv.text(4) to products.common_rv.text(4, R.id.row_value))
        products.common_rv.tap(0)
        val detail = nextStarted(products)!!
        assertEquals(ProductDetailActivity::class.java.name, detail.component!!.className)
        // The product detail is opened with the signed-in customer's id, 1, as referrerId.
        assertEquals(1 to 1, detail.getIntExtra("productId", 0) to detail.getIntExtra("referrerId", 0))

        val topics = launch(DistributionTopicsActivity::class.java)
        waitFor(what = "topics") { topics.common_rv.texts() == listOf("Summer tea picks", "Phones under 300", "Gift bundles") }

        val qr = launch(MyQRCodeActivity::class.java, bundle("customerId" to "register?tracking=1"))
        // The shown URL is the site address with the customerId extra appended as its path.
        assertEquals("https://www.shop.example/register?tracking=1", qr.qr_code_url.text.toString())
        val bitmap: Bitmap = (qr.qr_code_img.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The QR image is decoded from its pixels with ZXing and must hold exactly the URL shown
        // in qr_code_url.
        val decoded = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals(qr.qr_code_url.text.toString(), decoded.text)
    }
}
