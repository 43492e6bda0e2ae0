package com.obranix.advert.advertiser

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import com.obranix.advert.ADS_USER
import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.page.fragment.adshome.AdsHomeFg
import com.obranix.advert.page.fragment.adsmanager.AdsManagerFg
import com.obranix.advert.page.main.AdsMainAct
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDate

/** The advertiser's home tab (AdsHomeFg with AdsHomeTableFg) against the seed. */
@RunWith(RobolectricTestRunner::class)
class AdsHomeTest : AdsAppTest() {

    private val today = LocalDate.now()

    @Test
    fun homeLoadsSearchesAndThrottles() {
        val main = openMain()
        val home = main.fragment<AdsHomeFg>()
        val v = home.view!!
        val table = home.tableFg.view!!
        val plans = { table.findViewById<RecyclerView>(R.id.rvRight).column(R.id.title) }
        val days = { table.findViewById<RecyclerView>(R.id.rvLeft).column(R.id.tvDate) }

        // Default dates are today: the seed's two plans with stats today, their spend and the balance.
        waitFor("home rows") { plans().size == 2 }
        assertEquals(listOf("春季新品推广", "应用下载激励"), plans())
        assertEquals(listOf(today.toString(), today.toString()), days())
        assertEquals("78.53", v.text(R.id.tvConsumer))
        assertEquals("1915.54", v.text(R.id.tvBalance))

        // Ten days with every plan: 26 rows on the server, 10 a page; dragging the table to its end appends the next page.
        pickDate(v, R.id.flDateStart, today.minusDays(9))
        v.click(R.id.btnSearch)
        val left = table.findViewById<RecyclerView>(R.id.rvLeft)
        waitFor("first page") { left.adapter!!.itemCount == 10 }
        for (count in listOf(20, 26, 26)) {
            left.scrollBy(0, 100000)
            waitFor("rows after scrolling to the end") { left.adapter!!.itemCount == count }
            settle(300)
        }
        assertEquals((0L..9L).flatMap { d -> List(if (d < 4) 2 else 3) { today.minusDays(d).toString() } }, days())
        assertEquals(26, days().zip(plans()).distinct().size)
        val rowSpend = table.findViewById<RecyclerView>(R.id.rvRight).column(R.id.tvTouFang).sumOf { it.toDouble() }
        assertEquals(v.text(R.id.tvConsumer).toDouble(), rowSpend, 0.05)

        // "Yesterday" loads yesterday's rows (refused on the 1st of a month).
        v.click(R.id.btnYesterDay)
        if (today.dayOfMonth == 1) {
            assertEquals("请选择日期查询", toast())
        } else {
            val yesterday = today.minusDays(1).toString()
            waitFor("yesterday") { days() == listOf(yesterday, yesterday) }
            assertEquals("73.12", v.text(R.id.tvConsumer))
        }

        // Dates from the two pickers and a plan from the plan dialog change the rows.
        pickDate(v, R.id.flDateStart, today.minusDays(5))
        pickDate(v, R.id.flDateEnd, today.minusDays(4))
        v.click(R.id.flPlanName)
        val planList = dialog().findViewById<RecyclerView>(R.id.rv_report)
        assertEquals(listOf("请选择", "春季新品推广", "应用下载激励", "品牌开屏", "夏季信息流"), planList.column(R.id.tvStatus))
        planList.rows()[3].performClick()
        waitFor("plan label") { v.text(R.id.tvPlanName) == "品牌开屏" }
        v.click(R.id.btnSearch)
        waitFor("filtered rows") { plans() == listOf("品牌开屏", "品牌开屏") }
        assertEquals(listOf(today.minusDays(4).toString(), today.minusDays(5).toString()).sorted(), days().sorted())
        assertEquals("65.86", v.text(R.id.tvConsumer))

        // The same search again within a minute sends nothing: with the session expired, a request would open login.
        server.expireTokens()
        v.click(R.id.btnSearch)
        settle()
        assertNull(nextStarted())
        assertTrue(Settings.token.isNotEmpty())

        // A start after the end is refused.
        pickDate(v, R.id.flDateEnd, today.minusDays(6))
        v.click(R.id.btnSearch)
        assertEquals("开始日期不能大于结束日期", toast())
    }

    private fun pickDate(v: android.view.View, field: Int, date: LocalDate) {
        v.click(field)
        val picker = dialog() as DatePickerDialog
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Home, ads, finance and mine each send a request; the main screen is left before any answer comes. */
    @Test
    fun tabsLeftBeforeTheirAnswer() {
        loginAs(ADS_USER)
        lateinit var subscribers: List<Any>
        leaveBeforeAnswers(AdsMainAct::class.java) { main ->
            for (i in listOf(1, 2, 4)) tab(main, i)
            subscribers = listOf(main.fragment<AdsHomeFg>(), main.fragment<AdsManagerFg>())
        }
        for (fg in subscribers) assertFalse(EventBus.getDefault().isRegistered(fg))
    }
}
