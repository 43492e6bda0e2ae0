/*
 * Tests helpers used by the web screens: FunUtils number shortening and time formatting, the ads
 * home list fragment fed rows directly, and BlurBitmapUtil's scaling. The list test adds the
 * fragment with commitNow so its view exists before loadData runs. The blur test checks only the
 * size and that a new bitmap is returned.
 */
package com.obranix.advert.website

import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.WEB_USER
import com.obranix.advert.bean.AdsHomeResp
import com.obranix.advert.page.fragment.adshome.AdsHomeListFg
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.util.BlurBitmapUtil
import com.obranix.advert.util.FunUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class WebHelpersTest : AppTest() {
    @Test
    fun numberToStringAndFormat() {
        // 150000000 gives 1.5 in the large unit, 250000 gives 25 in the smaller one, 12345 gives
        // 1.2, 9999 stays as digits below 10000, and null gives an empty string.
        assertEquals(listOf("1.5亿", "25万", "1.2万", "9999", ""),
                listOf("150000000", "250000", "12345", "9999", null).map { FunUtils.numberToString(it) })
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))                  // format reads the default zone
        try {
            // 1709649000000 ms is 64 days plus 52200 s after 2024-01-01 00:00 UTC, which is
            // 2024-03-05 14:30; finally puts back the old zone for other tests.
            assertEquals("2024-03-05 14:30", FunUtils.format(1709649000000L, "yyyy-MM-dd HH:mm"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun adsHomeListShowsGivenRows() {
        loginAs(WEB_USER)
        val host = launch(WebMainAct::class.java)
        val fg = AdsHomeListFg()
        // commitNow attaches the fragment at once, so its view and adapter exist before loadData.
        host.supportFragmentManager.beginTransaction().add(R.id.frameLayout, fg).commitNow()
        val row = AdsHomeResp.DataBean().apply { planname = "春季新品推广"; views = 16097; clicks = "623"; rateclick = 3.87; advnum = "15108"; sumadvpay = 52.88; day = "2024-03-05" }
        fg.loadData(listOf(row))
        ShadowLooper.idleMainLooper()
        val list = fg.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("row") { list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.title) != null }
        val shown = listOf(R.id.title, R.id.tvShowCount, R.id.tvClickRate, R.id.tvTouFang, R.id.tvDate)
                .map { list.getChildAt(0).findViewById<TextView>(it).text.toString() }
        // Each value has its label in front; the rate 3.87 gains a percent sign, and the Int views
        // print as plain digits.
        assertEquals(listOf("春季新品推广", "展示量：16097", "点击率：3.87%", "投放额：52.88", "日期：2024-03-05"), shown)
        // null must empty the adapter rather than leave the earlier row.
        fg.loadData(null)
        ShadowLooper.idleMainLooper()
        assertEquals(0, fg.adapter.data.size)
    }

    /** Under Robolectric RenderScript's native calls are empty: the scaling, the script, the allocations and the
     *  copy back all run, but the pixels come back unblurred; on a device the same call blurs them. */
    @Test
    fun blurBitmapScalesAndRunsTheScript() {
        val image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE); setPixel(20, 20, Color.BLACK) }
        // Radius 10 with a 32x24 target: the output takes that size, half of 64x48, while the
        // source keeps width 64, so a new scaled bitmap is made.
        val out = BlurBitmapUtil.instance.blurBitmap(RuntimeEnvironment.getApplication(), image, 10f, 32, 24)
        assertEquals(32 to 24, out.width to out.height)
        assertTrue(out !== image && image.width == 64)
        println("blurBitmap: 64x48 -> ${out.width}x${out.height}, pixel(10,10)=${Integer.toHexString(out.getPixel(10, 10))}")
    }
}
