/*
 * Tests the website owner's site manager under Robolectric. It logs in, opens the fourth bottom
 * tab and checks the listed sites and their state colours. It then adds a site through the add
 * screen and deletes two sites through the edit screen. Each step works through real view clicks
 * and checks both the screen and the server's record of the user's sites, using waitFor wherever a
 * reload is asynchronous. The steps build on each other: the add brings the list to four sites, so
 * the edit screen shows four rows and the delete leaves two.
 */
package com.obranix.advert.website

import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.WEB_USER
import com.obranix.advert.page.fragment.WebManagerFg
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.page.webmanager.WebAddAct
import com.obranix.advert.page.webmanager.WebEditAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")   // a tall screen, so every row is laid out
class WebSitesTest : AppTest() {
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun sitesListAddAndDelete() {
        loginAs(WEB_USER)
        val main = launch(WebMainAct::class.java)
        // Tab indexes start at 0, so 3 is the fourth tab, the one holding WebManagerFg.
        main.tab(3)
        val fg: WebManagerFg = main.fragment()
        val list = fg.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("sites") { list.childCount == 4 }                 // three seeded sites and the "add" footer
        assertEquals("网站URL：http://news.example.org", text(list.getChildAt(0), R.id.tvUrl))
        val state = { i: Int -> list.getChildAt(i).findViewById<TextView>(R.id.tvStateName) }
        // Row 0 is approved and row 2 is waiting for review; each state has its own text colour,
        // checked against the resolved colour resource.
        assertEquals("状态：通过", state(0).text.toString())
        assertEquals(main.resources.getColor(R.color._32AE00), state(0).currentTextColor)
        assertEquals("状态：待审核", state(2).text.toString())
        assertEquals(main.resources.getColor(R.color._FF5331), state(2).currentTextColor)

        // With three sites listed, child 3 is the "add" footer.
        list.getChildAt(3).performClick()
        val add: WebAddAct = follow(nextStarted())
        val name = add.findViewById<EditText>(R.id.etName)
        val url = add.findViewById<EditText>(R.id.etUrl)
        val filing = add.findViewById<EditText>(R.id.etFiling)
        val sure = add.findViewById<Button>(R.id.btnSure)
        // Each refused() call taps the confirm button and expects one toast. The order below
        // follows the add screen's checks: name, address, active IP, filing number, then URL
        // format. Each field filled in only moves the refusal to the next check.
        fun refused(tip: String) { sure.performClick(); assertEquals(tip, ShadowToast.getTextOfLatestToast()) }
        refused("网站名称不能为空")
        name.setText("新站")
        refused("网站地址不能为空")
        url.setText("new.example")
        refused("请选择活跃IP")
        add.findViewById<Spinner>(R.id.spinner).setSelection(2)
        refused("备案号不能为空")
        filing.setText("京ICP备20000001号")
        // "new.example" passes the empty-address check but not the URL format check.
        refused("请输入有效的URL地址")
        url.setText("http://new.example.org")
        sure.performClick()
        waitFor("added") { add.isFinishing }
        // The server's last site for the user holds spinner position 2 as its dayip.
        assertEquals("1000-5000", server.sites(WEB_USER).last().dayip)
        // The new site becomes row 3, which pushes the footer to child 4.
        waitFor("list reloaded") { list.childCount == 5 && text(list.getChildAt(3), R.id.tvUrl) == "网站URL：http://new.example.org" }

        fg.view!!.findViewById<View>(R.id.tvEdit).performClick()
        // The activity is built from the intent that tvEdit started, so the test holds its
        // controller and can close it at the end.
        val edit = Robolectric.buildActivity(WebEditAct::class.java, nextStarted()).setup()
        val rows = edit.get().findViewById<RecyclerView>(R.id.recyclerView)
        val all = edit.get().findViewById<Button>(R.id.btnAll)
        val del = edit.get().findViewById<Button>(R.id.btnDel)
        // The edit list has no footer, so its four rows are the four sites.
        waitFor("edit rows") { rows.childCount == 4 }
        rows.getChildAt(1).performClick()
        assertEquals("删除(1)", del.text.toString())
        all.performClick()
        assertEquals("删除(4)" to "取消全选", del.text.toString() to all.text.toString())
        all.performClick()
        assertEquals("删除" to "全选", del.text.toString() to all.text.toString())
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)    // the rebound rows are laid out
        del.performClick()
        assertEquals("请至少选择一个", ShadowToast.getTextOfLatestToast())
        // Rows 0 and 3 are the first site and the one just added, so the confirmation names 2.
        rows.getChildAt(0).performClick()
        rows.getChildAt(3).performClick()
        del.performClick()
        val confirm = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertEquals("确认要删除所选2个网站？", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("deleted") { rows.adapter!!.itemCount == 2 }
        // Only the two unselected sites remain on the server.
        assertEquals(listOf("7", "9"), server.sites(WEB_USER).map { it.id })
        assertEquals("删除" to "全选", del.text.toString() to all.text.toString())
        del.performClick()
        assertEquals("请至少选择一个", ShadowToast.getTextOfLatestToast())
        // Closing the edit screen returns control to the main screen, whose list must reload to
        // two sites plus the footer.
        edit.pause().stop().destroy()
        waitFor("list reloaded after delete") { list.childCount == 3 }
        assertEquals("网站URL：http://m.example.org", text(list.getChildAt(0), R.id.tvUrl))
    }
}
