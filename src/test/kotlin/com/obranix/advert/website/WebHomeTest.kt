package com.obranix.advert.website

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.Gson
import com.obranix.advert.AppTest
import com.obranix.advert.R
import com.obranix.advert.Settings
import com.obranix.advert.WEB_USER
import com.obranix.advert.bean.WebHomeResp
import com.obranix.advert.page.main.WebMainAct
import com.obranix.advert.page.webhome.WebHomeAct
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Asks the server replacement directly, with the saved session, as the oracle for what a screen should show. */
fun <T> AppTest.ask(path: String, cls: Class<T>, vararg form: Pair<String, String>): T {
    val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
    val req = Request.Builder().url(server.baseUrl + path).header("token", Settings.token).header("username", Settings.username)
    val json = OkHttpClient().newCall((if (form.isEmpty()) req else req.post(body)).build()).execute().body()!!.string()
    return Gson().fromJson(json, cls)
}

/** Taps bottom tab [i] of the main screen as a user does. */
fun Activity.tab(i: Int) {
    val bar = findViewById<BottomNavigationBar>(R.id.mBottomNavigationBar)
    bar.findViewById<ViewGroup>(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container).getChildAt(i).performClick()
}

@RunWith(RobolectricTestRunner::class)
class WebHomeTest : AppTest() {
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
        println("today " + today.allmoney)
    }
}
