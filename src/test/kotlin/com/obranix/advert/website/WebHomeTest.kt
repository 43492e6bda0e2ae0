/*
 * Checks the web home screen's total and line chart after range and site changes, comparing each
 * time to ask on the same path and parameters. points turns the chart into axis labels and values,
 * so the asserts compare what a user sees. Other checks cover the full-screen chart, the unsettled
 * and last-month titles, the last month's day labels, the marker text and the y-axis short forms.
 * The last test runs leaveBeforeAnswers on the main screen and on the closing records.
 */
package com.obranix.advert.website

import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.WEB_USER
import com.obranix.advert.bean.WebHomeResp
import com.obranix.advert.page.closingrecord.ClosingRecordAct
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.page.webhome.WebHomeAct
import com.obranix.advert.view.MyMarkerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebHomeTest : AppTest() {
    /**
     * Maps each entry of the first data set to its x-axis label and y value; the x value is passed
     * through the axis formatter, not compared raw.
     */
    private fun points(chart: LineChart): List<Pair<String, Float>> {
        val set = chart.data.getDataSetByIndex(0)
        return (0 until set.entryCount).map { chart.xAxis.valueFormatter.getFormattedValue(set.getEntryForIndex(it).x, null) to set.getEntryForIndex(it).y }
    }

    @Test
    fun homeShowsEarningsAndReloadsByRangeAndSite() {
        loginAs(WEB_USER)
        val main = launch(WebMainAct::class.java)
        val money = main.findViewById<TextView>(R.id.tvMoney)
        val today = ask("appapi/site/index.php", WebHomeResp::class.java)
        waitFor("home total") { money.text.toString() == today.allmoney }
        val chart = main.findViewById<LineChart>(R.id.mChart)
        // The chart's last point must carry the money of the last hour in today's answer.
        assertEquals(today.gethours!!.last().money.toFloat(), points(chart).last().second)

        main.findViewById<View>(R.id.tvDateName).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPlant3).performClick()   // yesterday
        // Range 3 is the option tapped above.
        val yesterday = ask("appapi/site/index.php", WebHomeResp::class.java, "timerange" to "3")
        waitFor("yesterday") { money.text.toString() == yesterday.allmoney }
        // Every point matches the answer in order: its label is the hour string and its value is
        // the money as a Float.
        assertEquals(yesterday.gethours!!.map { it.hours to it.money.toFloat() }, points(chart))
        println("yesterday: ${points(chart).size} points, last ${points(chart).last()}")

        main.findViewById<View>(R.id.tvWebName).performClick()
        val sites = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_report)
        waitFor("site rows") { sites.childCount == 4 }
        sites.getChildAt(2).performClick()     // row 0 is "all sites"
        // The expected answer is asked for siteid 7, so the third site row must stand for that
        // site.
        val site = ask("appapi/site/index.php", WebHomeResp::class.java, "timerange" to "3", "siteid" to "7")
        waitFor("one site") { money.text.toString() == site.allmoney }
        // The site name view shows the chosen site's name after the pick.
        assertEquals("http://m.example.org", main.findViewById<TextView>(R.id.tvWebName).text.toString())
        assertEquals(site.gethours!!.map { it.hours to it.money.toFloat() }, points(chart))
        println("site " + site.allmoney)

        main.findViewById<View>(R.id.tvChange).performClick()
        // The change button starts WebHomeAct, and follow brings it up; its chart must hold the
        // same points as the main chart.
        val full: WebHomeAct = follow(nextStarted())
        assertEquals(points(chart), points(full.findViewById(R.id.mChart)))
    }

    @Test
    fun unsettledAndLastMonthRangesAndAxisLabels() {
        loginAs(WEB_USER)
        val main = launch(WebMainAct::class.java)
        val money = main.findViewById<TextView>(R.id.tvMoney)
        val chart = main.findViewById<LineChart>(R.id.mChart)
        waitFor("first load") { chart.data != null }
        main.findViewById<View>(R.id.tvDateName).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPlant1).performClick()     // unsettled, offered on home
        val unsettled = ask("appapi/site/index.php", WebHomeResp::class.java, "timerange" to "1")
        waitFor("unsettled") { money.text.toString() == unsettled.allmoney }
        // The unsettled range also changes the money title text.
        assertEquals("未结算", main.findViewById<TextView>(R.id.mMoneyTitle).text.toString())

        main.findViewById<View>(R.id.tvDateName).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPlant6).performClick()     // last month: one point a day
        val last = ask("appapi/site/index.php", WebHomeResp::class.java, "timerange" to "6")
        waitFor("last month") { money.text.toString() == last.allmoney }
        assertEquals("上月收益趋势", main.findViewById<TextView>(R.id.mMoneyTitle).text.toString())
        assertEquals(last.gethours!!.map { it.hours.substring(5) to it.money.toFloat() }, points(chart))   // "yyyy-MM-dd" shows "MM-dd"

        val marker = chart.marker as MyMarkerView                                          // what a tap on point 0 shows
        // With a null highlight, the marker shows the date label, a newline, then the money to two
        // decimals.
        marker.refreshContent(chart.data.getDataSetByIndex(0).getEntryForIndex(0), null)
        assertEquals(last.gethours!![0].hours.substring(5) + "\n" + "%.2f".format(last.gethours!![0].money.toFloat()),
                marker.findViewById<TextView>(R.id.tvMarkerContent).text.toString())
        val y = chart.axisLeft.valueFormatter
        // 123456 gives 12w, 12345 gives 1.2w, 1234 gives 1.2k, and 999.9 gives 999, so below 1000
        // the fraction is dropped, not rounded.
        assertEquals(listOf("12w", "1.2w", "1.2k", "999"), listOf(123456f, 12345f, 1234f, 999.9f).map { y.getFormattedValue(it, chart.axisLeft) })
    }

    @Test
    fun homeAndRecordsLeftBeforeTheirAnswer() {
        loginAs(WEB_USER)
        // Both screens are run through leaveBeforeAnswers in turn under the same web session.
        leaveBeforeAnswers(WebMainAct::class.java)
        leaveBeforeAnswers(ClosingRecordAct::class.java)
    }
}
