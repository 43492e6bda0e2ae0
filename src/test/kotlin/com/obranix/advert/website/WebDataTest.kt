/*
 * Walks the web data tab. It waits for the first table rows, then picks a range and a site from
 * dialogs. Each time it checks the total, the table's left and right columns and the banner
 * columns against ask on the same path and parameters. Setting the server account's iswx to "0"
 * before the site change checks that those columns follow the server flag. Last, the mode button
 * swaps which of the list and table fragments is hidden, and the list rows must show the same site
 * data.
 */
package com.obranix.advert.website

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.WEB_USER
import com.obranix.advert.bean.WebDataTableResp
import com.obranix.advert.page.fragment.datatable.WebDataFg
import com.obranix.advert.page.main.WebMainAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebDataTest : AppTest() {
    /**
     * Text of the TextView with the given id under v.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun dataRowsFollowRangeAndSiteAndSwitchListTable() {
        loginAs(WEB_USER)
        val main = launch(WebMainAct::class.java)
        main.tab(1)
        val fg: WebDataFg = main.fragment()
        val money = fg.view!!.findViewById<TextView>(R.id.tvMoney)
        waitFor("today's data") { fg.tableFg.adapterRight.data.isNotEmpty() }

        fg.view!!.findViewById<View>(R.id.tvDateName).performClick()
        val dates = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dates.findViewById<View>(R.id.tvPlant1).visibility)   // no "unsettled" here
        dates.findViewById<View>(R.id.tvPlant5).performClick()                        // this month
        val month = ask("appapi/site/data.php", WebDataTableResp::class.java, "timerange" to "5")
        // Waits for both the total text and the right adapter's row count to match the range 5
        // answer.
        waitFor("month") { money.text.toString() == month.tmoney && fg.tableFg.adapterRight.data.size == month.data!!.size }
        val table = fg.tableFg.view!!
        val right = table.findViewById<RecyclerView>(R.id.rvRight)
        waitFor("table rows") { right.childCount > 0 }
        // The left column's date cell puts a leading space before the day.
        assertEquals(" " + month.data!![0].day, text(table.findViewById<RecyclerView>(R.id.rvLeft).getChildAt(0), R.id.tvDate))
        assertEquals(month.data!![0].tmoney, text(right.getChildAt(0), R.id.tvSumMoney))
        assertEquals(month.data!![0].wxhf!!.sumpay, text(right.getChildAt(0), R.id.tvWXBanner))
        assertEquals(View.VISIBLE, table.findViewById<View>(R.id.llWXBanner).visibility)      // server says iswx "1"
        assertEquals(View.VISIBLE, right.getChildAt(0).findViewById<View>(R.id.llWXTiePian).visibility)
        println("month: ${month.data!!.size} rows, ${month.tmoney}")

        // Changing the server's account makes the next answer carry iswx "0", which must hide the
        // banner header and the row cells.
        server.account(WEB_USER).iswx = "0"
        fg.view!!.findViewById<View>(R.id.tvWebName).performClick()
        val sites = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_report)
        waitFor("site rows") { sites.childCount == 4 }
        sites.getChildAt(1).performClick()
        // The expected answer is asked for range 5 and siteid 3, so the second row of the site
        // list must stand for that site.
        val site = ask("appapi/site/data.php", WebDataTableResp::class.java, "timerange" to "5", "siteid" to "3")
        waitFor("site 3") { money.text.toString() == site.tmoney }
        assertEquals(View.GONE, table.findViewById<View>(R.id.llWXBanner).visibility)
        // Waits until the first row is rebound with the site's amount rather than the month's.
        waitFor("row rebound") { text(right.getChildAt(0), R.id.tvSumMoney) == site.data!![0].tmoney }
        assertEquals(View.GONE, right.getChildAt(0).findViewById<View>(R.id.llWXBanner).visibility)

        val mode = fg.view!!.findViewById<TextView>(R.id.tvMode)
        // The table is shown first, with the list fragment hidden.
        assertTrue(fg.listFg.isHidden)
        mode.performClick()
        waitFor("list shown") { !fg.listFg.isHidden && fg.tableFg.isHidden }
        assertEquals("表格", mode.text.toString())
        val list = fg.listFg.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("list rows") { list.childCount > 0 }
        assertEquals(site.data!!.size, fg.listFg.adapter.data.size)
        // List rows put a label before the date and before the amount, the amount with a currency
        // sign.
        assertEquals("日期：" + site.data!![0].day, text(list.getChildAt(0), R.id.tvDate))
        assertEquals("金额：￥" + site.data!![0].tmoney, text(list.getChildAt(0), R.id.tvSumMoney))
        mode.performClick()
        waitFor("table shown") { fg.listFg.isHidden && !fg.tableFg.isHidden }
        assertFalse(fg.tableFg.isHidden)
    }
}
