package com.obranix.advert.advertiser

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import com.obranix.advert.R
import com.obranix.advert.page.adsmanager.AdsManagerAct
import com.obranix.advert.page.fragment.adsmanager.AdsManagerFg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ad manager tab: platform and status filters, list/table switch, a row's details. */
@RunWith(RobolectricTestRunner::class)
class AdsManagerTest : AdsAppTest() {

    @Test
    fun managerFiltersSwitchesAndOpensDetails() {
        val main = openMain()
        tab(main, 1)
        val mgr = main.fragment<AdsManagerFg>()
        val v = mgr.view!!
        val tableNames = { mgr.tableFg.view!!.findViewById<RecyclerView>(R.id.rvLeft).column(R.id.tvName) }
        val listNames = { mgr.listFg.view!!.findViewById<RecyclerView>(R.id.recyclerView).column(R.id.title) }

        // First load: status "活动", every platform, shown as a table.
        waitFor("active plans") { tableNames() == listOf("春季新品推广", "应用下载激励") }
        assertEquals("列表", v.text(R.id.tvMode))

        // The platform dialog reloads with the platform filter.
        v.click(R.id.flPlat)
        dialog().findViewById<View>(R.id.tvPlant1).performClick()
        waitFor("iOS active plans") { tableNames() == listOf("应用下载激励") }
        assertEquals("IOS", v.text(R.id.tvPlat))
        assertEquals(listOf("IOS"), mgr.tableFg.view!!.findViewById<RecyclerView>(R.id.rvRight).column(R.id.tvSource))

        // The status dialog reloads with the status filter ("全部": any status).
        v.click(R.id.flStatus)
        dialog().findViewById<View>(R.id.tvstatus0).performClick()
        waitFor("all iOS plans") { tableNames() == listOf("应用下载激励", "夏季信息流") }
        assertEquals("全部", v.text(R.id.tvStatus))

        // The list/table switch shows the list with the same rows.
        v.click(R.id.tvMode)
        assertTrue(mgr.listFg.isVisible)
        assertFalse(mgr.tableFg.isVisible)
        assertEquals("表格", v.text(R.id.tvMode))
        assertEquals(listOf("应用下载激励", "夏季信息流"), listNames())

        // Tapping a row opens that ad's details.
        mgr.listFg.view!!.findViewById<RecyclerView>(R.id.recyclerView).rows()[1].performClick()
        val details: AdsManagerAct = follow(nextStarted())
        assertEquals("信息流", details.text(R.id.tvType))
        assertTrue(details.findViewById<RadioButton>(R.id.rbIOS).isChecked)
        assertFalse(details.findViewById<RadioButton>(R.id.rbAnd).isEnabled)
        assertEquals("夏季信息流", details.text(R.id.tvName))
        assertEquals("http://www.example.com/summer", details.text(R.id.tvAddr))
        assertEquals("3.00", details.text(R.id.tvPrice))
        assertEquals("100", details.text(R.id.tvLimit))
    }
}
