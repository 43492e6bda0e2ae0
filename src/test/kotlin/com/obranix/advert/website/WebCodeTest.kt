/*
 * Checks the web account's code tab. The default and fixed code pages build embed snippets from
 * the server's code list, switch form with radio buttons, copy to the clipboard and reload on a
 * pull. Expected snippets are built from the list that ask returns for the same path, so they
 * follow the server data, not fixed text. A second test registers a fresh account that has no code
 * entries. A third recreates the activity and checks that the new code host reaches its own pages.
 */
package com.obranix.advert.website

import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obranix.advert.AppTest
import com.obranix.advert.PASSWORD
import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.WEB_USER
import com.obranix.advert.bean.WebCodeResp
import com.obranix.advert.page.fragment.webcode.WebCodeFg
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.view.WebCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WebCodeTest : AppTest() {
    /**
     * Text of the tvContent view inside a code view, which is the snippet a user would copy.
     */
    private fun shown(cv: View) = cv.findViewById<TextView>(R.id.tvContent).text.toString()

    /** A finger pulling the list down by [dy] pixels. The spinner starts; under Robolectric its view animation never
     *  ends (the host draws no frames), so the listener the layout holds is then called as that animation end would. */
    private fun pull(v: SwipeRefreshLayout, dy: Float) {
        // All events share the down time t. The moves go to y 40, 200 and then 10+dy, so the drag
        // passes the touch slop and ends dy below the start; 600 px is enough to set refreshing.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        for (y in listOf(40f, 200f, 10f + dy)) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, y, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, 10f + dy, 0))
        assertTrue(v.isRefreshing)
        // Reads the layout's private mListener field by reflection; if the library renames that
        // field, getDeclaredField throws NoSuchFieldException.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun codeTabsBuildCodeFromServerList() {
        loginAs(WEB_USER)
        val main = launch(WebMainAct::class.java)
        main.tab(2)
        val fg: WebCodeFg = main.fragment()
        fg.view!!.findViewById<View>(R.id.tvExplain).performClick()
        val explain = ShadowDialog.getLatestDialog()
        // The explain link opens a dialog whose message must be exactly Settings.code_explain.
        assertEquals(Settings.code_explain, explain.findViewById<TextView>(android.R.id.message).text.toString())
        explain.dismiss()

        // Entry 0 of this list feeds the default banner and entry 2 the fixed positions, as the
        // asserts below show.
        val codes = ask("appapi/site/code.php", WebCodeResp::class.java).data!!
        val banner = fg.defaultCodeFg.view!!.findViewById<View>(R.id.cvBannerBottom)
        waitFor("default code") { shown(banner).isNotEmpty() }
        // The default form is a script tag on the entry's domain and id, with a trailing space;
        // rbCode5 swaps in https_domain.
        assertEquals("<script src='${codes[0].domain}/${codes[0].id}.html?'></script> ", shown(banner))
        banner.findViewById<View>(R.id.rbCode5).performClick()
        assertEquals("<script src='${codes[0].https_domain}/${codes[0].id}.html?'></script> ", shown(banner))

        val tabs = fg.view!!.findViewById<TabLayout>(R.id.tabLayout)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        ShadowLooper.idleMainLooper()
        val fixed = fg.fixedCodeFg.view!!
        val c = codes[2]
        val loc1 = fixed.findViewById<WebCodeView>(R.id.cvLocation1)
        val loc2 = fixed.findViewById<WebCodeView>(R.id.cvLocation2)
        // Fixed URLs take the form domain/id/location/size.xhtml; locations 1 and 2 both start at
        // size 1.
        assertEquals("<script src='${c.domain}/${c.id}/1/1.xhtml?'></script>", shown(loc1))
        assertEquals("<script src='${c.domain}/${c.id}/2/1.xhtml?'></script>", shown(loc2))
        assertEquals("(640*200)(收益高)", loc2.findViewById<TextView>(R.id.tvDes).text.toString())
        // rbCode2 wraps the same tag in document.writeln, escaping the closing tag as <\/script>
        // inside the string.
        loc1.findViewById<View>(R.id.rbCode2).performClick()
        assertEquals("document.writeln(\"<script src='${c.domain}/${c.id}/1/1.xhtml?'><\\/script>\")", shown(loc1))
        // The small-location option keeps location 1's writeln form but drops its size from 1 to
        // 0, and changes location 2's size text.
        fixed.findViewById<View>(R.id.rbLocationLittle).performClick()
        assertEquals("document.writeln(\"<script src='${c.domain}/${c.id}/1/0.xhtml?'><\\/script>\")", shown(loc1))
        assertEquals("(640*150)", loc2.findViewById<TextView>(R.id.tvDes).text.toString())
        // The feed option retitles location 3 and moves location 2 to size 2.
        fixed.findViewById<View>(R.id.rbLocationFlow).performClick()
        assertEquals("信息流(3)", loc3Title(fixed))
        assertEquals("<script src='${c.domain}/${c.id}/2/2.xhtml?'></script>", shown(loc2))

        loc1.findViewById<View>(R.id.btnCopy).performClick()
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals(shown(loc1), clip!!.getItemAt(0).text.toString())
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast())

        // The current urlData object is kept so the wait can tell that a new object has arrived.
        val before = fg.fixedCodeFg.urlData
        pull(fixed.findViewById(R.id.refreshLayout), 600f)
        // The reload counts as done when the fixed page holds a new urlData and the default page
        // holds that very object, so one response feeds both pages.
        waitFor("reload") { fg.fixedCodeFg.urlData !== before && fg.defaultCodeFg.urlData === fg.fixedCodeFg.urlData }
        // The 800 ms must let the refresh end, since the spinner is then checked to be stopped.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS)
        assertFalse(fixed.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing)
        assertEquals("<script src='${c.domain}/${c.id}/2/2.xhtml?'></script>", shown(loc2))   // still the feed's codes

        // The two-button form shows the HTML code (entry 3) of the data it is given, each time.
        val twoButtons = WebCodeView(main)
        // The same view is set twice, so the second text must replace the first rather than be
        // kept or appended.
        twoButtons.setCodeMode(WebCodeView.CodeMode.mode2, listOf("", "", "", "<ins>1</ins>", "js1"))
        assertEquals("<ins>1</ins>", shown(twoButtons))
        twoButtons.setCodeMode(WebCodeView.CodeMode.mode2, listOf("", "", "", "<ins>2</ins>", "js2"))
        assertEquals("<ins>2</ins>", shown(twoButtons))
    }

    @Test
    fun accountWithoutCodesShowsEmptyCode() {
        // Registers a fresh account straight at wreg.php with matching password fields; the
        // response is closed unread.
        val form = FormBody.Builder().add("username", "new@example.com").add("password", PASSWORD).add("repassword", PASSWORD).build()
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "appapi/wreg.php").post(form).build()).execute().close()
        loginAs("new@example.com")
        val main = launch(WebMainAct::class.java)
        main.tab(2)
        val fg: WebCodeFg = main.fragment()
        val banner = fg.defaultCodeFg.view!!.findViewById<View>(R.id.cvBannerBottom)
        waitFor("default code") { shown(banner).isNotEmpty() }
        // This account has no code entries, so domain and id are empty and only the fixed parts of
        // each template remain.
        assertEquals("<script src='/.html?'></script> ", shown(banner))
        assertEquals("<script src='//1/1.xhtml?'></script>", shown(fg.fixedCodeFg.view!!.findViewById(R.id.cvLocation1)))
    }

    /** After a configuration change the code tab is a new page host; its own pages show the code. */
    @Test
    fun codePagesShownAfterTheScreenIsRecreated() {
        loginAs(WEB_USER)
        val controller = Robolectric.buildActivity(WebMainAct::class.java).setup()
        controller.get().tab(2)
        // recreate rebuilds the activity as a configuration change would; the last WebCodeFg found
        // in the manager is taken as the new host.
        val main = controller.recreate().get()
        main.tab(2)
        val fg = main.supportFragmentManager.fragments.filterIsInstance<WebCodeFg>().last()
        val banner = fg.defaultCodeFg.view?.findViewById<View>(R.id.cvBannerBottom)
        assertNotNull("the code page shown is the host's own", banner)
        waitFor("default code") { shown(banner!!).isNotEmpty() }
    }

    /**
     * Title text of the third location view on the fixed page.
     */
    private fun loc3Title(fixed: View) = fixed.findViewById<View>(R.id.cvLocation3).findViewById<TextView>(R.id.tvTitle).text.toString()
}
